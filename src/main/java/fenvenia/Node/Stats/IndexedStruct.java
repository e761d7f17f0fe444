package fenvenia.Node.Stats;

/**
 * Identifies one element (index) of a vector variable (id).
 */
public class IndexedStruct {

    private int id, index;

    public IndexedStruct(int id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexedStruct && ((IndexedStruct) o).id == id && ((IndexedStruct) o).index == index;
    }

    @Override
    public int hashCode() {
        return id * 31 + index;
    }

    @Override
    public String toString() {
        return id + "(" + index + ")";
    }
}
