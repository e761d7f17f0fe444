/*
 * Turns a Swing panel into its own drop target that changes the cursor while something is dragged
 * over it and accepts drops offering its configured flavor as copies. The dropped data is read and
 * the drop completed first. A SwingWorker then rebuilds a TransfObject into a new panel through
 * newObject(flavor), or passes other data unchanged, and done() hands the result to the subclass's
 * dropObject.
 */
package fenvenia.Utils.DnD;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

public abstract class DropablePanel extends JPanel implements DropTargetListener {

    private final Cursor droppableCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    private final Cursor notDroppableCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    private DataFlavor flavor;

    public DropablePanel(DataFlavor flavor) {
        // DropTarget attaches itself to this component, so no reference needs to be kept.
        new DropTarget(this, this);
        this.flavor = flavor;
    }

    @Override
    public void dragEnter(final DropTargetDragEvent dtde) {
    }

    @Override
    public void dragOver(final DropTargetDragEvent dtde) {
        // dragOver fires repeatedly while the pointer moves, so the cursor is only set when it
        // differs.
        if (!getCursor().equals(droppableCursor)) {
            setCursor(droppableCursor);
        }
    }

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(final DropTargetEvent dte) {
        setCursor(notDroppableCursor);
    }

    /**
     * Performs the drop action: the dropped object is built in the background
     * and then handed to dropObject
     *
     * @param dtde drop event
     */
    @Override
    public void drop(final DropTargetDropEvent dtde) {
        setCursor(Cursor.getDefaultCursor());
        final Transferable transferable = dtde.getTransferable();
        if (transferable.isDataFlavorSupported(flavor)) {
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            final Object transferableObj;
            try {
                transferableObj = dtde.getTransferable().getTransferData(flavor);
            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                return;
            } catch (IOException ex) {
                Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
            // The drop is reported complete before the background build, so a later failure in
            // newObject does not reach the drag source.
            dtde.dropComplete(true);

            SwingWorker worker = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    // Building the panel can do work that would otherwise block the event thread.
                    if (transferableObj instanceof TransfObject) {
                        return ((TransfObject) transferableObj).newObject(flavor);
                    }
                    return transferableObj;
                }

                @Override
                protected void done() {
                    try {
                        // get() wraps any exception from doInBackground in ExecutionException;
                        // that is logged and dropObject is skipped.
                        dropObject(get(), dtde);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(DropablePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            worker.execute();
        }
    }

    /**
     * Runs on the event dispatch thread and may receive null when newObject could not build a
     * panel.
     */
    public abstract void dropObject(Object object, DropTargetDropEvent dtde);
}
