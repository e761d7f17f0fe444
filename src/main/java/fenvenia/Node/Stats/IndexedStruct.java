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
}
