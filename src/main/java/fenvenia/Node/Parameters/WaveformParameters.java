/*
 * Keeps one file's text in a text area inside a panel with a Save button, and shows that panel in
 * a tab. The field saved holds the text last read from or written to the file, and isSaved
 * compares it with the area, which enables or disables the Save menu item. Until Refresh first
 * reads the file, both are empty, so the node counts as saved.
 */
package fenvenia.Node.Parameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.ReadWriteTextFile;

/**
 * Node of an object's parameters file: shows its text in a tab where it can be edited and saved.
 */
public class WaveformParameters extends NodeObject {

    private MainControl main;
    private File file;
    /**
     * the text as last read from or written to the file
     */
    private String saved = "";
    private JTextArea text = new JTextArea();
    private JPanel panel = new JPanel(new BorderLayout());

    public WaveformParameters(MainControl main, String name, File file, ImageIcon icon) {
        super(name, icon);
        this.main = main;
        this.file = file;

        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Save();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(save);
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(new JScrollPane(text), BorderLayout.CENTER);

        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[3];
        items[0] = new TreeMenuItem("Edit") {
            public void action() {
                View();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        items[1] = new TreeMenuItem("Save") {
            public void action() {
                Save();
            }
            public boolean actionEnabled() {
                return !isSaved();
            }
        };
        items[2] = new TreeMenuItem("Refresh") {
            public void action() {
                Refresh();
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
     * Shows the file's text in a tab.
     */
    public void View() {
        if (!main.getTabPane().hasComponent(panel))
            main.getTabPane().addTab("Parameters: " + file.getName().substring(0, file.getName().lastIndexOf('.')), panel, this);
        main.getTabPane().setSelectedComponent(panel);
    }

    /**
     * Reads the file again.
     */
    @Override
    public void Refresh() {
        // A null result is treated as a failed read. The error is logged and the text area, along
        // with saved, is left as it was.
        String s = ReadWriteTextFile.getContents(file);
        if (s == null) {
            main.Log("Error reading " + file.getPath());
            return;
        }
        text.setText(s);
        text.setCaretPosition(0);
        // saved is taken from the area after setText, so isSaved compares against exactly what the
        // area now holds.
        saved = text.getText();
    }

    @Override
    public boolean isSaved() {
        return saved.equals(text.getText());
    }

    @Override
    public void Save() {
        try {
            String s = text.getText();
            ReadWriteTextFile.setContents(file, s);
            // saved changes only after the write succeeds, so a failed write leaves isSaved false
            // and the Save item enabled.
            saved = s;
        } catch (IOException ex) {
            main.Log("Error writing " + file.getPath() + ": " + ex.getMessage());
        }
    }
}
