/*
 * Binds one graph DataSet to a module/variable name pair and forwards data changes only when a
 * call names that same pair, compared without regard to case. Several instances can therefore
 * receive the same call while only the matching one acts. Failures while appending are reported
 * through Trace and not rethrown.
 */
package fenvenia.Node.Stats;

import java.awt.Color;

import fenvenia.Utils.Arrows.Trace;
import fenvenia.graph.DataSet;

public class VariableDataSet{
    private DataSet data;
    private String module, variable;

    public VariableDataSet(String module, String variable, Color lineColor){
        this.module = module;
        this.variable = variable;
        data = new DataSet();
        data.linecolor = lineColor;
        data.linestyle = 1;
        data.marker = 7;
        data.markercolor = Color.blue;
    }
    
    public void append(double[] d, int n, String module, String variable){
        // Both names must match ignoring case, e.g. "Mod"/"X" matches "mod"/"x".
        if(this.module.equalsIgnoreCase(module) & this.variable.equalsIgnoreCase(variable)){
            try{
                data.append(d, n);
            }catch(Exception e){
                // The exception is dropped after printing, so the caller sees no failure.
                Trace.print("Error appending data to module " + module + " in variable " + variable, 0, "VariableDataSet", 71);
            }
        }
    }

    public void deleteLast(String module, String variable){
        if(this.module.equalsIgnoreCase(module) & this.variable.equalsIgnoreCase(variable)){
            data.deleteLast();
        }
    }

    public void resetAll(String module, String variable){
        if(this.module.equalsIgnoreCase(module) & this.variable.equalsIgnoreCase(variable)){
            data.deleteData();
        }
    }

    public boolean isVariable(String module, String variable){
        if(this.module.equalsIgnoreCase(module) & this.variable.equalsIgnoreCase(variable))
            return true;
        else
            return false;
    }

    public void upDateAllData(double[] d, int n, String module, String variable){
        if(this.module.equalsIgnoreCase(module) & this.variable.equalsIgnoreCase(variable)){
            try{
                // Old points are removed before the new n values are appended, so the whole series
                // is replaced.
                data.deleteData();
                data.append(d, n);
            }catch(Exception e){
                Trace.print("Error upDating all data to module " + module + " in variable " + variable, 0, "VariableDataSet", 128);
            }
        }
    }

    public DataSet getDataSet(){
        return data;
    }

    /**
     * Yields "module - variable".
     */
    public String toString(){
        return module + " - " + variable;
    }
    
    public String getModule(){
        return module;
    }
    
    public String getVariable(){
        return variable;
    }
}
