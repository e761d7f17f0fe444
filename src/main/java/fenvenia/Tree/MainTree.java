/*
 * A JTree in which every node is a NodeObject: the renderer, mouse, selection, expansion and drag
 * handlers each take the NodeObject behind the event and hand the event to it. For a drag,
 * createTransferable stores the node in dragged so that exportDone reaches that same node even if
 * the selection has moved, and then clears it. Additions reported by the root's node listener
 * trigger reload on the event dispatch thread, which rebuilds the view and puts back the expanded
 * and selected paths.
 */
package fenvenia.Tree;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import fenvenia.Node.NodeObject;

/**
 * The tree of the main window. Every node is a NodeObject: it draws itself, gets the clicks,
 * selection, expansion and drags made on it, and the tree shows nodes added or removed anywhere
 * under the root.
 */
public class MainTree extends JTree {

    private NodeObject root;
    private DefaultTreeModel model;
    // node whose transferable is being dragged
    private NodeObject dragged;

    public MainTree(NodeObject root) {
        this.root = root;
        model = new DefaultTreeModel(root);
        setModel(model);
        // fixed row height without size cache: a renamed node shows its new text on the next paint
        setRowHeight(20);
        setLargeModel(true);
        setShowsRootHandles(true);

        setCellRenderer(new TreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The cast assumes every value in the model is a NodeObject; any other node type
                // would throw here.
                return ((NodeObject) value).getCellComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Right clicks act on press rather than on click, and only over a row.
                if (!SwingUtilities.isRightMouseButton(evt))
                    return;
                TreePath path = getPathForLocation(evt.getX(), evt.getY());
                if (path == null)
                    return;
                // Selecting first fires the selection listener synchronously, so the node's
                // Selected runs before RightClick when the row was not already selected.
                setSelectionPath(path);
                ((NodeObject) path.getLastPathComponent()).RightClick(evt);
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
                if (!SwingUtilities.isLeftMouseButton(evt))
                    return;
                TreePath path = getPathForLocation(evt.getX(), evt.getY());
                if (path == null)
                    return;
                NodeObject node = (NodeObject) path.getLastPathComponent();
                // On a double click Swing first delivers a click with count 1, so LeftClick runs
                // before DoubleClick; counts above 2 call nothing.
                if (evt.getClickCount() == 2)
                    node.DoubleClick(evt);
                else if (evt.getClickCount() == 1)
                    node.LeftClick(evt);
            }
        });

        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = e.getNewLeadSelectionPath();
                // A null lead path means the selection was cleared, and no node is told about it.
                if (path != null)
                    ((NodeObject) path.getLastPathComponent()).Selected(e);
            }
        });

        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                ((NodeObject) e.getPath().getLastPathComponent()).Expanded(e);
            }

            // Collapsing is not reported to nodes.
            public void treeCollapsed(TreeExpansionEvent e) {
            }
        });

        setDragEnabled(true);
        setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                // Only COPY is offered, so a drag never removes the node from the tree.
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                TreePath path = getSelectionPath();
                // Returning null transferable means no drag starts.
                if (path == null)
                    return null;
                dragged = (NodeObject) path.getLastPathComponent();
                return dragged.createTransferable(c);
            }

            @Override
            protected void exportDone(JComponent c, Transferable data, int action) {
                if (dragged != null)
                    dragged.exportDone(c, data, action);
                // Cleared so a later export can't reach a node from an earlier drag.
                dragged = null;
            }
        });

        root.addNodeListener(new NodeObject.NodeListener() {
            public void nodeAdded(final MutableTreeNode node) {
                // The listener may be called from any thread, but the tree must only be changed on
                // the event dispatch thread, so other callers are queued with invokeLater.
                if (SwingUtilities.isEventDispatchThread())
                    reload((NodeObject) node);
                else
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            reload((NodeObject) node);
                        }
                    });
            }
        });
    }

    public NodeObject getRoot() {
        return root;
    }

    /**
     * Rebuilds the view of the model, keeping the expanded and selected nodes that are still in
     * the tree; an added node is made visible.
     */
    private void reload(NodeObject changed) {
        Vector<TreePath> expanded = new Vector<TreePath>();
        // getExpandedDescendants gives null when the root itself is collapsed; the paths are
        // recorded now because model.reload collapses everything.
        Enumeration<TreePath> e = getExpandedDescendants(new TreePath(root));
        if (e != null)
            while (e.hasMoreElements())
                expanded.add(e.nextElement());
        TreePath selected = getSelectionPath();

        model.reload();

        // A saved path whose node was removed since then is skipped by inTree instead of being
        // expanded.
        for (TreePath path : expanded)
            if (inTree(path))
                expandPath(path);
        if (selected != null && inTree(selected))
            setSelectionPath(selected);
        TreePath path = new TreePath(changed.getPath());
        if (inTree(path))
            makeVisible(path);
    }

    private boolean inTree(TreePath path) {
        // A node removed from the tree reports a different root than this tree's, so its old path
        // fails this test.
        return ((NodeObject) path.getLastPathComponent()).getRoot() == root;
    }
}
