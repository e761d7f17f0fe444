/*
 * Each tab gets a header holding the node's icon and title and a close button, whose click goes
 * through closeTab. That removes the tab only when the node's Close returns true.
 */
package fenvenia.Utils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import fenvenia.Node.NodeObject;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Tab pane of the opened views. Each tab shows the node's icon, the title and a close button;
 * closing asks the node first (it may want to save).
 */
public class JTabbedPaneWithIcon extends JTabbedPane {

    public void addTab(String title, final Component component, final NodeObject node) {
        // The plain tab must exist first, since setTabComponentAt below needs its index.
        addTab(title, component);
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        header.setOpaque(false);
        header.add(new JLabel(title, node.getIcon(), JLabel.LEFT));
        JButton close = new JButton("x");
        close.setMargin(new Insets(0, 2, 0, 2));
        close.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        close.setContentAreaFilled(false);
        close.setFocusable(false);
        close.setToolTipText("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The listener holds the component rather than an index, so it finds the right tab
                // even after other tabs have moved.
                closeTab(component, node);
            }
        });
        header.add(close);
        setTabComponentAt(indexOfComponent(component), header);
    }

    private void closeTab(Component component, NodeObject node) {
        // A false from Close leaves both the tab and its component as they are.
        if (!node.Close())
            return;
        remove(component);
        if (component instanceof TransfResizePanel)
            ((TransfResizePanel) component).Close();
    }

    public boolean hasComponent(Component component) {
        // indexOfComponent gives -1 for a component that is in no tab.
        return indexOfComponent(component) != -1;
    }
}
