/*
 * Starts the real application with a config path that does not exist yet, checks the three
 * repository roots, the tabs, the status label and the log output, then makes, edits, renames and
 * removes platforms. Exiting writes the settings to that path, which is read directly and by a
 * second start to prove the platform and its fields survive. A last test checks ProcInfo's
 * engineering-prefixed view strings without any window.
 */
package fenvenia;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.commandManager.ProcInfo;
import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Platform.PlatformEdit;
import fenvenia.Node.Repositories.DefaultRepository;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.WaveformRepository;

/** Jobs 1 (start) and 2 (platforms), run on the real main window. */
public class FenveniaAppTest {

    File config;

    @Before
    public void setUp() throws Exception {
        // Only a unique path is wanted: deleting the file makes the first start run without
        // settings, and tearDown deletes what exit wrote.
        config = File.createTempFile("fenvenia", ".properties");
        config.delete();
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        config.delete();
    }

    @Test
    public void startShowsMainWindow() throws Exception {
        FenveniaApp app = start(config, null);
        MainControl main = app.getMainControl();
        assertTrue(app.getMainFrame().isShowing());
        NodeObject root = main.getTree().getRoot();
        // Root order: platforms, the application repository, then panels.
        assertEquals(3, root.getChildCount());
        assertEquals(RepositoryObject.FileType.PLATFORMS, ((DefaultRepository) root.getChildAt(0)).getType());
        assertEquals("Application Repository", root.getChildAt(1).toString());
        assertTrue(root.getChildAt(1) instanceof WaveformRepository);
        assertEquals(RepositoryObject.FileType.PANELS, ((DefaultRepository) root.getChildAt(2)).getType());
        assertEquals(0, main.getTabPane().getTabCount());
        Container frame = app.getMainFrame().getContentPane();
        assertNotNull(find(frame, JLabel.class, "Disconnected"));
        main.Log("hello");
        assertEquals("Output", outputs().getTitleAt(0));
        assertEquals("hello\n", output(0));
    }

    @Test
    public void platformsAreMadeEditedAndKept() throws Exception {
        FenveniaApp app = start(config, null);
        MainControl main = app.getMainControl();
        NodeObject platforms = main.getTree().getRoot().getChildAt(0);

        menu(platforms, "New Platform");
        answer("", "OK");
        // The empty name is answered first so the test proves nothing was added before making the
        // real ones.
        assertEquals(0, platforms.getChildCount()); // an empty name adds nothing
        menu(platforms, "New Platform");
        answer("lab", "OK");
        menu(platforms, "New Platform");
        answer("tmp", "OK");
        assertEquals("lab", platforms.getChildAt(0).toString());
        NodeObject lab = platforms.getChildAt(0);
        // Bound to loopback and then closed, so the port is taken from one the system just handed
        // out.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final String port = String.valueOf(free.getLocalPort());
        free.close(); // nothing listens there: the auto-connect at the second start is refused

        menu(lab, "Edit");
        final PlatformEdit edit = (PlatformEdit) main.getTabPane().getSelectedComponent();
        assertEquals("Edit lab", main.getTabPane().getTitleAt(0));
        assertNotNull(find(edit, JLabel.class, "Name:"));
        // All edits and clicks run as one task on the event thread, so save sees every field
        // already set.
        edt(() -> {
            ((AbstractButton) find(edit, Component.class, "type_remote")).doClick();
            ((JTextComponent) find(edit, Component.class, "address_field")).setText("127.0.0.1");
            ((JTextComponent) find(edit, Component.class, "port_field")).setText(port);
            ((JTextComponent) find(edit, Component.class, "workpath")).setText("/tmp/out.log");
            ((JTextComponent) find(edit, Component.class, "restartCmd")).setText("true");
            ((AbstractButton) find(edit, Component.class, "autoconnect")).doClick();
            ((AbstractButton) find(edit, Component.class, "save")).doClick();
        });
        assertTrue(lab.isSaved());
        assertTrue(((fenvenia.Node.Platform.PlatformEntry) lab).isAutoConnect());
        // Clicks the tab header's "x" button; a dialog would have blocked the test had the edit
        // not been saved.
        click((Container) main.getTabPane().getTabComponentAt(0), "x"); // saved: closes without asking

        menu(lab, "Rename");
        answer("lab2", "OK");
        assertEquals("lab2", lab.toString());
        // Index 1 is "tmp"; only the renamed platform is left.
        menu(platforms.getChildAt(1), "Remove");
        assertEquals(1, platforms.getChildCount());

        // exit writes the settings; a fresh start reads the same platforms back
        exit(app);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(config);
        saved.load(in);
        in.close();
        // The Platform Manager repository stores its platform names under this one key.
        assertEquals("lab2", saved.getProperty("repository.Platform Manager"));
        FenveniaApp again = start(config, null);
        assertNotSame(app, again);
        NodeObject read = again.getMainControl().getTree().getRoot().getChildAt(0);
        assertEquals(1, read.getChildCount());
        assertEquals("lab2", read.getChildAt(0).toString());
        Properties values = new Properties();
        // Written into a fresh Properties so the checks read the renamed key lab2 only.
        read.getChildAt(0).WriteConfig(values);
        assertEquals("127.0.0.1:" + port, values.getProperty("platform.lab2.loc"));
        assertEquals("n", values.getProperty("platform.lab2.islocal"));
        assertEquals("y", values.getProperty("platform.lab2.isauto"));
        assertEquals("/tmp/out.log", values.getProperty("platform.lab2.workpath"));
        assertEquals("true", values.getProperty("platform.lab2.restartcmd"));

        // switched to local, it keeps its stored address
        menu(read.getChildAt(0), "Edit");
        final PlatformEdit local = (PlatformEdit) again.getMainControl().getTabPane().getSelectedComponent();
        click(local, "type_local");
        click(local, "save");
        // Reuses values, so the keys written again overwrite the earlier ones.
        read.getChildAt(0).WriteConfig(values);
        assertEquals("y", values.getProperty("platform.lab2.islocal"));
        assertEquals("127.0.0.1:" + port, values.getProperty("platform.lab2.loc"));
    }

    @Test
    public void processorFiguresUseEngineeringPrefixes() throws Exception {
        ProcInfo p = new ProcInfo();
        p.name = "p";
        p.C = 1.5;
        p.totalC = 2.0;
        p.mean_mac = 2500;
        // C of 1.5 gives "1.5 MOPTS"; with the second view, mean_mac 2500 becomes "2.5 kOPTS", and
        // true puts that figure in parentheses before the name.
        p.selectView(ProcInfo.ViewInfo.MOPTS, false);
        assertEquals("1.5 MOPTS", p.viewString);
        p.selectView(ProcInfo.ViewInfo.REALMEANMOPTS, true);
        assertEquals("(2.5 kOPTS) p", p.viewString);
    }
}
