// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.util;

/**
 * A size in physical units.
 */
public class Dimension2D {
    public double width;
    public double height;

    public Dimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
