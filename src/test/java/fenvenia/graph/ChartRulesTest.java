/*
 * Checks chart rules through DataSet, Axis, MyColors and FFT: attached axes refit to the data on
 * each change unless set to manual, the nearest-point search depends on the axis range, colour
 * indexes wrap, and the FFT puts a tone in the right bins for lengths 16 and 12.
 */
package fenvenia.graph;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import fenvenia.Node.Stats.FFT;
import fenvenia.Node.Stats.MyColors;

/** The rules the chart rests on: range fitting, nearest point, colour indexes, FFT */
public class ChartRulesTest {

    /**
     * Values come as x,y pairs, so data(1, 5, 3, -5, 2, 2) holds the points (1,5), (3,-5) and
     * (2,2).
     */
    private static DataSet data(double... xy) {
        DataSet d = new DataSet();
        d.append(xy, xy.length / 2);
        return d;
    }

    @Test
    public void automaticRangesFollowTheDataAndManualOnesStay() {
        Axis x = new Axis(Axis.BOTTOM), y = new Axis(Axis.RIGHT);
        assertEquals(0.0, x.minimum, 0);
        assertEquals(1.0, x.maximum, 0);
        DataSet d = data(1, 5, 3, -5, 2, 2);
        x.attachDataSet(d);
        y.attachDataSet(d);
        assertEquals(1.0, x.minimum, 0);
        assertEquals(3.0, x.maximum, 0);
        // y spans -5..5, so 5% of 10 adds 0.5 at each end.
        assertEquals(-5.5, y.minimum, 1e-9);    // a vertical axis gets a 5% margin
        assertEquals(5.5, y.maximum, 1e-9);
        d.append(new double[]{10, 0}, 1);
        assertEquals(10.0, x.maximum, 0);
        y.setManualRange(true);
        y.minimum = 0;
        y.maximum = 1;
        d.append(new double[]{11, 100}, 1);
        assertEquals(1.0, y.maximum, 0);
        y.resetRange();
        // After the reset y spans -5..100, and 5% of 105 puts the top at 105.25.
        assertEquals(105.25, y.maximum, 1e-9);
        d.deleteData();
        d.append(new double[]{4, 4}, 1);
        assertEquals(3.6, x.minimum, 1e-9);     // one value: a range around it
        assertEquals(4.4, x.maximum, 1e-9);
        x.detachDataSet(d);
        assertEquals(0.0, x.minimum, 0);
        assertEquals(1.0, x.maximum, 0);
    }

    @Test
    public void closestPointWeighsDistancesByTheAxisRanges() {
        DataSet d = data(480, 0.9, 500, 0.1, 1000, 0.5);
        // Raw distance would favour (500, 0.1); with each offset divided by its span, 520 in x and
        // 0.8 in y, (480, 0.9) is nearer at about 0.07 against 0.94.
        assertArrayEquals(new double[]{480, 0.9}, d.getClosestPoint(500, 0.85), 0);
        Axis x = new Axis(Axis.BOTTOM);
        x.attachDataSet(d);
        x.setManualRange(true);
        x.minimum = 490;
        x.maximum = 510;       // zoomed in: 20 time units now weigh as much as the whole y range
        // Now 480 is 20/20 = 1 away in x, farther than (500, 0.1) at about 0.94.
        assertArrayEquals(new double[]{500, 0.1}, d.getClosestPoint(500, 0.85), 0);
        assertNull(new DataSet().getClosestPoint(1, 1));
    }

    @Test
    public void colourIndexesWrapAroundAndOtherColoursTakeTheNearest() {
        assertEquals(MyColors.decodeColor(0), MyColors.decodeColor(MyColors.getNames().length));
        assertEquals(Color.blue, MyColors.decodeColor(MyColors.getIndexColor(new Color(10, 10, 240))));
        assertEquals(Color.black, MyColors.decodeColor("noSuchColour"));
    }

    /**
     * A cosine of k cycles plus 0.5 must give n·0.5 in bin 0, n/2 in bins k and n−k and 0
     * elsewhere, so the transform is unscaled.
     */
    private static void checkTone(int n, int k) {
        double[] re = new double[n], im = new double[n];
        for (int t = 0; t < n; t++) {
            re[t] = Math.cos(2 * Math.PI * k * t / n) + 0.5;
        }
        FFT.fft(1, n, re, im);
        for (int f = 0; f < n; f++) {
            double mag = Math.hypot(re[f], im[f]);
            double expected = f == 0 ? n * 0.5 : (f == k || f == n - k) ? n / 2.0 : 0;
            assertEquals("n=" + n + " bin " + f, expected, mag, 1e-9);
        }
    }

    @Test
    public void fftFindsAToneWithOrWithoutAPowerOfTwo() {
        checkTone(16, 3);
        checkTone(12, 5);
    }
}
