package fenvenia.Node.Platform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.SimpleTimePeriod;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.FenveniaApp;
import fenvenia.Control.MainControl;

/**
 * Gantt chart of the platform's schedule: one category per processor and, for each object mapped
 * on it, a task over the part of the time slot that its CPU time takes (objects one after the
 * other from the start of the slot).
 */
public class PlatformDiagram extends JPanel {

    private PlatformControl platform;
    private TaskSeriesCollection dataset = new TaskSeriesCollection();
    private NumberAxis timeAxis = new NumberAxis("Time (us)");

    public PlatformDiagram(PlatformControl platform, String platformName) {
        this.platform = platform;
        setLayout(new BorderLayout());
        JFreeChart chart = ChartFactory.createGanttChart("Schedule of " + platformName,
                "Processor", "Time (us)", dataset, true, true, false);
        // times are microseconds, not dates
        chart.getCategoryPlot().setRangeAxis(timeAxis);
        add(new ChartPanel(chart), BorderLayout.CENTER);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Refresh();
            }
        });
        top.add(refresh);
        add(top, BorderLayout.NORTH);
        Refresh();
    }

    /**
     * Reads the processors and the objects' figures from the platform again and rebuilds the chart.
     */
    public void Refresh() {
        ProcInfo[] procs;
        try {
            // made while disconnected, or over a connection since closed: take the one connected now
            if (platform == null || !platform.isConnected())
                platform = FenveniaApp.getApplication().getMainControl().getPlatform();
            platform.refresh();
            procs = platform.knownProcessors();
        } catch (commandManager.ErrorInCommandException | MainControl.PlatformNotConnected ex) {
            Logger.getLogger(PlatformDiagram.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        dataset.removeAll();
        WaveformControl[] waveforms = platform.getWaveforms();
        // the first series gives every processor its category and shows its time slot
        TaskSeries slots = new TaskSeries("Time slot");
        dataset.add(slots);
        int longest = 0;
        for (ProcInfo p : procs) {
            String category = p.name;
            long start = 0;
            int slot = 0;
            for (WaveformControl w : waveforms) {
                for (ObjectInfo o : w.getExecInfo()) {
                    if (!p.id.equals(o.pe_id) || !p.core_id.equals(o.core_id)) {
                        continue;
                    }
                    String key = waveforms.length > 1 ? w + ":" + o.name : o.name;
                    TaskSeries s = dataset.getSeries(key);
                    if (s == null) {
                        s = new TaskSeries(key);
                        dataset.add(s);
                    }
                    s.add(new Task(category, new SimpleTimePeriod(start, start + o.cpu_usec)));
                    start += o.cpu_usec;
                    slot = Math.max(slot, o.period);
                }
            }
            if (slot == 0) {
                slot = p.mean_tslot;
            }
            slots.add(new Task(category, new SimpleTimePeriod(0, slot)));
            longest = Math.max(longest, Math.max(slot, (int) start));
        }
        if (longest > 0) {
            timeAxis.setRange(0, longest);
        } else {
            timeAxis.setAutoRange(true);
        }
    }
}
