/*
 * Supplies one x/y line series to the SGT plotting library, holding an XYValue plus cached x and y
 * ranges that the plot reads for its transforms and axes. It starts with 128 sample points of
 * cos(i) so the ranges are set before any plot asks for them. setValue swaps in new data,
 * recomputes both ranges and fires "rangeModified" so a registered listener can rescale. The flag
 * set by viewFFT only affects later setValue calls, and most of the remaining SGTLine methods
 * return fixed values or null.
 */
package fenvenia.Node.Stats;

import gov.noaa.pmel.sgt.SGLabel;
import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SGTLine;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.util.GeoDate;
import gov.noaa.pmel.util.GeoDateArray;
import gov.noaa.pmel.util.SoTRange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class sgData implements SGTLine {

    private PropertyChangeSupport changes_ = new PropertyChangeSupport(this);
    private SGTMetaData xMeta_;
    private SGTMetaData yMeta_;
    private XYValue data;
    private SoTRange xRange;
    private SoTRange yRange;
    /**
     * Off by default; read only in setValue, so toggling it does not alter data already stored.
     */
    private boolean doFFT=false;

    public void viewFFT(boolean yes){
        doFFT=yes;
    }

    /**
     * Default data gives x from 0 to 127 and y values of cos(0), cos(1) and so on, whose maximum
     * is 1 at i = 0, so getXRange and getYRange are never null after construction.
     */
    public sgData() {
        xMeta_ = new SGTMetaData("Time", "s");
        yMeta_ = new SGTMetaData("Volts", "V");
        double xarr[] = new double[128];
        double yarr[] = new double[128];
        for (int i = 0; i < 128; i++) {
            xarr[i] = i;
            yarr[i] = Math.cos(i);
        }
        data = new XYValue(xarr, yarr);
        calcRanges();
    }

    @Override
    public double[] getXArray() {
        return data.getX();
    }

    @Override
    public double[] getYArray() {
        return data.getY();
    }

    @Override
    public GeoDate[] getTimeArray() {
        return null;
    }

    @Override
    public GeoDateArray getGeoDateArray() {
        return null;
    }

    @Override
    public SGTLine getAssociatedData() {
        return null;
    }

    @Override
    public boolean hasAssociatedData() {
        return false;
    }

    @Override
    public String getTitle() {
        return "prova";
    }

    @Override
    public SGLabel getKeyTitle() {
        return null;
    }

    @Override
    public String getId() {
        return "1";
    }

    @Override
    public SGTData copy() {
        return null;
    }

    @Override
    public boolean isXTime() {
        return false;
    }

    @Override
    public boolean isYTime() {
        return false;
    }

    @Override
    public SGTMetaData getXMetaData() {
        return xMeta_;
    }

    @Override
    public SGTMetaData getYMetaData() {
        return yMeta_;
    }

    @Override
    public SoTRange getXRange() {
        return xRange;
    }

    @Override
    public SoTRange getYRange() {
        return yRange;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes_.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes_.removePropertyChangeListener(listener);
    }

    /**
     * The caller's XYValue has doFFT called on it before being stored, so the same object is kept
     * and not a copy. The old x range is captured before calcRanges replaces it so the event
     * carries old and new values, while listeners must read the y range themselves.
     */
    public void setValue(XYValue data) {
        if(doFFT) data.doFFT();
        this.data = data;
        SoTRange oldX = xRange;
        calcRanges();
        changes_.firePropertyChange("rangeModified", oldX, xRange);
    }

    private void calcRanges() {
        // Both ranges are always built as SoTRange.Double, which is what sgPlot's casts rely on.
        xRange = new SoTRange.Double(data.getMinX(), data.getMaxX());
        yRange = new SoTRange.Double(data.getMinY(), data.getMaxY());
    }
}
