/*
 * Paints a line chart as a Swing component: every paint sums the thickness each Axis asks for on
 * its side, takes the data area from what is left inside the borders and gives each axis its pixel
 * span. It then draws the data background, the axes and grid, the zero lines, the clipped
 * DataSets, the frame and the legends, in that order. A DataSet without an axis of its own uses
 * the first horizontal and first vertical axis, and the shared Markers draws both the point shapes
 * and the legend samples.
 */
package fenvenia.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A 2D chart: the DataSets are drawn as lines with markers inside the data area, framed by their
 * axes, with the grid, the zero lines and a legend line per DataSet that has one. The component's
 * background is its parent's unless set.
 */
public class Graph2D extends JComponent {

    /**
     * Handed to every Axis draw together with drawgrid, which decides whether the grid lines at
     * the ticks are drawn at all.
     */
    public Color gridcolor = Color.lightGray;
    /**
     * Setting this to null turns the zero lines off.
     */
    public Color zerocolor = Color.orange;
    public boolean drawgrid = true;
    /**
     * The four borders are pixels left empty between the component's edge and the room taken by
     * the axes on that side.
     */
    public int borderTop = 10;
    public int borderBottom = 10;
    public int borderLeft = 10;
    public int borderRight = 10;
    /**
     * Data area of the last drawing, in the component's coordinates
     */
    public Rectangle datarect = new Rectangle();

    private Color dataBackground = Color.white;
    /**
     * May stay null: DataSets then receive null to draw with, and legend marker samples are
     * skipped.
     */
    private Markers markers = null;
    /**
     * Drawing order is attach order, so a later DataSet paints over an earlier one.
     */
    private Vector dataSets = new Vector();
    private Vector axes = new Vector();
    private Font legendFont = new Font("Helvetica", Font.PLAIN, 11);

    public void setDataBackground(Color c) {
        dataBackground = c;
    }

    public void setMarkers(Markers m) {
        markers = m;
    }

    /**
     * The axis's getPosition() indexes a four-slot array during paint, so it must return 0 to 3.
     */
    public Axis createAxis(int position) {
        Axis a = new Axis(position);
        axes.add(a);
        return a;
    }

    public void attachDataSet(DataSet d) {
        // contains goes by equals, so attaching the same DataSet twice keeps one entry and draws
        // it once.
        if (!dataSets.contains(d)) {
            dataSets.add(d);
        }
    }

    public void detachDataSet(DataSet d) {
        dataSets.remove(d);
    }

    @Override
    public void update(Graphics g) {
        paintGraph(g);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // paintGraph fills only the data area, so the rest of the component is cleared here first.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        paintGraph(g);
    }

    /**
     * First axis of the given orientation, the one DataSets without an axis of their own use
     */
    private Axis firstAxis(boolean vertical) {
        // Returns the earliest created axis of that orientation, or null if none exists, in which
        // case DataSets without their own axis are not drawn.
        for (int i = 0; i < axes.size(); i++) {
            Axis a = (Axis) axes.elementAt(i);
            if (a.isVertical() == vertical) {
                return a;
            }
        }
        return null;
    }

