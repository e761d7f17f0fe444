/*
 * Shows a JFreeChart histogram with one series per category name. addData only stores values, and
 * a category that comes again gets its new values appended to the ones already kept. drawGraphic
 * then rebuilds the whole dataset from everything stored and sets it on the plot, so new data
 * shows only after that call.
 */
package fenvenia.Node.Stats;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.statistics.HistogramDataset;

/**
 * Histogram of the values received for each category (one series per category). The values of a
 * category add up over the calls to addData.
 */
public class HistoPanel extends JPanel {

    /**
     * Number of bins of each series
     */
    static final int BINS = 20;
    private JFreeChart chart;
    /**
     * names.get(n) is the category of values.get(n), a double[] holding all of that category's
     * values so far.
     */
    private Vector names = new Vector();
    private Vector values = new Vector();

    public HistoPanel(String title) {
        super();
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // The chart has a legend but no tooltips or URLs, and it starts with an empty dataset.
        chart = ChartFactory.createHistogram(title, "Value", "Count", new HistogramDataset(), PlotOrientation.VERTICAL, true, false, false);
        ((XYPlot) chart.getPlot()).setForegroundAlpha(0.75f);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 300));
        add(chartPanel);
    }

    void addData(double[] y, String category) {
        int n = names.indexOf(category);
        if (n == -1) {
            names.add(category);
            // The values are cloned, so if the caller later reuses its array the stored values do
            // not change.
            values.add(y.clone());
        } else {
            double[] old = (double[]) values.get(n);
            // For example, 3 kept values plus 2 new ones give an array of 5, with the old values
            // first.
            double[] all = new double[old.length + y.length];
            System.arraycopy(old, 0, all, 0, old.length);
            System.arraycopy(y, 0, all, old.length, y.length);
            values.set(n, all);
        }
    }

    /**
     * Builds the histogram again from all the values kept
     */
    void drawGraphic() {
        ((XYPlot) chart.getPlot()).setDataset(getDataset());
    }

    HistogramDataset getDataset() {
        HistogramDataset dataset = new HistogramDataset();
        for (int i = 0; i < names.size(); i++) {
            double[] v = (double[]) values.get(i);
            // A category with no values gets no series.
            if (v.length == 0) {
                continue;
            }
            double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
            for (int j = 0; j < v.length; j++) {
                min = Math.min(min, v[j]);
                max = Math.max(max, v[j]);
            }
            // Equal values still get bins of some width
            if (min == max) {
                // For example, values that are all 4.0 give the range 3.5 to 4.5, split into 20
                // bins of 0.05 each.
                min -= 0.5;
                max += 0.5;
            }
            // Each series is binned over its own minimum to maximum, so bin edges can differ
            // between series.
            dataset.addSeries((String) names.get(i), v, BINS, min, max);
        }
        return dataset;
    }
}
