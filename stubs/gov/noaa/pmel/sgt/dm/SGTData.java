// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.sgt.SGLabel;
import gov.noaa.pmel.util.SoTRange;

/**
 * Data that a graph can draw.
 */
public interface SGTData {

    String getTitle();

    SGLabel getKeyTitle();

    String getId();

    SGTData copy();

    boolean isXTime();

    boolean isYTime();

    SoTRange getXRange();

    SoTRange getYRange();
}
