/*
 * Tests the statistics chart on values fetched from a Stub platform serving waveform "app", whose
 * object src has gain=3 and vec=1,2. The platform is connected once for the class and moved from
 * INIT to RUN. fetched builds a graphic in the shared frame and runs a manual Get of 4 time slots,
 * choose fires a popup item of GraphicPanel through reflection, and after finds a dialog field by
 * its label. The tests cover zoom, the options dialog, the histogram, the FFT scope, drop and save
 * and load.
 */
package fenvenia.Node.Stats;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.*;

import javax.swing.*;

import org.jfree.data.statistics.HistogramDataset;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.WaveformControl;
import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;

/** The jobs of the statistics chart on values fetched from the platform stand-in (under Xvfb) */
public class ChartJobsTest {

    static Stub stub;
    static PlatformControl platform;
    /**
     * One frame is shared by every test; each new graphic replaces the frame's content.
     */
    static JFrame frame = new JFrame();

    @BeforeClass
    public static void connect() throws Exception {
        stub = new Stub(repo("swman_apps/app.app", "obj_name=src\n", "statsman/app/src.params", "gain=3\nvec=1,2\n"), "p0:1:1000");
        platform = stub.connect("stub");
        platform.loadWaveform("app");
        // The waveform goes through INIT before RUN; the short sleep gives the statistics time to
        // start.
        platform.getWaveform("app").setStatus(WaveformControl.Status.INIT);
        platform.getWaveform("app").setStatus(WaveformControl.Status.RUN);
        Thread.sleep(200);
    }

    @AfterClass
    public static void stop() {
        // The client disconnects before the server is stopped.
        platform.Disconnect();
        stub.stop();
        frame.dispose();
    }

