/*
 * Base class for every node in the application tree, built on DefaultMutableTreeNode. It adds
 * typed child access, a name and icon used by its own cell renderer, a popup menu, and empty
 * mouse, selection, config and save hooks for subclasses. Refresh() recurses through the subtree.
 * Adding or removing a child notifies the NodeListeners on this node and then on each ancestor up
 * to the root. Close() asks whether to save unsaved work before a tab closes.
 */
package fenvenia.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

import fenvenia.FenveniaApp;
import fenvenia.Tree.TreePopup;

public abstract class NodeObject extends DefaultMutableTreeNode {

    /**
     * While null, a right-click shows nothing.
     */
    TreePopup popup = null;
    protected String name;
    /**
     * One label is reused for every render call, so each call resets all of its properties.
     */
    JLabel cell = new JLabel();
    /**
     * Renders nodes that have no icon and supplies the selection colours copied in the
     * constructor.
     */
    DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
    Color backgroundSelectionColor, backgroundNonSelectionColor, SelectionBorder;
    private ImageIcon icon;
    /**
     * Raw Vector; callListeners casts each entry to NodeListener.
     */
    Vector listeners = new Vector();

    public NodeObject() {
        this(null, null);
    }

    public NodeObject(String name) {
        this(name, null);
    }

    public NodeObject(String name, ImageIcon icon) {
        this.name = name;
        this.icon = icon;
        backgroundSelectionColor = defaultRenderer
                .getBackgroundSelectionColor();
        backgroundNonSelectionColor = defaultRenderer
                .getBackgroundNonSelectionColor();
        SelectionBorder = defaultRenderer.getBorderSelectionColor();
    }
    
    public void addNodeListener(NodeListener listener){
        listeners.add(listener);
    }
    
    /**
     * Depth-first, pre-order search by toString(): this node is tested before its children, the
     * first match wins, and null means no match in the subtree.
     */
    public NodeObject findNodeName(String name){
        if(toString().equals(name))
            return this;
        for(int i=0; i< getChildCount(); i++){
           // getChildAt casts, so every child must be a NodeObject or a ClassCastException is
           // thrown.
           NodeObject x = getChildAt(i).findNodeName(name);
           if(x != null) return x;
        }
        return null;
    }
    
    public void removeNodeListener(NodeListener listener){
        listeners.remove(listener);
    }
    
    @Override
    public void add(MutableTreeNode node){
        super.add(node);
        // Listeners run after attaching, so the node already has this as its parent.
        callListeners(node);
    }
    
    @Override
    public void remove(int idx){
        // Listeners run before detaching, while the node still has its parent.
        callListeners(getChildAt(idx));
        super.remove(idx);
    }
    
    /**
     * Unlike remove(int), listeners run after the node is detached, so its parent is already null
     * when they see it. The superclass's remove(int) is called, so they run only once.
     */
    @Override
    public void remove(MutableTreeNode node){
        // getIndex gives -1 when node is not a child, and super.remove(-1) then throws, so node
        // must be a direct child.
        super.remove(getIndex(node));
        callListeners(node);
    }
    
    public void removeAllChilds(){
        // Always removing index 0 sends each removal through remove(int), so listeners hear about
        // every child.
        while(getChildCount() > 0)
            remove(0);
    }
    
    @Override
    public NodeObject getChildAt(int idx){
        return (NodeObject) super.getChildAt(idx);
    }
    
    @Override
    public NodeObject getRoot(){
        return (NodeObject) super.getRoot();
    }
    
    @Override
    public NodeObject getParent(){
        return (NodeObject) super.getParent();
    }

    /**
     * Clears the subtree first, then detaches from the parent; a root has no parent to remove it
     * from.
     */
    public void removeSelf(){
        removeAllChilds();
        getParent().remove(this);
    }
    public boolean hasIcon() {
        if (getIcon() != null)
            return true;
        else
            return false;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }
    
    public void Redraw(){        
    }

    @Override
    public String toString() {
        if (name != null)
            return name;
        return "";
    }

    public Component getCellComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // Nodes without an icon use the stock renderer; the rest use the reused label.
        if (!hasIcon()) {
            return defaultRenderer.getTreeCellRendererComponent(
                    tree, value, selected, expanded, leaf, row, hasFocus);
        } else {
            // has an icon or an especial render
            cell.setText(toString());
            cell.setIcon(getIcon());

            if (selected) {
                cell.setForeground(Color.white);
                cell.setBackground(backgroundSelectionColor);
                cell.setBorder(BorderFactory.createLineBorder(SelectionBorder));
                cell.setOpaque(true);
            } else {
                cell.setForeground(Color.black);
                cell.setBackground(backgroundNonSelectionColor);
                cell.setOpaque(false);
                cell.setBorder(null);
            }
            FontMetrics fm = cell.getFontMetrics(cell.getFont());
            int width = fm.stringWidth(value.toString());
            // Width is the text width plus 50 pixels for the icon and padding, e.g. 100 gives 150;
            // height is one line of the font.
            cell.setPreferredSize(new Dimension(width + 50, fm.getHeight()));
            return cell;
        }
    }

    public void setPopup(TreePopup popup) {
        this.popup = popup;
    }

    public TreePopup getPopup() {
        return popup;
    }

    public void RightClick(MouseEvent evt) {
        if (popup != null) {
            // The event source must be a JComponent; the menu opens at the click point.
            popup.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
            popup.setVisible(true);
        }
    }

    public void LeftClick(MouseEvent evt) {
    }

    public void DoubleClick(MouseEvent evt) {
    }

    public Transferable createTransferable(JComponent c) {
        return null;
    }

    public void exportDone(JComponent c, Transferable data, int action) {
    }

    public void Rename() {
        String s = JOptionPane.showInputDialog("Enter new name:");
        // Cancel gives null and keeps the old name; an empty entry is accepted as the new name.
        if (s != null)
            name = s;
    }

    public void Remove() {
        removeSelf();
    }

    public void Selected(TreeSelectionEvent e) {
    }

    public void Expanded(TreeExpansionEvent e) {
    }

    public boolean WriteConfig(Properties config) {
        return true;
    }

    public boolean ReadConfig(Properties config) {
        return true;
    }

    public void Refresh() {
        // Each child refreshes its own subtree, so one call reaches every descendant unless a
        // subclass overrides Refresh.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).Refresh();
        }
    }

    public boolean isSaved() {
        return true;
    }

    public void Save() {
    }
    
    public boolean Close() {
        if (isSaved()) {
            return true;
        } else {
            Object[] options = { "Yes", "No", "Cancel" };
            // Cancel is the default button. Yes saves and closes, No closes without saving, and
            // Cancel or closing the dialog returns false so the tab stays open.
            int n = JOptionPane
                    .showOptionDialog(FenveniaApp.getApplication()
                            .getMainFrame(),
                            "You are closing the tab. Save changes before?",
                            "Close Tab", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[2]);
            if (n == JOptionPane.YES_OPTION) {
                Save();
                return true;
            } else if (n == JOptionPane.NO_OPTION) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The same nodeAdded callback is used for additions and removals. Recursing to the parent
     * makes a change anywhere reach every ancestor's listeners.
     */
    private void callListeners(MutableTreeNode node) {
        for (int i = 0; i < listeners.size(); i++)
            ((NodeListener) listeners.get(i)).nodeAdded(node);
        if (!isRoot())
            getParent().callListeners(node);
    }

    public interface NodeListener {
        /**
         * Notify a node was added to or removed from the subtree
         */
        public void nodeAdded(MutableTreeNode node);
    }
}
