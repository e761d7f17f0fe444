/*
 * Starts the real program from settings kept in a Properties field, with its config file inside a
 * temporary repository holding a waveform "demo" and a log file. The tests make a view panel, drag
 * a log view onto one with a Robot and move and resize it, keep views through exit and restart,
 * and bind a statistic view to a Stub platform. start and reopen share the fields app, main and
 * panels, which each restart replaces, and a test changes settings before calling start. tearDown
 * disconnects and stops a Stub only when a test created one.
 */
package fenvenia.Node;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenvenia.FenveniaApp;
import fenvenia.TestSupport;
import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogEntry;
import fenvenia.Node.Log.LogView;
import braneLix.WaveformControl;
import fenvenia.Node.MultiPanel.MultiPanelNode;
import fenvenia.Node.Stats.GraphicPanel;
import fenvenia.Node.Stats.StatModifyPanel;
import fenvenia.Node.Stats.StatView;
import fenvenia.Node.Stats.ValuePanel;
import fenvenia.Node.Stats.ViewStatisticsGraphic;
import fenvenia.Utils.DnD.DropablePanel;
import fenvenia.Utils.DnD.TransfResizePanel;

/** View panels, from the program's start (under Xvfb). */
public class MultiPanelNodeTest {

    File repo, log;
    Properties settings = new Properties();
    FenveniaApp app;
    MainControl main;
    NodeObject panels;
    Stub stub;

    @Before
    public void setUp() throws Exception {
        // The repository's waveform has one object, sink, and its log already holds "started".
        repo = repo("swman_apps/demo.app", "obj_name=sink\n", "logs/demo/sink.log", "started\n");
        log = new File(repo, "logs/demo/sink.log");
        // Every start reads its waveforms from this repository; the statistic test points it
        // elsewhere.
        settings.setProperty("repository.waveforms.path", repo.getPath());
    }

    @After
    public void tearDown() throws Exception {
        if (stub != null) {
            edt(main::disconnectPlatform);
            stub.stop();
        }
        closeAll();
    }

    void start() throws Exception {
        // The config file lives in the repository, so exit writes it where reopen and the tests
        // read it back.
        app = TestSupport.start(new File(repo, "fenvenia.properties"), settings);
        main = app.getMainControl();
        panels = main.getTree().getRoot().getChildAt(2);
        // Waits until the application repository lists its one waveform, so tests do not see a
        // half-loaded tree.
        waitFor(() -> main.getTree().getRoot().getChildAt(1).getChildCount() == 1);
    }

