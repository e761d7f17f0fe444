package fenvenia.Utils.Arrows;

/**
 * Reads back the booleans written as text ("true"/"false") in the saved files.
 */
public class MyBoolean {

    /**
     * @return true only for "true", ignoring case and surrounding blanks
     */
    public static boolean getBoolean(String s) {
        return s.trim().equalsIgnoreCase("true");
    }
}
