/*
 * STAND-IN: a plain stand-in for the platform manager, the server that commands the platform's
 * machines. It runs nothing: it answers the console's commands from a local repository folder,
 * counts time slots while a waveform runs and keeps the statistics' recent samples in memory.
 */
package platformmanager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform manager. Protocol: one command per line, answered by data lines and
 * an end line, "OK" or "ERROR text". Commands: procs; waveforms; load W; status W STATUS; stop W;
 * objects W; stats W O; get W O ID WINDOW; set W O ID VALUE; trigger W O ID PERIOD WINDOW;
 * report W O ID start|stop. Start: {@code java platformmanager.PlatformManagerStub port
 * repositoryDir outputLogFile name:cores:mopts...}
 */
public class PlatformManagerStub {

    /** Time slot length in milliseconds */
    static final int SLOT_MS = 10;
    /** Samples kept per statistic */
    static final int KEEP = 1000;
    static final String[] STATUS = {"STOP", "LOAD", "INIT", "RUN"};

    static class Proc { String name; int cores; double mopts; }

    static class Stat {
        int id, type, size; String name; String[] value;
        ArrayDeque<Object[]> samples = new ArrayDeque<Object[]>(); // {Long slot, String[] values}
    }

    static class Obj {
        int id; String name; Map<String, String> keys = new LinkedHashMap<String, String>();
        List<Stat> stats = new ArrayList<Stat>();
        int num(String key, int def) { return keys.containsKey(key) ? Integer.parseInt(keys.get(key).trim()) : def; }
    }

    static class Wf { String name, status = "LOAD"; long slot; List<Obj> objs = new ArrayList<Obj>(); }

    private int port;
    private File repository, outputLog;
    private List<Proc> procs = new ArrayList<Proc>();
    private Map<String, Wf> loaded = new LinkedHashMap<String, Wf>();
    private ServerSocket server;
    private List<Socket> clients = new ArrayList<Socket>();
    private volatile boolean running;

    public PlatformManagerStub(int port, File repository, File outputLog, String[] processors) {
        this.port = port;
        this.repository = repository;
        this.outputLog = outputLog;
        for (String s : processors) {
            String[] t = s.split(":");
            Proc p = new Proc();
            p.name = t[0];
            p.cores = t.length > 1 ? Integer.parseInt(t[1]) : 1;
            p.mopts = t.length > 2 ? Double.parseDouble(t[2]) : 1000;
            procs.add(p);
        }
    }

