/*
 * Drives one waveform entry through the status panel, its popup menu, the RT info tab and the
 * graph view, and checks each effect on the stub platform manager through a second client. The
 * repository, stub, observer and main control are static: startAll creates them on first use, and
 * every test reuses them. setUp connects to "graphs" and unloads wf, so each test starts with wf
 * not loaded. tearDown reconnects and unloads again, because a test may disconnect or leave wf
 * running. seen() refreshes the observer before reading, so assertions see the stub's current
 * state rather than the program's cached view.
 */
package fenvenia.Node;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import braneLix.PlatformControl;
import braneLix.WaveformControl.Status;
import braneLix.commandManager.ItfInfo;
import braneLix.commandManager.ObjectInfo;
import fenvenia.FenveniaApp;
import fenvenia.Control.MainControl;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Node.Waveform.WaveformGraph;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Utils.Vertex.VGraphPanel;

/** Waveform control, RT info and the waveform graph, in the running program against the stand-in. */
public class WaveformControlTest {

    /**
     * Set only while repo is null, so one repository, stub and log serve every test in the class.
     */
    static File repo;
    static Stub stub;
    static MainControl main;
    static PlatformControl observer; // a second client that sees the stand-in's state
    /**
     * Rebuilt in each setUp, so no test sees another test's selection or icons.
     */
    WaveformEntry entry;
    StatusPanel panel;

    /** Starts the stand-in on a repository holding the waveform "wf" (once) and the program. */
    static void startAll() throws Exception {
        // In wf.app, source has bw=1000, which the graph test expects as the source–filter
        // interface label. Its params hold two variables, gain and taps, which the variable stats
        // count of 2 expects.
        if (repo == null) {
            repo = repo("swman_apps/wf.app", "obj_name=source\nprocessor=0\ncpu=2500\nperiod=10000\nbw=1000\n"
                    + "obj_name=filter\nprocessor=0\ncpu=4000\nperiod=10000\nobj_name=sink\nprocessor=0\ncore=1\ncpu=1500\nperiod=10000\n",
                    "statsman/wf/source.params", "gain=2\ntaps=1,2,3\n");
            stub = new Stub(repo, "dsp:2:1000", "arm:1:500");
            observer = stub.connect("observer");
        }
        // The program is launched only when its frame is not showing, for example after stopAll
        // disposed it. Otherwise the running program is reused.
        if (!FenveniaApp.getApplication().getMainFrame().isShowing())
            start(new File(repo, "fenvenia.properties"), null);
        main = FenveniaApp.getApplication().getMainControl();
    }

    /** Disconnects and closes the program. */
    @AfterClass
    public static void stopAll() throws Exception {
        main.disconnectPlatform();
        edt(() -> FenveniaApp.getApplication().getMainFrame().dispose());
    }

    /** Connects the program to the stand-in as the platform's Connect does. */
    static void connect() throws Exception {
        // A connection to any platform not named graphs is dropped first, so that panel buttons
        // and RT info act on the stub. An existing graphs connection is kept.
        if (main.isConnected() && !main.getPlatform().toString().equals("graphs"))
            main.disconnectPlatform();
        if (!main.isConnected())
            main.connectRemotePlatform("graphs", stub.addr, stub.log.getPath());
        // Connecting finishes on another thread, so this polls for up to 15 s.
        waitFor(() -> !main.isConnecting() && main.isConnected());
    }

    /** Unloads wf on the stand-in and lets the program see it. */
    static void unload() throws Exception {
        // stopWaveform is asked only when the observer sees wf loaded. Refreshing the program's
        // platform then lets its tree and icons drop wf as well.
        if (seen() != null)
            observer.stopWaveform("wf");
        if (main.isConnected())
            main.getPlatform().refresh();
    }

    /** The status of wf on the stand-in, null when not loaded. */
    static Status seen() throws Exception {
        // Without this refresh the observer would report its cached state, not changes made
        // through the program's own connection.
        observer.refresh();
        return observer.isWaveformLoaded("wf") ? observer.getWaveform("wf").getStatus() : null;
    }

