// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTPoint;
import gov.noaa.pmel.util.SoTRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * An axis over a user range, crossing the other axis at a user location: a line, ticks every
 * 1, 2 or 5 times a power of ten with their numbers, and an optional title. As an x axis it lies
 * horizontally with its ticks and numbers below; as a y axis vertically with them on its left.
 */
public class PlainAxis {
    private static final double TICK_P = 0.08;
    private static final double GAP_P = 0.03;
    private static final double LABEL_P = 0.2;
    private SoTRange.Double range;
    private SoTPoint location;
    private SGLabel title;
    private Font labelFont = new Font("Serif", Font.PLAIN, 12);

    public PlainAxis(String id) {
    }

    public void setRangeU(SoTRange range) {
        this.range = (SoTRange.Double) range;
    }

    public void setLocationU(SoTPoint location) {
        this.location = location;
    }

    public void setTitle(SGLabel title) {
        this.title = title;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    void draw(Graphics2D g, Layer l, LinearTransform xt, LinearTransform yt, boolean horizontal) {
        LinearTransform along = horizontal ? xt : yt;
        // the axis line sits at the device position of the crossing point
        double at = horizontal ? l.yPtoD(yt.getTransP(location.getY()))
                : l.xPtoD(xt.getTransP(location.getX()));
        double tick = l.heightPtoD(TICK_P);
        double gap = l.heightPtoD(GAP_P);
        g.setColor(Color.black);
        g.setFont(labelFont.deriveFont((float) l.heightPtoD(LABEL_P)));
        FontMetrics fm = g.getFontMetrics();
        double d1 = pos(l, along, range.start, horizontal);
        double d2 = pos(l, along, range.end, horizontal);
        g.draw(horizontal ? new Line2D.Double(d1, at, d2, at) : new Line2D.Double(at, d1, at, d2));
        double span = range.end - range.start;
        if (span > 0 && !Double.isInfinite(span)) {
            double step = Math.pow(10, Math.floor(Math.log10(span / 5)));
            double f = span / 5 / step;
            step *= f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10;
            int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
            for (double k = Math.ceil(range.start / step); k * step <= range.end + step * 1e-9; k++) {
                double v = Math.abs(k) < 1e-9 ? 0 : k * step;
                double d = pos(l, along, v, horizontal);
                String s = String.format("%." + decimals + "f", v);
                double w = fm.stringWidth(s);
                if (horizontal) {
                    g.draw(new Line2D.Double(d, at, d, at + tick));
                    g.drawString(s, (float) (d - w / 2), (float) (at + tick + gap + fm.getAscent()));
                } else {
                    g.draw(new Line2D.Double(at, d, at - tick, d));
                    // numbers read upwards, their baseline parallel to the axis
                    Graphics2D r = (Graphics2D) g.create();
                    r.translate(at - tick - gap, d);
                    r.rotate(-Math.PI / 2);
                    r.drawString(s, (float) (-w / 2), 0f);
                    r.dispose();
                }
            }
        }
        if (title != null && horizontal) {
            double titleTop = at + tick + 2 * gap + fm.getAscent() + fm.getDescent();
            g.setFont(title.font.deriveFont((float) l.heightPtoD(title.heightP)));
            g.setColor(title.color);
            fm = g.getFontMetrics();
            g.drawString(title.text, (float) ((d1 + d2 - fm.stringWidth(title.text)) / 2),
                    (float) (titleTop + fm.getAscent()));
        }
    }

    private static double pos(Layer l, LinearTransform t, double u, boolean horizontal) {
        return horizontal ? l.xPtoD(t.getTransP(u)) : l.yPtoD(t.getTransP(u));
    }
}
