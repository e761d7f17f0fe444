/*
 * Holds paired x and y arrays with their length and the extremes of each axis, computed on
 * construction and again after doFFT. len is the shorter of the two input lengths, and only that
 * many entries are read.
 */
package fenvenia.Node.Stats;

public class XYValue {
    public double[] x, y;
    public double MaxX, MaxY, MinX, MinY;
    int len;
    public XYValue(Double[] x, Double[] y){
        len=Math.min(x.length,y.length);
        double tmpx[], tmpy[];
        tmpx=new double[len];
        tmpy=new double[len];
        for (int i=0;i<len;i++){
            tmpx[i]=x[i].doubleValue();
            tmpy[i]=y[i].doubleValue();
        }
        
        this.x=tmpx;
        this.y=tmpy;
        findmaxmin();
    }
    /**
     * Keeps the given arrays without copying them, so doFFT changes the caller's arrays too.
     */
    public XYValue(double[] x, double[] y){
        len=Math.min(x.length,y.length);
        this.x=x;
        this.y=y;
        findmaxmin();
    }
    public XYValue(double x, double y){
        len=1;
        this.x=new double[1];
        this.y=new double[1];
        this.x[0]=x;
        this.y[0]=y;
        // A single point gets bounds one unit on each side instead of a zero-width range.
        MaxX=x+1;
        MinX=x-1;
        MaxY=y+1;
        MinY=y-1;
    }
    /**
     * With len 0, the maxima stay at negative infinity and the minima at positive infinity.
     */
    private void findmaxmin(){
        MaxX=Double.NEGATIVE_INFINITY;
        MaxY=Double.NEGATIVE_INFINITY;
        MinX=Double.POSITIVE_INFINITY;
        MinY=Double.POSITIVE_INFINITY;
        for(int i=0;i<len;i++){
            MaxX=Math.max(MaxX,x[i]);
            MaxY=Math.max(MaxY,y[i]);
            MinX=Math.min(MinX,x[i]);
            MinY=Math.min(MinY,y[i]);
        }
    }
    public double[] getX(){
        return this.x;
    }
    public double[] getY(){
        return this.y;
    }
    public int size(){
        return this.len;
    }
    public double getMaxX(){
        return MaxX;
    }
    public double getMaxY(){
        return MaxY;
    }
    public double getMinX(){
        return MinX;
    }
    public double getMinY(){
        return MinY;
    }
    // Replaces y with the FFT magnitude on a log scale and x with the bin index
    void doFFT(){
        double y2[]=new double[len];
        FFT.fft(1,len,y,y2);
        for(int i=0;i<len;i++){
            // Combines y[i] and y2[i] as sqrt(a²+b²), then takes 10 times the natural logarithm,
            // e.g. magnitude e gives 10. A zero magnitude gets -999999999 instead of log(0), which
            // would be negative infinity.
            y[i]=Math.sqrt(y[i]*y[i]+y2[i]*y2[i]);
            if (y[i]!=0)
                y[i]=10d*Math.log(y[i]);
            else
                y[i]=-999999999d;
            x[i]=i;
        }
        findmaxmin();
    }
}
