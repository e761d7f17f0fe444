/*
 * Builds the tree node for one executable under a waveform. At construction it looks for a
 * parameters file and a log file under base_path, in each kind's subdir, then the waveform name,
 * then this node's name plus that kind's Filter. Each file that exists becomes a
 * WaveformParameters or LogEntry child. A StatsRepository child for the same waveform and name is
 * always added after them. The "Refresh" popup item and Refresh() reach every child through
 * NodeObject.Refresh, and selecting this node is handed to its waveform.
 */
package fenvenia.Node.Executable;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.event.TreeSelectionEvent;

import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogEntry;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Parameters.WaveformParameters;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.StatsRepository;
import fenvenia.Node.Stats.StatNode;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class ExecutableEntry extends NodeObject{
    
    private MainControl main;
    private WaveformEntry waveform;
    /**
     * This class keeps its own name, which hides the protected one in NodeObject; toString returns
     * this field, not the one Rename() sets.
     */
    private String base_path, name;
    private StatsRepository statrepos;
    private WaveformParameters waveformParameters;
    private LogEntry logEntry;
    private StatNode execStat;
    
    /**
     * Without an icon the node falls back to the default tree renderer in
     * NodeObject.getCellComponent.
     */
    public ExecutableEntry(MainControl main, String name, String base_path, WaveformEntry waveform) {
        this(main, name, base_path, waveform, null);
    }
    
    public ExecutableEntry(MainControl main, String name, String base_path, WaveformEntry waveform, ImageIcon icon) {
        super(name,icon);
        // Must be set before the file paths below are built, because toString() reads it to form
        // each file name.
        this.name = name;
        this.main = main;
        this.base_path = base_path;
        this.waveform = waveform;
        setPopup(new TreePopup(buildMenu()));
        
        // Example: with a waveform named "w1" and this node named "exe", the file name is "exe"
        // plus the PARAMETERS Filter, inside the PARAMETERS subdir and then "w1".
        File file = new File(base_path + File.separator + RepositoryObject.FileType.PARAMETERS.subdir + File.separator + waveform.toString() + File.separator + toString() +
                    RepositoryObject.FileType.PARAMETERS.Filter);
        if(file.exists()) {
            try {
                waveformParameters = new WaveformParameters(main,"Parameters" ,file, RepositoryObject.FileType.PARAMETERS.getIcon());
                add(waveformParameters);
                waveformParameters.Refresh();
            } catch (Exception ex) {
                System.out.println("Error opening parameters: " + ex.getMessage());
            }
        }
        // The log file is found the same way, using the LOG subdir and Filter.
        file = new File(base_path + File.separator + RepositoryObject.FileType.LOG.subdir + File.separator + waveform.toString() + File.separator + toString() +
                    RepositoryObject.FileType.LOG.Filter);
        if(file.exists()) {
            try {
                logEntry = new LogEntry(main,"Log" ,file, RepositoryObject.FileType.LOG.getIcon());
                add(logEntry);
            } catch (Exception ex) {
                System.out.println("Error opening log: " + ex.getMessage());
            }
        }
        
        // Added whether or not the files above exist, so every executable node has a stats child.
        statrepos = new StatsRepository(main, RepositoryObject.FileType.STATS.Name, waveform, toString(),RepositoryObject.FileType.STATS.getIcon());
        add(statrepos);
        addExecStat();
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[1];
        items[0] = new TreeMenuItem("Refresh") {
            public void action() {
                ExecutableEntry.this.Refresh();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        return items;
    }
    
    @Override
    public void Refresh(){
        addExecStat();
        super.Refresh();
    }
    
    public void Selected(TreeSelectionEvent e) {
        // Selection is forwarded, so choosing an executable acts like choosing its waveform node.
        waveform.Selected(e);
    }
    
    private void addExecStat(){
    }
}
