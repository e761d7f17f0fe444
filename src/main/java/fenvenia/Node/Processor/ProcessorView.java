/*
 * A movable, resizable panel with a read-only two-column table of one core's figures. refreshPanel
 * asks the platform connected now for its processors, keeps the one whose id and core id match the
 * strings in info, and adds its rows. The title reports the core as not found, or the error
 * message, instead. The transfer data is info itself, so a copy dropped into a view panel rebuilds
 * the same core. Close and WriteConfig do nothing, since the view keeps no state beyond info.
 */
package fenvenia.Node.Processor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.XitfInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Table of the figures of one processor core of the connected platform.
 */
public class ProcessorView extends TransfResizePanel {

    private String[] info;
    private JLabel title = new JLabel();
    private DefaultTableModel model = new DefaultTableModel(new Object[]{"Figure", "Value"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    /**
     * info is {name, processor id, core id}, in the order given by getTransferData.
     */
    public ProcessorView(String[] info) {
        this.info = info;
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshPanel();
            }
        });
        top.add(title, BorderLayout.CENTER);
        top.add(refresh, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        refreshPanel();
    }

    public String toString() {
        return info[0];
    }

    /** Fills the table with the figures read now from the platform */
    public void refreshPanel() {
        // The table is cleared first so a refresh replaces the rows. If the lookup fails, the
        // table stays empty.
        model.setRowCount(0);
        title.setText("Processor " + info[0]);
        try {
            PlatformControl platform = FenveniaApp.getApplication().getMainControl().getPlatform();
            ProcInfo[] procs = platform.getProcessors();
            // The ids are compared as strings because info holds them as produced by
            // String.valueOf in getTransferData.
            for (int i = 0; i < procs.length; i++)
                if (String.valueOf(procs[i].id).equals(info[1]) && String.valueOf(procs[i].core_id).equals(info[2]))
                    fill(procs[i], platform);
            // An empty table after the loop means no processor matched both the id and the core
            // id.
            if (model.getRowCount() == 0)
                title.setText("Processor " + info[0] + ": not found on " + platform);
        } catch (MainControl.PlatformNotConnected ex) {
            title.setText("Processor " + info[0] + ": " + ex.getMessage());
        } catch (commandManager.ErrorInCommandException ex) {
            title.setText("Processor " + info[0] + ": " + ex.getMessage());
        }
    }

    private void fill(ProcInfo p, PlatformControl platform) {
        DecimalFormat f = new DecimalFormat("0.##");
        row("Name", p.name);
        row("Id:core", p.toStringCoreId());
        row("Family", p.plat_family);
        row("Total MOPTS", f.format(p.totalC));
        row("Free MOPTS", f.format(p.C));
        row("Internal bandwidth", f.format(p.intBW));
        for (XitfInfo x : p.xitfs)
            row(x.isWriteOnly() ? "Interface to" : "Interface from", (x.remoteProc == null ? "?" : x.remoteProc.name) + " (" + f.format(x.BW) + ")");
        row("Objects", p.nofObjects);
        StringBuilder names = new StringBuilder();
        for (WaveformControl w : platform.getWaveforms())
            for (ObjectInfo o : w.getExecInfo())
                if (p.id.equals(o.pe_id) && p.core_id.equals(o.core_id))
                    names.append(names.length() > 0 ? ", " : "").append(w).append(".").append(o.name);
        row("Object names", names);
        row("Mean CPU (us)", p.mean_cpu);
        row("Max CPU (us)", p.max_cpu);
        row("Mean time slot (us)", p.mean_tslot);
        // The figure is 100 times mean CPU over mean time slot, for example 250 and 1000 give
        // "25". A zero slot shows "N/A" instead of dividing by zero.
        row("CPU usage (%)", p.mean_tslot > 0 ? f.format(100.0 * p.mean_cpu / p.mean_tslot) : "N/A");
        row("Mean MAC", p.mean_mac);
        row("Max MAC", p.max_mac);
    }

    private void row(String figure, Object value) {
        // String.valueOf turns a null value into the text "null" rather than failing.
        model.addRow(new Object[]{figure, String.valueOf(value)});
    }

    public String[] getTransferData() {
        return info;
    }

    public void Close() {
    }

    public void WriteConfig(Properties config) {
    }
}
