package fenvenia.Node.Waveform;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.Executable.ExecutableEntry;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.FenveniaView;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.ReadWriteTextFile;

/**
 * @brief The tree entry for waveform
 */
public class WaveformEntry extends NodeObject {

    /**
     * the properties file
     */
    File file;
    /**
     * the main control containing all the managers
     */
    MainControl main;
    //name of the waveform
    String name;
    /**
     * icon of loadedwaveform 
     */
    ImageIcon loadedIcon = new ImageIcon(FenveniaView.class.getResource("resources/tree.gif"));
    //base path with which to open the executables and waveform
    String base_path;
    /**
     * Built on first use in ViewInfo and reused afterwards.
     */
    private WaveformInfoView view;
    private StatusPanel statusPanel;
    private String objects[];
    private WaveformParser WaveformParser;
    private Properties config = null;
    /**
     * Created by View or by a drag in createTransferable, and shared by both.
     */
    private WaveformGraph app_viewer;
    /**
     * Marker in the waveform file. The text after it, up to the end of the line, is one object
     * name.
     */
    public static final String objname_field = "obj_name=";

    /**
     * @brief Constructor without icon
     * @param main the main control
     * @param name name of the waveform
     * @param file the properties file of the waveform
     * @throws IOException 
     */
    public WaveformEntry(MainControl main, StatusPanel statusPanel, String name, File file) throws IOException {
        this(main, statusPanel, name, file, null);
    }

    /**
     * @brief at construction time reads properties file and adds nodes
     * @param main the main control
     * @param name name of the waveform
     * @param file the properties file of the waveform
     * @param icon the Icon of the Node
     * @throws IOException 
     */
    public WaveformEntry(MainControl main, StatusPanel statusPanel, String name, File file, ImageIcon icon) throws IOException {
        super(name, icon);
        this.statusPanel = statusPanel;
        this.name = name;
        this.main = main;
        this.file = file;
        // A missing file is created empty, so the scan finds no objects.
        if (!this.file.exists()) {
            this.file.createNewFile();
        }
        // The file path must contain the waveforms subdirectory name. Otherwise lastIndexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException.
        base_path = file.getPath().substring(0, file.getPath().lastIndexOf(RepositoryObject.FileType.WAVEFORMS.subdir));
        setPopup(new TreePopup(buildMenu()));
        objects = ScanObjects();
        for (int i = 0; i < objects.length; i++) {
            // Each object becomes a child ExecutableEntry. It is added to this node before its
            // Refresh call.
            ExecutableEntry entry = new ExecutableEntry(main, objects[i], base_path, this);
            add(entry);
            entry.Refresh();
        }
    }

    /**
     * get all executables in the waveform
     * @return array of names of the executables in the waveform
     */
    public String[] getObjects() {
        return objects;
    }