    private void paintGraph(Graphics g0) {
        // Works on a copy so the hints, colours, fonts and clips set here never reach the caller's
        // Graphics; both return paths dispose it.
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Room for the axes on each side, then the data area
        int[] room = new int[4];
        // Thicknesses add up per side, so two axes on the same side stack. Example: width 400, all
        // borders 10, left room 40 and right room 0 give x = 50 and width = 400 - 10 - 10 - 40 - 0
        // = 340.
        for (int i = 0; i < axes.size(); i++) {
            Axis a = (Axis) axes.elementAt(i);
            FontMetrics fm = g.getFontMetrics(a.getLabelFont());
            room[a.getPosition()] += a.thickness(fm, fm);
        }
        int w = getWidth(), h = getHeight();
        datarect = new Rectangle(borderLeft + room[Axis.LEFT], borderTop + room[Axis.TOP],
                w - borderLeft - borderRight - room[Axis.LEFT] - room[Axis.RIGHT],
                h - borderTop - borderBottom - room[Axis.TOP] - room[Axis.BOTTOM]);
        // A component too small for borders and axes shows only its background, but datarect still
        // holds the non-positive size.
        if (datarect.width <= 0 || datarect.height <= 0) {
            g.dispose();
            return;
        }
        // Must run before the axes draw and before getInteger is called, since both map values to
        // pixels through this span.
        for (int i = 0; i < axes.size(); i++) {
            Axis a = (Axis) axes.elementAt(i);
            if (a.isVertical()) {
                a.setPixels(datarect.y, datarect.height);
            } else {
                a.setPixels(datarect.x, datarect.width);
            }
        }

        g.setColor(dataBackground);
        g.fillRect(datarect.x, datarect.y, datarect.width, datarect.height);

        // Grid and axes (the grid lines are drawn at the ticks)
        for (int i = 0; i < axes.size(); i++) {
            ((Axis) axes.elementAt(i)).draw(g, datarect, gridcolor, drawgrid);
        }

        Axis xa = firstAxis(false);
        Axis ya = firstAxis(true);
        // The extra pixel lets lines on the right and bottom edges show, since drawRect puts the
        // frame on column x + width and row y + height.
        Graphics2D clip = (Graphics2D) g.create();
        clip.clipRect(datarect.x, datarect.y, datarect.width + 1, datarect.height + 1);
        if (zerocolor != null && xa != null && ya != null) {
            clip.setColor(zerocolor);
            // Zero must lie strictly inside the range; a range of -5 to 5 gets a line, but one
            // starting at 0 gets none.
            if (ya.minimum < 0 && ya.maximum > 0) {
                int y0 = ya.getInteger(0.0);
                clip.drawLine(datarect.x, y0, datarect.x + datarect.width, y0);
            }
            if (xa.minimum < 0 && xa.maximum > 0) {
                int x0 = xa.getInteger(0.0);
                clip.drawLine(x0, datarect.y, x0, datarect.y + datarect.height);
            }
        }
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet d = (DataSet) dataSets.elementAt(i);
            Axis dx = d.xaxis != null ? d.xaxis : xa;
            Axis dy = d.yaxis != null ? d.yaxis : ya;
            // A DataSet left without either axis is skipped silently.
            if (dx != null && dy != null) {
                d.draw(clip, dx, dy, markers);
            }
        }
        clip.dispose();

        // Drawn after the data so lines running along the edge do not hide the frame.
        g.setColor(Color.black);
        g.drawRect(datarect.x, datarect.y, datarect.width, datarect.height);

        // Legends
        g.setFont(legendFont);
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet d = (DataSet) dataSets.elementAt(i);
            if (d.legend_text == null) {
                continue;
            }
            // Legend offsets are relative to the data area's corner, and the text baseline sits 15
            // pixels above the offset.
            int lx = datarect.x + d.legend_text.x;
            int ly = datarect.y + d.legend_text.y - 15;
            // Vertical middle of the text, used for the sample. Example: datarect.y 20, offset y
            // 30 and ascent 11 give ly = 35 and my = 35 - 5 + 1 = 31.
            int my = ly - fm.getAscent() / 2 + 1;
            // The sample line spans 18 pixels, the marker is centred on its middle (lx + 9), and
            // the text starts 24 pixels right of lx.
            if (d.linestyle != 0 && d.linecolor != null) {
                g.setColor(d.linecolor);
                g.drawLine(lx, my, lx + 18, my);
            }
            // Marker number 0 or below means no marker.
            if (d.marker > 0 && markers != null && d.markercolor != null) {
                g.setColor(d.markercolor);
                markers.draw(g, d.marker, d.markerscale, lx + 9, my);
            }
            g.setColor(Color.black);
            g.drawString(d.legend_text.getText(), lx + 24, ly);
        }
        g.dispose();
    }
}
