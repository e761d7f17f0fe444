/*
 * Runs the whole application against a repository folder that each test builds. The folder holds
 * waveform "demo" with objects src and sink, a parameter file for src and a log for sink. Tests
 * drive menus on tree nodes and answer their dialogs, then check both the tree and the files on
 * disk. The repository node is always the tree root's second child. startWithPath writes the path
 * into the settings file before start so the program scans at once, and tearDown closes everything
 * after each test.
 */
package fenvenia.Node;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenvenia.FenveniaApp;
import fenvenia.TestSupport;
import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogView;
import fenvenia.Node.Repositories.WaveformRepositoryEdit;
import fenvenia.Utils.ReadWriteTextFile;

/** The application repository, from the program's start, on a repository folder made here. */
public class RepositoryJobsTest {

    File repo, config;
    FenveniaApp app;
    MainControl main;
    /**
     * The repository node, set again by every start.
     */
    NodeObject repos;

    @Before
    public void setUp() throws Exception {
        // repo takes pairs of relative path and file content and returns the folder it wrote them
        // into.
        repo = repo("swman_apps/demo.app", "obj_name=src\nobj_name=sink\n", "statsman/demo/src.params", "gain=3\n",
                "logs/demo/sink.log", "started\n");
        // The settings file is only named here; start alone leaves it unwritten, so the program
        // starts without a repository path.
        config = new File(repo, "fenvenia.properties");
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    /** Starts the program with the repository path in its settings; waits for the scan. */
    void startWithPath(int waveforms) throws Exception {
        write(repo, "fenvenia.properties", "repository.waveforms.path=" + repo.getPath() + "\n");
        start();
        // The scan at startup runs apart from the test thread, so the test waits until the
        // expected number of waveform nodes shows up.
        waitFor(() -> repos.getChildCount() == waveforms);
    }

    void start() throws Exception {
        app = TestSupport.start(config, null);
        main = app.getMainControl();
        // Child 1 of the root is the repository node.
        repos = main.getTree().getRoot().getChildAt(1);
    }

    void closeTab() throws Exception {
        // The "x" button in the first tab's header closes that tab.
        click((Container) main.getTabPane().getTabComponentAt(0), "x");
    }

    @Test
    public void editSaveScansRefreshAndStartScanAgain() throws Exception {
        start();
        menu(repos, "Edit");
        // no path kept yet: the untouched editor closes without asking
        closeTab();
        assertEquals(0, main.getTabPane().getTabCount());

        menu(repos, "Edit");
        // Edit opens the editor as the selected tab.
        WaveformRepositoryEdit edit = (WaveformRepositoryEdit) main.getTabPane().getSelectedComponent();
        // The fields are filled and Save is clicked on the event thread; Save keeps the path and
        // starts a scan.
        edt(() -> {
            find(edit, JTextField.class, "name").setText("Apps");
            find(edit, JTextField.class, "path").setText(repo.getPath());
            find(edit, JButton.class, "Save").doClick();
        });
        assertEquals(repo.getPath(), edit.getReposPath());
        waitFor(() -> repos.getChildCount() == 1);
        assertEquals("Apps", repos.toString());
        NodeObject demo = repos.getChildAt(0);
        assertEquals("demo", demo.toString());
        // demo's first child groups the parameter nodes, here src, and its second child groups the
        // log nodes.
        assertEquals("src", demo.getChildAt(0).toString());
        assertEquals("Log", demo.getChildAt(1).getChildAt(0).toString()); // sink's

        write(repo, "swman_apps/other.app", "obj_name=a\n");
        new File(repo, "swman_apps/bad.app").mkdir(); // can't be read: logged, the others still come
        menu(repos, "Refresh");
        menu(repos, "Refresh"); // two scans in a row do not double the nodes
        // The pause lets both scans end before the count is read; otherwise waitFor could succeed
        // between the two scans.
        Thread.sleep(500);
        // Two nodes are demo and other; the bad.app folder gives no node.
        waitFor(() -> repos.getChildCount() == 2);
        assertTrue(output(0).contains("Error creating waveform entry: Error reading file " + repo.getPath()));

        // After a restart without writing the settings again, the scan still finds both waveforms,
        // so the path saved from the editor lasts across runs.
        exit(app);
        start();
        waitFor(() -> repos.getChildCount() == 2);
    }

    @Test
    public void newWaveformGoesIntoSwmanApps() throws Exception {
        startWithPath(1);
        menu(repos, "New Waveform");
        // An empty name answered with OK creates nothing, so the count stays at 1.
        answer("", "OK");
        assertEquals(1, repos.getChildCount());
        menu(repos, "New Waveform");
        answer("fresh", "OK");
        assertEquals(2, repos.getChildCount());
        assertEquals("fresh", repos.getChildAt(1).toString());
        // The new waveform is created as an .app file under swman_apps.
        assertTrue(new File(repo, "swman_apps/fresh.app").isFile());
    }

    @Test
    public void renameThenRemoveTheWaveformFile() throws Exception {
        startWithPath(1);
        NodeObject demo = repos.getChildAt(0);
        // A one-element array lets the listener lambda count the notifications that name demo.
        int[] told = {0};
        repos.addNodeListener(node -> told[0] += node == demo ? 1 : 0);
        menu(demo, "Rename");
        answer("renamed", "OK");
        assertEquals("renamed", demo.toString());
        // A rename moves the file on disk as well as changing the node's label.
        assertFalse(new File(repo, "swman_apps/demo.app").exists());
        assertTrue(new File(repo, "swman_apps/renamed.app").exists());
        menu(demo, "Remove");
        answer(null, "Yes");
        assertEquals(0, repos.getChildCount());
        // Rename and remove together send exactly one notification about demo.
        assertEquals(1, told[0]);
        assertFalse(new File(repo, "swman_apps/renamed.app").exists());
    }

    @Test
    public void parametersAreEditedSavedOnCloseAndRefreshed() throws Exception {
        startWithPath(1);
        // Path: waveform demo, its parameter group, then src's parameters.
        NodeObject params = repos.getChildAt(0).getChildAt(0).getChildAt(0);
        menu(params, "Edit");
        assertEquals("Parameters: src", main.getTabPane().getTitleAt(0));
        JTextArea text = find((Container) main.getTabPane().getComponentAt(0), JTextArea.class, null);
        assertEquals("gain=3\n", text.getText());
        edt(() -> text.setText("gain=5\n"));
        // Editing the text marks the node as not saved.
        assertFalse(params.isSaved());
        JButton close = find((Container) main.getTabPane().getTabComponentAt(0), JButton.class, "x");
        // Closing an edited tab asks a modal question, so the click is queued on the event thread
        // and answer replies from the test thread; Cancel keeps the tab open.
        SwingUtilities.invokeLater(close::doClick);
        answer(null, "Cancel");
        assertEquals(1, main.getTabPane().getTabCount());
        SwingUtilities.invokeLater(close::doClick);
        // Yes saves the text to the parameter file and closes the tab.
        answer(null, "Yes");
        assertEquals(0, main.getTabPane().getTabCount());
        assertEquals("gain=5\n", ReadWriteTextFile.getContents(new File(repo, "statsman/demo/src.params")));
        assertTrue(params.isSaved());

        write(repo, "statsman/demo/src.params", "gain=7\n");
        // Refresh reads the file again into the same text area even though its tab has closed.
        menu(params, "Refresh");
        assertEquals("gain=7\n", text.getText());
    }

    @Test
    public void logFollowsNewLinesUntilItsTabCloses() throws Exception {
        startWithPath(1);
        NodeObject log = repos.getChildAt(0).getChildAt(1).getChildAt(0);
        menu(log, "View Log");
        assertEquals("Log: sink", main.getTabPane().getTitleAt(0));
        LogView view = (LogView) main.getTabPane().getComponentAt(0);
        // The text is read on the event thread; the view first shows the whole file.
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\n"));
        // The writer opens in append mode, so the log grows the way a running program's log does.
        FileWriter w = new FileWriter(new File(repo, "logs/demo/sink.log"), true);
        w.write("later\n");
        w.flush();
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\nlater\n"));
        closeTab();
        w.write("after close\n");
        w.close();
        // A second gives the follower time to pick up the line written after close; the text must
        // stay as it was.
        Thread.sleep(1000);
        assertEquals("started\nlater\n", edt(() -> view.getTextArea().getText()));
        // a log that can no longer be opened keeps its open view
        menu(log, "View Log");
        // The file is deleted after the view is open again, so the next View Log cannot open it.
        assertTrue(new File(repo, "logs/demo/sink.log").delete());
        menu(log, "View Log");
        assertEquals(1, main.getTabPane().getTabCount());
        // The failed open leaves a single tab, with the view already open still selected.
        assertSame(view, main.getTabPane().getSelectedComponent());
        closeTab();
        assertEquals(0, main.getTabPane().getTabCount());
    }
}
