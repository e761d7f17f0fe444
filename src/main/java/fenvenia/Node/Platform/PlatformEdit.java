/*
 * Swing panel that edits one platform entry: its name, whether it is local or remote, the remote
 * address and port, a work path, a restart command, and the launch and auto-connect flags. The
 * constructor copies the entry's values into the widgets, and type_localItemStateChanged shows,
 * hides and relabels widgets whenever the local/remote choice changes. Each editing handler that
 * reacts enables the save button, and pressing it calls Save on the held entry and disables the
 * button again. Package-private getters read the current widget values, joining address and port
 * into one location string for a remote platform.
 */
package fenvenia.Node.Platform;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;

/**
 * Edits stay in the widgets; this class does not copy them into plat, and the getters hand them to
 * callers instead.
 */
public class PlatformEdit extends javax.swing.JPanel {
    /**
     * Entry being edited; read by the constructor and the local/remote handler, and its Save is
     * called by the save button.
     */
    PlatformEntry plat;

    /**
     * Location as loaded from the entry's addr; returned unchanged for a local platform and split
     * to prefill the address and port fields for a remote one.
     */
    String my_loc;
    /**
     * Name as loaded; only used to fill name_field, so later edits are read from the field, not
     * from here.
     */
    String my_name;

    public PlatformEdit(PlatformEntry plt) {
        // Must run first, since every widget field is null until initComponents creates it.
        initComponents();
        // plat and my_loc are set before setSelected below, because that call can fire the item
        // listener, whose handler reads both.
        plat = plt;
        my_name = plt.toString();
        my_loc = plt.addr;

        name_field.setText(my_name);
        // setSelected fires the item listener only when the state actually changes, so for a
        // remote entry (button starts unselected) no event fires here.
        type_local.setSelected(plt.is_local);
        // Explicit call so the widgets match the entry either way; with is_local false it takes
        // the remote branch, selects type_remote and prefills address and port from my_loc.
        type_localItemStateChanged(null);

        // Must come after the handler call, because the handler always ends by enabling save; the
        // panel opens with nothing to save.
        save.setEnabled(false);
        // setSelected raises no ActionEvent, so this and the autoconnect line below do not trigger
        // the action handlers that enable save.
        launch.setSelected(plt.launch);
        workpath.setText(plt.workPath);
        restartCmd.setText(plt.restartCommand);
        // The checkbox is enabled only when isAnyPlatformAuto returns false, yet it still shows
        // this entry's own state when disabled.
        autoconnect.setEnabled(!plt.isAnyPlatformAuto());
        autoconnect.setSelected(plt.isAutoConnect());
    }

