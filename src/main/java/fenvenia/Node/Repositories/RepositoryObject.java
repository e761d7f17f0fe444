/*
 * Maps a repository type to the tree node that represents it, and describes each repository type
 * through the FileType enum. getType turns a stored short name back into a FileType, the
 * constructor builds a PlatformEntry or MultiPanelNode for that type, and getObject hands the node
 * to the caller. FileType also lists the files of a repository folder through ScanFiles and its
 * filename filter.
 */
package fenvenia.Node.Repositories;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;

import javax.swing.ImageIcon;

import fenvenia.Control.MainControl;
import fenvenia.Node.MultiPanel.MultiPanelNode;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Platform.PlatformEntry;
import fenvenia.FenveniaView;
import fenvenia.Utils.Arrows.ErrorParsingException;

/**
 * Creates the node object that corresponds to a repository type.
 */
public class RepositoryObject
{
    NodeObject obj;

    /**
     * Compares prop against each constant's shortName with exact, case-sensitive equality, in
     * declaration order; for example "plt" gives PLATFORMS, while "PLT" or null matches nothing
     * and throws ErrorParsingException.
     */
    public static FileType getType(String prop) throws ErrorParsingException
    {
        for (FileType type : FileType.values() )
            if ( type.shortName.equals(prop) )
                return type;

        throw new ErrorParsingException("Type " + prop + " unknown.");
    }

    public RepositoryObject(RepositoryObject.FileType type, MainControl main, String name)
            throws  UnknownRepositoryException
    {
        // Only PLATFORMS and PANELS have a node class here; any other type, such as WAVEFORMS,
        // throws UnknownRepositoryException and no node is created.
        switch(type)
        {
            case PLATFORMS:
                obj= new PlatformEntry(main,  name ); break;
            case PANELS:
                obj= new MultiPanelNode(main, name); break;
            default:
                throw new UnknownRepositoryException(type);
        }
    }

    public NodeObject getObject()
    {
        return obj;
    }

    /**
     * Different types of repositories don't need to be lists of files, they can contain another kind of objects.
     */
    public enum FileType
    {
        /**
         * Arguments in order: the short name used in configuration keys, the name shown in the
         * tree, the text for the New menu entry, the subfolder scanned under a repository path,
         * the file ending used by ScanFiles, and an icon resource path.
         */
        PLATFORMS ("plt", "Platform Manager", "New Platform", "", "", "resources/platform.gif"),
        WAVEFORMS ("apps", "Application Repository", "New Application", "swman_apps", ".app", "resources/waveform.gif"),
        WAVEFORMINFO("appinfo", "Application Info", "", "", "", ""),
        PARAMETERS ("statsman", "Parameters", "New Parameters Config", "statsman", ".params", "resources/parameters.gif"),
        EXECSTATS ("exec_stats", "RT stats", "Exec info", "execlogs", "", ""),
        STATS ("stats", "Variable stats", "Stat", "", "", "resources/graph2.gif"),
        LOG ("log", "Logs", "New object's log", "logs", ".log", "resources/logs.gif"),
        PANELS ("panel", "View Panel", "New View Panel", "", "", "resources/graph.gif");

        /**
         * Name used to store and load the configuration
         */
        public final String shortName;

        /**
         * Name used for the repository entry in the gui.
         */
        public final String Name;

        public final String NewString;
        public final String Filter;

        private final ImageIcon icon;

        public final String subdir;

        private FileType(String shortName, String Name, String msg, String subdir, String filter, String img)
        {
           this.shortName= shortName;
           this.Name= Name;
           this.NewString= msg;
            Filter= filter;
           this.subdir= subdir;

           // The resource is resolved relative to FenveniaView's package. If it is not found, icon
           // is null and getIcon returns null.
           URL url= FenveniaView.class.getResource(img);
           if (url != null)
               icon= new ImageIcon(url);
           else
              icon= null;
        }

        /**
         * Returns the repos' name
         * @return
         */
        @Override
        public String toString()
        {
            return Name;
        }

        public ImageIcon getIcon()
        {
            return icon;
        }

        /**
         * Lists the names directly inside ReposPath that pass myFilter with this constant's
         * Filter. File.list returns null when the path is not a readable directory, so callers
         * must handle null as well as an empty array.
         */
        public String[] ScanFiles(String ReposPath)
        {
            File folder= new File(ReposPath);
            return folder.list(new myFilter(Filter) );
        }

        class myFilter implements FilenameFilter
        {
            String filter;
            myFilter(String filter)
            {
                this.filter= filter;
            }

            public boolean accept(File dir, String name)
            {
                // Any filter other than "<dir>" matches by ending: with ".app", "foo.app" is
                // accepted, while "foo.app.bak" and "~foo.app" are rejected, the last because
                // names containing "~" are skipped.
                if ( !filter.equals("<dir>") )
                {
                    // normal filter, match by file ending
                    if ( name.endsWith(filter) && !name.contains("~") )
                        return true;
                    return false;
                }
                // In "<dir>" mode only subdirectories are accepted, and those whose name starts
                // with "." are left out.
                File f= new File(dir.getPath() + File.separatorChar + name);
                // case - directory
                if ( f.isDirectory() && !name.startsWith("."))
                    return true;

                return false;
            }
        }
    }

    class UnknownRepositoryException extends Exception
    {
        private FileType type;

        public UnknownRepositoryException(FileType type)
        {
            this.type= type;
        }

        @Override
        public String getMessage()
        {
            // toString gives the display Name, so WAVEFORMS yields "Unknown repository type:
            // Application Repository".
            return "Unknown repository type: " + type.toString();
        }
    }
}