    /**
     * builds up the menu shown when right clicking on the waveform
     * @return the menu build
     */
    public TreeMenuItem[] buildMenu() {
        // Seven fixed entries. RT Info and View need a loaded waveform, and the test entry needs
        // one that is not loaded.
        TreeMenuItem[] items = new TreeMenuItem[7];
        items[0] = new TreeMenuItem("RT Info") {

            @Override
            public void action() {
                ViewInfo();
            }

            @Override
            public boolean actionEnabled() {
                return isLoaded();
            }
        };
        items[1] = new TreeMenuItem("Edit") {

            @Override
            public void action() {
            }

            @Override
            public boolean actionEnabled() {
                return false;
            }
        };
        items[2] = new TreeMenuItem("View") {

            @Override
            public void action() {
                View();
            }

            @Override
            public boolean actionEnabled() {
                return isLoaded();
            }
        };
        items[3] = new TreeMenuItem("Remove") {

            @Override
            public void action() {
                Remove();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        items[4] = new TreeMenuItem("Refresh") {

            @Override
            public void action() {
                Reload();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        items[5] = new TreeMenuItem("Rename") {

            @Override
            public void action() {
                Rename();
            }

            @Override
            public boolean actionEnabled() {
                return true;
            }
        };
        items[6] = new TreeMenuItem("Test load & init") {

            @Override
            public void action() {
                // The rounds sleep, so they run off the event thread.
                new Thread() {
                    public void run() {
                        Test();
                    }
                }.start();
            }

            @Override
            public boolean actionEnabled() {
                return !isLoaded();
            }
        };
        return items;
    }

    /**
     * activate constantly and log loading & stop
     */
    private void Test() {
        int cnt = 0;
        try {
            while (cnt < 500) {
                main.getPlatform().loadWaveform(name);
                main.getPlatform().getWaveform(name).setStatus(WaveformControl.Status.INIT);
                main.getPlatform().getWaveform(name).setStatus(WaveformControl.Status.RUN);
                Thread.sleep(1000);
                main.getPlatform().stopWaveform(name);
                main.Log("Testing " + cnt);
                cnt++;
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MainControl.PlatformNotConnected ex) {
            Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PlatformControl.WaveformNotFoundException ex) {
            Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(StatusPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        main.Log("loaded/stoped " + cnt + " times correctly");
    }

    /**
     * @brief Reload waveform info
     */
    private void Reload() {
        // The refresh runs off the event thread. Every failure is logged and swallowed, so done()
        // always calls Refresh.
        final SwingWorker w = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    try {
                        try {
                            main.getPlatform().getWaveform(name).refresh();
                        } catch (commandManager.ErrorInCommandException ex) {
                            Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } catch (PlatformControl.WaveformNotFoundException ex) {
                        Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
                }
                return null;
            }

            @Override
            protected void done() {
                Refresh();
            }
        };
        w.execute();
    }

    /**
     * @brief method called when double clicked on it
     */
    @Override
    public void DoubleClick(MouseEvent evt) {
        View();
    }

    /**
     * returns the repository path in which this node is contained
     * @return the repository
     */
    public String getReposPath() {
        return base_path;
    }

    /**
     * returns the name
     * @return the name
     */
    @Override
    public String toString() {
        return name;
    }

    public void ViewInfo() {
        // If construction fails here, view stays null and the next call tries again.
        if (view == null) {
            try {
                view = new WaveformInfoView("RT info for: " + name, main.getPlatform().getWaveform(name));
            } catch (MainControl.PlatformNotConnected ex) {
                Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
            } catch (PlatformControl.WaveformNotFoundException ex) {
                Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The tab is added only once, then selected on every call.
        if (!main.getTabPane().hasComponent(view)) {
            main.getTabPane().addTab(name + " Info", view, this);
        }
        main.getTabPane().setSelectedComponent(view);
    }

    /**
     * displays the waveform
     */
    public void View() {
        //if viewer had not already been created, reload.Waveform info and add viewer
        if (app_viewer == null) {
            try {
                main.getPlatform().refresh();
                //create graph
                app_viewer = new WaveformGraph(name);
                //and add it to the tab pane
                if (!main.getTabPane().hasComponent(app_viewer)) {
                    main.getTabPane().addTab("Waveform " + name, app_viewer, this);
                }
                main.getTabPane().setSelectedComponent(app_viewer);
            } catch (MainControl.PlatformNotConnected ex) {
                Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
            } catch (commandManager.ErrorInCommandException ex) {
                Logger.getLogger(WaveformEntry.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (!main.getTabPane().hasComponent(app_viewer)) {
            //if it exists, just add it to the tab pane (if it is not already there)
            main.getTabPane().addTab("Waveform " + name, app_viewer, this);
        }
    }

    /**
     * removes this Node
     */
    @Override
    public void Remove() {
        // The file is deleted first. If deletion fails, the node stays in the tree.
        if (JOptionPane.showConfirmDialog(main.getFrame(), "Are you sure you want to delete waveform " + toString() + "?") == JOptionPane.YES_OPTION) {
            if (!file.delete()) {
                JOptionPane.showMessageDialog(main.getFrame(), "Could not delete file");
            } else {
                this.removeSelf();
            }
        }
    }

    /**
     * called every time the Node is selected
     * @param e the event that led to this situation
     */
    @Override
    public void Selected(TreeSelectionEvent e) {
        statusPanel.selectWaveform(this);
    }

    /**
     * A disconnected platform counts as not loaded, which also picks the plain icon.
     */
    private boolean isLoaded() {
        try {
            return main.getPlatform().isWaveformLoaded(name);
        } catch (MainControl.PlatformNotConnected ex) {
        }
        return false;
    }

    @Override
    public ImageIcon getIcon() {
        if (isLoaded()) {
            return loadedIcon;
        } else {
            return super.getIcon();
        }
    }

    /**
     * renames the waveform
     */
    @Override
    public void Rename() {
        String s = JOptionPane.showInputDialog("Enter new name for Waveform:");
        // Cancelling the dialog returns null and leaves everything unchanged.
        if (s == null) {
            return;
        }
        // The new file keeps the same directory and gets the waveform file extension appended to
        // the entered name.
        String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separatorChar));
        try {
            File newfile = new File(path + File.separator + s + RepositoryObject.FileType.WAVEFORMS.Filter);
            if (!file.renameTo(newfile)) {
                JOptionPane.showMessageDialog(main.getFrame(), "Error renaming file.", "Rename", JOptionPane.ERROR_MESSAGE);
            } else {
                file = newfile;
                name = s;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(main.getFrame(), "Error renaming file: " + ex.getMessage(), "Rename", JOptionPane.ERROR_MESSAGE);
        }
        Redraw();
    }

    /**
     * called to get the objects inside the waveform
     * @return array of names of the objects
     */
    private String[] ScanObjects() throws IOException {
        // Collects the text after each obj_name= up to the next newline, dropping any \r. For
        // example, "obj_name=src\r\nobj_name=sink\n" gives {"src", "sink"}. It throws when the file
        // cannot be read, returns null when a marker has no newline after it, and an empty array
        // when no marker is found.
        ArrayList<String> objectslist = new ArrayList<String>();
        String appdesc = ReadWriteTextFile.getContents(file);
        if (appdesc == null) {
            throw new IOException("Error reading file " + file.getPath());
        }
        //scan the objects.
        int objidx1 = -1, objidx2 = -1;
        String objname;
        //get the name of each object
        while ((objidx1 = appdesc.indexOf(objname_field)) != -1) {
            objidx1 += objname_field.length();
            appdesc = appdesc.substring(objidx1);
            objidx2 = appdesc.indexOf("\n");
            if (objidx2 == -1) {
                return null;
            }
            objname = appdesc.substring(0, objidx2);
            objectslist.add(objname);
            // The search text is cut at the newline, so the next indexOf starts after this name.
            appdesc = appdesc.substring(objidx2);
        }
        String[] objectsarray = new String[objectslist.size()];
        for (int i = 0; i < objectslist.size(); i++) {
            objectsarray[i] = objectslist.get(i).replace("\r", "");
        }
        return objectsarray;
    }

    /**
     * returns the transferable in the tree
     * @return the serializable
     */
    @Override
    public Transferable createTransferable(JComponent c) {
        // A drag may create the viewer before View does. View then reuses this same instance.
        if (app_viewer == null) {
            app_viewer = new WaveformGraph(name);
        }
        return app_viewer;
    }

    @Override
    public boolean WriteConfig(Properties config) {
        // With no viewer ever created there is no layout to save.
        if (app_viewer == null) {
            return true;
        }
        app_viewer.WriteConfig();
        return true;
    }
}
