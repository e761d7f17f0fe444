package fenvenia.Utils.Arrows;

/**
 * A value of a statistic with the time slot it was taken in.
 */
public class ValueStamp {

    private String value;
    private double time;

    public ValueStamp(String value, double time) {
        this.value = value;
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public double getTime() {
        return time;
    }
}
