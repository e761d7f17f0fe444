/*
 * Holds the waveform entries of one repository folder as tree children, rebuilt from the files in
 * the WAVEFORMS subfolder under ReposPath. Refresh scans that folder on a SwingWorker and, back on
 * the Swing event thread, replaces every child with one WaveformEntry per file; Reload first
 * refreshes the connected platform and then calls Refresh. Edit shows a WaveformRepositoryEdit
 * tab, and Save copies its name and path back before rescanning, so Edit must have run before Save
 * or isSaved. ReadConfig and WriteConfig keep the path under one Properties key and let each child
 * handle its own entries.
 */
package fenvenia.Node.Repositories;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Control.StatusPanel;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

/**
 * Store the list of apps (apps repository) for a platform
 */
public class WaveformRepository extends NodeObject
{
    /**
     * ReadConfig keeps the path given to the constructor when the key is absent.
     */
    private String ReposPath= "";
    MainControl main;
    String name;
    private StatusPanel statusPanel;
    /**
     * Null until ReadConfig stores the Properties it was given; getConfig returns that same
     * object.
     */
    private Properties config;

    /**
     * Created on the first Edit and reused afterwards; Save and isSaved dereference it, so they
     * throw NullPointerException until Edit has run.
     */
    WaveformRepositoryEdit entry_edit;

    /**
     * Generic constructor for waveform Repos
     * @param main
     * @param statusPanel
     * @param name
     * @param path
     */
    public WaveformRepository(MainControl main, StatusPanel statusPanel, String name, String path)
    {
        this(main, statusPanel, name, path, null);
    }

    /**
     * Generic constructor for waveform Repos
     * @param main
     * @param statusPanel
     * @param name
     * @param path
     * @param icon
     */
    public WaveformRepository(MainControl main, StatusPanel statusPanel, String name, String path, ImageIcon icon)
    {
        super(name, icon);

        this.statusPanel= statusPanel;
        ReposPath= path;

        this.main= main;
        this.name= name;

        setPopup(new TreePopup(buildMenu()));
    }

    public String getReposPath()
    {
        return ReposPath;
    }

