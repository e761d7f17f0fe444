/*
 * Checks the platform view against the connected platform, both as a graph of processors and
 * interfaces and as a schedule chart. Before each test the helpers start and connect everything,
 * unload any waveform, then load and refresh waveform "wf" and build a PlatformView on the Swing
 * event thread. The graph test reads the processors the platform knows and the two combo boxes
 * that change how processors and interfaces print. The schedule tests read the Gantt dataset
 * behind the chart. tearDown unloads after every test, and close stops everything once when the
 * class ends.
 */
package fenvenia.Node;

import static fenvenia.Node.WaveformControlTest.*;
import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.jfree.chart.ChartPanel;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.XitfInfo;
import fenvenia.Node.Platform.PlatformDiagram;
import fenvenia.Node.Platform.PlatformView;
import fenvenia.Utils.Vertex.VGraphPanel;

/** Platform view (processor graph and schedule) in the running program against the stand-in. */
public class PlatformViewTest {

    PlatformView view;

    @Before
    public void setUp() throws Exception {
        startAll();
        connect();
        // Unloading first means each test begins with only "wf" loaded, even when an earlier test
        // left a waveform behind.
        unload();
        main.getPlatform().loadWaveform("wf");
        main.getPlatform().refresh();
        // The view is built after the refresh, so it starts from the processors and waveform just
        // loaded.
        edt(() -> view = new PlatformView("graphs"));
    }

    @After
    public void tearDown() throws Exception {
        unload();
    }

    @AfterClass
    public static void close() throws Exception {
        stopAll();
    }

    @Test
    public void graphShowsProcessorsCoresAndInterfaces() throws Exception {
        VGraphPanel graph = find(view, VGraphPanel.class, null);
        click(graph, "Refresh"); // the schedule read the processors after the graph did; now the graph reads them last
        ProcInfo[] n = main.getPlatform().knownProcessors();
        // The platform lists its processors in this order, and the later index-based checks depend
        // on it.
        assertEquals("dsp dsp_1 arm", n[0].name + " " + n[1].name + " " + n[2].name);
        assertNotNull(n[0].connectsWith(n[1])); // the cores of dsp
        // Both combo boxes are found by their position in the graph's first child container, at
        // index 1 and index 4, so any change to that toolbar's layout breaks these casts.
        JComboBox objView = (JComboBox) ((Container) graph.getComponent(0)).getComponent(1);
        JComboBox itfView = (JComboBox) ((Container) graph.getComponent(0)).getComponent(4);
        // The object combo offers one item for each ProcInfo.ViewInfo constant.
        assertEquals(ProcInfo.ViewInfo.values().length, objView.getItemCount());
        assertEquals(XitfInfo.ViewInfo.values()[2], itfView.getItemAt(2));
        // The selections are made on the event thread, and the toString results checked next
        // reflect them: with NOFOBJ a processor prints a bracketed number before its name, and
        // with TOTALBW the interface prints a single figure.
        edt(() -> {
            objView.setSelectedItem(ProcInfo.ViewInfo.NOFOBJ);
            itfView.setSelectedItem(XitfInfo.ViewInfo.TOTALBW);
        });
        assertEquals("(2) dsp", n[0].toString());
        assertEquals("(1) dsp_1", n[1].toString());
        assertEquals("100.0", n[0].connectsWith(n[2]).toString()); // the interface dsp -> arm
    }

    @Test
    public void scheduleShowsEachObjectOverItsCpuTimeOnItsProcessor() throws Exception {
        // The view's first component is the combo box that switches between the graph and the
        // schedule; choosing "Schedule" shows the diagram and hides the graph.
        edt(() -> ((JComboBox) view.getComponent(0)).setSelectedItem("Schedule"));
        PlatformDiagram diagram = find(view, PlatformDiagram.class, null);
        assertTrue(diagram.isVisible());
        assertFalse(find(view, VGraphPanel.class, null).isVisible());
        // The dataset is reached through the diagram's ChartPanel and category plot; each series
        // is one name and each column is one processor.
        TaskSeriesCollection data = (TaskSeriesCollection) find(diagram, ChartPanel.class, null).getChart().getCategoryPlot().getDataset();
        assertEquals(Arrays.asList("dsp", "dsp_1", "arm"), data.getColumnKeys());
        // objects follow one another in the slot of their processor
        assertSpan(data, "source", "dsp", 0, 2500);
        // filter starts where source ends on the same processor: 2500 to 2500 + 4000 = 6500.
        assertSpan(data, "filter", "dsp", 2500, 6500);
        // sink is on another processor, so its slot starts again at 0.
        assertSpan(data, "sink", "dsp_1", 0, 1500);
        // A series has no task for a processor its object does not run on.
        assertNull(data.getSeries("source").get("arm"));
        assertSpan(data, "Time slot", "arm", 0, 10000);

        // a stopped waveform leaves the schedule on Refresh
        main.getPlatform().stopWaveform("wf");
        click(diagram, "Refresh");
        // After the stop and Refresh only one series is left, while all three processor columns
        // stay.
        assertEquals(1, data.getSeriesCount());
        assertEquals(3, data.getColumnCount());
    }

    @Test
    public void scheduleOpenedOffLineOrBeforeAReconnectRefreshesFromTheConnectedPlatform() throws Exception {
        // The early view is built while no platform is connected, with the second constructor
        // argument set to false.
        main.disconnectPlatform();
        PlatformView early = edt(() -> new PlatformView("graphs", false));
        connect();
        unload(); // wf leaves: a Refresh over the platform connected now shows that
        // Both the view made off line and the view made in setUp must read from the platform
        // connected now, so each shows the three processors and a single series once wf is gone.
        for (PlatformView v : Arrays.asList(early, view)) {
            PlatformDiagram diagram = find(v, PlatformDiagram.class, null);
            click(diagram, "Refresh");
            TaskSeriesCollection data = (TaskSeriesCollection) find(diagram, ChartPanel.class, null).getChart().getCategoryPlot().getDataset();
            assertEquals(Arrays.asList("dsp", "dsp_1", "arm"), data.getColumnKeys());
            assertEquals(1, data.getSeriesCount());
        }
    }

    /**
     * Fails with the series name in the message. A series without a task for proc makes t null,
     * and the test then stops with a NullPointerException rather than an assertion failure.
     */
    static void assertSpan(TaskSeriesCollection data, String series, String proc, long start, long end) {
        Task t = data.getSeries(series).get(proc);
        assertEquals(series + " start", start, t.getDuration().getStart().getTime());
        assertEquals(series + " end", end, t.getDuration().getEnd().getTime());
    }
}
