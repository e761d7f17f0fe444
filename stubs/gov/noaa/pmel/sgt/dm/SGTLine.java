// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.util.GeoDate;
import gov.noaa.pmel.util.GeoDateArray;

/**
 * Data drawn as a line through the points (x[i], y[i]).
 */
public interface SGTLine extends SGTData {

    double[] getXArray();

    double[] getYArray();

    GeoDate[] getTimeArray();

    GeoDateArray getGeoDateArray();

    SGTLine getAssociatedData();

    boolean hasAssociatedData();

    SGTMetaData getXMetaData();

    SGTMetaData getYMetaData();
}
