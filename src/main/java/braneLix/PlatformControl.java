package braneLix;

import java.util.LinkedHashMap;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

/**
 * Controls one platform through its manager: the processors and the loaded waveforms.
 */
public class PlatformControl {

    public enum Type { LOCAL, REMOTE }

    /** The waveform is not loaded on the platform */
    public static class WaveformNotFoundException extends Exception {
        public WaveformNotFoundException(String name) { super("Waveform " + name + " is not loaded"); }
    }

    private String name;
    private String addr;
    private commandManager cm = new commandManager();
    private ProcInfo[] procs;
    private LinkedHashMap<String, WaveformControl> waveforms = new LinkedHashMap<String, WaveformControl>();

    /**
     * @param addr the manager's address, "host:port"
     */
    public PlatformControl(String name, String addr, Type type) {
        this.name = name;
        this.addr = addr;
    }

    /**
     * Opens the connection and reads the processors and the loaded waveforms.
     */
    public void Connect() throws commandManager.ErrorConnectingException {
        cm.connect(addr);
        try {
            refresh();
        } catch (commandManager.ErrorInCommandException ex) {
            cm.close();
            throw new commandManager.ErrorConnectingException(ex.getMessage());
        }
    }

    public void Disconnect() {
        cm.close();
    }

    public boolean isConnected() {
        return cm.isConnected();
    }

    public String toString() {
        return name;
    }

    public commandManager getCommandManager() {
        return cm;
    }

    /**
     * Re-reads the processors, the loaded waveforms with their status, and their objects.
     */
    public synchronized void refresh() throws commandManager.ErrorInCommandException {
        getProcessors();
        LinkedHashMap<String, WaveformControl> loaded = new LinkedHashMap<String, WaveformControl>();
        for (String l : cm.command("waveforms")) {
            String[] t = l.split(" ");
            if (t.length < 3 || !t[0].equals("wf"))
                throw new commandManager.ErrorInCommandException("waveforms: bad answer line " + l);
            WaveformControl w = waveforms.get(t[1]);
            if (w == null)
                w = new WaveformControl(this, t[1]);
            w.status = WaveformControl.Status.valueOf(t[2]);
            loaded.put(t[1], w);
        }
        waveforms = loaded;
        for (WaveformControl w : loaded.values())
            w.refresh();
    }

    /**
     * One ProcInfo per processor core, with its figures read now from the platform.
     */
    public synchronized ProcInfo[] getProcessors() throws commandManager.ErrorInCommandException {
        procs = cm.getProcessors();
        return procs;
    }

    /** The processors as last read (by refresh or getProcessors), without asking the platform; may be null */
    public ProcInfo[] knownProcessors() {
        return procs;
    }

    public synchronized void loadWaveform(String name) throws commandManager.ErrorInCommandException {
        cm.command("load " + name);
        WaveformControl w = new WaveformControl(this, name);
        w.status = WaveformControl.Status.LOAD;
        waveforms.put(name, w);
        w.refresh();
    }

    public synchronized void stopWaveform(String name) throws commandManager.ErrorInCommandException, WaveformNotFoundException {
        WaveformControl w = getWaveform(name);
        cm.command("stop " + name);
        waveforms.remove(name);
        w.status = WaveformControl.Status.STOP;
    }

    public synchronized boolean isWaveformLoaded(String name) {
        return waveforms.containsKey(name);
    }

    public synchronized WaveformControl getWaveform(String name) throws WaveformNotFoundException {
        WaveformControl w = waveforms.get(name);
        if (w == null)
            throw new WaveformNotFoundException(name);
        return w;
    }

    /** The loaded waveforms */
    public synchronized WaveformControl[] getWaveforms() {
        return waveforms.values().toArray(new WaveformControl[waveforms.size()]);
    }
}
