package fenvenia.Utils.DnD;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Class to encapsulate the basic behaviour for draggable and resizable panels
 *
 * @see DropablePanel
 * @see javax.swing.JPanel
 */
public abstract class TransfResizePanel extends JPanel implements MouseMotionListener, MouseListener, Transferable {

    /**
     * Mouse previous x position on drag
     */
    private int oldx;
    /**
     * Mouse previous y position on drag
     */
    private int oldy;
    /**
     * Action indicator
     */
    private int actionType;
    /**
     * Indicate a move of the panel
     */
    public static final int MOVING_TYPE = 0;
    /**
     * Indicate a resize operation
     */
    public static final int RESIZING_SE_TYPE = 1;
    /**
     * Indicate a resize operation
     */
    public static final int RESIZING_SW_TYPE = 2;
    /**
     * Indicate a resize operation
     */
    public static final int RESIZING_NW_TYPE = 3;
    /**
     * Indicate a resize operation
     */
    public static final int RESIZING_NE_TYPE = 4;
    /**
     * Container panel that bounds the move and resize operations
     */
    private JPanel panel;
    /**
     * PANEL and OBJECT differ only in their presentable names, which DataFlavor.equals ignores. So
     * each matches the other in isDataFlavorSupported.
     */
    public static final DataFlavor PANEL = new DataFlavor(TransfResizePanel.class, "Panel");
    public static final DataFlavor OBJECT = new DataFlavor(TransfResizePanel.class, "Object");
    /**
     * Transferable data flavors
     *
     * @see Transferable
     */
    private DataFlavor[] flavors = {PANEL};

