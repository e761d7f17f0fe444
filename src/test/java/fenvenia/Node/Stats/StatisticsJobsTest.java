/*
 * Tests the statistics jobs on a Stub platform whose waveform app has object src with gain=3 and
 * vec=1,2. One MainControl is built for the class from bare Swing parts and connected to the
 * platform, which is moved from INIT to RUN. stat finds a statistic by name and graphic shows a
 * fresh ViewStatisticsGraphic in the shared frame; ChartJobsTest uses both. Tests cover the
 * statistics nodes, manual, polling and report capture, Modify, closing the tab,
 * StatisticsVector's figures and the main launcher. Tests share the platform, so a test that
 * changes a value sets it back.
 */
package fenvenia.Node.Stats;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.WaveformControl;
import fenvenia.Control.MainControl;
import fenvenia.Control.OutputLog;
import fenvenia.Control.StatusBar;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.MainTree;
import fenvenia.Utils.Arrows.ValueStamp;
import fenvenia.Utils.JTabbedPaneWithIcon;

/**
 * The statistics jobs against the platform stand-in (object "src" with gain=3 and vec=1,2), the
 * rules they rest on, and the demo launcher of ViewStatisticsGraphic (under Xvfb).
 */
public class StatisticsJobsTest {

    static Stub stub;
    static MainControl main;
    static File repo;
    static JFrame frame = new JFrame();

    @BeforeClass
    public static void connect() throws Exception {
        repo = repo("swman_apps/app.app", "obj_name=src\n", "statsman/app/src.params", "gain=3\nvec=1,2\n");
        stub = new Stub(repo, "p0:1:1000");
        // MainControl is built on the event thread from an output tab, a tab pane, the shared
        // frame, a status bar and a tree with an empty root node.
        main = edt(() -> {
            JTabbedPane out = new JTabbedPane();
            out.addTab("Output", new JScrollPane(new JTextArea()));
            return new MainControl(new OutputLog(out), new JTabbedPaneWithIcon(), frame,
                    new StatusBar(new JLabel(), new JLabel()), new MainTree(new NodeObject("root") {}));
        });
        main.connectRemotePlatform("stub", stub.addr, stub.log.getPath());
        // The connection completes apart from the test thread, so the test waits for isConnected
        // before loading.
        waitFor(main::isConnected);
        main.getPlatform().loadWaveform("app");
        main.getPlatform().getWaveform("app").setStatus(WaveformControl.Status.INIT);
        main.getPlatform().getWaveform("app").setStatus(WaveformControl.Status.RUN);
        Thread.sleep(200);
    }

    @AfterClass
    public static void stop() {
        stub.stop();
        frame.dispose();
    }

    static StatControl stat(String name) throws Exception {
        return stat(main.getPlatform(), name);
    }

