package fenvenia.Utils.Arrows;

/**
 * Thrown when a text read from the settings or a file has an unknown form.
 */
public class ErrorParsingException extends Exception {

    public ErrorParsingException(String message) {
        super(message);
    }
}
