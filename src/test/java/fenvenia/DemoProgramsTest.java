/*
 * Runs the main of the sgPlot and grantt demos, waits until their window shows, then reads back
 * their data models and, for the Gantt chart, paints it off screen to find its bars. Swing calls
 * go through edt, and the found frame is kept in a field so the @After method can dispose it
 * whatever the test outcome.
 */
package fenvenia;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenvenia.Node.Stats.sgPlot;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.junit.After;
import org.junit.Test;

/**
 * The two demo programs with their own main (run under Xvfb).
 */
public class DemoProgramsTest {

    private Frame shown;

    @After
    public void closeWindow() throws Exception {
        // Null when a test failed before its window was found.
        if (shown != null) {
            // dispose, not close: both demos exit the JVM on windowClosing
            edt(new Callable<Object>() {
                public Object call() {
                    shown.dispose();
                    return null;
                }
            });
        }
    }

    @Test
    public void sgPlotMainShowsTheCosinePlot() throws Exception {
        sgPlot.main(new String[0]);
        // Polls rather than assuming the window is up as soon as main returns.
        shown = waitForFrame(sgPlot.class);
        final sgPlot plot = find(shown, sgPlot.class, null);
        double[] x = plot.getDataModel().getXArray();
        assertEquals(128, x.length);
        // Delta 0 requires the exact cosine of the index, cos(5) at index 5, among the 128 points.
        assertEquals(Math.cos(5), plot.getDataModel().getYArray()[5], 0);
    }

    @Test
    public void granttMainShowsGanttChart() throws Exception {
        grantt.main(new String[0]);
        shown = waitForFrame(grantt.class);
        assertEquals("Gantt Chart Demo 1", shown.getTitle());
        ChartPanel panel = find(shown, ChartPanel.class, null);
        JFreeChart chart = panel.getChart();
        assertEquals("Gantt Chart Demo", chart.getTitle().getText());
        CategoryPlot cp = chart.getCategoryPlot();
        assertEquals("Processor", cp.getDomainAxis().getLabel());
        assertEquals("Time (us)", cp.getRangeAxis().getLabel());
        TaskSeriesCollection ds = (TaskSeriesCollection) cp.getDataset();
        assertEquals(Arrays.asList("hola", "adeu"), Arrays.asList(ds.getSeriesKey(0), ds.getSeriesKey(1)));
        // Processors are the column keys and the two tasks "hola" and "adeu" the series.
        assertEquals(Arrays.asList("P1", "P2", "P3", "P4"), ds.getColumnKeys());
        // P1 of "hola" runs 0-40 and 50-100
        assertEquals(2, ds.getSubIntervalCount(0, 0));
        // Series 0, column 0 holds two sub-intervals; the first ends at 40 and the second starts
        // at 50.
        assertEquals(40L, ds.getEndValue(0, 0, 0).longValue());
        assertEquals(50L, ds.getStartValue(0, 0, 1).longValue());
        // the bars are painted (first series in red)
        BufferedImage img = paint(panel);
        boolean red = false;
        for (int py = 0; py < img.getHeight(); py++) {
            for (int px = 0; px < img.getWidth(); px++) {
                int rgb = img.getRGB(px, py);
                // A pixel counts as red when its red channel is above 200 and its green below 120;
                // blue is ignored.
                red |= ((rgb >> 16) & 0xff) > 200 && ((rgb >> 8) & 0xff) < 120;
            }
        }
        assertTrue("bars drawn", red);
    }

    /**
     * Paints into an image the size the component has now; a component of width or height 0 would
     * make the BufferedImage constructor throw IllegalArgumentException.
     */
    private static BufferedImage paint(final Component c) throws Exception {
        return edt(new Callable<BufferedImage>() {
            public BufferedImage call() {
                BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                c.paint(g);
                g.dispose();
                return img;
            }
        });
    }

    /**
     * Up to 100 tries 100 ms apart, about ten seconds; a frame matches only if it is showing, has
     * a width, and either is of the class or holds a component of it.
     */
    private static Frame waitForFrame(final Class<?> content) throws Exception {
        for (int n = 0; n < 100; n++) {
            Frame f = edt(new Callable<Frame>() {
                public Frame call() {
                    for (Frame fr : Frame.getFrames()) {
                        if (fr.isShowing() && fr.getWidth() > 0 && (content.isInstance(fr) || find(fr, content, null) != null)) {
                            return fr;
                        }
                    }
                    return null;
                }
            });
            if (f != null) {
                return f;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + content.getSimpleName());
    }
}
