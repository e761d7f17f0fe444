/*
 * Builds the main window and wires its parts together. The tree root, the tab pane, the output log
 * and the status bar are created first and handed to one MainControl, which every node shares. The
 * status panel and the repositories are then built on that MainControl and put under the root.
 * Finally the tree and status panel (left) and the tabs and output (right) are placed in split
 * panes, with the status labels below.
 */
package fenvenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

import fenvenia.Control.MainControl;
import fenvenia.Control.OutputLog;
import fenvenia.Control.StatusBar;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.MainEntry;
import fenvenia.Node.Repositories.DefaultRepository;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.WaveformRepository;
import fenvenia.Tree.MainTree;
import fenvenia.Utils.JTabbedPaneWithIcon;

/**
 * The application's main frame: the tree and the waveform status panel on the left, the opened
 * views over the output log on the right, the status bar below.
 */
public class FenveniaView extends FrameView {

    private MainEntry root;
    private MainTree tree;
    private MainControl main;
    private JTabbedPaneWithIcon tabPane;
    private JTabbedPane outputPane;

    public FenveniaView(SingleFrameApplication app) {
        super(app);

        root = new MainEntry("Fenvenia");
        tree = new MainTree(root);
        tabPane = new JTabbedPaneWithIcon();

        // OutputLog expects tab 0 to be a scroll pane around a text area
        outputPane = new JTabbedPane();
        JTextArea outputText = new JTextArea();
        outputPane.addTab("Output", new JScrollPane(outputText));
        OutputLog output = new OutputLog(outputPane);

        JLabel statusIcon = new JLabel();
        JLabel statusText = new JLabel();
        StatusBar statusBar = new StatusBar(statusIcon, statusText);

        // The MainControl has to exist before the status panel and the repositories, since both
        // take it. getFrame() can be used here because super(app) has already run.
        main = new MainControl(output, tabPane, getFrame(), statusBar, tree);
        StatusPanel statusPanel = new StatusPanel(main);

        createRepositories(root, main, statusPanel);
        // Runs after the repositories are added, so that expanding the first row (the root) shows
        // all three of them when the window opens.
        tree.expandRow(0);

        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), statusPanel);
        // A weight of 1.0 gives all extra height to the tree, so the status panel keeps its
        // preferred height when the window grows.
        left.setResizeWeight(1.0);
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabPane, outputPane);
        // A weight of 0.75 gives three quarters of any extra height to the opened views and one
        // quarter to the output log.
        right.setResizeWeight(0.75);
        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        mainSplit.setPreferredSize(new Dimension(1000, 700));

        // These are the same two labels the StatusBar was given, so whatever it sets on them
        // appears in this strip at the bottom of the frame.
        JPanel statusPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPane.add(statusIcon);
        statusPane.add(statusText);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(mainSplit, BorderLayout.CENTER);
        setComponent(mainPanel);
        setStatusBar(statusPane);
    }

    /**
     * Puts the three repositories under the root: the platforms, the waveforms and the view panels.
     */
    static void createRepositories(MainEntry root, MainControl main, StatusPanel statusPanel) {
        // The order of the adds is the order of the children under the root: platforms, then
        // waveforms, then panels. Only the waveform repository also receives the status panel.
        RepositoryObject.FileType apps = RepositoryObject.FileType.WAVEFORMS;
        root.add(new DefaultRepository(main, RepositoryObject.FileType.PLATFORMS.Name, RepositoryObject.FileType.PLATFORMS));
        root.add(new WaveformRepository(main, statusPanel, apps.Name, "", apps.getIcon()));
        root.add(new DefaultRepository(main, RepositoryObject.FileType.PANELS.Name, RepositoryObject.FileType.PANELS));
    }

    public MainEntry getRoot() {
        return root;
    }

    public MainControl getMainControl() {
        return main;
    }
}