    /** A press must land on the view itself, not on what it holds */
    void mouse(TransfResizePanel view, int id, int x, int y) throws Exception {
        // Checks that a press lands on the view rather than a child, so the chosen coordinates hit
        // its border or corner; coordinates are relative to the view and carry button 1.
        if (id == MouseEvent.MOUSE_PRESSED)
            assertSame(view, edt(() -> SwingUtilities.getDeepestComponentAt(view, x, y)));
        edt(() -> view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void newViewPanelOpensAnEmptyDropablePanel() throws Exception {
        start();
        menu(panels, "New View Panel");
        answer("P1", "OK");
        assertEquals(1, panels.getChildCount());
        assertTrue(panels.getChildAt(0) instanceof MultiPanelNode);
        menu(panels.getChildAt(0), "Open");
        assertEquals("P1", main.getTabPane().getTitleAt(0));
        DropablePanel p = (DropablePanel) main.getTabPane().getSelectedComponent();
        assertEquals(0, p.getComponentCount());
    }

    @Test
    public void aDraggedViewIsCopiedWhereDroppedThenMovedAndResized() throws Exception {
        // Declaring P1 in the settings makes the panel exist at start, so no dialog is needed.
        settings.setProperty("repository.View Panel.type", "panel");
        settings.setProperty("repository.View Panel", "P1");
        start();
        MultiPanelNode node = (MultiPanelNode) panels.getChildAt(0);
        menu(node, "Open");
        LogEntry entry = (LogEntry) main.getTree().getRoot().findNodeName("Log");
        // Screen point 10 pixels into the Log row, at its vertical middle, computed on the event
        // thread after the row is made visible.
        Point from = edt(() -> {
            main.getTree().makeVisible(new TreePath(entry.getPath()));
            Rectangle r = main.getTree().getPathBounds(new TreePath(entry.getPath()));
            Point p = new Point(r.x + 10, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(p, main.getTree());
            return p;
        });
        Point to = node.getPanel().getLocationOnScreen();
        // The drop point is 100, 50 from the panel's corner, which is where the copied view is
        // expected.
        to.translate(100, 50);
        Robot robot = new Robot();
        // A real mouse drag in 30 steps, 30 ms apart, so the drag gesture is recognised before the
        // release.
        robot.setAutoDelay(30);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 30; i++)
            robot.mouseMove(from.x + (to.x - from.x) * i / 30, from.y + (to.y - from.y) * i / 30);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        waitFor(() -> edt(() -> node.getViews().length) == 1);

        LogView view = (LogView) node.getViews()[0];
        // The dropped view is a new LogView, not the tree entry's own viewer, and the test expects
        // a default size of 320 by 240.
        assertNotSame(entry.getViewer(), view);
        assertEquals(new Rectangle(100, 50, 320, 240), view.getBounds());
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\n"));
        // the border moves the view, its corner resizes it
        mouse(view, MouseEvent.MOUSE_PRESSED, 1, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, -19, 110);
        assertEquals(new Rectangle(80, 60, 320, 240), view.getBounds());
        // The test expects the corner drag to set the size to the drag point plus one: 348 + 1 =
        // 349 and 248 + 1 = 249.
        mouse(view, MouseEvent.MOUSE_PRESSED, 318, 238);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 348, 248);
        assertEquals(new Rectangle(80, 60, 349, 249), view.getBounds());
    }

    @Test
    public void viewsAreKeptInTheSettingsAndThePanelRenamedAndRemoved() throws Exception {
        settings.setProperty("repository.View Panel.type", "panel");
        settings.setProperty("repository.View Panel", "P1");
        // One logview with two info entries, the log's name and its path, and bounds given as
        // x,y,width,height.
        settings.setProperty("panel.P1.views", "1");
        settings.setProperty("panel.P1.0.type", "logview");
        settings.setProperty("panel.P1.0.size", "2");
        settings.setProperty("panel.P1.0.info.0", "sink.log");
        settings.setProperty("panel.P1.0.info.1", log.getPath());
        settings.setProperty("panel.P1.0.bounds", "10,20,300,200");
        start();
        MultiPanelNode node = (MultiPanelNode) panels.getChildAt(0);
        menu(node, "Open");
        assertEquals(1, node.getViews().length);
        LogView view = (LogView) node.getViews()[0];
        assertEquals(new Rectangle(10, 20, 300, 200), view.getBounds());
        waitFor(() -> edt(() -> view.getTextArea().getText()).equals("started\n"));

        menu(node, "Rename");
        // After the rename and exit the saved view keys move from panel.P1 to panel.P2.
        answer("P2", "OK");
        exit(app);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(repo, "fenvenia.properties"));
        saved.load(in);
        in.close();
        assertEquals("P2", saved.getProperty("repository.View Panel"));
        assertEquals("10,20,300,200", saved.getProperty("panel.P2.0.bounds"));
        assertEquals(log.getPath(), saved.getProperty("panel.P2.0.info.1"));

        // The next start reads exactly what exit saved.
        settings = saved;
        start();
        MultiPanelNode again = (MultiPanelNode) panels.getChildAt(0);
        assertEquals("P2", again.toString());
        menu(again, "Open");
        assertEquals(1, again.getViews().length);
        // Removing the panel drops its node and closes its open tab.
        menu(again, "Remove");
        assertEquals(0, panels.getChildCount());
        assertEquals(0, main.getTabPane().getTabCount());
    }

