package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.io.FileNotFoundException;
import java.util.Properties;

import braneLix.PlatformControl;
import braneLix.StatControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * Panel holding the statistics graphic of one statistic. Dropped on a chart, it adds its
 * statistic to that chart's graphic.
 */
public class StatView extends TransfResizePanel implements GraphicPanel.addGraphicInterface {

    private StatControl stat;
    private ViewStatisticsGraphic graphic;

    public StatView(StatControl stat) {
        this.stat = stat;
        graphic = new ViewStatisticsGraphic(stat, ViewStatisticsGraphic.CaptureMode.MANUAL, null);
        setLayout(new BorderLayout());
        add(graphic, BorderLayout.CENTER);
    }

    /**
     * info is {waveform, object, statistic}, as getTransferData gives it; the statistic is looked
     * up on the connected platform, refreshing the waveform when the object is not known yet.
     */
    public StatView(String[] info, DataFlavor flavor) throws FileNotFoundException, MainControl.PlatformNotConnected,
            PlatformControl.WaveformNotFoundException, commandManager.ErrorInCommandException {
        this(findStat(info));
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

    public ViewStatisticsGraphic getGraphic() {
        return graphic;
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
    }
}