    /** The statistic of object src of waveform app on the platform */
    static StatControl stat(PlatformControl platform, String name) throws Exception {
        // Linear search among src's statistics; the first with a matching name wins and none gives
        // null.
        for (StatControl s : platform.getWaveform("app").getStatControl("src")) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** A graphic of gain and vec, shown in the frame */
    static ViewStatisticsGraphic graphic() throws Exception {
        return graphic(frame, null, stat("gain"), stat("vec"));
    }

    /** A graphic of the statistics in the view given (null: the default one), shown in frame */
    static ViewStatisticsGraphic graphic(JFrame frame, View view, StatControl... stats) throws Exception {
        return edt(() -> {
            // The first statistic builds the graphic and the rest are added in order, so with gain
            // and vec, data index 0 is gain and index 1 is vec.
            ViewStatisticsGraphic g = new ViewStatisticsGraphic(stats[0], ViewStatisticsGraphic.CaptureMode.MANUAL, view);
            for (int i = 1; i < stats.length; i++) {
                g.addStat(stats[i]);
            }
            // Clearing the frame first keeps only the newest graphic on screen.
            frame.getContentPane().removeAll();
            frame.add(g);
            frame.setSize(700, 800);
            frame.setVisible(true);
            return g;
        });
    }

    static int count(final ViewStatisticsGraphic g, final int i) throws Exception {
        return edt(() -> ((DataVector) g.data.get(i)).size());
    }

    @Test
    public void statsNodeListsStatNodesThatOpenAStatViewTab() throws Exception {
        // An entry built from the repository file lists the statistics under its "Variable stats"
        // node.
        final NodeObject stats = edt(() -> new WaveformEntry(main, null, "app", new File(repo, "swman_apps/app.app")).findNodeName("Variable stats"));
        assertEquals(2, stats.getChildCount());
        assertEquals("gain", stats.getChildAt(0).toString());
        final StatNode node = (StatNode) stats.getChildAt(1);
        StatView view = edt(() -> {
            // View opens a StatView tab and selects it; the graphic inside starts on the statistic
            // of the node.
            node.View();
            return (StatView) main.getTabPane().getSelectedComponent();
        });
        ViewStatisticsGraphic g = find(view, ViewStatisticsGraphic.class, null);
        assertEquals("src - vec", g.getSelectedVariable());
        assertNotNull(find(g.popup, AbstractButton.class, "Modify Stat"));
    }

    @Test
    public void manualGetShowsTheWindowOfEachVariableAtItsTimeSlots() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        edt(() -> {
            g.variableComboBox.setSelectedItem("src - vec");
            find(g.capturePanel, JSpinner.class, null).setValue(3);
            find(g.capturePanel, AbstractButton.class, "Get").doClick();
        });
        // With a 3-slot window vec gives 2 values per slot, so 6 points, and gain gives 3.
        waitFor(() -> edt(() -> ((DataVector) g.data.get(1)).size() == 6 && ((DataVector) g.data.get(0)).size() == 3));
        // vec has 2 values per slot: value i lies at the oldest slot + i / 2
        DataVector vec = (DataVector) g.data.get(1);
        for (int i = 0; i < 6; i++) {
            assertEquals(i % 2 == 0 ? "1" : "2", vec.get(i).getValue());
            // Example: i=3 is the second value of the second slot, at the oldest time + 1.5.
            assertEquals(vec.get(0).getTime() + i / 2.0, vec.get(i).getTime(), 1e-9);
        }
        // the window counts slots, the chart points: 3 slots of vec are 6 points
        assertEquals(6, g.graphic.getMaxVisiblePoints());
        final JTextField value = find(g.valuePanel, JTextField.class, null);
        // The value field shows the newest value of the selected variable: 2 for vec, 3 for gain
        // once it is selected.
        assertEquals("2", value.getText());
        edt(() -> g.variableComboBox.setSelectedItem("src - gain"));
        assertEquals("3", value.getText());
        StatisticsVector sv = (StatisticsVector) g.statisticsArray.get("src - vec");
        // Over 1,2,1,2,1,2 the mean is 1.5 and every value lies 0.5 away from it, so the deviation
        // is 0.5.
        assertEquals(1.5, sv.getAverage(), 0);
        assertEquals(0.5, sv.getDesviation(), 0);
    }