    String getPltLoc() {
        if (type_local.isSelected()) {
            // A local platform keeps the loaded location; the hidden address and port fields are
            // ignored.
            return my_loc;
        } else {
            if (address_field.getText().length() > 0) {
                return address_field.getText() + ":" + port_field.getText();
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the field text as typed, which may be empty.
     */
    String getPltName() {
        return name_field.getText();
    }

    boolean getPltisLocal() {
        return type_local.isSelected();
    }

    boolean getLaunch() {
        return launch.isSelected();
    }

    boolean getAutoConnect() {
        return autoconnect.isSelected();
    }

    String getrestartCmd() {
        return restartCmd.getText();
    }

    String getworkPath() {
        return workpath.getText();
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        address_label = new javax.swing.JLabel();
        address_field = new javax.swing.JTextField();
        port_field = new javax.swing.JTextField();
        port_label = new javax.swing.JLabel();
        type_local = new javax.swing.JRadioButton();
        type_remote = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        name_field = new javax.swing.JTextField();
        save = new javax.swing.JButton();
        launch = new javax.swing.JCheckBox();
        workpath = new javax.swing.JTextField();
        browse = new javax.swing.JButton();
        worklabel = new javax.swing.JLabel();
        autoconnect = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        worklabel1 = new javax.swing.JLabel();
        restartCmd = new javax.swing.JTextField();

        setName("Form"); // NOI18N
        // Routes input-method text changes to an empty handler, so they never enable save; only
        // key presses and actions do.
        addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                formInputMethodTextChanged(evt);
            }
        });

        // Texts come from the Swing Application Framework resource map for this class, keyed by
        // component name; the local/remote handler later overwrites address_label and worklabel
        // with fixed English text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(fenvenia.FenveniaApp.class).getContext().getResourceMap(PlatformEdit.class);
        address_label.setText(resourceMap.getString("address_label.text")); // NOI18N
        address_label.setName("address_label"); // NOI18N

        address_field.setText(resourceMap.getString("address_field.text")); // NOI18N
        address_field.setName("address_field"); // NOI18N
        address_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                address_fieldActionPerformed(evt);
            }
        });
        address_field.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                address_fieldInputMethodTextChanged(evt);
            }
        });
        // keyPressed fires for any key, including arrows and modifiers, so save can become enabled
        // without the text changing.
        address_field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                address_fieldKeyPressed(evt);
            }
        });

        port_field.setName("port_field"); // NOI18N
        port_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                port_fieldActionPerformed(evt);
            }
        });
        port_field.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                port_fieldInputMethodTextChanged(evt);
            }
        });
        port_field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                port_fieldKeyPressed(evt);
            }
        });

        port_label.setText(resourceMap.getString("port_label.text")); // NOI18N
        port_label.setName("port_label"); // NOI18N

        // Both radio buttons share buttonGroup1, so selecting one deselects the other.
        buttonGroup1.add(type_local);
        type_local.setText(resourceMap.getString("type_local.text")); // NOI18N
        type_local.setName("type_local"); // NOI18N
        // The item listener drives the layout switch; unlike the action listener below, it also
        // fires when the selection is changed in code, including from the constructor.
        type_local.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                type_localItemStateChanged(evt);
            }
        });
        type_local.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_localActionPerformed(evt);
            }
        });

        buttonGroup1.add(type_remote);
        type_remote.setText(resourceMap.getString("type_remote.text")); // NOI18N
        type_remote.setName("type_remote"); // NOI18N
        type_remote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_remoteActionPerformed(evt);
            }
        });

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        name_field.setText(resourceMap.getString("name_field.text")); // NOI18N
        name_field.setName("name_field"); // NOI18N
        name_field.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                name_fieldInputMethodTextChanged(evt);
            }
        });
        name_field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                name_fieldKeyPressed(evt);
            }
        });

        save.setText(resourceMap.getString("save.text")); // NOI18N
        // Save starts disabled; the constructor disables it again after the layout switch enables
        // it.
        save.setEnabled(false);
        save.setName("save"); // NOI18N
        save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });

        launch.setText(resourceMap.getString("launch.text")); // NOI18N
        launch.setName("launch"); // NOI18N
        launch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                launchActionPerformed(evt);
            }
        });

        workpath.setName("workpath"); // NOI18N
        workpath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                workpathActionPerformed(evt);
            }
        });
        workpath.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                workpathInputMethodTextChanged(evt);
            }
        });
        workpath.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                workpathKeyPressed(evt);
            }
        });

        browse.setText(resourceMap.getString("browse.text")); // NOI18N
        browse.setName("browse"); // NOI18N
        // Opens a file chooser for the work path; see browseActionPerformed.
        browse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseActionPerformed(evt);
            }
        });

        worklabel.setText(resourceMap.getString("worklabel.text")); // NOI18N
        worklabel.setName("worklabel"); // NOI18N

        autoconnect.setText(resourceMap.getString("autoconnect.text")); // NOI18N
        autoconnect.setName("autoconnect"); // NOI18N
        // Only a user click fires this, so the constructor's setSelected does not enable save.
        autoconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autoconnectActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        worklabel1.setText(resourceMap.getString("worklabel1.text")); // NOI18N
        worklabel1.setName("worklabel1"); // NOI18N

        restartCmd.setName("restartCmd"); // NOI18N
        // Pressing Enter here reaches an empty handler, so unlike workpath it does not enable
        // save; key presses do.
        restartCmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restartCmdActionPerformed(evt);
            }
        });
        restartCmd.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                restartCmdInputMethodTextChanged(evt);
            }
        });
        restartCmd.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                restartCmdKeyPressed(evt);
            }
        });

        // Single column at a 29-pixel left inset; address and port fields sit side by side, as do
        // the work path field and the browse button.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(worklabel1)
                    .addComponent(restartCmd, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                    .addComponent(save, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                    .addComponent(autoconnect)
                    .addComponent(launch)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(name_field, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                    .addComponent(worklabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(workpath, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browse))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(address_label)
                            .addComponent(address_field, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(port_field, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                            .addComponent(port_label)))
                    .addComponent(type_local)
                    .addComponent(type_remote))
                .addContainerGap(82, Short.MAX_VALUE))
        );
        // Vertical order: name, type radios, address/port, work path, restart command, launch,
        // auto-connect, save, then a stretchable gap at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(name_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(25, 25, 25)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(type_local)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(type_remote)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address_label)
                    .addComponent(port_label))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(port_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(worklabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(workpath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browse))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(worklabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(restartCmd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(launch)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoconnect)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(save)
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

/**
 * Called with null from the constructor and with real events from the item listener; it reads only
 * widget state, never evt.
 */
private void type_localItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_type_localItemStateChanged
    if (type_local.isSelected())
    {
        type_remote.setSelected(false);
        // Clearing the label text rather than hiding it keeps the row in the layout.
        address_label.setText("");
        address_field.setVisible(false);
        port_label.setVisible(false);
        port_field.setVisible(false);
        // Launch, work path and browse are shown for local; the remote branch hides launch but
        // leaves the work path row visible under another label.
        launch.setVisible(true);
        workpath.setVisible(true);
        browse.setVisible(true);
        worklabel.setText("Daemons repository path:");
    }
    else
    {
        // Needed when the constructor call finds both radios unselected; otherwise the group has
        // already selected it.
        type_remote.setSelected(true);
        address_label.setText("IP Address:");
        // Prefills only for an entry that was remote and whose location has a colon; switching
        // back to remote reloads these values and drops anything typed earlier.
        if (!plat.is_local && my_loc.contains(":"))
        {
            address_field.setText(my_loc.substring(0, my_loc.indexOf(":")));
            port_field.setText(my_loc.substring(my_loc.indexOf(":")+1));
        }
        else
        {
            // A local entry or a location without a colon starts with empty fields, so getPltLoc
            // returns "" until an address is typed.
            address_field.setText("");
            port_field.setText("");
        }
        address_field.setVisible(true);
        port_label.setVisible(true);
        port_field.setVisible(true);
        launch.setVisible(false);
        worklabel.setText("Output log path:");
    }
    // Any switch counts as an edit; this is why the constructor disables save after calling here.
    save.setEnabled(true);

}//GEN-LAST:event_type_localItemStateChanged

/**
 * A click or the keyboard reaches this handler only while the button is enabled. Save is disabled
 * again after the call, until the next edit.
 */
private void saveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveActionPerformed
    // Calls Save with no arguments; this handler passes no widget values to plat.
    plat.Save();
    save.setEnabled(false);
}//GEN-LAST:event_saveActionPerformed

