package fenvenia.Utils;

import java.text.DecimalFormat;

/**
 * Writes a number with an engineering prefix, e.g. 1.5e6 gives "1.5 M".
 */
public class FormatNumber {

    private static final String[] PREFIX = { "", "k", "M", "G", "T", "P", "E" };

    /**
     * Divides by 1000 until the value is below 1000 and appends the prefix reached, with a space
     * before it: 2500 gives "2.5 k", 12 gives "12 ".
     */
    public static String divideDouble(double value) {
        int i = 0;
        while (Math.abs(value) >= 1000 && i < PREFIX.length - 1) {
            value /= 1000;
            i++;
        }
        return new DecimalFormat("#.##").format(value) + " " + PREFIX[i];
    }

    public static String divideInt(int value) {
        return divideDouble(value);
    }
}
