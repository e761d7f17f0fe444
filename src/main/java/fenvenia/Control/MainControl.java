package fenvenia.Control;

import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import braneLix.PlatformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Tree.MainTree;
import fenvenia.Utils.FileToTextArea;
import fenvenia.Utils.JTabbedPaneWithIcon;

/**
 * platform is non-null while a connection is established or being attempted; isconnecting is true
 * only between connectRemotePlatform and the worker's done().
 */
public class MainControl {
    /**
     * Class that keeps all the logic of the main windows of the application. It's void of
     * any GUI source code, and may be use to in a mode that uses no gui.
     */

    
    // link to the associated platform
    private PlatformControl platform; // if not null, a platform is running

    private StatusBar statusBar; // status bar, inferior part of the window
    private OutputLog output;

    private JTabbedPaneWithIcon tabPane; // tabpane for all opened files.
    private JFrame mainFrame; // main window of the application
    private FileToTextArea output_reader; // thread that reads the output file of the
                                          // simulator
    private boolean isconnecting;
    private MainTree tree;

    public MainControl(OutputLog output, JTabbedPaneWithIcon tabPane, JFrame mainFrame, StatusBar statusBar, MainTree tree)
    {
        this.tabPane = tabPane;
        this.mainFrame = mainFrame;
        this.statusBar = statusBar;
        this.output = output;
        this.tree = tree;
    }

    /** return the icon and text to
     * the connected or disconnected version.*/
    public void StatusReset()
    {
        statusBar.reset();
    }

    /** Set temporaly the status bar show text s. Doesn't change the connected/disconnected state */
    public void StatusShow(String string)
    {
        statusBar.show(string);
        // if StatusReset() is called, string will disapear and show the status again
    }

    /**
     * Main frame getter
     * @return the main frame of the application
     */
    public JFrame getFrame() {
        return mainFrame;
    }

    /**
     * Platform variable getter
     * @return platform, the controller for the platform
     */
    public PlatformControl getPlatform()  throws PlatformNotConnected{
        // Callers must handle this rather than check for null.
        if (platform == null)
            throw new PlatformNotConnected();
        return platform;
    }

    /**
     * Returns JTabbedPaneWithIcon where all opened files are shown.
     */
    public JTabbedPaneWithIcon getTabPane() {
        return tabPane;
    }

    public MainTree getTree() {
        return tree;
    }

    /**
     * Connects a remote platform with the simulator.
     * @param name Name of the connection (used as id)
     * @param addr Remote address to connect
     */
    public void connectRemotePlatform(String name, String addr, String outputFile) {

        // Only one platform at a time; a second connect is refused while platform is set.
        if (platform != null) {
            Log("Error connecting: Already connected to " + platform.toString());
            return;
        }
        Log("Connecting to platform " + name + "...");
        statusBar.setConnecting(name);
        // Set on the calling thread before the worker starts and cleared in done().
        isconnecting = true;
        platform = new PlatformControl(name, addr, PlatformControl.Type.REMOTE);
        // The connection runs on a SwingWorker thread so the window stays responsive; done() then
        // runs on the event thread.
        new ConnectRemoteThread(name,outputFile).execute();
    }

    class ConnectRemoteThread extends SwingWorker<Boolean,Void> {

        private String name;
        private String outputFile;
        private String errorMsg;

        private ConnectRemoteThread(String name,String outputFile) {
            this.name = name;
            this.outputFile = outputFile;
        }

        @Override
        protected Boolean doInBackground() throws Exception {
            // Kept when the failure is not a connection error, so done() still has a message to
            // log.
            errorMsg = "Unknown error";
            try {
                //Connect
                platform.Connect();
                return true;
            } catch (commandManager.ErrorConnectingException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE, null, ex);
                errorMsg = "Error connecting: " + ex.getMessage();
            }
            return false;
        }

        @Override
        protected void done() {
            isconnecting = false;
            try {
                // get() does not block here because done() runs only after doInBackground has
                // finished.
                if (get()) {
                    Log("Connected ok");
                    // A missing output file throws here and falls through to the shared failure
                    // path below.
                    output.addFileReader(name,outputFile);
                    statusBar.setConnected(platform.toString());
                    tree.getRoot().Refresh();
                    return;
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE, null, ex);
                Log("Error can't find output file " + outputFile);
                platform.Disconnect();
            } catch (InterruptedException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(MainControl.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Every failure ends here: a false result or any caught exception resets the status
            // bar and drops the platform.
            Log(errorMsg);
            statusBar.setDisconnected();
            platform = null;
        }

    }

    /**
     * Disconnects current platform
     */
    public void disconnectPlatform() {

        if (platform == null || isconnecting) {
            Log("Not connected.");
            return;
        }

        // The reader is looked up by platform.toString(), so it is found only when that equals the
        // name given to addFileReader.
        output.removeFileReader(platform.toString());
        Log("Disconnecting from " + platform.toString());
        statusBar.setDisconnected();
        // Disconect
        platform.Disconnect();
        // Clearing platform makes getPlatform throw and allows a new connection.
        platform = null;
    }

    /**
     * Returns true while a connection is being established
     */
    public boolean isConnecting() {
        return isconnecting;
    }

    /**
     * Returns true if a connection is establish
     * @return True if connected, false if not
     */
    public boolean isConnected() {
        // Null means never connected or already disconnected; otherwise the platform's own state
        // decides.
        if (platform == null)
            return false;
        return platform.isConnected();
    }

    /**
     * Adds a new line to the console. Use this instead platform.Log( ) to avoid "\n"
     * when writing.
     * @param string line to add
     */
    public void Log(String string) {
        output.Log(string);
    }

    /**
     * Overwrites the status text directly; StatusReset() restores the state text.
     */
    public void StatusBar(String string) {
        statusBar.setText(string);
    }

    
    /**
     * This Exception occurs when a platform operation is made and platform is not connected
     */
    public class PlatformNotConnected extends Exception {
        @Override public String getMessage() { return "Platform not connected."; }
    }

}
