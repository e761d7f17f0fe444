package fenvenia.graph;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A series of (x, y) points drawn by a Graph2D as a line with markers. The points are kept in one
 * array as x0, y0, x1, y1...
 */
public class DataSet {

    /**
     * Text shown in the legend of a DataSet, with its place on the graph
     */
    public static class Legend {
        int x, y;
        private String text;

        Legend(int x, int y, String text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public Color linecolor = Color.black;
    /**
     * 0 draws no line, anything else a solid line
     */
    public int linestyle = 1;
    public Color markercolor = Color.black;
    /**
     * Marker number in the graph's Markers, 0 for none
     */
    public int marker = 0;
    public double markerscale = 1.0;
    public Legend legend_text = null;

    double[] data = new double[64];
    private int length = 0;
    /**
     * Smallest and largest x, smallest and largest y of the points
     */
    double[] extent = noExtent();
    Axis xaxis = null;
    Axis yaxis = null;

    /**
     * Sets the legend text, drawn at x, y from the top left corner of the data area
     */
    public void legend(int x, int y, String text) {
        legend_text = new Legend(x, y, text);
    }

    public int dataPoints() {
        return length;
    }

    public double[] getPoint(int i) {
        return new double[]{data[2 * i], data[2 * i + 1]};
    }

    /**
     * Appends n points given as x, y pairs in d
     */
    public void append(double[] d, int n) {
        if (2 * (length + n) > data.length) {
            double[] bigger = new double[Math.max(2 * data.length, 2 * (length + n))];
            System.arraycopy(data, 0, bigger, 0, 2 * length);
            data = bigger;
        }
        System.arraycopy(d, 0, data, 2 * length, 2 * n);
        length += n;
        extend(length - n);
        dataChanged();
    }

    public void deleteLast() {
        if (length > 0) {
            length--;
            extent = noExtent();
            extend(0);
            dataChanged();
        }
    }

    public void deleteData() {
        length = 0;
        extent = noExtent();
        dataChanged();
    }

    /**
     * The extent of no points: every minimum above every maximum
     */
    private static double[] noExtent() {
        return new double[]{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
    }

    /**
     * Takes the points from index first on into the extent; values that are not finite are left out
     */
    private void extend(int first) {
        for (int i = 2 * first; i < 2 * length; i++) {
            double v = data[i];
            if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                int c = 2 * (i % 2);
                extent[c] = Math.min(extent[c], v);
                extent[c + 1] = Math.max(extent[c + 1], v);
            }
        }
    }

    private void dataChanged() {
        if (xaxis != null) {
            xaxis.dataChanged();
        }
        if (yaxis != null) {
            yaxis.dataChanged();
        }
    }

    /**
     * Returns the point nearest to (x, y), distances measured in fractions of the axes' ranges (of
     * the data's own ranges where no axis is attached). Null when there are no points.
     */
    public double[] getClosestPoint(double x, double y) {
        if (length == 0) {
            return null;
        }
        double xr = range(xaxis, 0);
        double yr = range(yaxis, 1);
        int best = 0;
        double bestDist = Double.POSITIVE_INFINITY;
        for (int i = 0; i < length; i++) {
            double dx = (data[2 * i] - x) / xr;
            double dy = (data[2 * i + 1] - y) / yr;
            double dist = dx * dx + dy * dy;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return getPoint(best);
    }

    private double range(Axis a, int c) {
        double r;
        if (a != null) {
            r = a.maximum - a.minimum;
        } else {
            r = extent[2 * c + 1] - extent[2 * c];
        }
        return (r > 0 && !Double.isInfinite(r)) ? Math.abs(r) : 1.0;
    }

    /**
     * Draws the line and the markers through the axes
     */
    void draw(Graphics2D g, Axis xa, Axis ya, Markers markers) {
        if (length == 0) {
            return;
        }
        int[] px = new int[length];
        int[] py = new int[length];
        for (int i = 0; i < length; i++) {
            px[i] = xa.getInteger(data[2 * i]);
            py[i] = ya.getInteger(data[2 * i + 1]);
        }
        if (linestyle != 0 && linecolor != null) {
            g.setColor(linecolor);
            g.drawPolyline(px, py, length);
        }
        if (marker > 0 && markers != null && markercolor != null) {
            g.setColor(markercolor);
            for (int i = 0; i < length; i++) {
                markers.draw(g, marker, markerscale, px[i], py[i]);
            }
        }
    }
}
