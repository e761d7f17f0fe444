package fenvenia;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenvenia.Node.Stats.XYValue;
import fenvenia.Node.Stats.sgData;
import fenvenia.Node.Stats.sgPlot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.junit.After;
import org.junit.Test;

/**
 * The two demo programs with their own main (run under Xvfb), and the scope plot following new data.
 */
public class DemoProgramsTest {

    private Frame shown;

    @After
    public void closeWindow() throws Exception {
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
    public void sgPlotMainShowsTitledCosineWithFittedAxes() throws Exception {
        sgPlot.main(new String[0]);
        shown = waitForFrame(sgPlot.class);
        final sgPlot plot = find(shown, sgPlot.class, null);
        final BufferedImage img = paint(plot);
        double[] x = plot.getDataModel().getXArray();
        assertEquals(128, x.length);
        assertEquals(Math.cos(5), plot.getDataModel().getYArray()[5], 0);
        assertFitted(plot, img);
        // the blue title near the top centre
        boolean blue = false;
        for (int py = 0; py < img.getHeight() / 8; py++) {
            for (int px = img.getWidth() / 3; px < img.getWidth() * 2 / 3; px++) {
                int rgb = img.getRGB(px, py);
                blue |= (rgb & 0xff) > 80 && (rgb & 0xff) > ((rgb >> 16) & 0xff) + 60;
            }
        }
        assertTrue("title drawn", blue);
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
        assertEquals(Arrays.asList("P1", "P2", "P3", "P4"), ds.getColumnKeys());
        // P1 of "hola" runs 0-40 and 50-100
        assertEquals(2, ds.getSubIntervalCount(0, 0));
        assertEquals(40L, ds.getEndValue(0, 0, 0).longValue());
        assertEquals(50L, ds.getStartValue(0, 0, 1).longValue());
        // the bars are painted (first series in red)
        BufferedImage img = paint(panel);
        boolean red = false;
        for (int py = 0; py < img.getHeight(); py++) {
            for (int px = 0; px < img.getWidth(); px++) {
                int rgb = img.getRGB(px, py);
                red |= ((rgb >> 16) & 0xff) > 200 && ((rgb >> 8) & 0xff) < 120;
            }
        }
        assertTrue("bars drawn", red);
    }

    @Test
    public void plotFollowsNewValuesAndTheirFFT() throws Exception {
        final sgPlot plot = edt(new Callable<sgPlot>() {
            public sgPlot call() {
                sgPlot p = new sgPlot("scope", new Dimension(400, 300));
                p.setSize(400, 300);
                layout(p);
                return p;
            }
        });
        sgData model = plot.getDataModel();
        // a line far outside the cosine's ranges
        double[] x = new double[11];
        double[] y = new double[11];
        for (int i = 0; i <= 10; i++) {
            x[i] = 10 + i;
            y[i] = 100 + 20 * i;
        }
        model.setValue(new XYValue(x, y));
        assertFitted(plot, paint(plot));

        // with the FFT: x becomes the bin index, y 10*ln of the magnitude
        model.viewFFT(true);
        double[] rx = new double[16];
        double[] ry = new double[16];
        for (int i = 0; i < 16; i++) {
            rx[i] = 100 + i;
            ry[i] = i + 1;
        }
        model.setValue(new XYValue(rx, ry));
        assertEquals(15, model.getXArray()[15], 1e-9);
        // |X0| = 136 and |X1| = 8 / sin(pi/16), whatever scale the transform uses
        assertEquals(10 * Math.log(136 * Math.sin(Math.PI / 16) / 8),
                model.getYArray()[0] - model.getYArray()[1], 1e-6);
        assertFitted(plot, paint(plot));
    }

    /**
     * The axes run along the whole plot area (x 0.6-7.5, y 0.6-4.75 of the 8 x 5 layer) and every
     * point of the model lies on the drawn line where its own minima and maxima map to that area.
     */
    private static void assertFitted(sgPlot plot, BufferedImage img) {
        Component layer = ((Container) plot.getComponent(0)).getComponent(0);
        Point o = SwingUtilities.convertPoint(layer, 0, 0, plot);
        double sx = layer.getWidth() / 8., sy = layer.getHeight() / 5.;
        int left = o.x + (int) Math.round(0.6 * sx), right = o.x + (int) Math.round(7.5 * sx);
        int bottom = o.y + layer.getHeight() - (int) Math.round(0.6 * sy);
        int top = o.y + layer.getHeight() - (int) Math.round(4.75 * sy);
        for (int px = left; px <= right; px++) {
            assertTrue("bottom axis at " + px, dark(img, px, bottom));
        }
        for (int py = top; py <= bottom; py++) {
            assertTrue("left axis at " + py, dark(img, left, py));
        }
        double[] x = plot.getDataModel().getXArray();
        double[] y = plot.getDataModel().getYArray();
        double x0 = min(x, 1), x1 = -min(x, -1), y0 = min(y, 1), y1 = -min(y, -1);
        for (int i = 0; i < x.length; i++) {
            double px = 0.6 + (x[i] - x0) / (x1 - x0) * 6.9;
            double py = 0.6 + (y[i] - y0) / (y1 - y0) * 4.15;
            int dx = o.x + (int) Math.round(px * sx), dy = o.y + (int) Math.round(layer.getHeight() - py * sy);
            assertTrue("point " + i + " on the line", dark(img, dx, dy));
        }
    }

    private static double min(double[] v, int sign) {
        double m = Double.POSITIVE_INFINITY;
        for (double d : v) {
            m = Math.min(m, sign * d);
        }
        return m;
    }

    /** Some dark pixel within one pixel of (x, y). */
    private static boolean dark(BufferedImage img, int x, int y) {
        for (int i = x - 1; i <= x + 1; i++) {
            for (int j = y - 1; j <= y + 1; j++) {
                if (i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight()) {
                    int rgb = img.getRGB(i, j);
                    if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 300) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void layout(Component c) {
        if (c instanceof Container) {
            ((Container) c).doLayout();
            for (Component child : ((Container) c).getComponents()) {
                layout(child);
            }
        }
    }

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
