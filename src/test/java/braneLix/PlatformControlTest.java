/*
 * Drives a PlatformControl against a Stub built in setUp from a temporary repository: a waveform
 * "demo" with objects src and sink, a params file for src, and two processor specs. Each test gets
 * a new Stub and a connected platform, and tearDown disconnects before stopping the Stub. The
 * tests cover processor load after refresh, object rows and interface links, getting, setting and
 * periodic reporting of statistics, and the failures for a refused connection, an unknown waveform
 * and an unbound statistic.
 */
package braneLix;

import static fenvenia.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import braneLix.commandManager.ItfInfo;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;
import fenvenia.Node.Stats.XYValue;
import fenvenia.Utils.Arrows.ValueStamp;

/** braneLix against the platform manager stand-in, on 127.0.0.1 and a free port */
public class PlatformControlTest {

    private Stub stub;
    private PlatformControl platform;

    @Before
    public void setUp() throws Exception {
        // The sink's lines end in CRLF, so the file mixes both line endings. src sits on processor
        // 0 with cpu 250 and period 1000; sink sits on processor 1, core 1, with cpu 100, maxcpu
        // 300 and period 50.
        stub = new Stub(repo("swman_apps/demo.app", "obj_name=src\nprocessor=0\ncpu=250\nperiod=1000\nC=2000000\n"
                + "obj_name=sink\r\nprocessor=1\r\ncore=1\r\ncpu=100\r\nmaxcpu=300\r\nperiod=50\r\n",
                "statsman/demo/src.params", "gain=3\ntaps=1,2,3\nmode=fast\n"), "dsp:1:500", "arm:2:1000");
        platform = stub.connect("plat");
    }

    @After
    public void tearDown() {
        platform.Disconnect();
        stub.stop();
    }

    @Test
    public void connectAndRefreshReadProcessorCoresWithTheirLoad() throws Exception {
        assertTrue(platform.isConnected());
        platform.loadWaveform("demo");
        // refresh follows loadWaveform so the processor figures include the loaded objects; the
        // test expects three entries from the two specs, the third being arm's core named arm_1.
        platform.refresh();
        ProcInfo[] p = platform.getProcessors();
        assertEquals(3, p.length);
        assertEquals("dsp", p[0].name);
        assertEquals("arm_1", p[2].name);
        assertEquals("1:1", p[2].toStringCoreId());
        assertEquals(1, p[2].nofObjects);
        // These figures are the sink's cpu and maxcpu, as it is the only object on core 1:1.
        assertEquals(100, p[2].mean_cpu);
        assertEquals(300, p[2].max_cpu);
        // connectsWith is directional: it finds src's output going into sink's processor, but
        // nothing in the other direction.
        assertNotNull(p[0].connectsWith(p[1]));        // dsp's output goes into arm
        assertNull(p[1].connectsWith(p[0]));
        platform.Disconnect();
        assertFalse(platform.isConnected());
    }

    @Test
    public void objectsComeWithEveryFigureAndLinkedInterfaces() throws Exception {
        platform.loadWaveform("demo");
        ObjectInfo[] o = platform.getWaveform("demo").getExecInfo();
        assertEquals(2, o.length);
        String[] row = o[0].toStrings();
        assertEquals(ObjectInfo.listColumns().length, row.length);
        assertEquals("0:0", row[0]);
        assertEquals("src", row[1]);
        assertEquals("1000", row[3]);
        assertEquals("250", row[5]);
        // Matches src's cpu of 250 over its period of 1000 as a percentage with two decimals.
        assertEquals("25.00", row[10]);
        assertEquals("1:1", o[1].toStrings()[0]);
        assertEquals("300", o[1].toStrings()[7]);
        assertEquals(new Color(255, 0, 40), o[1].getColor()); // over its period
        ItfInfo out = (ItfInfo) o[0].connectsWith(o[1]);
        assertSame(o[1], out.remoteExec);
        // The link is kept on both ends: the remote interface's own remote is this same interface
        // object.
        assertSame(out, out.remoteItf.remoteItf);
        assertNull(o[1].connectsWith(o[0]));
        assertEquals("arm_1", o[1].processor.name);
    }