    /**
     * Set the panel to be usable within
     *
     * @see DropablePanel
     * @param panel Panel to handle the move and resize operations
     */
    public void setPanel(JPanel panel) {
        // panel must be set before any drag, because mouseDragged reads its size. Each call adds
        // the listeners again, so match it with unsetPanel.
        this.panel = panel;
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Unset the panel to be usable within
     */
    public void unsetPanel() {
        // The container reference is kept, so setPanel can later re-enable the panel.
        removeMouseListener(this);
        removeMouseMotionListener(this);
    }

    /**
     * @return the data flavors supported by this transferable
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * @param flavor data flavor to query
     * @return true if the data flavor is contemplated, false otherwise
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < getTransferDataFlavors().length; i++) {
            if (getTransferDataFlavors()[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flavor is not checked. Every call returns a new snapshot of this panel.
     */
    public Object getTransferData(DataFlavor flavor) {
        return new TransfObject(this);
    }

    /**
     *
     * @return The data to be transferred among the components
     */
    public abstract String[] getTransferData();

    /**
     * Close this panel
     */
    public abstract void Close();

    /**
     * Update the panel
     */
    public abstract void refreshPanel();

    /**
     * Decides whether the following drag moves or resizes the panel, from
     * where the mouse pointer was pressed
     *
     * @param evt MouseEvent when pressed
     */
    public void mousePressed(MouseEvent evt) {
        oldx = evt.getX();
        oldy = evt.getY();
        // Each corner has a 10-pixel square zone, checked in the order SE, SW, NW, NE. On panels
        // under 20 pixels the zones overlap, and the first match wins. For example, on a
        // 15-pixel-wide panel, x = 8 counts as the right edge. Anywhere else starts a move.
        if ((evt.getX() > this.getWidth() - 10) && (evt.getY() > this.getHeight() - 10)) {
            actionType = RESIZING_SE_TYPE;
        } else if ((evt.getX() < 10) && (evt.getY() > this.getHeight() - 10)) {
            actionType = RESIZING_SW_TYPE;
        } else if ((evt.getX() < 10) && (evt.getY() < 10)) {
            actionType = RESIZING_NW_TYPE;
        } else if ((evt.getX() > this.getWidth() - 10) && (evt.getY() < 10)) {
            actionType = RESIZING_NE_TYPE;
        } else {
            actionType = MOVING_TYPE;
        }
    }

    /**
     * Restore the default cursor when the mouse leaves the panel
     *
     * @param evt MouseEvent to be analized
     */
    public void mouseExited(MouseEvent evt) {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Mouse corners on panel hover to know wich corner to drag
     *
     * @param evt MouseEvent to be analized
     */
    public void mouseMoved(MouseEvent evt) {
        // Uses the same zones and order as mousePressed, so the cursor shows the action a press
        // would start. Keep the two in step.
        if ((evt.getX() > this.getWidth() - 10) && (evt.getY() > this.getHeight() - 10)) {
            this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
        } else if ((evt.getX() < 10) && (evt.getY() > this.getHeight() - 10)) {
            this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
        } else if ((evt.getX() < 10) && (evt.getY() < 10)) {
            this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
        } else if ((evt.getX() > this.getWidth() - 10) && (evt.getY() < 10)) {
            this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
        } else {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Drag and resize the panel
     *
     * @param evt MouseEvent to be analyzed
     */
    public void mouseDragged(MouseEvent evt) {
        if (actionType == RESIZING_SE_TYPE) {
            // Event coordinates are relative to this panel, so evt.getX() + 1 is the new width.
            // For example, a panel at x = 100 dragged to evt x = 199 becomes 200 wide, with its
            // right edge at 300. A resize that would pass the container is skipped, not clamped.
            if (((this.getX() + evt.getX() + 1 > this.panel.getWidth()) | (this.getY() + evt.getY() + 1 > this.panel.getHeight()))) {
                return;
            }
            this.setBounds(this.getX(), this.getY(), evt.getX() + 1, evt.getY() + 1);
            this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
            this.validate();
            return;
        }
        if (actionType == RESIZING_SW_TYPE) {
            // The left edge moves by the drag since the press. The width changes by the opposite
            // amount, so the right edge stays where it was. The resize is skipped if the left edge
            // would go below 0.
            if (((evt.getX() + this.getX() - oldx - 5 < 0) | (this.getY() + evt.getY() + 1 > this.panel.getHeight()))) {
                return;
            }
            this.setBounds(evt.getX() + this.getX() - oldx - 5, this.getY(), this.getWidth() - evt.getX() + oldx + 5, evt.getY() + 1);
            this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
            this.validate();
            return;
        }
        if (actionType == RESIZING_NW_TYPE) {
            if (((evt.getX() + this.getX() - oldx - 5 < 0) | (evt.getY() + this.getY() - oldy - 5 < 0))) {
                return;
            }
            // Both left and top edges move, and the size compensates, so the bottom-right corner
            // stays fixed.
            this.setBounds(evt.getX() + this.getX() - oldx - 5, evt.getY() + this.getY() - oldy - 5, this.getWidth() - evt.getX() + oldx + 5, this.getHeight() - evt.getY() + oldy + 5);
            this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
            this.validate();
            return;
        }
        if (actionType == RESIZING_NE_TYPE) {
            if (((this.getX() + evt.getX() + 1 > this.panel.getWidth()) | (evt.getY() + this.getY() - oldy - 5 < 0))) {
                return;
            }
            // The left and bottom edges stay fixed. The width follows the pointer, and the top
            // moves with the drag.
            this.setBounds(this.getX(), evt.getY() + this.getY() - oldy - 5, evt.getX() + 1, this.getHeight() - evt.getY() + oldy + 5);
            this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
            this.validate();
            return;
        }
        // Since the panel moves with the pointer, evt minus the press point gives the drag offset.
        Point p = new Point(evt.getX() + this.getX() - oldx, evt.getY() + this.getY() - oldy);
        // The panel is clamped to the right and bottom first, then to 0. A panel larger than the
        // container therefore sits at 0.
        if (p.x + this.getWidth() > this.panel.getWidth()) {
            p.x = this.panel.getWidth() - this.getWidth();
        }
        if (p.y + this.getHeight() > this.panel.getHeight()) {
            p.y = this.panel.getHeight() - this.getHeight();
        }
        p.x = Math.max(p.x, 0);
        p.y = Math.max(p.y, 0);
        this.setBounds(p.x, p.y, this.getWidth(), this.getHeight());
        this.validate();

    }

    /**
     * Write the config
     *
     * @param config Properties to write to
     */
    public abstract void WriteConfig(Properties config);
}
