/*
 * Form for a repository's name and folder. The Browse button fills the path field from a folder
 * chooser. The Save button calls the repository's own Save, and the current field texts are
 * exposed through the two getters.
 */
package fenvenia.Node.Repositories;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of an application repository: its name and the folder holding swman_apps.
 */
public class WaveformRepositoryEdit extends JPanel {

    private WaveformRepository repos;
    private JTextField nameField = new JTextField(30);
    private JTextField pathField = new JTextField(30);
    private JButton browseButton = new JButton("Browse...");
    private JButton saveButton = new JButton("Save");

    public WaveformRepositoryEdit(WaveformRepository repos) {
        this.repos = repos;
        nameField.setName("name");
        pathField.setName("path");
        nameField.setText(repos.toString());
        // The path field stays empty when the repository has no path yet.
        if (repos.getReposPath() != null)
            pathField.setText(repos.getReposPath());

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Browse();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The qualified this reaches the form's repos field from inside the listener.
                WaveformRepositoryEdit.this.repos.Save();
            }
        });

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0;
        add(new JLabel("Name:"), c);
        c.gridx = 1;
        add(nameField, c);
        c.gridx = 0; c.gridy = 1;
        add(new JLabel("Path:"), c);
        c.gridx = 1;
        add(pathField, c);
        c.gridx = 2;
        add(browseButton, c);
        c.gridx = 1; c.gridy = 2;
        add(saveButton, c);
        // keep the fields at the top left of the tab
        c.gridx = 3; c.gridy = 3; c.weightx = 1; c.weighty = 1;
        add(new JLabel(), c);
    }

    private void Browse() {
        // The chooser opens at whatever the path field holds now. The field is changed only when a
        // folder is approved, so cancelling keeps the old text.
        JFileChooser chooser = new JFileChooser(pathField.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            pathField.setText(chooser.getSelectedFile().getPath());
    }

    public String getReposName() {
        return nameField.getText();
    }

    public String getReposPath() {
        return pathField.getText();
    }
}
