/*
 * Keeps one platform's connection settings as a tree node and uses MainControl to connect,
 * restart, edit and view it. ReadConfig loads the settings from a Properties store, Save copies
 * them back from the PlatformEdit tab, and WriteConfig stores them again under keys built from the
 * node's name. Connection state comes from MainControl on every check, so the popup's labels and
 * enabled flags are worked out each time the menu asks for them. Refresh replaces the children
 * with one ProcessorNode per processor that the connected platform reports, and View and
 * createTransferable share one PlatformView that is built when first needed.
 */
package fenvenia.Node.Platform;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import braneLix.commandManager.ProcInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Processor.ProcessorNode;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

/**
 *
 * Represents a platform and is shown in the tree.
 */
public class PlatformEntry extends NodeObject
{

    // Configuration values
    String addr = "";
    String workPath = "";
    String restartCommand = "";
    /**
     * is_local decides whether Connect does anything, since only remote platforms are connected
     * here; ReadConfig reads launch only when this is set and clears it otherwise.
     */
    boolean is_local;
    boolean launch;
    boolean is_auto;
    private MainControl main;
    /**
     * The current editor tab, or null before the first Edit; Save and isSaved read from it.
     */
    PlatformEdit plt_edit;

    
    public PlatformEntry(MainControl main, String name)
    {
        this(main, name, null);
    }

    
    public PlatformEntry(MainControl main, String name, ImageIcon icon)
    {
        super(name, icon);
        this.main = main;
        // The popup items are built once here, but each item computes its text and enabled flag
        // when asked, so they follow later changes of state.
        setPopup(new TreePopup (buildMenu()));
    }

    
    @Override
    public String toString()
    {
        return name;
    }

    
    public boolean isAutoConnect()
    {
        return is_auto;
    }

    
    private void Connect()
    {
        // A local platform is not connected by this method: the call does nothing when is_local is
        // set.
        if (!is_local)
            main.connectRemotePlatform(name, addr,workPath);
    }

    
    private void Disconnect()
    {
        main.disconnectPlatform();
    }

    
    public boolean isConnected()
    {
        // The answer comes from MainControl's connection state rather than from anything stored in
        // this entry.
        return main.isConnected();
    }

    
    
    
    public void Restart()
    {
        // Runs on a new thread so the sleeps and the wait for the command do not block the caller.
        // If connected, it disconnects, waits 3 s, runs the command, waits 2 s and reconnects; if
        // not connected, only the command runs and no connection follows.
        new Thread(new Runnable() 
        {
            public void run() 
            {
                boolean wasconnected = false;
                if (isConnected())
                {
                    Disconnect();
                    wasconnected = true;
                    try {
                        // An interrupted sleep is only logged, and the restart carries on.
                        Thread.sleep(3000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                try {
                    // restartCommand runs on this worker thread and the thread waits for it to
                    // exit, so the reconnect below only starts after the command has finished. Its
                    // output goes to the console; an empty command fails as an IOException, logged below.
                    Process p = new ProcessBuilder(restartCommand.trim().split("\\s+")).inheritIO().start();
                    p.waitFor();
                } catch (InterruptedException ex) 
                {
                    Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) 
                {
                    Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (wasconnected)
                {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    Connect();
                }
            }
        }).start();
    }
    
    
    public TreeMenuItem[] buildMenu()
    {
        // Array order is the popup order; index 0 toggles the connection and relabels itself
        // through getText.
        TreeMenuItem[] items = new TreeMenuItem[7];
        
        items[0] = new TreeMenuItem("Connect")
        {
            
            public void action()
            {
                Action();
            }
            
            
            public boolean actionEnabled()
            {
                return isActionEnabled();
            }
            
            
            public String getText()
            {
                return ActionString();
            }
        };        
        
        items[1] = new TreeMenuItem("View")
        {
            
            public void action()
            {
                View();
            }
            
            
            public boolean actionEnabled()
            {
                // View, Edit and Rename are disabled while an editor tab is showing.
                return isEditEnabled();
            }
        };
        
        items[2] = new TreeMenuItem("Edit")
        {
            
            public void action()
            {
                Edit();
            }
            
            
            public boolean actionEnabled()
            {
                return isEditEnabled();
            }
        };        
          
        items[3] = new TreeMenuItem("Remove")
        {
            
            public void action()
            {
                Remove();
            }
            
            
            public boolean actionEnabled()
            {
                // Remove is always offered, even while connected.
                return true;
            }
        };
        
        items[4] = new TreeMenuItem("Rename")
        {
            
            public void action()
            {
                Rename();
            }
            
            
            public boolean actionEnabled()
            {
                return isEditEnabled();
            }
        }; 
        
        items[5] = new TreeMenuItem("Refresh")
        {
            
            public void action()
            {
                Refresh();
            }
            
            
            public boolean actionEnabled()
            {
                // Refresh needs a connection because it asks the platform for its processors.
                return isConnected();
            }
        };
        
        items[6] = new TreeMenuItem("Restart")
        {
            
            public void action()
            {
                Restart();
            }
                       
            
            public boolean actionEnabled()
            {
                // Restart is always offered; when not connected it only runs the command.
                return true;
            }
        };
        
        return items;
    }

    
    
    public void DoubleClick(MouseEvent evt)
    {
        // A double-click opens a new editor even when the menu's Edit item is disabled, and
        // replaces any editor already open.
        Edit();
    }
    
    
    public void Action()
    {
        // Toggles on the shared connection state: connected means disconnect, otherwise Connect,
        // which does nothing for a local platform.
        if (isConnected())
            Disconnect();
        else
            Connect();
    }
    
    
    public String ActionString()
    {
        // For example, if the platform is not connected, launch is set and workPath is "", the
        // label is "<Configure work path>", yet Action would still call Connect.
        if (isConnected())
            if (launch)
                return "Kill and disconnect";
            else
                return "Disconnect";
        if (launch)
            if (workPath.length() == 0)
                return "<Configure work path>";
            else
                return "Launch and connect";
        else
            return "Connect";
    }

    
    public boolean isActionEnabled()
    {
        // Disables the toggle while MainControl reports a connection attempt in progress.
        if (main.isConnecting())
            return false;
        return true;
    }

    
    public boolean isEditEnabled()
    {
        // False only while the current editor is showing; a closed editor, or none at all, allows
        // editing.
        if (plt_edit != null)
            return !plt_edit.isShowing();
        return true;
    }

    
    public void Edit()
    {
        // Each Edit builds a fresh editor. The previous one is disabled, its tab closed, and it is
        // dropped; Save and isSaved then read from the new one.
        if (plt_edit != null)
        {
            plt_edit.setEnabled(false);
            main.getTabPane().remove(plt_edit);
            plt_edit = null;
        }
        plt_edit = new PlatformEdit(this);
        if (!main.getTabPane().hasComponent(plt_edit))
            main.getTabPane().addTab("Edit " + toString(), plt_edit, this);
        main.getTabPane().setSelectedComponent(plt_edit);
    }

    PlatformView plt_view = null;
    
    
    public void View()
    {
        // Built once and kept, so a later View after its tab is removed reopens the same instance;
        // createTransferable shares it.
        if (plt_view == null)
        {
            plt_view = new PlatformView(super.toString ());
        }

        if (!main.getTabPane().hasComponent (plt_view))
            main.getTabPane().addTab("Viewing " + toString(), plt_view, this);        
        main.getTabPane().setSelectedComponent (plt_view);
    }
    
    
    public void Save()
    {
        // With no editor there is nothing to copy, and the fields stay as they are.
        if (plt_edit == null)
            return;
        name = plt_edit.getPltName();
        is_local = plt_edit.getPltisLocal();
        addr = plt_edit.getPltLoc();
        launch = plt_edit.getLaunch();
        workPath = plt_edit.getworkPath();
        is_auto = plt_edit.getAutoConnect();
        restartCommand = plt_edit.getrestartCmd();
        
        // Redraw after copying so the tree shows the name, which may have changed.
        Redraw();
    }

    
    public boolean isSaved()
    {
        // No editor means nothing is unsaved; otherwise any one field that differs from the editor
        // makes the entry unsaved, with strings compared by equals.
        if (plt_edit == null)
            return true;
        if (!name.equals (plt_edit.getPltName ()))
            return false;
        if (is_local != plt_edit.getPltisLocal ())
            return false;
        if (is_auto != plt_edit.getAutoConnect())
            return false;
        if (launch != plt_edit.getLaunch())
            return false;
        if (!addr.equals (plt_edit.getPltLoc()))
            return false;
        if (!workPath.equals (plt_edit.getworkPath()))
            return false;
        if (!restartCommand.equals (plt_edit.getrestartCmd()))
            return false;
        return true;
    }

    
    public boolean isAnyPlatformAuto()
    {
        // Every child of the parent is cast to PlatformEntry, so the node must sit in a tree whose
        // siblings are all platforms.
        for (int i=0;i<this.getParent().getChildCount();i++)
        {
            PlatformEntry platform = (PlatformEntry)this.getParent().getChildAt(i);
            if (platform.isAutoConnect() && !platform.equals(this))
                return true;
        }
        return false;
    }

    
    public boolean WriteConfig(Properties config)
    {
        // Keys use the node's name, the one toString returns and Rename/Save change. For node "lab"
        // this gives e.g. "platform.lab.isauto" = "y". Booleans are stored as "y"/"n".
        config.setProperty("platform." + super.toString() + "." + "loc", addr);
        config.setProperty("platform." + super.toString() + "." + "islocal", (is_local) ? "y" : "n");
        config.setProperty("platform." + super.toString() + "." + "isauto", (is_auto) ? "y" : "n");
        config.setProperty("platform." + super.toString() + "." + "launch", (launch) ? "y" : "n");
        config.setProperty("platform." + super.toString() + "." + "workpath", workPath);
        config.setProperty("platform." + super.toString() + "." + "restartcmd", restartCommand);
        // Also saves the view's graph layout, but only if a view was ever built.
        if (plt_view != null)
            plt_view.WriteConfig ();
        return true;
    }
    
    private Properties config;
    
    
    public boolean ReadConfig(Properties config)
    {
        this.config = config;
        // new String of a missing key's null throws, so the loc, workpath and restartcmd keys must
        // be present; a missing flag key below leaves that flag's current value.
        addr = new String (config.getProperty("platform." + super.toString() + "." + "loc"));
        workPath = new String (config.getProperty("platform." + super.toString() + "." + "workpath"));
        restartCommand = new String (config.getProperty("platform." + super.toString() + "." + "restartcmd"));
        
        String s;
        s = config.getProperty ("platform." + super.toString() + "." + "islocal");
        if (s != null)
        {
            if (s.equals("y"))
                is_local = true;
            else
            {
                is_local = false;
            }
        }
        s = config.getProperty ("platform." + super.toString() + "." + "isauto");
        if (s != null)
        {
            // At most one platform ends up auto from reading. If siblings A and B both store "y"
            // and are read in that order, A finds no auto sibling and keeps the flag, then B sees
            // A and clears its own.
            if (s.equals("y") && !isAnyPlatformAuto())
                is_auto = true;
            else
                is_auto = false;
        }        
        // launch comes from the file only for local platforms; a remote one always reads as not
        // launching.
        if (is_local)
        {
            s = config.getProperty ("platform." + super.toString() + "." + "launch");
            if (s != null)
            {
                if (s.equals("y"))
                    launch = true;
                else
                    launch = false;
            }
        }
        else
            launch = false;
        // Auto-connect starts as soon as the settings are read; for a local platform Connect does
        // nothing.
        if (is_auto)
        {
            Connect();
        }
        return true;
    }

    XYProcs xyprocs[] = null;
    
    class  XYProcs
    {
        double x, y;
        Integer id;
    }

    
    public void Refresh()
    {
        try {
            // The list is fetched before the children are removed, so a failed command or a
            // missing connection leaves the old children in place; a null list leaves the node
            // empty.
            ProcInfo[] procs = main.getPlatform().getProcessors();
            removeAllChilds ();
            if (procs == null)
                return;
            for (int i=0;i<procs.length;i++)
            {
                ProcessorNode p = new ProcessorNode(main, procs[i]);
                add(p);
            }
            
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(PlatformEntry.class.getName()).log(Level.SEVERE, null, ex);
        } 
    }    

    
    public Transferable createTransferable(JComponent c)
    {
        // Same lazily built view that View uses, so dragging and viewing share one instance.
        if (plt_view == null)
            plt_view = new PlatformView (super.toString ());
        return plt_view;
    }
}
