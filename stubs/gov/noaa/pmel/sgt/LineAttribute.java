// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import java.awt.Color;

/**
 * How a data line is drawn: a solid black line.
 */
public class LineAttribute {
    Color color = Color.black;

    public LineAttribute() {
    }
}
