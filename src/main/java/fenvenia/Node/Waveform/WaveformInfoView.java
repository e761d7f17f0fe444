/*
 * Shows a read-only table of a waveform's objects, one row per entry of its getExecInfo(), with
 * the columns given by ObjectInfo.listColumns(). The constructor builds a title bar with a Refresh
 * button, then fills the table once. Refresh, from the button or a direct call, asks the waveform
 * to refresh and then replaces all rows.
 */
package fenvenia.Node.Waveform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.commandManager;

/**
 * Table of the real-time figures of a waveform's objects, one row per object.
 */
public class WaveformInfoView extends JPanel {

    private WaveformControl waveform;
    private DefaultTableModel model;

    public WaveformInfoView(String title, WaveformControl waveform) {
        this.waveform = waveform;
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(title));
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Refresh();
            }
        });
        top.add(refresh);
        add(top, BorderLayout.NORTH);
        // isCellEditable returns false for every cell, so the table only displays figures and
        // never writes back to the model.
        model = new DefaultTableModel(ObjectInfo.listColumns(), 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        // Runs last so the model exists before the first fill.
        Refresh();
    }

    /**
     * Fetches the figures from the platform again and fills the table.
     */
    public void Refresh() {
        try {
            // A failed refresh is only logged; the table is still refilled from whatever the
            // waveform holds.
            waveform.refresh();
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(WaveformInfoView.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Clearing the rows first keeps repeated refreshes from piling up duplicate rows.
        model.setRowCount(0);
        for (ObjectInfo o : waveform.getExecInfo()) {
            model.addRow(o.toStrings());
        }
    }
}
