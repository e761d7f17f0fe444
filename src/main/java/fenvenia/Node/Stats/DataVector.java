package fenvenia.Node.Stats;

import fenvenia.Utils.Arrows.ValueStamp;

/**
 * The values received for one variable of a graphic, each with the x (time) it was drawn at.
 */
public class DataVector extends java.util.Vector<ValueStamp> {

    private String module, variable;

    public DataVector(String module, String variable) {
        this.module = module;
        this.variable = variable;
    }

    public boolean isVariable(String module, String variable) {
        return this.module.equalsIgnoreCase(module) && this.variable.equalsIgnoreCase(variable);
    }

    /**
     * @return the newest value, null when none arrived yet
     */
    public String getLastValue() {
        return isEmpty() ? null : lastElement().getValue();
    }
}