    /** Listens on 127.0.0.1 and returns the bound port (port 0 takes any free port) */
    public int start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        log("Platform manager stand-in listening on 127.0.0.1:" + server.getLocalPort());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        final Socket s = server.accept();
                        synchronized (clients) { clients.add(s); }
                        Thread t = new Thread(new Runnable() { public void run() { serve(s); } }, "stub client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException ex) {
                        return;
                    }
                }
            }
        }, "stub accept");
        accept.start();
        Thread timer = new Thread(new Runnable() { public void run() { tick(); } }, "stub slots");
        timer.setDaemon(true);
        timer.start();
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ex) {
        }
        synchronized (clients) {
            for (Socket s : clients)
                try { s.close(); } catch (IOException ex) { }
        }
    }

    /** Counts a slot of every running waveform and samples its statistics */
    private void tick() {
        while (running) {
            try {
                Thread.sleep(SLOT_MS);
            } catch (InterruptedException ex) {
                return;
            }
            synchronized (this) {
                for (Wf w : loaded.values()) {
                    if (!w.status.equals("RUN"))
                        continue;
                    w.slot++;
                    for (Obj o : w.objs)
                        for (Stat s : o.stats) {
                            s.samples.addLast(new Object[]{w.slot, s.value.clone()});
                            if (s.samples.size() > KEEP)
                                s.samples.removeFirst();
                        }
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            Writer out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                List<String> answer = new ArrayList<String>();
                String end = "OK";
                try {
                    handle(line.trim(), answer);
                } catch (Exception ex) {
                    end = "ERROR " + (ex.getMessage() == null ? ex.toString() : ex.getMessage());
                }
                log(line.trim() + " -> " + end);
                for (String a : answer)
                    out.write(a + "\n");
                out.write(end + "\n");
                out.flush();
            }
        } catch (IOException ex) {
        } finally {
            try { s.close(); } catch (IOException ex) { }
        }
    }

    private synchronized void handle(String line, List<String> answer) throws Exception {
        String[] t = line.split(" ");
        String c = t[0];
        if (c.equals("procs")) {
            procs(answer);
        } else if (c.equals("waveforms")) {
            for (Wf w : loaded.values())
                answer.add("wf " + w.name + " " + w.status);
        } else if (c.equals("load") && t.length == 2) {
            if (loaded.containsKey(t[1]))
                throw new Exception("waveform " + t[1] + " is already loaded");
            loaded.put(t[1], load(t[1]));
        } else if (c.equals("status") && t.length == 3) {
            Wf w = wf(t[1]);
            if (!java.util.Arrays.asList(STATUS).contains(t[2]))
                throw new Exception("unknown status " + t[2]);
            w.status = t[2];
        } else if (c.equals("stop") && t.length == 2) {
            wf(t[1]);
            loaded.remove(t[1]);
        } else if (c.equals("objects") && t.length == 2) {
            objects(wf(t[1]), answer);
        } else if (c.equals("stats") && t.length == 3) {
            for (Stat s : obj(t[1], t[2]).stats)
                answer.add("stat " + s.id + " " + s.type + " " + s.size + " " + s.name);
        } else if (c.equals("get") && t.length == 5) {
            Stat s = stat(t[1], t[2], t[3]);
            int n = Math.max(1, Integer.parseInt(t[4]));
            if (s.samples.isEmpty())
                answer.add(wf(t[1]).slot + " " + join(s.value));
            Object[][] all = s.samples.toArray(new Object[0][]);
            for (int i = Math.max(0, all.length - n); i < all.length; i++)
                answer.add(all[i][0] + " " + join((String[]) all[i][1]));
        } else if (c.equals("set") && t.length >= 5) {
            Stat s = stat(t[1], t[2], t[3]);
            String[] v = line.split(" ", 5)[4].split(",", -1);
            if (v.length != s.size)
                throw new Exception("statistic " + s.name + " takes " + s.size + " values");
            for (String x : v)
                if (s.type != 2)
                    Double.parseDouble(x.trim());
            s.value = v;
        } else if (c.equals("trigger") && t.length == 6) {
            stat(t[1], t[2], t[3]);
            Integer.parseInt(t[4]);
            Integer.parseInt(t[5]);
        } else if (c.equals("report") && t.length == 5 && (t[4].equals("start") || t[4].equals("stop"))) {
            stat(t[1], t[2], t[3]);
        } else {
            throw new Exception("unknown command: " + line);
        }
    }

    private Wf wf(String name) throws Exception {
        Wf w = loaded.get(name);
        if (w == null)
            throw new Exception("waveform " + name + " is not loaded");
        return w;
    }

    private Obj obj(String wf, String name) throws Exception {
        for (Obj o : wf(wf).objs)
            if (o.name.equals(name))
                return o;
        throw new Exception("no object " + name + " in " + wf);
    }

    private Stat stat(String wf, String obj, String id) throws Exception {
        for (Stat s : obj(wf, obj).stats)
            if (String.valueOf(s.id).equals(id))
                return s;
        throw new Exception("no statistic " + id + " in " + obj);
    }

    private static String join(String[] v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.length; i++)
            b.append(i > 0 ? "," : "").append(v[i]);
        return b.toString();
    }

    /** Reads swman_apps/NAME.app and the objects' statsman/NAME/OBJ.params */
    private Wf load(String name) throws Exception {
        File app = new File(repository, "swman_apps/" + name + ".app");
        if (!app.isFile())
            throw new Exception("no waveform " + app);
        Wf w = new Wf();
        w.name = name;
        Obj o = null;
        for (String l : lines(app)) {
            int eq = l.indexOf('=');
            if (eq < 0)
                continue;
            String k = l.substring(0, eq).trim(), v = l.substring(eq + 1).trim();
            if (k.equals("obj_name")) {
                o = new Obj();
                o.id = w.objs.size();
                o.name = v;
                w.objs.add(o);
            } else if (o != null) {
                o.keys.put(k, v);
            }
        }
        for (Obj x : w.objs) {
            if (x.num("processor", 0) >= procs.size() || x.num("core", 0) >= procs.get(x.num("processor", 0)).cores)
                throw new Exception("object " + x.name + " is mapped on a missing processor");
            File params = new File(repository, "statsman/" + name + "/" + x.name + ".params");
            if (!params.isFile())
                continue;
            for (String l : lines(params)) {
                int eq = l.indexOf('=');
                if (eq <= 0 || l.startsWith("#"))
                    continue;
                Stat s = new Stat();
                s.id = x.stats.size();
                s.name = l.substring(0, eq).trim();
                s.value = l.substring(eq + 1).trim().split(",", -1);
                s.size = s.value.length;
                s.type = 0;
                for (String v : s.value) {
                    if (!v.matches("\\s*-?\\d+\\s*"))
                        s.type = Math.max(s.type, v.trim().matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") ? 1 : 2);
                }
                x.stats.add(s);
            }
        }
        return w;
    }

    private static List<String> lines(File f) throws IOException {
        List<String> l = new ArrayList<String>();
        BufferedReader r = new BufferedReader(new FileReader(f));
        try {
            String s;
            while ((s = r.readLine()) != null)
                l.add(s);
        } finally {
            r.close();
        }
        return l;
    }

    /** Objects of the loaded waveforms on a processor core: {count, cpu, maxcpu, mac, maxmac, C} */
    private long[] usage(int proc, int core) {
        long[] f = new long[6];
        for (Wf w : loaded.values())
            for (Obj o : w.objs)
                if (o.num("processor", 0) == proc && o.num("core", 0) == core) {
                    f[0]++;
                    f[1] += o.num("cpu", 0);
                    f[2] += o.num("maxcpu", o.num("cpu", 0));
                    f[3] += o.num("mac", 0);
                    f[4] += o.num("maxmac", o.num("mac", 0));
                    f[5] += o.num("C", 0);
                }
        return f;
    }

    /** Processors in command line order, each linked by an output to the next one */
    private void procs(List<String> answer) {
        for (int i = 0; i < procs.size(); i++)
            answer.add("proc " + i + " 0 " + procs.get(i).mopts + " 1000.0 " + procs.get(i).name);
        for (int i = 0; i + 1 < procs.size(); i++)
            answer.add("xitf " + i + " " + (i + 1) + " " + i + " 100.0");
        for (int i = 0; i < procs.size(); i++)
            for (int c = 0; c < procs.get(i).cores; c++) {
                long[] f = usage(i, c);
                answer.add("core " + i + " " + c + " " + (procs.get(i).mopts - f[5] / 1e6) + " " + f[0] + " " + f[2] + " "
                        + f[1] + " " + (SLOT_MS * 1000) + " " + f[4] + " " + f[3]);
            }
    }

    /** Objects in file order, each one's output joined to the next one's input */
    private void objects(Wf w, List<String> answer) {
        int status = java.util.Arrays.asList(STATUS).indexOf(w.status);
        for (Obj o : w.objs) {
            int cpu = o.num("cpu", 0);
            answer.add("obj " + o.id + " " + status + " " + w.slot + " " + o.num("period", SLOT_MS * 1000) + " 0 "
                    + o.num("end", 0) + " " + cpu + " " + o.num("maxcpu", cpu) + " 0.0 " + o.num("mac", 0) + " "
                    + o.num("maxmac", o.num("mac", 0)) + " " + o.num("processor", 0) + " " + o.num("core", 0) + " 0 "
                    + o.num("C", 0) + " " + o.name + " " + (o.keys.containsKey("exe") ? o.keys.get("exe") : o.name));
        }
        for (int i = 0; i + 1 < w.objs.size(); i++) {
            Obj a = w.objs.get(i), b = w.objs.get(i + 1);
            answer.add("itf " + a.name + " output 2 " + b.name + " input " + i + " 0 0 " + a.num("bw", 0));
            answer.add("itf " + b.name + " input 1 " + a.name + " output " + i + " 0 0 " + a.num("bw", 0));
        }
    }

    private synchronized void log(String s) {
        try {
            Writer w = new FileWriter(outputLog, true);
            w.write(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s + "\n");
            w.close();
        } catch (IOException ex) {
            System.err.println(s);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: PlatformManagerStub port repositoryDir outputLogFile name:cores:mopts...");
            System.exit(1);
        }
        String[] p = new String[args.length - 3];
        System.arraycopy(args, 3, p, 0, p.length);
        PlatformManagerStub stub = new PlatformManagerStub(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), p);
        System.out.println("Platform manager stand-in listening on 127.0.0.1:" + stub.start());
    }
}
