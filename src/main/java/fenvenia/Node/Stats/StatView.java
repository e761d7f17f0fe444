package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Panel holding the statistics graphic of one statistic. Dropped on a chart, it adds its
 * statistic to that chart's graphic.
 */
public class StatView extends TransfResizePanel implements GraphicPanel.addGraphicInterface {

    private StatControl stat;
    private ViewStatisticsGraphic graphic;

    public StatView(StatControl stat) {
        this(stat, null);
    }

    /**
     * info is {waveform, object, statistic}, as getTransferData gives it; the statistic is looked
     * up on the connected platform, refreshing the waveform when the object is not known yet. The
     * graphic is the one WriteConfig kept in the settings, if any.
     */
    public StatView(String[] info, DataFlavor flavor) throws FileNotFoundException, MainControl.PlatformNotConnected,
            PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException {
        this(findStat(info), FenveniaApp.getApplication().getConfig().getProperty(key(info)));
    }

    /**
     * @param saved the toSave() text of a graphic, or null for a new graphic
     */
    private StatView(StatControl stat, String saved) {
        this.stat = stat;
        graphic = saved == null ? new ViewStatisticsGraphic(stat, ViewStatisticsGraphic.CaptureMode.MANUAL, null) : load(saved);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setLayout(new BorderLayout());
        add(graphic, BorderLayout.CENTER);
    }

    /**
     * Builds the saved graphic and binds its variables again to their statistics, looked up in
     * this statistic's waveform, then enters its view again with them bound. A saved text that
     * can't be read gives a new graphic, as no saved text does.
     */
    private ViewStatisticsGraphic load(String saved) {
        ViewStatisticsGraphic g = new ViewStatisticsGraphic(new BufferedReader(new StringReader(saved)), ViewStatisticsGraphic.CaptureMode.MANUAL);
        if (g.loadFailed) {
            return new ViewStatisticsGraphic(stat, ViewStatisticsGraphic.CaptureMode.MANUAL, null);
        }
        for (int i = 0; i < g.variableComboBox.getItemCount(); i++) {
            String key = g.variableComboBox.getItemAt(i).toString();
            StringParser sp = new StringParser(key, true);
            try {
                StatControl s = key.equals(StatisticsGraphic.keyOf(stat)) ? stat
                        : findStat(new String[]{stat.getWaveformName(), sp.getNextToken('-'), sp.getNextToken()});
                g.stats.add(s, ((StatisticsVector) g.statisticsArray.get(key)).getId());
                g._addStat(s);
            } catch (Exception ex) {
                Logger.getLogger(StatView.class.getName()).log(Level.SEVERE, "Statistic " + key + " not bound", ex);
            }
        }
        g.variableComboBoxActionPerformed(null);
        g.viewUpdate();
        return g;
    }

    /**
     * The settings key of the graphic of the statistic info ({waveform, object, statistic})
     */
    private static String key(String[] info) {
        return "statview." + info[0] + "." + info[1] + "." + info[2];
    }

    private static StatControl findStat(String[] info) throws MainControl.PlatformNotConnected,
            PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException {
        WaveformControl wf = FenveniaApp.getApplication().getMainControl().getPlatform().getWaveform(info[0]);
        StatControl[] stats = wf.getStatControl(info[1]);
        if (stats == null) {
            wf.refresh();
            stats = wf.getStatControl(info[1]);
        }
        for (int i = 0; stats != null && i < stats.length; i++) {
            if (stats[i].getName().equals(info[2])) {
                return stats[i];
            }
        }
        throw new commandManager.ErrorInCommandException("Statistic " + info[2] + " of " + info[1] + " not found");
    }

    @Override
    public String toString() {
        return stat.getObjectName() + " - " + stat.getName();
    }

    public void addtoGraphic(GraphicInterface gi) {
        gi.addStat(stat);
    }

    public String[] getTransferData() {
        return new String[]{stat.getWaveformName(), stat.getObjectName(), stat.getName()};
    }

    /**
     * Stops the polling and the reports of the graphic
     */
    @Override
    public void Close() {
        graphic.stop();
    }

    @Override
    public void refreshPanel() {
        graphic.reloadAll();
    }

    @Override
    public void WriteConfig(Properties config) {
        config.setProperty(key(getTransferData()), graphic.toSave());
    }
}
