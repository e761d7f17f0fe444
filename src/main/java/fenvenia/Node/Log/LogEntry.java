/*
 * Holds one log file as a tree leaf and shows it in a LogView tab. "View Log" and double-click
 * both go through View(), and dragging the node exports the same viewer. getViewer() makes the
 * viewer on first use; on later calls it stops and restarts the viewer's file reader. The same
 * LogView instance therefore serves the tab and every drag.
 */
package fenvenia.Node.Log;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class LogEntry extends NodeObject{
    
    File file;
    String name;
    private MainControl main;
    
    public LogEntry(MainControl main,String name, File file) throws Exception {
        this(main, name, file,null);
    }
    
    /**
     * A null file is rejected with an Exception; ExecutableEntry catches it and prints the
     * message.
     */
    public LogEntry(MainControl main,String name, File file, ImageIcon icon) throws Exception {
        super(name, icon);
        this.main = main;
        this.name = name;
        if(file == null)
            throw new Exception("Error no file parameter:");
        
        this.file = file;
        setPopup(new TreePopup(buildMenu()));
    }
    
    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[1];
        items[0] = new TreeMenuItem("View Log") {
            public void action() {
                LogEntry.this.View();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        return items;
    }
    
    @Override
    public void DoubleClick(MouseEvent evt) {
        View();
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // Drag export hands over the shared viewer, which getViewer() has just restarted; it is
        // null if the file could not be opened.
        return getViewer();
    }
    
    /**
     * Created lazily and kept for the life of this entry, so View() can look it up in the tab
     * pane.
     */
    LogView log_viewer = null;
    public LogView getViewer(){
        if(log_viewer != null){
            // The old reader is stopped before a new one is made over the same path, so only one
            // reader feeds the text area.
            log_viewer.stop();
            try {
                log_viewer.startThread();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(LogEntry.class.getName()).log(Level.SEVERE, null, ex);
                // Returning null here makes View() give up and tells drag export there is nothing
                // to transfer.
                return null;
            }
            return log_viewer;
        }else{
            try {
                // The LogView constructor starts its reader itself, because a non-null path is
                // passed.
                log_viewer = new LogView(file.getName(),file.getAbsolutePath());
            } catch (FileNotFoundException ex) {
                Logger.getLogger(LogEntry.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
            return log_viewer;
        }
    }
    
    private void View(){
        // A missing file is only reported; getViewer() below then decides, returning null on
        // FileNotFoundException.
        if(!file.exists())
            System.out.println("Error file " + file.getName()+" does not exists");
        
        if(getViewer() == null)
            return;
        // The tab is added only once. Its title is the file name cut before ".log", e.g. "run.log"
        // gives "Log: run". The name must contain ".log", or indexOf returns -1 and substring
        // throws.
        if(!main.getTabPane().hasComponent(log_viewer))
            main.getTabPane().addTab("Log: " + file.getName().substring(0, file.getName().indexOf(".log")), log_viewer, this);
        main.getTabPane().setSelectedComponent(log_viewer);
    }

    @Override
    public void Refresh(){
        
    }
    
    @Override
    public boolean Close(){
        // Stops the viewer's reader and lets the tab close without a save prompt.
        log_viewer.stop();
        return true;
    }
}
