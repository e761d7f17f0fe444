package fenvenia.Utils.Arrows;

/**
 * Splits a line into tokens, one separator at a time: getNextToken(c) returns the text up to the
 * next c and moves past it, getNextToken() returns what is left.
 */
public class StringParser {

    private String string;
    private int pos;
    /**
     * Whether the tokens are returned without surrounding blanks
     */
    private boolean trim;

    public StringParser() {
        this(null, true);
    }

    public StringParser(String string, boolean trim) {
        this.trim = trim;
        setString(string);
    }

    public void setString(String string) {
        this.string = string;
        pos = 0;
    }

    /**
     * @return whether c is found in the text not yet read
     */
    public boolean hasNextToken(char c) {
        return string.indexOf(c, pos) >= 0;
    }

    /**
     * Returns the text up to the next c and moves past c. Without any c left, the rest of the
     * text is returned.
     */
    public String getNextToken(char c) {
        int end = string.indexOf(c, pos);
        if (end < 0) {
            return getNextToken();
        }
        String token = string.substring(pos, end);
        pos = end + 1;
        return trim ? token.trim() : token;
    }

    /**
     * @return the rest of the text
     */
    public String getNextToken() {
        String token = string.substring(Math.min(pos, string.length()));
        pos = string.length();
        return trim ? token.trim() : token;
    }
}