    @Test
    public void pollingFetchesAtTheSliderPeriodUntilManual() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        edt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.POLLING);
            find(g, JSlider.class, null).setValue(1);
        });
        waitFor(() -> edt(() -> ((DataVector) g.data.get(0)).size() >= 4));
        // After the switch to manual, 300 ms lets a fetch already running end; the count must then
        // stay fixed over the next 400 ms.
        edt(() -> g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.MANUAL));
        Thread.sleep(300);
        int n = count(g, 0);
        Thread.sleep(400);
        assertEquals(n, count(g, 0));
        // the number view allows only manual capture, so polling stops with it
        edt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.POLLING);
            find(g.popup, AbstractButton.class, "NumberFieldGraph").doClick();
        });
        Thread.sleep(300);
        n = count(g, 0);
        Thread.sleep(400);
        assertEquals(n, count(g, 0));
        // a period chosen before polling first starts holds from the start
        final ViewStatisticsGraphic h = graphic();
        edt(() -> {
            find(h, JSlider.class, null).setValue(1);
            h.setCaptureMode(ViewStatisticsGraphic.CaptureMode.POLLING);
        });
        // 700 ms at the period set before polling began yields at least 3 fetches.
        Thread.sleep(700);
        edt(() -> h.setCaptureMode(ViewStatisticsGraphic.CaptureMode.MANUAL));
        assertTrue(count(h, 0) >= 3);
    }

    @Test
    public void reportAppliesTheTriggerOptionsAndStopsWhenLeft() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        final StatControl gain = stat("gain");
        edt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.REPORT);
            find(g.capturePanel, JSpinner.class, null).setValue(4);
            // The period spinner is found in the same parent as the "Periodic, period (ms): "
            // button and set to 100.
            find(find(g.capturePanel, AbstractButton.class, "Periodic, period (ms): ").getParent(), JSpinner.class, null).setValue(100);
        });
        // REPORT turns reporting on for every statistic in the graphic and passes the window of 4
        // to the platform.
        assertTrue(gain.isReporting() && stat("vec").isReporting());
        assertEquals(4, gain.getWindow());
        waitFor(() -> edt(() -> ((DataVector) g.data.get(0)).size() >= 4));
        edt(() -> g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.MANUAL));
        // Leaving REPORT turns reporting off again on both statistics.
        assertFalse(gain.isReporting() || stat("vec").isReporting());
    }

    @Test
    public void modifySetsAVectorOnThePlatformAndShowsIt() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        final JTextField field = find(g.statModifyPanel, JTextField.class, null);
        edt(() -> {
            g.variableComboBox.setSelectedItem("src - vec");
            find(g.popup, AbstractButton.class, "Modify Stat").doClick();
        });
        // Modify Stat fills the field with the current value of the selected statistic.
        assertEquals("1,2", field.getText());
        edt(() -> {
            field.setText("5,6");
            find(g.statModifyPanel, AbstractButton.class, "Set").doClick();
        });
        DataVector vec = (DataVector) g.data.get(1);
        // Set appends the new values to the chart at once: 5 and 6 become the last two points, and
        // the value field shows 6.
        assertEquals("5", vec.get(vec.size() - 2).getValue());
        assertEquals("6", find(g.valuePanel, JTextField.class, null).getText());
        // A short pause lets the platform apply the value before it is read back.
        Thread.sleep(50);
        ValueStamp[] vs = stat("vec").getValue(0);
        assertEquals("5", vs[0].getValue());
        assertEquals("6", vs[1].getValue());
        // The shared platform gets its first value back so later tests see 1,2 again.
        stat("vec").setValue("1,2");
        // another view leaves its check mark alone
        edt(() -> find(g.popup, AbstractButton.class, "Histogram").doClick());
        assertFalse(find(g.popup, AbstractButton.class, "Modify Stat").isSelected());
        assertTrue(find(g.popup, AbstractButton.class, "Histogram").isSelected());
    }

    @Test
    public void closingTheTabStopsPollingAndReports() throws Exception {
        // The node is built directly on gain, without the tree; REPORT is set on its graphic
        // inside the same event-thread task that opens the view.
        final StatNode node = new StatNode(main, stat("gain"), null);
        final StatView view = edt(() -> {
            node.View();
            StatView v = (StatView) main.getTabPane().getSelectedComponent();
            find(v, ViewStatisticsGraphic.class, null).setCaptureMode(ViewStatisticsGraphic.CaptureMode.REPORT);
            return v;
        });
        assertTrue(stat("gain").isReporting());
        edt(() -> {
            JTabbedPaneWithIcon tabs = main.getTabPane();
            Container header = (Container) tabs.getTabComponentAt(tabs.indexOfComponent(view));
            // The "x" in the tab header closes the tab, which removes the view and ends its
            // reporting.
            find(header, AbstractButton.class, "x").doClick();
        });
        assertFalse(main.getTabPane().hasComponent(view));
        assertFalse(stat("gain").isReporting());
    }

    @Test
    public void statisticsVectorKeepsItsFiguresThroughRemovals() {
        StatisticsVector sv = new StatisticsVector(0, -1);
        sv.addValue(1);
        sv.addValue(2);
        sv.addValue(3);
        assertEquals(2.0, sv.getAverage(), 0);
        // The deviation of 1,2,3 is sqrt(2/3), about 0.816, shown rounded to two places as 0.82.
        assertEquals(0.82, sv.getDesviation(), 0);
        // Removing the last value (3) leaves 1 and 2, so the maximum is 2 and the mean is 1.5.
        sv.deleteLast();
        assertEquals(2.0, sv.getMaximum(), 0);
        assertEquals(1.5, sv.getAverage(), 0);
        Vector v = new Vector();
        v.add(5.0);
        v.add(-1.0);
        // setData replaces every value: for 5 and -1 the mean is 2 and each lies 3 away, so the
        // deviation is 3.
        sv.setData(v);
        assertEquals(-1.0, sv.getMinimum(), 0);
        assertEquals(3.0, sv.getDesviation(), 0);
    }

    @Test
    public void mainRunsTheLauncherWithTwoUnboundStatistics() throws Exception {
        // main opens its own frame; the loop polls the open frames for up to about 5 s for a shown
        // one, other than the shared frame, that holds a graphic, and disposes it once found.
        ViewStatisticsGraphic.main(new String[0]);
        ViewStatisticsGraphic g = null;
        for (int i = 0; i < 100 && g == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f != frame && find(f, ViewStatisticsGraphic.class, null) != null) {
                    g = find(f, ViewStatisticsGraphic.class, null);
                    f.dispose();
                }
            }
        }
        assertEquals(2, g.variableComboBox.getItemCount());
        // The launcher's statistics belong to no object, so item 1 has nothing before the
        // separator.
        assertEquals(" - adeu", g.variableComboBox.getItemAt(1));
        assertEquals(ViewStatisticsGraphic.CaptureMode.MANUAL, g.Mode);
    }
}
