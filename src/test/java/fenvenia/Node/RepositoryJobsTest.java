package fenvenia.Node;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jdesktop.application.Application;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenvenia.FenveniaApp;
import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogView;
import fenvenia.Node.Repositories.WaveformRepositoryEdit;
import fenvenia.Tree.MainTree;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Utils.ReadWriteTextFile;

/** Issue 5: the application repository, from the program's start, on a repository folder made here. */
public class RepositoryJobsTest {

    File repo, config;
    FenveniaApp app;
    MainControl main;
    NodeObject repos;

    @Before
    public void setUp() throws Exception {
        repo = Files.createTempDirectory("repo").toFile();
        write("swman_apps/demo.app", "obj_name=src\nobj_name=sink\n");
        write("statsman/demo/src.params", "gain=3\n");
        write("logs/demo/sink.log", "started\n");
        config = new File(repo, "fenvenia.properties");
        System.setProperty("fenvenia.config", config.getPath());
    }

    @After
    public void tearDown() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    void write(String name, String text) throws Exception {
        File f = new File(repo, name);
        f.getParentFile().mkdirs();
        ReadWriteTextFile.setContents(f, text);
    }

    /** Starts the program with the repository path in its settings; waits for the scan. */
    void startWithPath(int waveforms) throws Exception {
        write(config.getName(), "repository.waveforms.path=" + repo.getPath() + "\n");
        start();
        waitFor(() -> repos.getChildCount() == waveforms);
    }

    void start() throws Exception {
        FenveniaApp.main(new String[0]);
        edt(() -> null);
        app = FenveniaApp.getApplication();
        main = app.getMainControl();
        repos = main.getTree().getRoot().getChildAt(1);
    }

    @Test
    public void editSaveScansRefreshAndStartScanAgain() throws Exception {
        start();
        menu(main.getTree(), repos, "Edit");
        // no path kept yet: the untouched editor closes without asking
        closeTab(main);
        assertEquals(0, main.getTabPane().getTabCount());

        menu(main.getTree(), repos, "Edit");
        WaveformRepositoryEdit edit = (WaveformRepositoryEdit) main.getTabPane().getSelectedComponent();
        edt(() -> {
            find(edit, JTextField.class, "name").setText("Apps");
            find(edit, JTextField.class, "path").setText(repo.getPath());
            find(edit, JButton.class, "Save").doClick();
            return null;
        });
        assertEquals(repo.getPath(), edit.getReposPath());
        waitFor(() -> repos.getChildCount() == 1);
        assertEquals("Apps", repos.toString());
        NodeObject demo = repos.getChildAt(0);
        assertEquals("demo", demo.toString());
        assertEquals("src", demo.getChildAt(0).toString());
        assertEquals("Log", demo.getChildAt(1).getChildAt(0).toString()); // sink's

        write("swman_apps/other.app", "obj_name=a\n");
        menu(main.getTree(), repos, "Refresh");
        menu(main.getTree(), repos, "Refresh"); // two scans in a row do not double the nodes
        Thread.sleep(500);
        waitFor(() -> repos.getChildCount() == 2);

        exit(app);
        start();
        waitFor(() -> repos.getChildCount() == 2);
    }

    @Test
    public void newWaveformGoesIntoSwmanApps() throws Exception {
        startWithPath(1);
        menu(main.getTree(), repos, "New Waveform");
        answer("", "OK");
        assertEquals(1, repos.getChildCount());
        menu(main.getTree(), repos, "New Waveform");
        answer("fresh", "OK");
        assertEquals(2, repos.getChildCount());
        assertEquals("fresh", repos.getChildAt(1).toString());
        assertTrue(new File(repo, "swman_apps/fresh.app").isFile());
    }

    @Test
    public void renameThenRemoveTheWaveformFile() throws Exception {
        startWithPath(1);
        NodeObject demo = repos.getChildAt(0);
        menu(main.getTree(), demo, "Rename");
        answer("renamed", "OK");
        assertEquals("renamed", demo.toString());
        assertFalse(new File(repo, "swman_apps/demo.app").exists());
        assertTrue(new File(repo, "swman_apps/renamed.app").exists());
        menu(main.getTree(), demo, "Remove");
        answer(null, "Yes");
        assertEquals(0, repos.getChildCount());
        assertFalse(new File(repo, "swman_apps/renamed.app").exists());
    }

