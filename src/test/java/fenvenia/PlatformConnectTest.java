package fenvenia;

import static fenvenia.FenveniaAppTest.edt;
import static fenvenia.FenveniaAppTest.find;
import static fenvenia.FenveniaAppTest.menu;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Processor.ProcessorNode;
import fenvenia.Node.Processor.ProcessorView;
import platformmanager.PlatformManagerStub;

/** Issue 4's jobs from the main window: connect, refresh the processors, restart (under Xvfb). */
public class PlatformConnectTest {

    File repo, log, config;
    PlatformManagerStub stub;
    String addr;
    MainControl main;

    @Before
    public void setUp() throws Exception {
        repo = Files.createTempDirectory("plat").toFile();
        log = new File(repo, "out.log");
        new File(repo, "swman_apps").mkdirs();
        FileWriter w = new FileWriter(new File(repo, "swman_apps/demo.app"));
        w.write("obj_name=src\nobj_name=sink\nprocessor=1\ncore=1\ncpu=100\n");
        w.close();
        stub = new PlatformManagerStub(0, repo, log, new String[]{"dsp:1:500", "arm:2:1000"});
        addr = "127.0.0.1:" + stub.start();
        config = new File(repo, "fenvenia.properties");
        Properties p = new Properties();
        p.setProperty("repository.Platform Manager.type", "plt");
        p.setProperty("repository.Platform Manager", "lab");
        p.setProperty("platform.lab.loc", addr);
        p.setProperty("platform.lab.islocal", "n");
        p.setProperty("platform.lab.isauto", "y");
        p.setProperty("platform.lab.workpath", log.getPath());
        p.setProperty("platform.lab.restartcmd", "touch " + new File(repo, "restarted"));
        FileOutputStream out = new FileOutputStream(config);
        p.store(out, null);
        out.close();
        System.setProperty("fenvenia.config", config.getPath());
        main = FenveniaAppTest.start().getMainControl();
    }

    @After
    public void tearDown() throws Exception {
        edt(() -> {
            main.disconnectPlatform();
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
        stub.stop();
    }

    void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 150 && !c.call(); i++)
            Thread.sleep(100);
        assertTrue(c.call());
    }

    JTabbedPane outputs() throws Exception {
        return edt(() -> (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class,
                find((Container) SwingUtilities.getAncestorOfClass(JSplitPane.class, main.getTabPane()), JTextArea.class, null)));
    }

    String output(int tab) throws Exception {
        JTabbedPane o = outputs();
        return edt(() -> find((Container) o.getComponentAt(tab), JTextArea.class, null).getText());
    }

    String status() throws Exception {
        Container frame = FenveniaApp.getApplication().getMainFrame().getContentPane();
        return edt(() -> find(frame, JLabel.class, "Connected.") != null ? "Connected." : find(frame, JLabel.class, "Disconnected") != null ? "Disconnected" : "?");
    }

    @Test
    public void autoConnectFollowsTheOutputLogThenDisconnectAndErrors() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        assertEquals("Connected.", status());
        assertTrue(output(0).contains("Connecting to platform lab...\nConnected ok\n"));
        JTabbedPane o = outputs();
        assertEquals("lab", edt(() -> o.getTitleAt(1)));
        waitFor(() -> output(1).contains("procs -> OK"));

        edt(() -> { main.connectRemotePlatform("lab", addr, log.getPath()); return null; });
        assertTrue(output(0).contains("Error connecting: Already connected to lab"));
        NodeObject lab = main.getTree().getRoot().getChildAt(0).getChildAt(0);
        menu(main.getTree(), lab, "Disconnect");
        assertFalse(main.isConnected());
        assertEquals("Disconnected", status());
        assertTrue(output(0).contains("Disconnecting from lab"));

        ServerSocket s = new ServerSocket(0);
        s.close();
        edt(() -> { main.connectRemotePlatform("bad", "127.0.0.1:" + s.getLocalPort(), log.getPath()); return null; });
        waitFor(() -> !main.isConnecting());
        assertTrue(output(0).contains("Error connecting: "));
        assertFalse(main.isConnected());
        assertEquals("Disconnected", status());
    }

    @Test
    public void refreshListsTheCoresAndOneOpensItsFigures() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        main.getPlatform().loadWaveform("demo");
        NodeObject lab = main.getTree().getRoot().getChildAt(0).getChildAt(0);
        menu(main.getTree(), lab, "Refresh");
        assertEquals(3, lab.getChildCount());
        assertEquals("arm_1", lab.getChildAt(2).toString());
        assertTrue(lab.getChildAt(2) instanceof ProcessorNode);
        edt(() -> { lab.getChildAt(2).DoubleClick(null); return null; });
        ProcessorView view = (ProcessorView) edt(() -> main.getTabPane().getSelectedComponent());
        assertEquals("Processor arm_1", edt(() -> main.getTabPane().getTitleAt(main.getTabPane().getSelectedIndex())));
        JTable t = find(view, JTable.class, null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++)
            rows.append(t.getValueAt(i, 0)).append('=').append(t.getValueAt(i, 1)).append('\n');
        assertTrue(rows.toString(), rows.toString().contains("Id:core=1:1\nFamily=0\nTotal MOPTS=1000\n"));
        assertTrue(rows.toString(), rows.toString().contains("Objects=1\nObject names=demo.sink\nMean CPU (us)=100\n"));
    }

    @Test
    public void restartRunsTheCommandAndReconnects() throws Exception {
        waitFor(() -> main.isConnected() && !main.isConnecting());
        menu(main.getTree(), main.getTree().getRoot().getChildAt(0).getChildAt(0), "Restart");
        waitFor(() -> !main.isConnected());
        waitFor(() -> new File(repo, "restarted").exists() && main.isConnected() && !main.isConnecting());
        assertTrue(output(0).matches("(?s).*Disconnecting from lab.*Connected ok.*"));
    }
}
