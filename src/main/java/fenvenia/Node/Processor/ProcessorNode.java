/*
 * Tree node for one processor core. Opening it and dragging it both build a ProcessorView from the
 * same {name, id, core id} strings. The opened view is kept and refreshed when opened again, while
 * each drag makes a new view.
 */
package fenvenia.Node.Processor;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import braneLix.commandManager.ProcInfo;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

/**
 * A processor core of the connected platform, shown under its platform.
 */
public class ProcessorNode extends NodeObject {

    private MainControl main;
    private ProcInfo proc;
    private ProcessorView view;

    public ProcessorNode(MainControl main, ProcInfo proc) {
        super(proc.name);
        this.main = main;
        this.proc = proc;
        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[1];
        items[0] = new TreeMenuItem("View") {
            public void action() {
                View();
            }
            public boolean actionEnabled() {
                // The menu item is enabled only while a platform is connected. A double click
                // calls View whatever the connection state.
                return main.isConnected();
            }
        };
        return items;
    }

    @Override
    public void DoubleClick(MouseEvent evt) {
        View();
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // Each drag creates a new view, separate from the one shown in this node's tab.
        return new ProcessorView(getTransferData());
    }

    private String[] getTransferData() {
        return new String[]{proc.name, String.valueOf(proc.id), String.valueOf(proc.core_id)};
    }

    /** Shows the processor's figures in a tab, read again from the platform on each opening */
    private void View() {
        // The constructor already reads the figures, so only later openings need an explicit
        // refresh.
        if (view == null)
            view = new ProcessorView(getTransferData());
        else
            view.refreshPanel();
        if (!main.getTabPane().hasComponent(view))
            main.getTabPane().addTab("Processor " + proc.name, view, this);
        main.getTabPane().setSelectedComponent(view);
    }
}