private void formInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_formInputMethodTextChanged
}//GEN-LAST:event_formInputMethodTextChanged

private void address_fieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_address_fieldInputMethodTextChanged
}//GEN-LAST:event_address_fieldInputMethodTextChanged

private void port_fieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_port_fieldInputMethodTextChanged
}//GEN-LAST:event_port_fieldInputMethodTextChanged

private void address_fieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_address_fieldActionPerformed
}//GEN-LAST:event_address_fieldActionPerformed

private void port_fieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_port_fieldActionPerformed
}//GEN-LAST:event_port_fieldActionPerformed

private void type_localActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_type_localActionPerformed
}//GEN-LAST:event_type_localActionPerformed

private void name_fieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_name_fieldInputMethodTextChanged
}//GEN-LAST:event_name_fieldInputMethodTextChanged

/**
 * Each key press in the name field, even one that leaves the text unchanged, makes the panel
 * savable.
 */
private void name_fieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_name_fieldKeyPressed
    save.setEnabled(true);
}//GEN-LAST:event_name_fieldKeyPressed

private void address_fieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_address_fieldKeyPressed
    save.setEnabled(true);
}//GEN-LAST:event_address_fieldKeyPressed

private void port_fieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_port_fieldKeyPressed
    save.setEnabled(true);
}//GEN-LAST:event_port_fieldKeyPressed

