package braneLix;

import java.util.HashMap;

import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;

/**
 * A waveform loaded on a platform: its status, its objects and their statistics.
 */
public class WaveformControl {

    public enum Status { STOP, LOAD, INIT, RUN }

    private PlatformControl platform;
    private String name;
    Status status = Status.LOAD;
    private ObjectInfo[] objects = new ObjectInfo[0];
    private HashMap<String, StatControl[]> stats = new HashMap<String, StatControl[]>();

    WaveformControl(PlatformControl platform, String name) {
        this.platform = platform;
        this.name = name;
    }

    public void setStatus(Status s) throws commandManager.ErrorInCommandException {
        platform.getCommandManager().command("status " + name + " " + s.name());
        status = s;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Re-reads the objects with their figures and interfaces, and ties each to its processor core.
     */
    public void refresh() throws commandManager.ErrorInCommandException {
        ObjectInfo[] objs = platform.getCommandManager().getObjects(name);
        ProcInfo[] procs = platform.knownProcessors();
        for (ObjectInfo o : objs)
            for (int i = 0; procs != null && i < procs.length; i++)
                if (procs[i].id.equals(o.pe_id) && procs[i].core_id.equals(o.core_id)) {
                    o.processor = procs[i];
                    o.pecore_idx = i;
                }
        objects = objs;
    }

    /** The objects as last read by refresh */
    public ObjectInfo[] getExecInfo() {
        return objects;
    }

    /**
     * The statistics of an object, read once per loaded waveform; null if the object is unknown
     * or the platform fails to answer.
     */
    public synchronized StatControl[] getStatControl(String objectName) {
        StatControl[] s = stats.get(objectName);
        if (s != null)
            return s;
        try {
            StatInfo[] info = platform.getCommandManager().getStats(name, objectName);
            s = new StatControl[info.length];
            for (int i = 0; i < info.length; i++)
                s[i] = new StatControl(platform.getCommandManager(), name, objectName, info[i]);
            stats.put(objectName, s);
            return s;
        } catch (commandManager.ErrorInCommandException ex) {
            return null;
        }
    }

    public String toString() {
        return name;
    }
}
