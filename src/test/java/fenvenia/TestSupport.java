package fenvenia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import braneLix.PlatformControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.MainTree;
import fenvenia.Tree.TreeMenuItem;
import platformmanager.PlatformManagerStub;

/** What the tests share: the program, its menus, dialogs and components, files, the platform stand-in. */
public class TestSupport {

    /** Work for the event thread that returns nothing. */
    public interface Job {
        void run() throws Exception;
    }

    /** The platform manager stand-in over repo, its output log repo/out.log, on 127.0.0.1 and a free port. */
    public static class Stub extends PlatformManagerStub {
        public final File log;
        public final String addr;

        public Stub(File repo, String... processors) throws Exception {
            super(0, repo, new File(repo, "out.log"), processors);
            log = new File(repo, "out.log");
            addr = "127.0.0.1:" + start();
        }

        /** A client connected to it. */
        public PlatformControl connect(String name) throws Exception {
            PlatformControl p = new PlatformControl(name, addr, PlatformControl.Type.REMOTE);
            p.Connect();
            return p;
        }
    }

    /** Starts the program on the settings file config, written from settings first unless null. */
    public static FenveniaApp start(File config, Properties settings) throws Exception {
        if (settings != null)
            try (FileOutputStream out = new FileOutputStream(config)) {
                settings.store(out, null);
            }
        System.setProperty("fenvenia.config", config.getPath());
        FenveniaApp.main(new String[0]);
        edt(() -> null); // the launch runs on the event thread: startup is over after this
        return FenveniaApp.getApplication();
    }

    /** What the program does at exit, without ending the JVM: shutdown writes the settings. */
    public static void exit(FenveniaApp app) throws Exception {
        edt(() -> {
            app.shutdown();
            app.getMainFrame().dispose();
        });
    }

    public static void closeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** Right click on the node's row in the program's tree, then click the menu item (later: it may open a dialog). */
    public static void menu(NodeObject node, String item) throws Exception {
        MainTree tree = FenveniaApp.getApplication().getMainControl().getTree();
        edt(() -> {
            TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(node.getPopup().isVisible());
            assertSame(node, tree.getSelectionPath().getLastPathComponent());
            TreeMenuItem it = find(node.getPopup(), TreeMenuItem.class, item);
            assertTrue(it.isEnabled());
            node.getPopup().setVisible(false);
            SwingUtilities.invokeLater(it::doClick);
        });
        edt(() -> null);
    }

    /** Fills the text field of the dialog that shows up and presses its button. */
    public static void answer(String text, String button) throws Exception {
        for (int t = 0; t < 100; t++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    edt(() -> {
                        if (text != null)
                            find(w, JTextField.class, null).setText(text);
                        find(w, JButton.class, button).doClick();
                    });
                    edt(() -> null);
                    return;
                }
            Thread.sleep(100);
        }
        fail("no dialog");
    }

    /** First component of that class under c whose name or text is key (any, if key is null). */
    public static <T> T find(Container c, Class<T> cls, String key) {
        for (Component x : c.getComponents()) {
            if (cls.isInstance(x) && (key == null || key.equals(x.getName())
                    || (x instanceof AbstractButton && key.equals(((AbstractButton) x).getText()))
                    || (x instanceof JLabel && key.equals(((JLabel) x).getText()))))
                return cls.cast(x);
            T y = x instanceof Container ? find((Container) x, cls, key) : null;
            if (y != null)
                return y;
        }
        return null;
    }

    /** Clicks the button under c whose name or text is key. */
    public static void click(Container c, String key) throws Exception {
        edt(() -> find(c, AbstractButton.class, key).doClick());
    }

    /** The tabs of the program's Output. */
    public static JTabbedPane outputs() throws Exception {
        JTabbedPane tabs = FenveniaApp.getApplication().getMainControl().getTabPane();
        return edt(() -> (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class,
                find((Container) SwingUtilities.getAncestorOfClass(JSplitPane.class, tabs), JTextArea.class, null)));
    }

    /** The text of an Output tab (0: the program's own log). */
    public static String output(int tab) throws Exception {
        JTabbedPane o = outputs();
        return edt(() -> find((Container) o.getComponentAt(tab), JTextArea.class, null).getText());
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    public static void edt(Job j) throws Exception {
        edt(() -> {
            j.run();
            return null;
        });
    }

    /** Asks c (off the event thread) for up to 15 s until it holds. */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 150 && !c.call(); i++)
            Thread.sleep(100);
        assertTrue(c.call());
    }

    /** Writes text into dir/name, making the folders. */
    public static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** A new temporary folder holding the files given as name, text, name, text... */
    public static File repo(String... files) throws Exception {
        File repo = Files.createTempDirectory("repo").toFile();
        for (int i = 0; i < files.length; i += 2)
            write(repo, files[i], files[i + 1]);
        return repo;
    }
}
