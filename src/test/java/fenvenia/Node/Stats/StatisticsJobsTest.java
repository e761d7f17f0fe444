package fenvenia.Node.Stats;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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
import platformmanager.PlatformManagerStub;

/**
 * The statistics jobs against the platform stand-in (object "src" with gain=3 and vec=1,2), the
 * rules they rest on, and the demo launcher of ViewStatisticsGraphic (under Xvfb).
 */
public class StatisticsJobsTest {

    static PlatformManagerStub stub;
    static MainControl main;
    static File repo;
    static JFrame frame = new JFrame();

    @BeforeClass
    public static void connect() throws Exception {
        repo = new File(System.getProperty("java.io.tmpdir"), "statsjobs" + System.nanoTime());
        write("swman_apps/app.app", "obj_name=src\n");
        write("statsman/app/src.params", "gain=3\nvec=1,2\n");
        stub = new PlatformManagerStub(0, repo, new File(repo, "out.log"), new String[]{"p0:1:1000"});
        int port = stub.start();
        main = onEdt(() -> {
            JTabbedPane out = new JTabbedPane();
            out.addTab("Output", new JScrollPane(new JTextArea()));
            return new MainControl(new OutputLog(out), new JTabbedPaneWithIcon(), frame,
                    new StatusBar(new JLabel(), new JLabel()), new MainTree(new NodeObject("root") {}));
        });
        main.connectRemotePlatform("stub", "127.0.0.1:" + port, new File(repo, "out.log").getPath());
        for (int i = 0; i < 100 && !main.isConnected(); i++) {
            Thread.sleep(100);
        }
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

    static void write(String path, String text) throws Exception {
        File f = new File(repo, path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !onEdt(c); i++) {
            Thread.sleep(50);
        }
        assertTrue(onEdt(c));
    }

    static <T> T find(Container c, Class<T> type, String text) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) {
                return type.cast(x);
            }
            if (x instanceof Container && find((Container) x, type, text) != null) {
                return find((Container) x, type, text);
            }
        }
        return null;
    }

    static StatControl stat(String name) throws Exception {
        for (StatControl s : main.getPlatform().getWaveform("app").getStatControl("src")) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** A graphic of gain and vec, shown in the frame */
    static ViewStatisticsGraphic graphic() throws Exception {
        final StatControl gain = stat("gain"), vec = stat("vec");
        return onEdt(() -> {
            ViewStatisticsGraphic g = new ViewStatisticsGraphic(gain, ViewStatisticsGraphic.CaptureMode.MANUAL, null);
            g.addStat(vec);
            frame.getContentPane().removeAll();
            frame.add(g);
            frame.pack();
            frame.setVisible(true);
            return g;
        });
    }

    static int count(final ViewStatisticsGraphic g, final int i) throws Exception {
        return onEdt(() -> ((DataVector) g.data.get(i)).size());
    }

    @Test
    public void statsNodeListsStatNodesThatOpenAStatViewTab() throws Exception {
        final NodeObject stats = onEdt(() -> new WaveformEntry(main, null, "app", new File(repo, "swman_apps/app.app")).findNodeName("Variable stats"));
        assertEquals(2, stats.getChildCount());
        assertEquals("gain", stats.getChildAt(0).toString());
        final StatNode node = (StatNode) stats.getChildAt(1);
        StatView view = onEdt(() -> {
            node.View();
            return node.getViewer();
        });
        assertTrue(main.getTabPane().hasComponent(view));
        assertEquals("src - vec", view.getGraphic().getSelectedVariable());
        assertNotNull(find(view.getGraphic().popup, AbstractButton.class, "Modify Stat"));
    }

    @Test
    public void manualGetShowsTheWindowOfEachVariableAtItsTimeSlots() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        onEdt(() -> {
            g.variableComboBox.setSelectedItem("src - vec");
            find(g.capturePanel, JSpinner.class, null).setValue(3);
            find(g.capturePanel, AbstractButton.class, "Get").doClick();
            return null;
        });
        waitFor(() -> ((DataVector) g.data.get(1)).size() == 6 && ((DataVector) g.data.get(0)).size() == 3);
        // vec has 2 values per slot: value i lies at the oldest slot + i / 2
        DataVector vec = (DataVector) g.data.get(1);
        for (int i = 0; i < 6; i++) {
            assertEquals(i % 2 == 0 ? "1" : "2", vec.get(i).getValue());
            assertEquals(vec.get(0).getTime() + i / 2.0, vec.get(i).getTime(), 1e-9);
        }
        // the window counts slots, the chart points: 3 slots of vec are 6 points
        assertEquals(6, g.graphic.getMaxVisiblePoints());
        final JTextField value = find(g.valuePanel, JTextField.class, null);
        assertEquals("2", value.getText());
        onEdt(() -> {
            g.variableComboBox.setSelectedItem("src - gain");
            return null;
        });
        assertEquals("3", value.getText());
        StatisticsVector sv = (StatisticsVector) g.statisticsArray.get("src - vec");
        assertEquals(1.5, sv.getAverage(), 0);
        assertEquals(0.5, sv.getDesviation(), 0);
    }

    @Test
    public void pollingFetchesAtTheSliderPeriodUntilManual() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        onEdt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.POLLING);
            find(g, JSlider.class, null).setValue(1);
            return null;
        });
        waitFor(() -> ((DataVector) g.data.get(0)).size() >= 4);
        onEdt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.MANUAL);
            return null;
        });
        Thread.sleep(300);
        int n = count(g, 0);
        Thread.sleep(400);
        assertEquals(n, count(g, 0));
    }

    @Test
    public void reportAppliesTheTriggerOptionsAndStopsWhenLeft() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        final StatControl gain = stat("gain");
        onEdt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.REPORT);
            find(g.capturePanel, JSpinner.class, null).setValue(4);
            find(find(g.capturePanel, AbstractButton.class, "Periodic, period (ms): ").getParent(), JSpinner.class, null).setValue(100);
            return null;
        });
        assertTrue(gain.isReporting() && stat("vec").isReporting());
        assertEquals(4, gain.getWindow());
        waitFor(() -> ((DataVector) g.data.get(0)).size() >= 4);
        onEdt(() -> {
            g.setCaptureMode(ViewStatisticsGraphic.CaptureMode.MANUAL);
            return null;
        });
        assertFalse(gain.isReporting() || stat("vec").isReporting());
    }

    @Test
    public void modifySetsTheValueOnThePlatformAndShowsIt() throws Exception {
        final ViewStatisticsGraphic g = graphic();
        onEdt(() -> {
            find(g.popup, AbstractButton.class, "Modify Stat").doClick();
            find(g.statModifyPanel, JTextField.class, null).setText("7");
            find(g.statModifyPanel, AbstractButton.class, "Set").doClick();
            return null;
        });
        assertEquals("7", find(g.valuePanel, JTextField.class, null).getText());
        Thread.sleep(50);
        ValueStamp[] vs = stat("gain").getValue(0);
        assertEquals("7", vs[vs.length - 1].getValue());
        stat("gain").setValue("3");
    }

    @Test
    public void closingTheTabStopsPollingAndReports() throws Exception {
        final StatNode node = new StatNode(main, stat("gain"), null);
        final StatView view = onEdt(() -> {
            node.View();
            node.getViewer().getGraphic().setCaptureMode(ViewStatisticsGraphic.CaptureMode.REPORT);
            return node.getViewer();
        });
        assertTrue(stat("gain").isReporting());
        onEdt(() -> {
            JTabbedPaneWithIcon tabs = main.getTabPane();
            Container header = (Container) tabs.getTabComponentAt(tabs.indexOfComponent(view));
            find(header, AbstractButton.class, "x").doClick();
            return null;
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
        assertEquals(0.82, sv.getDesviation(), 0);
        sv.deleteLast();
        assertEquals(2.0, sv.getMaximum(), 0);
        assertEquals(1.5, sv.getAverage(), 0);
        Vector v = new Vector();
        v.add(5.0);
        v.add(-1.0);
        sv.setData(v);
        assertEquals(-1.0, sv.getMinimum(), 0);
        assertEquals(3.0, sv.getDesviation(), 0);
    }

    @Test
    public void mainRunsTheLauncherWithTwoUnboundStatistics() throws Exception {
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
        assertEquals(" - adeu", g.variableComboBox.getItemAt(1));
        assertEquals(ViewStatisticsGraphic.CaptureMode.MANUAL, g.Mode);
    }
}