    @Test
    public void parametersAreEditedSavedOnCloseAndRefreshed() throws Exception {
        startWithPath(1);
        NodeObject params = repos.getChildAt(0).getChildAt(0).getChildAt(0);
        menu(main.getTree(), params, "Edit");
        assertEquals("Parameters: src", main.getTabPane().getTitleAt(0));
        JTextArea text = find((Container) main.getTabPane().getComponentAt(0), JTextArea.class, null);
        assertEquals("gain=3\n", text.getText());
        edt(() -> { text.setText("gain=5\n"); return null; });
        assertFalse(params.isSaved());
        JButton close = find((Container) main.getTabPane().getTabComponentAt(0), JButton.class, "x");
        SwingUtilities.invokeLater(close::doClick);
        answer(null, "Cancel");
        assertEquals(1, main.getTabPane().getTabCount());
        SwingUtilities.invokeLater(close::doClick);
        answer(null, "Yes");
        assertEquals(0, main.getTabPane().getTabCount());
        assertEquals("gain=5\n", ReadWriteTextFile.getContents(new File(repo, "statsman/demo/src.params")));
        assertTrue(params.isSaved());

        write("statsman/demo/src.params", "gain=7\n");
        menu(main.getTree(), params, "Refresh");
        assertEquals("gain=7\n", text.getText());
    }

    @Test
    public void logFollowsNewLinesUntilItsTabCloses() throws Exception {
        startWithPath(1);
        NodeObject log = repos.getChildAt(0).getChildAt(1).getChildAt(0);
        menu(main.getTree(), log, "View Log");
        assertEquals("Log: sink", main.getTabPane().getTitleAt(0));
        LogView view = (LogView) main.getTabPane().getComponentAt(0);
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\n"));
        FileWriter w = new FileWriter(new File(repo, "logs/demo/sink.log"), true);
        w.write("later\n");
        w.flush();
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\nlater\n"));
        closeTab(main);
        w.write("after close\n");
        w.close();
        Thread.sleep(1000);
        assertEquals("started\nlater\n", edt(() -> view.getTextArea().getText()));
    }

    // ---- helpers, also used by MultiPanelNodeTest

    static void closeTab(MainControl main) throws Exception {
        edt(() -> { find((Container) main.getTabPane().getTabComponentAt(0), JButton.class, "x").doClick(); return null; });
    }

    /** What the program does at exit, without ending the JVM: shutdown writes the settings. */
    static void exit(FenveniaApp app) throws Exception {
        Method shutdown = Application.class.getDeclaredMethod("shutdown");
        shutdown.setAccessible(true);
        edt(() -> { shutdown.invoke(app); app.getMainFrame().dispose(); return null; });
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !c.call(); i++)
            Thread.sleep(100);
        assertTrue(c.call());
    }

    /** Right click on the node's row, then click the menu item (later: it may open a dialog). */
    static void menu(MainTree tree, NodeObject node, String item) throws Exception {
        edt(() -> {
            TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            TreeMenuItem it = find(node.getPopup(), TreeMenuItem.class, item);
            assertTrue(it.isEnabled());
            node.getPopup().setVisible(false);
            SwingUtilities.invokeLater(it::doClick);
            return null;
        });
        edt(() -> null);
    }

    /** Fills the text field of the dialog that shows up and presses its button. */
    static void answer(String text, String button) throws Exception {
        for (int t = 0; t < 100; t++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    edt(() -> {
                        if (text != null)
                            find(w, JTextField.class, null).setText(text);
                        find(w, JButton.class, button).doClick();
                        return null;
                    });
                    edt(() -> null);
                    return;
                }
            Thread.sleep(100);
        }
        fail("no dialog");
    }

    /** First component of that class whose name or text is key (any, if key is null). */
    static <T> T find(Container c, Class<T> cls, String key) {
        for (Component x : c.getComponents()) {
            if (cls.isInstance(x) && (key == null || key.equals(x.getName())
                    || (x instanceof AbstractButton && key.equals(((AbstractButton) x).getText()))))
                return cls.cast(x);
            if (x instanceof Container) {
                T y = find((Container) x, cls, key);
                if (y != null)
                    return y;
            }
        }
        return null;
    }

    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return r.get();
    }
}
