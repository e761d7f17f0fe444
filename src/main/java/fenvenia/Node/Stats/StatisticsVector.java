/*
 * Stores a series of doubles as Double elements while keeping a running sum, sum of squares,
 * maximum and minimum, so the average and deviation come from those totals without a pass over the
 * data. addValue updates the totals step by step, while deleteLast, setData and reCalculate rescan
 * the elements when needed. An id/index pair names the variable the series belongs to, and a
 * separate "lineal" total is kept alongside.
 */
package fenvenia.Node.Stats;

import java.util.Enumeration;
import java.util.Vector;

public class StatisticsVector extends java.util.Vector{
    //Data to ease the calculation on statistic module
    //so they are not calculated each time the statistic values are asked.
    private double sum, sum2, max, min, linealSum, linealLast;
    /**
     * Stays true until the first value arrives, so max and min start from that value rather than
     * from 0.
     */
    private boolean first;
    private int id, index;

    public StatisticsVector(){
        super(1000);
        sum = 0;
        sum2 = 0;
        max = 0;
        min = 0;
        linealSum = 0;
        linealLast = 0;
        first = true;
        id = -1;
        // An index of -1 marks a variable with no index; see getVariableId.
        index = -1;
    }

    public StatisticsVector(int id, int index){
        super(1000);
        sum = 0;
        sum2 = 0;
        max = 0;
        min = 0;
        linealSum = 0;
        linealLast = 0;
        first = true;
        this.id = id;
        this.index = index;
    }

    public void addValue(double value){
        add(new Double(value));
        sum += value;
        sum2 += value*value;
        if(first){
            max = value;
            min = value;
            first = false;
        }
        if(value > max){
            max = value;
        }
        if(value < min){
            min = value;
        }
    }
    
    /**
     * Adds each given value to linealSum and remembers it as linealLast; resetAll is the only
     * method here that clears both.
     */
    public void setLinealLast(double last){
        linealLast = last;
        linealSum = linealSum + last;
    }
    
    public double getLinealLast(){
        return linealLast;
    }
    
    public double getLinealSum(){
        return linealSum;
    }
    
    public int getId(){
        return id;
    }
    
    public int getIndex(){
        return index;
    }
                
    public void deleteLast(){
        double last = (Double)this.lastElement();
        this.remove(this.size() - 1);
        // Removing the current max or min needs a full rescan to find the new extreme; otherwise
        // the totals are simply reduced by the removed value.
        if(last == max || last == min){
            reCalculate();
        }
        else{
            sum -= last ;
            sum2 -= last*last;
        }
    }

    public void resetAll(){
        this.removeAllElements();
        sum = 0;
        sum2 = 0;
        max = 0;
        min = 0;
        linealSum = 0;
        linealLast = 0;
        first = true;
    }

    /**
     * Rebuilds sum, sum2, max and min from the stored elements; on an empty vector, max and min
     * keep their previous values.
     */
    public void reCalculate(){
        sum = 0;
        sum2 = 0;
        first = true;
        Enumeration valuesEnum = this.elements();
        double value;
        while(valuesEnum.hasMoreElements()){
            value = (Double)valuesEnum.nextElement();
            sum += value;
            sum2 += value*value;
            if(first){
                max = value;
                min = value;
                first = false;
            }
            if(value > max){
                max = value;
            }
            if(value < min){
                min = value;
            }
        }
    }
        
    /**
     * Overloads rather than overrides Object.equals, and matches only when both id and index are
     * equal.
     */
    public boolean equals(int id, int index){
        if(this.id == id && this.index == index)
            return true;
        else
            return false;
    }

    public Object getVariableId(){
        if(index == -1)
            return new Integer(id);
        else
            return new IndexedStruct(id, index);
    }
    
    public void setData(Vector values){
        removeAllElements();
        addAll(values);
        reCalculate();
    }
    
    public double getMaximum(){
        return Math.round(max * 100)/100d;
    }

    public double getMinimum(){
        return Math.round(min * 100)/100d;
    }

    /**
     * With no elements, sum/size is 0/0 = NaN, and Math.round(NaN) is 0, so the result is 0.0.
     */
    public double getAverage(){
        return Math.round(sum/this.size() * 100)/100d;
    }

    /**
     * Population deviation as sqrt(E[x²] - E[x]²); e.g. 1, 2, 3 gives sum 6, sum2 14, avg 2, then
     * 14/3 - 4 = 0.667, whose root 0.816 is returned as 0.82.
     */
    public double getDesviation(){
        double avg = sum/this.size();
        double desv = Math.sqrt((sum2/this.size() - avg*avg));
        return Math.round(desv * 100)/100d;
    }

    public double getSum(){
        return sum;
    }
}
