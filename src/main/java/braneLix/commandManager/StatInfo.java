package braneLix.commandManager;

/** Describes a statistic of a remote object: its name, identifier, value type and size */
public class StatInfo {

    /** Value types of a statistic; the integer form is the ordinal */
    public enum Type {
        INT, FLOAT, TEXT;

        /** Returns null when no type has this number */
        public static Type getFromInteger(int i) {
            return i >= 0 && i < values().length ? values()[i] : null;
        }
    }

    public String name;     //statistic name
    public int id;          //identifier inside the object
    public Type type;       //value type
    public int size;        //number of values per time slot
}
