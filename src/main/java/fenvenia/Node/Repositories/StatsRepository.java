package fenvenia.Node.Repositories;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.StatControl;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Stats.StatNode;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

/**
 * Node to store the stats entries of a platform
 */
public class StatsRepository extends NodeObject
{
    MainControl main;
    private WaveformEntry waveform; // waveform associated with this repos
    private String obj_name;

    /**
     * Generic constructor for stats Repos
     * @param main
     * @param name
     * @param waveform
     * @param objname
     */
    public StatsRepository(MainControl main, String name, WaveformEntry waveform, String objname)
    {
        this(main, name, waveform, objname, null);
    }

    /**
     * Generic constructor for stats Repos
     * @param main
     * @param name
     * @param waveform
     * @param objname
     * @param icon
     */
    public StatsRepository(MainControl main, String name, WaveformEntry waveform, String objname, ImageIcon icon)
    {
        super(name, icon);
        this.main= main;
        this.waveform= waveform;
        this.obj_name= objname;

        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu()
    {
        TreeMenuItem[] items= new TreeMenuItem[1];

        items[0]= new TreeMenuItem("Refresh")
        {
            public void action()
            {
                Reload();
            }

            public boolean actionEnabled()
            {
                return true;
            }
        };
        return items;
    }

    private void Reload()
    {
        // The platform refresh runs off the Swing event thread. done() runs on that thread,
        // logs a failure in doInBackground and rebuilds the children.
        SwingWorker worker= new SwingWorker<Void, Void>()
        {
            @Override
        	protected Void doInBackground() throws Exception
            {
                main.getPlatform().getWaveform(waveform.toString()).refresh();
                return null;
            }

            @Override
            protected void done()
            {
                try {
                    get();
                } catch (Exception ex) {
                    main.Log("Error refreshing stats: " + ex.getCause().getMessage());
                }
                Refresh();
            }
        };

        worker.execute();
    }

    /**
     * Load the stats children nodes, for each object in the parent waveform.
     */
    @Override
    public void Refresh()
    {
        // Returns early when disconnected, when the waveform is not loaded, or when there are no
        // stats. In each case the existing children are left untouched.
        if ( !main.isConnected() )
            return;
        try
        {
            if ( !main.getPlatform().isWaveformLoaded(waveform.toString()) )
                return;

            StatControl[] stats= main.getPlatform().getWaveform(waveform.toString()).getStatControl(obj_name);

            if (stats == null)
                return;

            // Children are cleared only after a new stats array has been obtained. Each
            // StatControl then gets one StatNode.
            removeAllChilds();

            for (int i=0; i<stats.length; i++)
                add( new StatNode(main, stats[i], waveform) );

        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatsRepository.class.getName()).log(Level.SEVERE, null, ex);
        }


    }

}
