// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTRange;

/**
 * Maps the user range u1..u2 linearly onto the physical range p1..p2.
 */
public class LinearTransform {
    private final double p1;
    private final double p2;
    private double u1;
    private double u2;

    public LinearTransform(double p1, double p2, double u1, double u2) {
        this.p1 = p1;
        this.p2 = p2;
        this.u1 = u1;
        this.u2 = u2;
    }

    public void setRangeU(SoTRange range) {
        SoTRange.Double r = (SoTRange.Double) range;
        u1 = r.start;
        u2 = r.end;
    }

    /** Physical value of user value u; an empty user range maps to the middle. */
    double getTransP(double u) {
        if (u2 == u1) {
            return (p1 + p2) / 2.;
        }
        return p1 + (u - u1) * (p2 - p1) / (u2 - u1);
    }
}
