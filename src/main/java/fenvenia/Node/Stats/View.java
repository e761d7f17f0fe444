package fenvenia.Node.Stats;

/**
 * The ways a statistics graphic shows its variables; the integer form is the ordinal, as saved.
 */
public enum View {

    NUMBER, TEXT, NUMBERGRAPH, SIMPLEGRAPH, ONLYGRAPH, SCOPE, MODIFY, HISTOGRAM, XY;

    /**
     * Returns null when no view has this number
     */
    public static View getFromInteger(int i) {
        return i >= 0 && i < values().length ? values()[i] : null;
    }
}
