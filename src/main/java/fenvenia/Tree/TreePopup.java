package fenvenia.Tree;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Popup menu of a tree node. Before each show every item is enabled by actionEnabled() and
 * labelled by getText().
 */
public class TreePopup extends JPopupMenu {

    private TreeMenuItem[] items;

    public TreePopup(TreeMenuItem[] items) {
        this.items = items;
        for (int i = 0; i < items.length; i++)
            add(items[i]);
    }

    @Override
    public void show(Component invoker, int x, int y) {
        for (int i = 0; i < items.length; i++) {
            items[i].setEnabled(items[i].actionEnabled());
            items[i].setText(items[i].getText());
        }
        super.show(invoker, x, y);
    }
}
