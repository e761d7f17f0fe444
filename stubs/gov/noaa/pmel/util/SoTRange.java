// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.util;

/**
 * A range in user units; Double is its only form here.
 */
public abstract class SoTRange {

    public static class Double extends SoTRange {
        public double start;
        public double end;

        public Double(double start, double end) {
            this.start = start;
            this.end = end;
        }
    }
}