    public TreeMenuItem[] buildMenu()
    {
        TreeMenuItem[] items= new TreeMenuItem[3];

        items[0]= new TreeMenuItem("New Waveform")
        {
            public void action()
            {
                New();
            }

            public boolean actionEnabled()
            {
               return true;
            }
        };

        items[1]= new TreeMenuItem("Edit")
        {
            public void action()
            {
                Edit();
            }

            public boolean actionEnabled()
            {
                return true;
            }
        };

        items[2]= new TreeMenuItem("Refresh")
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

    public void New()
    {
        // A cancelled dialog returns null and an empty answer is ignored, so neither adds a child.
        String s= JOptionPane.showInputDialog("Enter a name for waveform");
        if (s != null && s.length()>0 )
        {
            try
            {
                // Example: ReposPath "/r" and name "foo" give the file "/r/swman_apps/foo.app".
                add(new WaveformEntry(main, statusPanel, s,
                        new File(ReposPath + File.separator + RepositoryObject.FileType.WAVEFORMS.subdir + File.separator + s + RepositoryObject.FileType.WAVEFORMS.Filter), RepositoryObject.FileType.WAVEFORMS.getIcon() ) );
            }
            catch (Exception ex)
            {
                // If the entry cannot be built, the failure goes to the main log and no child is
                // added.
                main.Log("Error creating waveform entry: " + ex.getMessage());
            }
        }
    }


    /**
     * Open a window to edit the repos
     */
    public void Edit()
    {
        // Builds the editor once; later calls only re-add the tab if it was closed and then bring
        // it to the front.
        if (entry_edit == null)
        {
            entry_edit= new WaveformRepositoryEdit(this);
        }
        if ( !main.getTabPane().hasComponent( entry_edit ) )
            main.getTabPane().addTab("Edit " + toString(), entry_edit, this);
        main.getTabPane().setSelectedComponent(entry_edit);
    }

    @Override
    public String toString()
    {
        return name;
    }

    public void Save()
    {
       // Copies the edited name and path into this node, then rescans from the new path, which
       // drops the old children.
       name= entry_edit.getReposName();
       ReposPath= entry_edit.getReposPath();
       Refresh();
    }

    public boolean isSaved()
    {
        // Reports unsaved when either the name or the path in the editor differs from the stored
        // one.
        if ( !toString().equals(entry_edit.getReposName()) )
            return false;
        if ( !ReposPath.equals(entry_edit.getReposPath()) )
            return false;
        return true;
    }


    /**
     * Update the entry and reload the remote repository
     */
    private void Reload()
    {
        // refresh the view
        SwingWorker w= new SwingWorker<Void, Void>()
        {
            @Override
            protected Void doInBackground() throws Exception
            {
               try {
                   // Errors from the platform refresh are logged here, and Refresh still runs in
                   // done.
                   main.getPlatform().refresh();
               } catch (commandManager.ErrorInCommandException ex) {
                   Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
               }
                return null;
            }

            @Override
            protected void done()
            {
                // done runs on the Swing event thread, so the rescan starts only after the
                // platform refresh has finished.
                Refresh();
            }
        };

        w.execute();
    }

    @Override
    public void Refresh()
    {
        // Refresh the waveform repository by scanning the directory structure
        final String repos_subdir= ReposPath + File.separator + RepositoryObject.FileType.WAVEFORMS.subdir;

        // The folder path is fixed when Refresh is called, so a later change to ReposPath does not
        // affect a scan already running; ScanFiles yields null for a missing folder.
        SwingWorker w= new SwingWorker<String[], Void>()
        {
            @Override
            protected String[] doInBackground()
            {
                return RepositoryObject.FileType.WAVEFORMS.ScanFiles(repos_subdir);
            }

            @Override
            protected void done()
            {
                String[] local_names;
                try {
                    // If the scan failed, the method returns before removing children, so the
                    // previous entries stay in the tree.
                    local_names = get();
                } catch (InterruptedException ex) {
                    Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (ExecutionException ex) {
                    Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                // Remove the waveforms loaded from previous repositories entries
                removeAllChilds();
                // Children are cleared before this check, so a missing or unreadable folder leaves
                // the node empty.
                if (local_names == null)
                    return;

                for (int i=0; i<local_names.length; i++)
                {
                    try
                    {
                        // Look to see if the file has an extension, and remove it before instantiating the waveform
                        String wavename;
                        // Remove extension.
                        if ( local_names[i].lastIndexOf(RepositoryObject.FileType.WAVEFORMS.Filter) >= 0 )
                            // remove the waveform extension
                            wavename= local_names[i].substring(0, local_names[i].lastIndexOf("."));
                        else
                            // assume the entry is a directory; leave the name as is
                            wavename= local_names[i];

                        // The child's File keeps the full file name, while its display name drops
                        // everything after the last ".": "foo.app" gives "foo", "a.b.app" gives
                        // "a.b", and a name without ".app" is kept whole.
                        WaveformEntry waveform= new WaveformEntry(main, statusPanel, wavename,
                                new File(ReposPath + File.separator +
                                    RepositoryObject.FileType.WAVEFORMS.subdir + File.separator +
                                    local_names[i]), RepositoryObject.FileType.WAVEFORMS.getIcon() );
                        add(waveform);
                        // Each entry refreshes itself right after being added; an IOException from
                        // one entry is logged and the loop goes on with the next file.
                        waveform.Refresh();
                    }
                    catch (IOException ex)
                    {
                        Logger.getLogger(WaveformRepository.class.getName()).log(Level.SEVERE, null, ex);
                        main.Log("Error creating waveform entry: " + ex.getMessage());
                    }
                }
            }

        };
        w.execute();
    }


    public boolean WriteConfig(Properties props)
    {
        if (ReposPath != null)
        {
            // The key is the same for every instance and does not depend on the repository name.
            props.setProperty("repository.waveforms.path" , ReposPath);
        }

        // The children's return values are ignored, and the method always reports true.
        for (int i=0; i<getChildCount(); i++)
            // Write the configuration of each waveform entry
            getChildAt(i).WriteConfig(props);

        return true;
    }

    public Properties getConfig()
    {
        return config;
    }

    public boolean ReadConfig(Properties props)
    {
        // The current path is the default, so an absent key keeps the constructor's path; the
        // rescan below runs on a worker thread, so ReadConfig returns before the children exist.
        ReposPath= props.getProperty("repository.waveforms.path", ReposPath);
        // The whole Properties object is kept and returned by getConfig. Refresh builds the
        // children from ReposPath.
        config= props;
        Refresh();

        return true;
    }
}
