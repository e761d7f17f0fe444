package fenvenia.Utils.Arrows;

/**
 * Error and debug messages, tagged with the class and line that send them.
 */
public class Trace {

    /**
     * Messages with a level above this one are not printed
     */
    public static int level = 0;

    public static void print(String message, int msgLevel, String className, int line) {
        if (msgLevel <= level) {
            System.err.println("[" + className + ":" + line + "] " + message);
        }
    }
}
