package fenvenia.Tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * One entry of a node's popup menu. The popup asks actionEnabled() and getText() each time it is
 * shown; a click calls action().
 */
public abstract class TreeMenuItem extends JMenuItem {

    public TreeMenuItem(String text) {
        super(text);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action();
                // the action may have renamed, added or removed nodes: show the tree again
                Component invoker = null;
                if (getParent() instanceof JPopupMenu)
                    invoker = ((JPopupMenu) getParent()).getInvoker();
                if (invoker != null)
                    invoker.repaint();
            }
        });
    }

    public abstract void action();

    public abstract boolean actionEnabled();
}
