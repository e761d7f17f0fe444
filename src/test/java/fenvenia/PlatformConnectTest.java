/*
 * Starts the program against a new stub for every test, with settings for two platforms, lab and
 * bare. They share address, locality and output log. Only lab connects automatically and has a
 * restart command, which touches a file. Tests work through the tree's popup menus using menu()
 * and read results from the status label, the Output tabs, the tab pane and the stub's client
 * list. tearDown disconnects, disposes all windows and stops the stub, so each setUp launches the
 * program fresh.
 */
package fenvenia;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Processor.ProcessorNode;
import fenvenia.Node.Processor.ProcessorView;
import platformmanager.PlatformManagerStub;

/** The platform jobs from the main window: connect, refresh the processors, restart (under Xvfb). */
public class PlatformConnectTest {

    File repo;
    Stub stub;
    MainControl main;

    @Before
    public void setUp() throws Exception {
        // Sink is placed on processor 1, core 1, with cpu 100. The refresh test expects these as
        // demo.sink and a mean CPU of 100.
        repo = repo("swman_apps/demo.app", "obj_name=src\nobj_name=sink\nprocessor=1\ncore=1\ncpu=100\n");
        stub = new Stub(repo, "dsp:1:500", "arm:2:1000");
        Properties p = new Properties();
        p.setProperty("repository.Platform Manager.type", "plt");
        p.setProperty("repository.Platform Manager", "lab,bare");
        p.setProperty("platform.lab.loc", stub.addr);
        p.setProperty("platform.lab.islocal", "n");
        // isauto is not among the keys copied to bare, so only lab connects at startup.
        p.setProperty("platform.lab.isauto", "y");
        p.setProperty("platform.lab.workpath", stub.log.getPath());
        // The restart test waits for this file to appear.
        p.setProperty("platform.lab.restartcmd", "touch " + new File(repo, "restarted"));
        for (String k : new String[] {"loc", "islocal", "workpath"})
            p.setProperty("platform.bare." + k, p.getProperty("platform.lab." + k));
        // An empty command checks that Restart still reconnects.
        p.setProperty("platform.bare.restartcmd", ""); // none configured
        main = start(new File(repo, "fenvenia.properties"), p).getMainControl();
    }

    @After
    public void tearDown() throws Exception {
        edt(main::disconnectPlatform);
        closeAll();
        stub.stop();
    }

    String status() throws Exception {
        Container frame = FenveniaApp.getApplication().getMainFrame().getContentPane();
        // Reads the status label on the event thread. It answers "?" when neither label is
        // present.
        return edt(() -> find(frame, JLabel.class, "Connected.") != null ? "Connected." : find(frame, JLabel.class, "Disconnected") != null ? "Disconnected" : "?");
    }

    @Test
    public void autoConnectFollowsTheOutputLogThenDisconnectAndErrors() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        assertEquals("Connected.", status());
        assertTrue(output(0).contains("Connecting to platform lab...\nConnected ok\n"));
        JTabbedPane o = outputs();
        // Output tab 1 is titled after the platform and follows its log. "procs -> OK" shows the
        // stub answered the processor query.
        assertEquals("lab", edt(() -> o.getTitleAt(1)));
        waitFor(() -> output(1).contains("procs -> OK"));

        // A second connect while connected only logs an error; the lab connection stays.
        edt(() -> main.connectRemotePlatform("lab", stub.addr, stub.log.getPath()));
        assertTrue(output(0).contains("Error connecting: Already connected to lab"));
        // The first child of the root's first child is lab; index 1 is bare.
        NodeObject lab = main.getTree().getRoot().getChildAt(0).getChildAt(0);
        menu(lab, "Disconnect");
        assertFalse(main.isConnected());
        assertEquals("Disconnected", status());
        assertTrue(output(0).contains("Disconnecting from lab"));

        // The port was just freed, so nothing is expected to listen and the connect must fail.
        ServerSocket s = new ServerSocket(0);
        s.close();
        edt(() -> main.connectRemotePlatform("bad", "127.0.0.1:" + s.getLocalPort(), stub.log.getPath()));
        waitFor(() -> !main.isConnecting());
        assertTrue(output(0).contains("Error connecting: "));
        assertFalse(main.isConnected());
        assertEquals("Disconnected", status());

        // a missing output file drops the platform and hangs up on the stand-in
        edt(() -> main.connectRemotePlatform("lab", stub.addr, new File(repo, "nosuch.log").getPath()));
        waitFor(() -> !main.isConnecting());
        assertTrue(output(0).contains("Error can't find output file"));
        assertFalse(main.isConnected());
        // clients is private in PlatformManagerStub. Reflection reads it so the test can wait
        // until every client socket is closed, showing the program hung up.
        Field clients = PlatformManagerStub.class.getDeclaredField("clients");
        clients.setAccessible(true);
        waitFor(() -> ((List<?>) clients.get(stub)).stream().allMatch(c -> ((Socket) c).isClosed()));
    }

    @Test
    public void refreshListsTheCoresAndOneOpensItsFigures() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        // Loading demo places sink on its core, so the core's figures list one object.
        main.getPlatform().loadWaveform("demo");
        NodeObject lab = main.getTree().getRoot().getChildAt(0).getChildAt(0);
        menu(lab, "Refresh");
        assertEquals(3, lab.getChildCount());
        assertEquals("arm_1", lab.getChildAt(2).toString());
        assertTrue(lab.getChildAt(2) instanceof ProcessorNode);
        // A double click opens a ProcessorView tab and selects it.
        edt(() -> lab.getChildAt(2).DoubleClick(null));
        ProcessorView view = (ProcessorView) edt(() -> main.getTabPane().getSelectedComponent());
        assertEquals("Processor arm_1", edt(() -> main.getTabPane().getTitleAt(main.getTabPane().getSelectedIndex())));
        JTable t = find(view, JTable.class, null);
        StringBuilder rows = new StringBuilder();
        // Rows are joined as name=value lines, so neighbouring rows can be matched as one
        // substring.
        for (int i = 0; i < t.getRowCount(); i++)
            rows.append(t.getValueAt(i, 0)).append('=').append(t.getValueAt(i, 1)).append('\n');
        assertTrue(rows.toString(), rows.toString().contains("Id:core=1:1\nFamily=0\nTotal MOPTS=1000\n"));
        assertTrue(rows.toString(), rows.toString().contains("Objects=1\nObject names=demo.sink\nMean CPU (us)=100\n"));
    }

    @Test
    public void restartRunsTheCommandAndReconnects() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        menu(main.getTree().getRoot().getChildAt(0).getChildAt(0), "Restart");
        // The connection must drop first, which shows that Restart disconnects before the command
        // runs.
        waitFor(() -> !main.isConnected());
        waitFor(() -> new File(repo, "restarted").exists() && main.isConnected() && !main.isConnecting());
        assertTrue(output(0).matches("(?s).*Disconnecting from lab.*Connected ok.*"));

        // with no restart command it reconnects all the same
        menu(main.getTree().getRoot().getChildAt(0).getChildAt(1), "Restart");
        waitFor(() -> !main.isConnected());
        waitFor(() -> main.isConnected() && !main.isConnecting());
        // The reconnection goes back to bare, not to the auto-connect platform lab.
        assertEquals("bare", main.getPlatform().toString());
    }
}
