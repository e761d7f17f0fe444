package fenvenia.Node.Stats;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import braneLix.StatControl;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.DnD.TransfObject;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Node of one statistic of an object; opening it shows the statistic's graphic in a tab.
 */
public class StatNode extends NodeObject {

    private MainControl main;
    private StatControl stat;
    private WaveformEntry waveform;
    private StatView viewer = null;

    public StatNode(MainControl main, StatControl stat, WaveformEntry waveform) {
        super(stat.getName());
        this.main = main;
        this.stat = stat;
        this.waveform = waveform;
        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[1];
        items[0] = new TreeMenuItem("View") {
            public void action() {
                View();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        return items;
    }

    @Override
    public void DoubleClick(MouseEvent evt) {
        View();
    }

    /**
     * Opens (or selects) the tab of this statistic's graphic
     */
    public void View() {
        if (viewer == null) {
            viewer = new StatView(stat);
        }
        if (!main.getTabPane().hasComponent(viewer)) {
            main.getTabPane().addTab("Stat: " + stat.getObjectName() + "." + stat.getName(), viewer, this);
        }
        main.getTabPane().setSelectedComponent(viewer);
    }

    /**
     * Dragged, the node carries the data of a StatView; the drop target builds its own.
     */
    @Override
    public Transferable createTransferable(JComponent c) {
        final TransfObject obj = new TransfObject(TransfObject.TransfType.STAT,
                new String[]{waveform.toString(), stat.getObjectName(), stat.getName()});
        return new Transferable() {

            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{TransfResizePanel.PANEL};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return TransfResizePanel.PANEL.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                return obj;
            }
        };
    }

    /**
     * The tab pane closes the view itself; a later opening builds a new one.
     */
    @Override
    public boolean Close() {
        viewer = null;
        return true;
    }
}