    @Before
    public void setUp() throws Exception {
        startAll();
        connect();
        unload();
        panel = find(FenveniaApp.getApplication().getMainFrame().getContentPane(), StatusPanel.class, null);
        entry = new WaveformEntry(main, panel, "wf", new File(repo, "swman_apps/wf.app"));
    }

    @After
    public void tearDown() throws Exception {
        connect();
        unload();
    }

    @Test
    public void statusPanelButtonsDriveTheWaveformOnThePlatform() throws Exception {
        // Source is the first object of wf.app. Selecting an executable makes the status panel
        // buttons act on wf.
        NodeObject source = entry.getChildAt(0);
        source.Selected(null); // an executable selects its waveform
        click(panel, "Load");
        assertEquals(Status.LOAD, seen());
        assertNotNull("loaded icon", entry.getIcon());
        // The last child of source holds its variable stats: 2, gain and taps.
        assertEquals("Variable stats of source", 2, source.getChildAt(source.getChildCount() - 1).getChildCount());
        click(panel, "Init");
        assertEquals(Status.INIT, seen());
        click(panel, "Stop");
        assertNull(seen());
        assertNull("plain icon", entry.getIcon());
    }

    @Test
    public void buttonWithoutPlatformLogsAndChangesNothing() throws Exception {
        main.disconnectPlatform();
        entry.Selected(null);
        // Taking the text beforehand makes the assertion require exactly this one appended line.
        String before = output(0);
        click(panel, "Load");
        assertEquals(before + "Error: Platform not connected.\n", output(0));
        assertNull(seen());
    }

    @Test
    public void testLoadAndInitLoopsOnThePlatformAndLeavesTheWindowFree() throws Exception {
        // From the current log length onward, log yields only what this test causes.
        long from = stub.log.length();
        Callable<String> log = () -> new String(Files.readAllBytes(stub.log.toPath())).substring((int) from);
        // Clicking the item later keeps the test thread free while the loop starts.
        SwingUtilities.invokeLater(find(entry.getPopup(), TreeMenuItem.class, "Test load & init")::doClick);
        // Splitting on the marker yields one more piece than it has occurrences. Two RUN lines
        // give three pieces, meaning the second round has begun.
        waitFor(() -> log.call().split("status wf RUN").length > 2); // the second round sleeps
        FutureTask<Object> free = new FutureTask<Object>(() -> null);
        // If the loop blocked the event thread, this queued task could not finish, and get would
        // throw TimeoutException after 500 ms.
        SwingUtilities.invokeLater(free);
        try {
            free.get(500, TimeUnit.MILLISECONDS);
        } finally {
            // This runs in finally, so the rounds end even when the check above fails.
            main.disconnectPlatform(); // ends the rounds when the sleep is over
        }
        waitFor(() -> output(0).endsWith("Testing 0\nDisconnecting from graphs\nloaded/stoped 1 times correctly\n"));
        // The order traced is the first round (load, init, run, stop), then the second round
        // (load, run).
        assertTrue(log.call(), log.call().matches("(?s).*load wf -> OK.*status wf INIT -> OK.*status wf RUN -> OK.*stop wf -> OK.*load wf -> OK.*status wf RUN -> OK.*"));
        // The interrupted second round leaves wf running.
        assertEquals(Status.RUN, seen());
    }