    @Test
    public void aStatisticViewIsMovedResizedAndKeepsItsGraphic() throws Exception {
        // A separate repository, "app", whose src statistics are gain=3 and vec=1,2; the platform
        // "lab" auto-connects to the Stub's address at start.
        File stats = repo("swman_apps/app.app", "obj_name=src\n", "statsman/app/src.params", "gain=3\nvec=1,2\n");
        stub = new Stub(stats, "p0:1:1000");
        settings.setProperty("repository.waveforms.path", stats.getPath());
        settings.setProperty("repository.Platform Manager.type", "plt");
        settings.setProperty("repository.Platform Manager", "lab");
        settings.setProperty("platform.lab.loc", stub.addr);
        settings.setProperty("platform.lab.islocal", "n");
        settings.setProperty("platform.lab.isauto", "y");
        settings.setProperty("platform.lab.workpath", stub.log.getPath());
        settings.setProperty("platform.lab.restartcmd", "");
        settings.setProperty("repository.View Panel.type", "panel");
        settings.setProperty("repository.View Panel", "P1");
        settings.setProperty("panel.P1.views", "1");
        // The statview's three info entries name waveform, object and statistic.
        settings.setProperty("panel.P1.0.type", "statview");
        settings.setProperty("panel.P1.0.size", "3");
        settings.setProperty("panel.P1.0.info.0", "app");
        settings.setProperty("panel.P1.0.info.1", "src");
        settings.setProperty("panel.P1.0.info.2", "gain");
        settings.setProperty("panel.P1.0.bounds", "10,20,320,240");
        start();
        waitFor(main::isConnected);
        main.getPlatform().loadWaveform("app");
        // The waveform is loaded, set to INIT and then to RUN, so its statistics are live before
        // the view opens.
        main.getPlatform().getWaveform("app").setStatus(WaveformControl.Status.INIT);
        main.getPlatform().getWaveform("app").setStatus(WaveformControl.Status.RUN);
        MultiPanelNode node = (MultiPanelNode) panels.getChildAt(0);
        menu(node, "Open");
        StatView view = (StatView) node.getViews()[0];
        mouse(view, MouseEvent.MOUSE_PRESSED, 1, 100);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 21, 110);
        mouse(view, MouseEvent.MOUSE_PRESSED, 318, 238);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 348, 248);
        // The test expects the shift of (+20, +10) to take the view from 10, 20 to 30, 30, and the
        // corner drag to give 349 by 249 as in the log view test.
        assertEquals(new Rectangle(30, 30, 349, 249), view.getBounds());
        ViewStatisticsGraphic g = find(view, ViewStatisticsGraphic.class, null);
        // Picks the XY chart option, then drops a vec statistic view onto the graphic panel as a
        // second variable.
        click(g.getComponentPopupMenu(), "OnlyXYChartGraph");
        StatView vec = edt(() -> new StatView(new String[]{"app", "src", "vec"}, TransfResizePanel.PANEL));
        edt(() -> find(g, GraphicPanel.class, null).dropObject(vec, null));
        // After a restart the bounds, the GridBagLayout, both variables and the chart option must
        // all come back.
        StatView read = reopen();
        assertEquals(new Rectangle(30, 30, 349, 249), read.getBounds());
        ViewStatisticsGraphic l = find(read, ViewStatisticsGraphic.class, null);
        assertTrue(l.getLayout() instanceof GridBagLayout);
        JComboBox variables = find(l, JComboBox.class, null);
        assertEquals(2, variables.getItemCount());
        assertEquals("src - vec", variables.getItemAt(1));
        assertTrue(find(l.getComponentPopupMenu(), AbstractButton.class, "OnlyXYChartGraph").isSelected());
        click(l, "Get");
        JTextField value = find(find(l, ValuePanel.class, null), JTextField.class, null);
        waitFor(() -> edt(() -> value.getText()).equals("3"));
        edt(() -> variables.setSelectedItem("src - vec"));
        // Asserted without waiting: choosing vec in the combo must update the value field at once.
        assertEquals("2", value.getText());
        // a view left in Modify Stat comes back in it, bound, and its Set sets the platform's value
        click(l.getComponentPopupMenu(), "Modify Stat");
        // Another restart; the view must reopen in Modify Stat with both fields showing gain's 3.
        ViewStatisticsGraphic m = find(reopen(), ViewStatisticsGraphic.class, null);
        assertTrue(find(m.getComponentPopupMenu(), AbstractButton.class, "Modify Stat").isSelected());
        StatModifyPanel modify = find(m, StatModifyPanel.class, null);
        JTextField field = find(modify, JTextField.class, null);
        assertEquals("3", field.getText());
        assertEquals("3", find(find(m, ValuePanel.class, null), JTextField.class, null).getText());
        edt(() -> field.setText("7"));
        click(modify, "Set");
        // Waits until the platform reports 7, proving Set reached it rather than just changing the
        // field.
        waitFor(() -> m.getSelectedStatControl().getValue(0)[0].getValue().equals("7"));
    }

    /** Closes the program, which saves its settings, starts it again and opens P1's first view */
    StatView reopen() throws Exception {
        exit(app);
        // Replaces the in-memory settings with the file exit just wrote.
        settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(repo, "fenvenia.properties"))) {
            settings.load(in);
        }
        start();
        // Waits for the platform's auto-connect before opening P1, whose statistic view needs the
        // connection.
        waitFor(main::isConnected);
        MultiPanelNode again = (MultiPanelNode) panels.getChildAt(0);
        menu(again, "Open");
        return (StatView) again.getViews()[0];
    }
}
