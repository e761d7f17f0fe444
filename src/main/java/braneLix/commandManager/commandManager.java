package braneLix.commandManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One TCP connection to the platform manager. A command is one text line; its answer is zero or
 * more data lines and an end line, "OK" or "ERROR text". Commands are synchronized, so the
 * workers and report threads sharing the connection never mix their answers.
 */
public class commandManager {

    /** The platform could not be reached */
    public static class ErrorConnectingException extends Exception {
        public ErrorConnectingException(String msg) { super(msg); }
    }

    /** The platform answered with an error, or the connection broke */
    public static class ErrorInCommandException extends Exception {
        public ErrorInCommandException(String msg) { super(msg); }
    }

    private volatile Socket socket;
    private BufferedReader in;
    private BufferedWriter out;

    /**
     * Connects to addr, given as "host:port".
     */
    public synchronized void connect(String addr) throws ErrorConnectingException {
        int i = addr == null ? -1 : addr.lastIndexOf(':');
        if (i < 0)
            throw new ErrorConnectingException("Bad address " + addr + ", expected host:port");
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(addr.substring(0, i).trim(), Integer.parseInt(addr.substring(i + 1).trim())), 5000);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
            socket = s;
        } catch (IllegalArgumentException ex) {
            throw new ErrorConnectingException("Bad port in address " + addr);
        } catch (IOException ex) {
            throw new ErrorConnectingException(ex.getMessage() + " (" + addr + ")");
        }
    }

    /** Not synchronized, so that it also breaks a command waiting for its answer */
    public void close() {
        Socket s = socket;
        socket = null;
        if (s == null)
            return;
        try {
            s.close();
        } catch (IOException ex) {
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    /**
     * Sends one command and returns its data lines. A broken connection is closed.
     */
    public synchronized String[] command(String cmd) throws ErrorInCommandException {
        if (socket == null)
            throw new ErrorInCommandException(cmd + ": not connected");
        ArrayList<String> lines = new ArrayList<String>();
        try {
            out.write(cmd + "\n");
            out.flush();
            String l;
            while ((l = in.readLine()) != null) {
                if (l.equals("OK"))
                    return lines.toArray(new String[lines.size()]);
                if (l.startsWith("ERROR"))
                    throw new ErrorInCommandException(cmd + ": " + l.substring(5).trim());
                lines.add(l);
            }
            close();
            throw new ErrorInCommandException(cmd + ": connection closed by the platform");
        } catch (IOException ex) {
            close();
            throw new ErrorInCommandException(cmd + ": " + ex.getMessage());
        }
    }

    /**
     * One ProcInfo per processor core. Answer lines: "proc id family mopts intBW name",
     * "xitf fromId toId xitfId BW" (an output of fromId into toId) and
     * "core id core freeMopts nofObjects maxCpu meanCpu meanTslot maxMac meanMac", cores in order.
     */
    public ProcInfo[] getProcessors() throws ErrorInCommandException {
        String[] lines = command("procs");
        HashMap<Integer, ProcInfo> base = new HashMap<Integer, ProcInfo>();
        ArrayList<ProcInfo> all = new ArrayList<ProcInfo>();
        try {
            for (String l : lines) {
                String[] t = l.split(" ");
                if (!t[0].equals("proc"))
                    continue;
                ProcInfo p = new ProcInfo();
                p.id = Integer.valueOf(t[1]);
                p.plat_family = Integer.valueOf(t[2]);
                p.totalC = p.C = Double.valueOf(t[3]);
                p.totalintBW = p.intBW = Double.valueOf(t[4]);
                p.name = t[5];
                base.put(p.id, p);
            }
            // interfaces go before the cores, which share the xitfs array of their processor
            for (String l : lines) {
                String[] t = l.split(" ");
                if (!t[0].equals("xitf"))
                    continue;
                ProcInfo from = base.get(Integer.valueOf(t[1])), to = base.get(Integer.valueOf(t[2]));
                XitfInfo x = from.addxitf();
                x.mode = XitfInfo.Mode.OUT.num;
                x.xitf_id = Integer.valueOf(t[3]);
                x.BW = x.totalBW = Double.valueOf(t[4]);
                to.addInputItf(from, x);
                x.remoteItf.xitf_id = x.xitf_id;
                x.remoteItf.BW = x.remoteItf.totalBW = x.BW;
            }
            for (String l : lines) {
                String[] t = l.split(" ");
                if (!t[0].equals("core"))
                    continue;
                ProcInfo b = base.get(Integer.valueOf(t[1]));
                ProcInfo p = Integer.parseInt(t[2]) == 0 ? b : b.copyCore();
                p.C = Double.valueOf(t[3]);
                p.nofObjects = Integer.parseInt(t[4]);
                p.max_cpu = Integer.parseInt(t[5]);
                p.mean_cpu = Integer.parseInt(t[6]);
                p.mean_tslot = Integer.parseInt(t[7]);
                p.max_mac = Integer.parseInt(t[8]);
                p.mean_mac = Integer.parseInt(t[9]);
                all.add(p);
            }
        } catch (RuntimeException ex) {
            throw new ErrorInCommandException("procs: bad answer (" + ex + ")");
        }
        return all.toArray(new ProcInfo[all.size()]);
    }

    /**
     * The objects of a loaded waveform, in order, with their interfaces linked. Answer lines:
     * "obj id status tstamp period nvcs endUsec cpuUsec maxUsec cpuVar meanMac maxMac peId coreId
     * rtFaults C name exeName" and "itf obj name mode remoteObj remoteItf xitfId delay fifoKB BW".
     */
    public ObjectInfo[] getObjects(String waveform) throws ErrorInCommandException {
        String[] lines = command("objects " + waveform);
        ArrayList<ObjectInfo> objs = new ArrayList<ObjectInfo>();
        HashMap<String, ObjectInfo> byName = new HashMap<String, ObjectInfo>();
        try {
            for (String l : lines) {
                String[] t = l.split(" ");
                if (t[0].equals("obj")) {
                    ObjectInfo o = new ObjectInfo(t[16], Integer.valueOf(t[1]), Integer.valueOf(t[2]),
                            Integer.valueOf(t[3]), Integer.valueOf(t[4]), Integer.valueOf(t[5]), Integer.valueOf(t[6]),
                            Integer.valueOf(t[7]), Integer.valueOf(t[8]), Double.valueOf(t[9]), Integer.valueOf(t[10]),
                            Integer.valueOf(t[11]), Integer.valueOf(t[12]), Integer.valueOf(t[13]), Integer.valueOf(t[14]),
                            Integer.valueOf(t[15]), waveform);
                    o.exeName = t[17];
                    objs.add(o);
                    byName.put(o.name, o);
                } else if (t[0].equals("itf")) {
                    ObjectInfo o = byName.get(t[1]);
                    ItfInfo i = o.additf();
                    i.order = o.itfs.length - 1;
                    i.name = t[2];
                    i.mode = Integer.valueOf(t[3]);
                    i.remoteObjectName = t[4];
                    i.remoteName = t[5];
                    i.xitf_id = Integer.valueOf(t[6]);
                    i.delay = Integer.valueOf(t[7]);
                    i.fifo_usage = Integer.valueOf(t[8]);
                    i.BW = Integer.valueOf(t[9]);
                }
            }
        } catch (RuntimeException ex) {
            throw new ErrorInCommandException("objects " + waveform + ": bad answer (" + ex + ")");
        }
        for (ObjectInfo o : objs)
            for (ItfInfo i : o.itfs) {
                i.remoteExec = byName.get(i.remoteObjectName);
                if (i.remoteExec != null)
                    for (ItfInfo r : i.remoteExec.itfs)
                        if (r.name.equals(i.remoteName))
                            i.remoteItf = r;
            }
        return objs.toArray(new ObjectInfo[objs.size()]);
    }

    /**
     * The statistics of an object. Answer lines: "stat id type size name".
     */
    public StatInfo[] getStats(String waveform, String object) throws ErrorInCommandException {
        String[] lines = command("stats " + waveform + " " + object);
        StatInfo[] stats = new StatInfo[lines.length];
        try {
            for (int i = 0; i < lines.length; i++) {
                String[] t = lines[i].split(" ", 5);
                stats[i] = new StatInfo();
                stats[i].id = Integer.parseInt(t[1]);
                stats[i].type = StatInfo.Type.getFromInteger(Integer.parseInt(t[2]));
                stats[i].size = Integer.parseInt(t[3]);
                stats[i].name = t[4];
            }
        } catch (RuntimeException ex) {
            throw new ErrorInCommandException("stats " + waveform + " " + object + ": bad answer (" + ex + ")");
        }
        return stats;
    }
}