    @Test
    public void rtInfoShowsOneRowOfFiguresPerObject() throws Exception {
        main.getPlatform().loadWaveform("wf");
        edt(() -> entry.ViewInfo());
        Container view = (Container) main.getTabPane().getSelectedComponent();
        JTable table = find(view, JTable.class, null);
        // Columns 0, 1, 3, 5 and 10 are checked below. For source, the MEAN CPU value is 2500 /
        // 10000 = 25.00.
        assertEquals(13, table.getColumnCount());
        assertEquals("Object name", table.getColumnName(1));
        assertEquals("MEAN CPU (%)", table.getColumnName(10));
        // the figures of wf.app: processor:core, name, period, cpu and cpu over period
        String[][] rows = {{"0:0", "source", "10000", "2500", "25.00"}, {"0:0", "filter", "10000", "4000", "40.00"},
                {"0:1", "sink", "10000", "1500", "15.00"}};
        int[] columns = {0, 1, 3, 5, 10};
        assertEquals(3, table.getRowCount());
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < columns.length; c++)
                assertEquals(rows[r][c], table.getValueAt(r, columns[c]));
        // running moves the time stamp; Refresh fetches it
        main.getPlatform().getWaveform("wf").setStatus(Status.RUN);
        Thread.sleep(200);
        click(view, "Refresh");
        assertTrue(Integer.parseInt((String) table.getValueAt(0, 2)) > 0);
    }

    @Test
    public void waveformGraphDrawsObjectsAndInterfacesAndKeepsItsLayout() throws Exception {
        main.getPlatform().loadWaveform("wf");
        // A one-slot array lets the lambda hand out the graph it builds on the event thread.
        WaveformGraph[] g = new WaveformGraph[1];
        edt(() -> g[0] = new WaveformGraph("wf"));
        VGraphPanel graph = find(g[0], VGraphPanel.class, null);
        // the graph's nodes are the waveform's objects: source, filter, sink
        ObjectInfo[] o = main.getPlatform().getWaveform("wf").getExecInfo();
        // the bar: label, node views, show name, label, interface views, refresh
        Container bar = (Container) graph.getComponent(0);
        // Both combo boxes are set by position in the bar, so reordering the bar breaks these
        // casts.
        edt(() -> {
            ((JComboBox) bar.getComponent(4)).setSelectedItem(ItfInfo.ViewInfo.BPTS);
            ((JComboBox) bar.getComponent(1)).setSelectedItem(ObjectInfo.ViewInfo.USECMEAN);
        });
        // After these selections, the interface shows source's bw=1000 and the node label shows
        // cpu=2500.
        assertEquals("1000", o[0].connectsWith(o[1]).toString());
        assertEquals("(2500 us) source", o[0].toString());
        click(graph, "Refresh");
        // Refresh fetches new ObjectInfo instances; the label stays the same.
        assertNotSame(o[0], main.getPlatform().getWaveform("wf").getExecInfo()[0]);
        assertEquals("(2500 us) source", main.getPlatform().getWaveform("wf").getExecInfo()[0].toString());

        // drag source by 50,40; closing keeps the layout and views in the settings
        Properties config = FenveniaApp.getApplication().getConfig();
        Component area = find(graph, JScrollPane.class, null).getViewport().getView();
        // Closing stores each node's position as "x,y" under waveformview.wf.node.<name>.
        edt(() -> g[0].Close());
        String[] xy = config.getProperty("waveformview.wf.node.source").split(",");
        Point p = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        edt(() -> {
            long t = System.currentTimeMillis();
            // Pressing 5 px inside the node and dragging to 55,45 moves it by 50,40. For example,
            // p=(100,60) must come back as "150,100".
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, t, 0, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, p.x + 55, p.y + 45, 1, false));
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, t, 0, p.x + 55, p.y + 45, 1, false, MouseEvent.BUTTON1));
            g[0].Close();
            // The new graph reads back the layout and views that Close stored.
            g[0] = new WaveformGraph("wf");
        });
        Properties again = new Properties();
        g[0].WriteConfig(again);
        assertEquals((p.x + 50) + "," + (p.y + 40), again.getProperty("waveformview.wf.node.source"));
        Container againBar = (Container) find(g[0], VGraphPanel.class, null).getComponent(0);
        assertEquals(ObjectInfo.ViewInfo.USECMEAN, ((JComboBox) againBar.getComponent(1)).getSelectedItem());
    }
}
