// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.util;

/**
 * A point in physical units.
 */
public abstract class Point2D {

    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