    @Test
    public void statisticsGetSetAndReport() throws Exception {
        platform.loadWaveform("demo");
        WaveformControl w = platform.getWaveform("demo");
        assertNull(w.getStatControl("nosuch"));
        StatControl[] s = w.getStatControl("src");
        // One StatControl per line of src.params, in file order (gain, taps, mode); taps holds
        // three integers.
        assertEquals(3, s.length);
        StatControl taps = s[1];
        assertEquals(3, taps.getSize());
        assertEquals(StatInfo.Type.INT, taps.getType());
        assertEquals(StatInfo.Type.TEXT, s[2].getType());

        taps.setValue("4,5,6");
        ValueStamp[] v = taps.getValue(0);
        assertEquals(3, v.length);
        assertEquals("6", v[2].getValue());
        try {
            // Two values for a three-value statistic must be refused with ErrorInCommandException.
            taps.setValue("1,2");
            fail();
        } catch (commandManager.ErrorInCommandException ex) {
        }

        w.setStatus(WaveformControl.Status.RUN);
        // Lets the running waveform gather history before five slots are read back.
        Thread.sleep(200);
        v = taps.getValue(5);
        assertEquals(15, v.length);                     // 5 slots of 3 values, one stamp per get
        assertEquals(v[0].getTime(), v[14].getTime(), 0);

        // add throws if the queue is full, so its capacity of 100 bounds how many updates the test
        // can take in.
        final ArrayBlockingQueue<XYValue> got = new ArrayBlockingQueue<XYValue>(100);
        taps.setValueUpdateListener(new StatControl.ValueUpdateListener() {
            public void ValueUpdate(StatControl stat, XYValue value) {
                got.add(value);
            }
        });
        // A window of 4 slots of 3 values makes each update 12 points; the last is 6 from the
        // earlier "4,5,6".
        taps.setPeriodicTrigger(50, 4);
        assertEquals(4, taps.getWindow());
        taps.startReport();
        assertTrue(taps.isReporting());
        XYValue xy = got.poll(5, TimeUnit.SECONDS);
        assertNotNull(xy);
        assertEquals(12, xy.size());
        assertEquals(6.0, xy.getY()[11], 0);
        assertEquals(xy.getX()[0] + 1, xy.getX()[3], 1e-9); // a slot holds getSize() values
        taps.stopReport();
        assertFalse(taps.isReporting());
    }

    @Test
    public void errorsRefusedConnectionErrorAnswerUnloadedWaveformAndUnboundStatistic() throws Exception {
        // Takes a free port and closes it again, so the Connect below finds nothing listening and
        // is refused.
        ServerSocket ss = new ServerSocket(0);
        int free = ss.getLocalPort();
        ss.close();
        try {
            new PlatformControl("x", "127.0.0.1:" + free, PlatformControl.Type.REMOTE).Connect();
            fail();
        } catch (commandManager.ErrorConnectingException ex) {
        }
        try {
            platform.loadWaveform("nosuch");
            fail();
        } catch (commandManager.ErrorInCommandException ex) {
            assertTrue(ex.getMessage().contains("nosuch"));
        }
        assertFalse(platform.isWaveformLoaded("nosuch"));
        try {
            // demo was never loaded in this test's platform, so stopping it raises
            // WaveformNotFoundException.
            platform.stopWaveform("demo");
            fail();
        } catch (PlatformControl.WaveformNotFoundException ex) {
        }
        // A StatControl built only from a name is bound to no platform: setting a trigger fails
        // and the window stays 1.
        StatControl hola = new StatControl("hola");
        try {
            hola.setPeriodicTrigger(100, 10);
            fail();
        } catch (commandManager.ErrorInCommandException ex) {
        }
        assertEquals(1, hola.getWindow());
    }
}
