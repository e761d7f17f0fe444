package fenvenia.Node;

import static fenvenia.Node.WaveformControlTest.*;
import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.util.Arrays;
import java.util.Properties;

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
import fenvenia.FenveniaApp;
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
        unload();
        main.getPlatform().loadWaveform("wf");
        main.getPlatform().refresh();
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
    public void graphShowsProcessorsCoresAndInterfacesAndKeepsItsLayout() throws Exception {
        VGraphPanel graph = find(view, VGraphPanel.class, null);
        VGraphPanel.VNode[] n = graph.getNodes();
        assertEquals("dsp dsp_1 arm", ((ProcInfo) n[0]).name + " " + ((ProcInfo) n[1]).name + " " + ((ProcInfo) n[2]).name);
        // the interface dsp -> arm, the internal edges between the cores of dsp
        assertNotNull(graph.getEdge(n[0], n[2]));
        assertNull(graph.getEdge(n[2], n[0]));
        assertNotNull(graph.getEdge(n[0], n[1]));
        assertNotNull(graph.getEdge(n[1], n[0]));
        JComboBox objView = (JComboBox) ((Container) graph.getComponent(0)).getComponent(1);
        JComboBox itfView = (JComboBox) ((Container) graph.getComponent(0)).getComponent(4);
        assertEquals(ProcInfo.ViewInfo.values().length, objView.getItemCount());
        assertEquals(XitfInfo.ViewInfo.values()[2], itfView.getItemAt(2));
        edt(() -> {
            objView.setSelectedItem(ProcInfo.ViewInfo.NOFOBJ);
            itfView.setSelectedItem(XitfInfo.ViewInfo.TOTALBW);
        });
        assertEquals("(2) dsp", n[0].toString());
        assertEquals("(1) dsp_1", n[1].toString());
        assertEquals("100.0", graph.getEdge(n[0], n[2]).toString());

        Properties props = FenveniaApp.getApplication().getConfig();
        view.WriteConfig();
        assertEquals(graph.getNodeLocation("arm").x + "," + graph.getNodeLocation("arm").y,
                props.getProperty("platformview.graphs.node.arm"));
        edt(() -> view = new PlatformView("graphs"));
        VGraphPanel again = find(view, VGraphPanel.class, null);
        assertEquals(graph.getNodeLocation("arm"), again.getNodeLocation("arm"));
        assertEquals("(2) dsp", again.getNodes()[0].toString());
        assertEquals("100.0", again.getEdge(again.getNodes()[0], again.getNodes()[2]).toString());
    }

    @Test
    public void scheduleShowsEachObjectOverItsCpuTimeOnItsProcessor() throws Exception {
        edt(() -> ((JComboBox) view.getComponent(0)).setSelectedItem("Schedule"));
        PlatformDiagram diagram = find(view, PlatformDiagram.class, null);
        assertTrue(diagram.isVisible());
        assertFalse(find(view, VGraphPanel.class, null).isVisible());
        TaskSeriesCollection data = (TaskSeriesCollection) find(diagram, ChartPanel.class, null).getChart().getCategoryPlot().getDataset();
        assertEquals(Arrays.asList("dsp", "dsp_1", "arm"), data.getColumnKeys());
        // objects follow one another in the slot of their processor
        assertSpan(data, "source", "dsp", 0, 2500);
        assertSpan(data, "filter", "dsp", 2500, 6500);
        assertSpan(data, "sink", "dsp_1", 0, 1500);
        assertNull(data.getSeries("source").get("arm"));
        assertSpan(data, "Time slot", "arm", 0, 10000);

        // a stopped waveform leaves the schedule on Refresh
        main.getPlatform().stopWaveform("wf");
        click(diagram, "Refresh");
        assertEquals(1, data.getSeriesCount());
        assertEquals(3, data.getColumnCount());
    }

    static void assertSpan(TaskSeriesCollection data, String series, String proc, long start, long end) {
        Task t = data.getSeries(series).get(proc);
        assertEquals(series + " start", start, t.getDuration().getStart().getTime());
        assertEquals(series + " end", end, t.getDuration().getEnd().getTime());
    }
}