private void type_remoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_type_remoteActionPerformed

}//GEN-LAST:event_type_remoteActionPerformed

private void launchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_launchActionPerformed
    save.setEnabled(true);
}//GEN-LAST:event_launchActionPerformed

/**
 * Fires when Enter is pressed in the work path field.
 */
private void workpathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_workpathActionPerformed
    save.setEnabled(true);
}//GEN-LAST:event_workpathActionPerformed

private void workpathKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_workpathKeyPressed
    save.setEnabled(true);
}//GEN-LAST:event_workpathKeyPressed

private void browseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseActionPerformed
    // A fresh chooser each time, so no directory is remembered beyond what the work path field
    // holds.
    JFileChooser fc = new JFileChooser();

    if (getPltisLocal())
    {
        // Local platforms pick a directory; remote ones keep the chooser's default of files only.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    // An empty field leaves the chooser at its default start location.
    if (workpath.getText().length() > 0)
    {
        fc.setSelectedFile(new File(workpath.getText()));
    }

    // Modal; the dialog is placed over the panel's parent. Cancel or close leaves the field and
    // the save state untouched.
    if (fc.showOpenDialog(this.getParent()) == JFileChooser.APPROVE_OPTION)
    {
        // Stores the chosen file's path as the chooser returns it.
        workpath.setText(fc.getSelectedFile().toString());
        save.setEnabled(true);
    }

}//GEN-LAST:event_browseActionPerformed

/**
 * A click toggles the checkbox, which counts as an edit; it can only happen while the constructor
 * left the box enabled.
 */
private void autoconnectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_autoconnectActionPerformed
    save.setEnabled(true);
}//GEN-LAST:event_autoconnectActionPerformed

private void workpathInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_workpathInputMethodTextChanged
}//GEN-LAST:event_workpathInputMethodTextChanged

private void restartCmdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_restartCmdActionPerformed
}//GEN-LAST:event_restartCmdActionPerformed

private void restartCmdInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_restartCmdInputMethodTextChanged
}//GEN-LAST:event_restartCmdInputMethodTextChanged

/**
 * Like the other key handlers, any key press counts as an edit.
 */
private void restartCmdKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_restartCmdKeyPressed
    save.setEnabled(true);
}//GEN-LAST:event_restartCmdKeyPressed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTextField address_field;
    private javax.swing.JLabel address_label;
    private javax.swing.JCheckBox autoconnect;
    private javax.swing.JButton browse;
    /**
     * Holds the two type radio buttons so that exactly one is selected after the constructor runs.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JCheckBox launch;
    private javax.swing.JTextField name_field;
    private javax.swing.JTextField port_field;
    private javax.swing.JLabel port_label;
    private javax.swing.JTextField restartCmd;
    /**
     * Enabled by the editing handlers and disabled by the constructor and by saveActionPerformed.
     */
    private javax.swing.JButton save;
    /**
     * The source of truth for local versus remote, read by getPltisLocal, getPltLoc and
     * browseActionPerformed.
     */
    private javax.swing.JRadioButton type_local;
    private javax.swing.JRadioButton type_remote;
    /**
     * Relabelled at runtime: "Daemons repository path:" for local, "Output log path:" for remote.
     */
    private javax.swing.JLabel worklabel;
    private javax.swing.JLabel worklabel1;
    /**
     * Same field in both modes; it holds the repository path for local and the log path for
     * remote.
     */
    private javax.swing.JTextField workpath;
    // End of variables declaration//GEN-END:variables

}
