package fenvenia.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * One axis of a Graph2D. Its range is fitted to the attached DataSets (x values for a horizontal
 * axis, y values for a vertical one) unless the range is manual, in which case minimum and maximum
 * are kept as set.
 */
public class Axis {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;

    /**
     * Range shown by the axis
     */
    public double minimum = 0.0;
    public double maximum = 1.0;

    private int position;
    private boolean manualRange = false;
    private Vector dataSets = new Vector();
    private String titleText = "";
    private int titleRotation = 0;
    private Font labelFont = new Font("Helvetica", Font.PLAIN, 12);
    /**
     * Pixel extent of the axis on the graph: left/top edge and length, set when it is drawn
     */
    private int pixelStart = 0;
    private int pixelLength = 0;

    public Axis(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVertical() {
        return position == LEFT || position == RIGHT;
    }

    public void attachDataSet(DataSet d) {
        if (!dataSets.contains(d)) {
            dataSets.add(d);
        }
        if (isVertical()) {
            d.yaxis = this;
        } else {
            d.xaxis = this;
        }
        dataChanged();
    }

    public void detachDataSet(DataSet d) {
        dataSets.remove(d);
        if (d.yaxis == this) {
            d.yaxis = null;
        }
        if (d.xaxis == this) {
            d.xaxis = null;
        }
        dataChanged();
    }

    /**
     * Called when the data of an attached DataSet changes: an automatic range follows it.
     */
    void dataChanged() {
        if (!manualRange) {
            resetRange();
        }
    }

    /**
     * Fits the range to the attached data: the values' extent (with a 5% margin on a vertical
     * axis). Without data the range is 0..1; a single value v gets a range around it.
     */
    public void resetRange() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet d = (DataSet) dataSets.elementAt(i);
            int c = isVertical() ? 2 : 0;
            min = Math.min(min, d.extent[c]);
            max = Math.max(max, d.extent[c + 1]);
        }
        if (min > max) {
            min = 0.0;
            max = 1.0;
        } else if (min == max) {
            double d = (min == 0.0) ? 1.0 : Math.abs(min) * 0.1;
            min -= d;
            max += d;
        } else if (isVertical()) {
            // Values get a margin of 5% above and below, so no point lies on the frame
            double d = (max - min) * 0.05;
            min -= d;
            max += d;
        }
        minimum = min;
        maximum = max;
    }

    public void setManualRange(boolean b) {
        manualRange = b;
    }

    public boolean isManualRange() {
        return manualRange;
    }

    public void setTitleText(String s) {
        titleText = (s == null) ? "" : s;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleRotation(int degrees) {
        titleRotation = degrees;
    }

    public void setLabelFont(Font f) {
        labelFont = f;
    }

    void setPixels(int start, int length) {
        pixelStart = start;
        pixelLength = length;
    }

    /**
     * Converts a pixel position of the graph (x for a horizontal axis, y for a vertical one) to
     * the value it shows.
     */
    public double getDouble(int pixel) {
        if (pixelLength <= 0) {
            return minimum;
        }
        double f = (pixel - pixelStart) / (double) pixelLength;
        if (isVertical()) {
            return maximum - f * (maximum - minimum);
        }
        return minimum + f * (maximum - minimum);
    }

    /**
     * Converts a value to its pixel position on the graph
     */
    public int getInteger(double v) {
        if (maximum == minimum) {
            return pixelStart;
        }
        double f = (v - minimum) / (maximum - minimum);
        if (isVertical()) {
            f = 1.0 - f;
        }
        return (int) Math.round(pixelStart + f * pixelLength);
    }

    /**
     * Step between ticks: 1, 2 or 5 times a power of ten, giving about n ticks
     */
    double tickStep(int n) {
        double range = maximum - minimum;
        if (!(range > 0) || Double.isInfinite(range)) {
            return 1.0;
        }
        double raw = range / Math.max(1, n);
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double m = raw / p;
        return (m < 1.5 ? 1 : m < 3.5 ? 2 : m < 7.5 ? 5 : 10) * p;
    }

    /**
     * Values of the ticks inside the range
     */
    double[] ticks(int n) {
        double step = tickStep(n);
        double first = Math.ceil(minimum / step - 1e-9) * step;
        int count = (int) Math.floor((maximum - first) / step + 1e-9) + 1;
        count = Math.max(0, Math.min(count, 100));
        double[] t = new double[count];
        for (int i = 0; i < count; i++) {
            t[i] = first + i * step;
            if (Math.abs(t[i]) < step * 1e-9) {
                t[i] = 0.0;
            }
        }
        return t;
    }

    String label(double v, double step) {
        int digits = Math.max(0, (int) -Math.floor(Math.log10(step) + 1e-9));
        if (Math.abs(v) >= 1e7 || (v != 0 && Math.abs(v) < 1e-4)) {
            return String.format("%.3g", v);
        }
        return String.format("%." + Math.min(digits, 6) + "f", v);
    }

    private int tickCount() {
        return Math.max(2, pixelLength / (isVertical() ? 40 : 80));
    }

    /**
     * Room the axis takes beside the data area, in pixels
     */
    int thickness(FontMetrics labels, FontMetrics title) {
        int t = 6;
        if (isVertical()) {
            double step = tickStep(tickCount());
            t += Math.max(labels.stringWidth(label(minimum, step)), labels.stringWidth(label(maximum, step))) + 4;
        } else {
            t += labels.getHeight() + 2;
        }
        if (titleText.length() > 0) {
            t += title.getHeight() + 4;
        }
        return t;
    }

    Font getLabelFont() {
        return labelFont;
    }

    /**
     * Draws the axis line, its ticks, labels and title beside the data area r, at its right or
     * bottom side (GraphicPanel makes RIGHT and BOTTOM axes only)
     */
    void draw(Graphics2D g, Rectangle r, Color gridcolor, boolean drawgrid) {
        double step = tickStep(tickCount());
        double[] t = ticks(tickCount());
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        int lineAt;
        switch (position) {
            case RIGHT:
                lineAt = r.x + r.width;
                break;
            default:
                lineAt = r.y + r.height;
        }
        int labelExtent = 0;
        for (int i = 0; i < t.length; i++) {
            int p = getInteger(t[i]);
            String s = label(t[i], step);
            if (drawgrid) {
                g.setColor(gridcolor);
                if (isVertical()) {
                    g.drawLine(r.x, p, r.x + r.width, p);
                } else {
                    g.drawLine(p, r.y, p, r.y + r.height);
                }
            }
            g.setColor(Color.black);
            int w = fm.stringWidth(s);
            switch (position) {
                case RIGHT:
                    g.drawLine(lineAt, p, lineAt + 4, p);
                    g.drawString(s, lineAt + 6, p + fm.getAscent() / 2);
                    break;
                default:
                    g.drawLine(p, lineAt, p, lineAt + 4);
                    g.drawString(s, Math.max(0, p - w / 2), lineAt + 6 + fm.getAscent());
            }
            labelExtent = Math.max(labelExtent, isVertical() ? w : fm.getHeight());
        }
        if (titleText.length() == 0) {
            return;
        }
        g.setColor(Color.black);
        int tw = fm.stringWidth(titleText);
        int off = 6 + labelExtent + 4;
        AffineTransform saved = g.getTransform();
        switch (position) {
            case RIGHT:
                g.translate(lineAt + off + fm.getAscent(), r.y + r.height / 2);
                g.rotate(Math.toRadians(titleRotation));
                g.drawString(titleText, -tw / 2, 0);
                break;
            default:
                g.drawString(titleText, r.x + (r.width - tw) / 2, lineAt + off + fm.getAscent());
        }
        g.setTransform(saved);
    }
}
