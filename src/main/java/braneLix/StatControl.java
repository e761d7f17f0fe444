package braneLix;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Node.Stats.XYValue;
import fenvenia.Utils.Arrows.ValueStamp;

/**
 * A statistic of an object of a loaded waveform. It reads and sets the values on the platform
 * and, in report mode, hands new samples to its listener every trigger period.
 */
public class StatControl {

    /** Receives the samples of a reporting statistic */
    public interface ValueUpdateListener {
        void ValueUpdate(StatControl stat, XYValue value);
    }

    /** The platform's answer to a get is not a list of time slots with getSize() values each */
    public static class InvalidReportFormat extends Exception {
        public InvalidReportFormat(String msg) { super(msg); }
    }

    private commandManager cm;
    private String name, objectName = "", waveformName = "";
    private int id = -1, size = 1;
    private StatInfo.Type type = StatInfo.Type.FLOAT;
    private int period = 1000, window = 1;
    private ValueUpdateListener listener;
    private volatile Thread reporter;

    /**
     * A statistic bound to no platform: its commands throw ErrorInCommandException.
     */
    public StatControl(String name) {
        this.name = name;
    }

    StatControl(commandManager cm, String waveformName, String objectName, StatInfo info) {
        this.cm = cm;
        this.waveformName = waveformName;
        this.objectName = objectName;
        this.name = info.name;
        this.id = info.id;
        this.size = info.size;
        this.type = info.type;
    }

    public String getName() { return name; }
    public String toString() { return name; }
    public int getSize() { return size; }
    public String getObjectName() { return objectName; }
    public String getWaveformName() { return waveformName; }
    public StatInfo.Type getType() { return type; }

    /** The window set by setPeriodicTrigger, in time slots */
    public int getWindow() { return window; }

    /** Sends "cmd waveform object id args" */
    private String[] command(String cmd, String args) throws commandManager.ErrorInCommandException {
        if (cm == null)
            throw new commandManager.ErrorInCommandException("Statistic " + name + " is not bound to a platform");
        return cm.command(cmd + " " + waveformName + " " + objectName + " " + id + " " + args);
    }

    /**
     * Reports every period milliseconds the last window time slots.
     */
    public void setPeriodicTrigger(int period, int window) throws commandManager.ErrorInCommandException {
        command("trigger", period + " " + window);
        this.period = period;
        this.window = window;
    }

    /**
     * The answer to a get of the last window time slots, oldest first: each slot with its
     * getSize() values.
     */
    private ArrayList<Slot> getSlots(int window) throws commandManager.ErrorInCommandException, InvalidReportFormat {
        String[] lines = command("get", String.valueOf(window));
        ArrayList<Slot> slots = new ArrayList<Slot>();
        for (String l : lines) {
            String[] t = l.split(" ", 2);
            Slot slot = new Slot();
            slot.values = t.length < 2 ? new String[0] : t[1].split(",", -1);
            try {
                slot.slot = Long.parseLong(t[0]);
            } catch (NumberFormatException ex) {
                throw new InvalidReportFormat("Bad time slot in: " + l);
            }
            if (slot.values.length != size)
                throw new InvalidReportFormat("Expected " + size + " values in: " + l);
            slots.add(slot);
        }
        return slots;
    }

    private static class Slot {
        long slot;
        String[] values;
    }

    /**
     * The last window time slots (0 = the newest one only), oldest first, getSize() values per
     * slot. Every value is stamped with the time slot of the oldest, so value i lies in slot
     * getTime() + i / getSize().
     */
    public ValueStamp[] getValue(int window) throws commandManager.ErrorInCommandException, InvalidReportFormat, IOException {
        ArrayList<Slot> slots = getSlots(window);
        ArrayList<ValueStamp> vs = new ArrayList<ValueStamp>();
        for (Slot slot : slots)
            for (String x : slot.values)
                vs.add(new ValueStamp(x, slots.get(0).slot));
        return vs.toArray(new ValueStamp[vs.size()]);
    }

    /**
     * Sets the statistic; a vector takes its values separated by commas.
     */
    public void setValue(String value) throws commandManager.ErrorInCommandException {
        command("set", value);
    }

    public void setValueUpdateListener(ValueUpdateListener l) {
        listener = l;
    }

    public boolean isReporting() {
        return reporter != null;
    }

    public void startReport() throws commandManager.ErrorInCommandException {
        if (reporter != null)
            return;
        command("report", "start");
        reporter = new Thread(new Runnable() {
            public void run() {
                report();
            }
        }, "report " + objectName + "." + name);
        reporter.setDaemon(true);
        reporter.start();
    }

    public void stopReport() throws commandManager.ErrorInCommandException {
        Thread t = reporter;
        if (t == null)
            return;
        reporter = null;
        t.interrupt();
        command("report", "stop");
    }

    /**
     * Every period, the slots newer than the last one delivered go to the listener, their x being
     * slot + i / getSize(). Ends at stopReport, or when the platform fails.
     */
    private void report() {
        long last = Long.MIN_VALUE;
        Thread me = Thread.currentThread();
        while (reporter == me) {
            try {
                Thread.sleep(period);
                ArrayList<double[]> xy = new ArrayList<double[]>();
                long newest = last;
                for (Slot slot : getSlots(window)) {
                    newest = slot.slot;
                    if (slot.slot > last)
                        for (int i = 0; i < slot.values.length; i++)
                            xy.add(new double[]{slot.slot + i / (double) size, Double.parseDouble(slot.values[i])});
                }
                last = newest;
                final ValueUpdateListener l = listener;
                if (xy.isEmpty() || l == null)
                    continue;
                double[] x = new double[xy.size()], y = new double[xy.size()];
                for (int i = 0; i < x.length; i++) {
                    x[i] = xy.get(i)[0];
                    y[i] = xy.get(i)[1];
                }
                final XYValue value = new XYValue(x, y);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        l.ValueUpdate(StatControl.this, value);
                    }
                });
            } catch (InterruptedException ex) {
                return;
            } catch (commandManager.ErrorInCommandException ex) {
                // the platform is gone or refuses the statistic: the report ends
                if (reporter == me)
                    reporter = null;
                return;
            } catch (InvalidReportFormat ex) {
                // an answer that is not time slots of getSize() values is skipped
            } catch (RuntimeException ex) {
                // an answer that is not numeric samples (e.g. a TEXT statistic) is skipped
            }
        }
    }
}