    /** A shown graphic of the statistics in the view given, after a Get of 4 time slots */
    static ViewStatisticsGraphic fetched(View view, String... names) throws Exception {
        StatControl[] stats = new StatControl[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name is looked up among src's statistics; an unknown name gives null.
            stats[i] = StatisticsJobsTest.stat(platform, names[i]);
        }
        ViewStatisticsGraphic g = StatisticsJobsTest.graphic(frame, view, stats);
        edt(() -> {
            // The spinner sets the capture window to 4 time slots before Get.
            find(g.capturePanel, JSpinner.class, null).setValue(4);
            find(g.capturePanel, AbstractButton.class, "Get").doClick();
        });
        // Polls every 50 ms, at most 100 times or about 5 s, while the first data vector is still
        // empty and sgdata still holds its 128 starting y values; the loop stops as soon as either
        // changes, and a further 200 ms lets the rest arrive.
        for (int i = 0; i < 100 && edt(() -> ((DataVector) g.data.get(0)).size() == 0 && g.sgdata.getYArray().length == 128); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        return g;
    }

    static DataSet series(ViewStatisticsGraphic g, int i) {
        return ((VariableDataSet) g.graphic.getDataArray().get(i)).getDataSet();
    }

    static void mouse(GraphicPanel p, int id, int x, int y) {
        // Builds the mouse event with button 1 held down and a click count of 1, at x and y in the
        // panel's own pixel coordinates.
        p.dispatchEvent(new MouseEvent(p, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Chooses a popup item of the chart, which GraphicPanel keeps private */
    static void choose(GraphicPanel p, String item) throws Exception {
        // item must be the name of one of GraphicPanel's private MenuItem fields, such as
        // "autoRange" or "options"; the item's first action listener is called directly, without a
        // popup shown.
        java.lang.reflect.Field f = GraphicPanel.class.getDeclaredField(item);
        f.setAccessible(true);
        MenuItem m = (MenuItem) f.get(p);
        m.getActionListeners()[0].actionPerformed(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** The field k places after the label in the options dialog's rows */
    static <T> T after(Container c, String label, int k, Class<T> cls) {
        JLabel l = find(c, JLabel.class, label);
        Container row = l.getParent();
        // k counts the components after the label in the same row; for "Y min / max:", k=1 gives
        // the minimum field and k=2 the maximum field.
        return cls.cast(row.getComponent(java.util.Arrays.asList(row.getComponents()).indexOf(l) + k));
    }

    @Test
    public void chartDrawsTheSamplesZoomsToADraggedRectangleAndBack() throws Exception {
        ViewStatisticsGraphic e = StatisticsJobsTest.graphic(frame, null, StatisticsJobsTest.stat(platform, "gain"));
        // A click on a graphic with no samples must not fail, because there is no nearest point to
        // show.
        edt(() -> mouse(e.graphic, MouseEvent.MOUSE_CLICKED, 100, 60));    // no sample, no nearest point
        ViewStatisticsGraphic g = fetched(null, "gain", "vec");
        edt(() -> {
            DataSet gain = series(g, 0), vec = series(g, 1);
            Axis x = g.graphic.getXAxisBottom(), y = g.graphic.getYAxisRight();
            // vec gives 2 values per slot over 4 slots, so 8 points.
            assertEquals(8, vec.dataPoints());
            // the two statistics are fetched apart, maybe in other time slots
            double first = Math.min(vec.getPoint(0)[0], gain.getPoint(0)[0]);
            assertEquals(first, x.minimum, 0);
            assertEquals(Math.max(vec.getPoint(7)[0], gain.getPoint(3)[0]), x.maximum, 0);
            // The range 1..3 is 2 wide, so the margin is 0.1 on each side and the top is 3 + 0.1.
            assertEquals(3.1, y.maximum, 1e-9);                        // 1..3 and a 5% margin
            // 1 - 0.1 gives the bottom.
            assertEquals(0.9, y.minimum, 1e-9);
            int l = g.graphic.getInsets().left, t = g.graphic.getInsets().top;
            // The zoom expected is worked out before the drag: the insets are taken off because
            // the axes count pixels from inside them, and y goes from pixel 200 to 60 because
            // screen y grows downward, so the lower pixel gives the minimum.
            double[] zoom = {x.getDouble(100 - l), x.getDouble(300 - l), y.getDouble(200 - t), y.getDouble(60 - t)};
            mouse(g.graphic, MouseEvent.MOUSE_PRESSED, 100, 60);
            mouse(g.graphic, MouseEvent.MOUSE_DRAGGED, 300, 200);
            mouse(g.graphic, MouseEvent.MOUSE_RELEASED, 300, 200);
            assertArrayEquals(zoom, new double[]{x.minimum, x.maximum, y.minimum, y.maximum}, 1e-9);
            // autoRange drops the manual range on both axes and goes back to the full data range.
            choose(g.graphic, "autoRange");
            assertFalse(x.isManualRange() || y.isManualRange());
            assertEquals(first, x.minimum, 0);
            // only the newest 3 points of the selected variable
            g.variableComboBox.setSelectedItem("src - vec");
            g.graphic.setOnlyVisiblePoints(true);
            g.graphic.setMaxVisiblePoints(3);
            g.graphic.drawGraphic();
            // Of vec's points 0 to 7, the newest 3 are 5, 6 and 7, so the x axis starts at point
            // 5.
            assertEquals(vec.getPoint(5)[0], x.minimum, 0);
        });
    }

    @Test
    public void graphOptionsFromThePopupApplyToTheChart() throws Exception {
        ViewStatisticsGraphic g = fetched(null, "gain", "vec");
        // The dialog is modal, so it is opened from a queued event while the test thread looks for
        // the window.
        SwingUtilities.invokeLater(() -> {
            try {
                choose(g.graphic, "options");     // a modal dialog: it returns when closed
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GraphicOptions o = null;
        // Waits up to about 5 s for a shown GraphicOptions window.
        for (int i = 0; i < 100 && o == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                o = w instanceof GraphicOptions && w.isShowing() ? (GraphicOptions) w : o;
            }
        }
        Container go = o.getContentPane();
        edt(() -> {
            // Before any edit the maximum field shows the automatic top of 3.1.
            assertEquals("3.1", after(go, "Y min / max:", 2, JTextField.class).getText());
            after(go, "Title:", 1, JTextField.class).setText("Load");
            find(go, JCheckBox.class, "Draw grid").setSelected(false);
            // Series index 1 is vec, so the line colour chosen next applies to vec.
            after(go, "Series:", 1, JComboBox.class).setSelectedIndex(1);
            after(go, "Line colour:", 1, JComboBox.class).setSelectedItem("green");
            find(go, JCheckBox.class, "Manual Y range").setSelected(true);
            after(go, "Y min / max:", 2, JTextField.class).setText("10");
            after(go, "Type:", 1, JComboBox.class).setSelectedIndex(GraphicPanel.DIFF_TYPE);
            after(go, "Scale:", 1, JComboBox.class).setSelectedIndex(GraphicPanel.LOG_SCALE);
            after(go, "Unit:", 1, JComboBox.class).setSelectedIndex(0);
            find(go, AbstractButton.class, "OK").doClick();
        });
        GraphicPanel p = g.graphic;
        // The type and scale chosen are added to the title in brackets.
        assertEquals("Load (DIFF) (LOG)", p.getYAxisRight().getTitleText());
        assertEquals("Time-Slot", p.getXAxisBottom().getTitleText());
        assertFalse(p.getGraph().drawgrid);
        assertEquals(MyColors.decodeColor("green"), series(g, 1).linecolor);
        // The manual range keeps the maximum typed in the dialog.
        assertEquals(10.0, p.getYAxisRight().maximum, 0);
    }

    @Test
    public void histogramCountsTheFetchedValuesAndScopeShowsTheirFft() throws Exception {
        // 4 slots of vec give four 1s and four 2s, which fall in the first and last of the
        // histogram's bins.
        ViewStatisticsGraphic h = fetched(View.HISTOGRAM, "vec");
        assertTrue(h.histoPanel.isVisible());
        HistogramDataset d = h.histoPanel.getDataset();
        assertEquals(4.0, d.getYValue(0, 0), 0);                       // four 1s in the first bin
        assertEquals(4.0, d.getYValue(0, HistoPanel.BINS - 1), 0);     // four 2s in the last

        // The FFT is turned on before a second Get, and the scope then draws the spectrum of the
        // new window.
        ViewStatisticsGraphic s = fetched(View.SCOPE, "vec");
        edt(() -> {
            find(s.popup, AbstractButton.class, "View FFT").doClick();
            find(s.capturePanel, AbstractButton.class, "Get").doClick();
        });
        // Waits for the FFT values: 10 * ln(12) is about 24.8, above the limit of 20, while the
        // earlier y values stay below it.
        for (int i = 0; i < 100 && s.sgdata.getYArray()[0] < 20; i++) {
            Thread.sleep(50);
        }
        // 1,2,1,2,...: 12 at bin 0, 4 at bin 4 (n/2), nothing elsewhere
        double[] y = s.sgdata.getYArray();
        // The spectrum is compared as 10 times the natural log of each magnitude.
        assertEquals(10 * Math.log(12), y[0], 1e-9);
        assertEquals(10 * Math.log(4), y[4], 1e-9);
        // The bins with no content hold very small magnitudes, which fall below -100 on this
        // scale.
        assertTrue(y[1] < -100 && y[2] < -100 && y[7] < -100);
    }

    @Test
    public void droppingAStatisticOnTheChartAddsIt() throws Exception {
        ViewStatisticsGraphic g = fetched(null, "gain");
        StatControl vec = StatisticsJobsTest.stat(platform, "vec");
        // Dropping a StatView adds its statistic as the next variable, here item 1.
        edt(() -> g.graphic.dropObject(new StatView(vec), null));
        assertEquals("src - vec", g.variableComboBox.getItemAt(1));
    }

    @Test
    public void aSavedGraphicIsBuiltAgainWithTheSameLook() throws Exception {
        ViewStatisticsGraphic g = fetched(null, "gain", "vec");
        File f = File.createTempFile("graph", ".txt");
        edt(() -> {
            GraphicPanel p = g.graphic;
            series(g, 1).linecolor = MyColors.decodeColor("orange");
            p.getGraph().gridcolor = MyColors.decodeColor("darkBlue");
            p.setBackground(Color.white);
            p.xmin = 2;
            p.xmax = 5;
            p.getXAxisBottom().setManualRange(true);
            p.drawGraphic();
            g.view = View.ONLYGRAPH;
            // The view is set to ONLYGRAPH before saving, so the view kept in the file differs
            // from the default.
            g.saveData(f);
        });
        // The graphic is built again from the saved text on the event thread, in manual capture.
        ViewStatisticsGraphic l = edt(() -> new ViewStatisticsGraphic(new BufferedReader(new FileReader(f)), ViewStatisticsGraphic.CaptureMode.MANUAL));
        f.delete();
        GraphicPanel p = l.graphic;
        assertFalse(l.loadFailed);
        assertEquals(View.ONLYGRAPH, l.view);
        assertEquals("src - vec", l.variableComboBox.getItemAt(1));
        assertEquals(MyColors.decodeColor("orange"), series(l, 1).linecolor);
        // The legend joins the object name and the statistic name with an underscore.
        assertEquals("src_vec", series(l, 1).legend_text.getText());
        assertEquals(MyColors.decodeColor("darkBlue"), p.getGraph().gridcolor);
        assertEquals(Color.white, p.getBackground());
        // Only the x axis was made manual, and only that axis comes back manual.
        assertTrue(p.getXAxisBottom().isManualRange() && !p.getYAxisRight().isManualRange());
        assertArrayEquals(new double[]{2, 5}, new double[]{p.xmin, p.xmax}, 0);
        // a copy of the graphic offers the same variables
        assertEquals(2, edt(() -> new ViewStatisticsGraphic(g, null, null)).variableComboBox.getItemCount());
        // text that breaks off or holds a wrong number only sets loadFailed; the chart is still built
        ViewStatisticsGraphic b = null;
        // The three texts are a type that is not a number, text that stops after the object name,
        // and a line with wrong numbers.
        for (String text : new String[]{"type=x\n", "type=1\nsrc\n", "type=1\nsrc\ngain\n0 -1\nfalse 10\n"}) {
            b = edt(() -> new ViewStatisticsGraphic(new BufferedReader(new StringReader(text)), null));
            assertTrue(b.loadFailed);
        }
        // The last broken text still built gain's series with its legend.
        assertEquals("src_gain", series(b, 0).legend_text.getText());
    }
}
