/*
 * Swing panel that shows a waveform's executable objects as a vertex graph inside a VGraphPanel.
 * The VGraphPanel pulls its data through the inner panelCfg, which asks the platform for the named
 * waveform's objects or refreshes the platform. The graph's layout is stored in properties under
 * the key prefix "waveformview." plus the waveform name: it is read at construction and written by
 * Close and both WriteConfig methods. For drag and drop, getTransferData hands out the waveform
 * name, and the String[] constructor rebuilds a panel from it.
 */
package fenvenia.Node.Waveform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Properties;

import javax.swing.BorderFactory;

import braneLix.PlatformControl;
import braneLix.commandManager.ItfInfo;
import braneLix.commandManager.ObjectInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.Vertex.VGraphPanel;

/**
 * @brief Panel to show all info on waveform
 */
public class WaveformGraph extends TransfResizePanel {

    /**
     * the object that holds all the controls to send commands over the network
     */
    private MainControl main;
    private Properties config;
    private String waveformName;
    private VGraphPanel app_viewer;

    /**
     * Callback object through which the VGraphPanel obtains view kinds, nodes and reload requests
     * for this waveform.
     */
    public class panelCfg implements VGraphPanel.PanelInterface {

        public VGraphPanel.VGraphPanelView[] getObjectViews() {
            return ObjectInfo.ViewInfo.values();
        }

        public VGraphPanel.VGraphPanelView[] getItfViews() {
            return ItfInfo.ViewInfo.values();
        }

        /**
         * Returns the waveform's objects in reverse order, for example [a, b, c] becomes [c, b,
         * a]. It returns null after printing the stack trace when the waveform is not found or the
         * platform is not connected.
         */
        public VGraphPanel.VNode[] getObjects() {
            try {
                ObjectInfo[] x= main.getPlatform().getWaveform(waveformName).getExecInfo();
                ObjectInfo[] y= new ObjectInfo[x.length];
                for(int i=0;i<x.length;i++) y[i]=x[x.length-1-i];
                return y;
            } catch (PlatformControl.WaveformNotFoundException e) {
                e.printStackTrace();
            } catch (MainControl.PlatformNotConnected e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Refreshes the whole platform, not just this waveform; failures are only printed.
         */
        public void reloadObjects() {
            try {
                main.getPlatform().refresh();
            } catch (commandManager.ErrorInCommandException e) {
                e.printStackTrace();
            } catch (MainControl.PlatformNotConnected e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief Constructor
     * @param waveformName The name of the waveform to display
     */
    public WaveformGraph( String waveformName) {
        this.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        this.setLayout(new GridBagLayout());
        this.waveformName = waveformName;
        // Both values come from the application singleton, so the application must be running
        // before a panel is built.
        main = FenveniaApp.getApplication().getMainControl();
        config = fenvenia.FenveniaApp.getApplication().getConfig();
        app_viewer = new VGraphPanel(new panelCfg());
        app_viewer.ReadConfig(config, "waveformview." + waveformName);
        GridBagConstraints gridBagConstraints;
        // A single cell with weights of 1 and BOTH fill, so the graph panel takes up all the space
        // of this panel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 1.;
        gridBagConstraints.weightx = 1.;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(app_viewer, gridBagConstraints);
    }

    public String toString() {
        return this.waveformName;
    }

    /**
     * @brief more handy constructor
     * @param info array with strings containing data
     */
    public WaveformGraph(String info[]) {
        // Expects the array from getTransferData, where element 0 is the waveform name; an empty
        // array throws.
        this(info[0]);
    }

    @Override
    public String[] getTransferData() {
        String[] x = new String[1];
        x[0] = waveformName;
        return x;
    }

    /**
     * @brief Close the panel
     */
    public void Close() {
        // Saves the graph layout into the application config under this waveform's key.
        app_viewer.WriteConfig(config, "waveformview." + waveformName);
    }

    public void refreshPanel() {
    }

    public void WriteConfig() {
        // Writes to the same application config that the constructor read from.
        WriteConfig(config);

    }

    @Override
    public void WriteConfig(Properties props) {
        app_viewer.WriteConfig(props, "waveformview." + waveformName);
    }
}
