// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.Point2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A text at a physical location, drawn heightP physical units high.
 */
public class SGLabel {
    final String text;
    private final Point2D.Double loc;
    private int valign;   // 0 top, 1 middle, 2 bottom of the text at loc
    private int halign;   // 0 left, 1 centre, 2 right
    Font font = new Font("Serif", Font.PLAIN, 12);
    double heightP = 0.18;
    Color color = Color.black;

    public SGLabel(String id, String text, Point2D.Double loc) {
        this.text = text;
        this.loc = loc;
    }

    public void setAlign(int vert, int horz) {
        valign = vert;
        halign = horz;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setHeightP(double heightP) {
        this.heightP = heightP;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    void draw(Graphics2D g, Layer layer) {
        g.setFont(font.deriveFont((float) layer.heightPtoD(heightP)));
        g.setColor(color);
        FontMetrics fm = g.getFontMetrics();
        double x = layer.xPtoD(loc.x) - halign * fm.stringWidth(text) / 2.;
        double y = layer.yPtoD(loc.y);
        if (valign == 0) {
            y += fm.getAscent();
        } else if (valign == 1) {
            y += (fm.getAscent() - fm.getDescent()) / 2.;
        } else {
            y -= fm.getDescent();
        }
        g.drawString(text, (float) x, (float) y);
    }
}
