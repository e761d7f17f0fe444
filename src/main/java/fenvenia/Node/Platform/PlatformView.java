/*
 * Shows one platform in a tab as either a graph of its processors or a schedule diagram, and a
 * combo box switches between them. panelCfg feeds the VGraphPanel with the view lists and with the
 * processors of the application's connected platform, giving null when the platform is not
 * connected or a command fails. The graph layout is read from the application config under
 * "platformview.<name>" at construction and written back under the same prefix. A view can be
 * rebuilt from the two strings of getTransferData, which name the platform and the selected mode.
 */
package fenvenia.Node.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.BevelBorder;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.XitfInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.FenveniaApp;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.Vertex.VGraphPanel;

/**
 * PlatformView show at the TabbedPanel, to watch at.
 *
 */
public class PlatformView extends TransfResizePanel
{

    private String platformName;
    private MainControl main;
    private VGraphPanel plt_view;
    private Properties config;
    private JComboBox viewSelector;
    private PlatformDiagram plt_diagram;

    /**
     * Adapter that lets VGraphPanel ask for processors and reload them without knowing
     * MainControl; errors are printed and not passed on.
     */
    class panelCfg implements VGraphPanel.PanelInterface
    {

        
        public VGraphPanel.VGraphPanelView [] getObjectViews()
        {
            return ProcInfo.ViewInfo.values ();
        }


        
        public VGraphPanel.VGraphPanelView [] getItfViews()
        {
            return XitfInfo.ViewInfo.values ();
        }


        
        public VGraphPanel.VNode [] getObjects()
        {
            try {
                return main.getPlatform ().getProcessors ();
            } catch (commandManager.ErrorInCommandException ex) {
                ex.printStackTrace();
            } catch (MainControl.PlatformNotConnected ex) {
                ex.printStackTrace();
            }
            // Reached on either failure, so getObjects may return null.
            return null;
        }

        
        public void reloadObjects()
        {
            try {
                // A failed reload is only printed.
                main.getPlatform().refresh();
            } catch (commandManager.ErrorInCommandException ex) {
                ex.printStackTrace();
            } catch (MainControl.PlatformNotConnected ex) {
                ex.printStackTrace();
            }
        }
    }

    
    public PlatformView(String platformName)
    {
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.setLayout(new GridBagLayout());
        this.platformName = platformName;
        // MainControl and the config come from the running application, so a view can be built
        // from a name alone, as the transfer constructor does.
        main = FenveniaApp.getApplication().getMainControl();
        config = FenveniaApp.getApplication().getConfig();
        plt_view = new VGraphPanel(new panelCfg ());
        plt_view.ReadConfig (config, "platformview." + platformName);
        try {
            // The diagram needs the connected platform. If it is not connected, the exception is
            // printed and the diagram is made without one; it finds the platform on a later Refresh.
            plt_diagram = new PlatformDiagram(main.getPlatform(), platformName);
        } catch (MainControl.PlatformNotConnected ex) {
            ex.printStackTrace();
            plt_diagram = new PlatformDiagram(null, platformName);
        }
        viewSelector = new JComboBox();
        viewSelector.addItem("Graph");
        viewSelector.addItem("Schedule");
        // The graph and the diagram share one grid cell, and the selector shows one and hides the
        // other: index 0 is Graph, 1 is Schedule.
        viewSelector.addActionListener(new ActionListener()
        {            
            
            public void actionPerformed(ActionEvent e)
            {
                switch (viewSelector.getSelectedIndex())
                {
                    case 0:
                        plt_view.setVisible(true);
                        plt_diagram.setVisible(false);
                        break;
                    case 1:
                        plt_diagram.setVisible(true);
                        plt_view.setVisible(false);
                        break;
                }
            }
        });
        
        // Row 0 holds the selector at its natural size; row 1 takes all extra space for whichever
        // view is visible.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();  
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0;        
        gridBagConstraints.weighty = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add (viewSelector, gridBagConstraints);
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add (plt_view, gridBagConstraints);
        plt_view.setVisible(true);
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add (plt_diagram, gridBagConstraints);
        plt_diagram.setVisible(false);
        // Start on Graph, which matches the visibility set just above.
        viewSelector.setSelectedIndex(0);
    }
    
    public PlatformView(String platformName,boolean setGraph)
    {
        this (platformName);
        // setGraph false switches to the schedule view after the default setup.
        if (!setGraph)
            viewSelector.setSelectedIndex(1);
    }

    
    public String toString()
    {
        String s = platformName;
        // For platform "lab" this gives "lab.graph" or "lab.diagram".
        if (viewSelector.getSelectedIndex() == 0)
            s += ".graph";
        else
            s += ".diagram";
        return s;
    }
    
    
    public PlatformView(String[] info) 
    {
        // Inverse of getTransferData: {"lab", "g"} rebuilds a graph view of lab, and any second
        // value other than "g" gives the schedule view. info needs at least two entries.
        this(info[0], info[1].equals("g"));
    }

    
    public String[] getTransferData()
    {
        String x[] = new String[2];
        x[0] = platformName;
        x[1] = (viewSelector.getSelectedIndex() == 0) ?  "g" : "d";
        return x;
    }

    
    public void Close()
    {
    }

    
    public void refreshPanel()
    {
    }

    
    public void WriteConfig ()
    {
        // Writes to the application config captured at construction.
        WriteConfig (config);
    }
    
    
    public void WriteConfig(Properties config)
    {
        // Only the graph layout is stored, and only while the graph is selected; in schedule mode
        // nothing is written.
        if (viewSelector.getSelectedIndex() == 0)
            plt_view.WriteConfig(config, "platformview."+platformName);
    }
}
