package fenvenia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import fenvenia.Control.MainControl;

/**
 * The main class of the application. The settings are a Properties file, fenvenia.properties in
 * the working directory (the system property fenvenia.config names another one): read at start
 * into the tree, written at exit from it.
 */
public class FenveniaApp extends SingleFrameApplication {

    private Properties config = new Properties();
    private FenveniaView view;

    /**
     * At startup create and show the main frame of the application, then let the tree read its
     * settings.
     */
    @Override
    protected void startup() {
        readConfigFile();
        view = new FenveniaView(this);
        show(view);
        view.getRoot().ReadConfig(config);
    }

    /**
     * The tree writes its settings to the file before the application ends.
     */
    @Override
    protected void shutdown() {
        view.getRoot().WriteConfig(config);
        writeConfigFile();
        super.shutdown();
    }

    private static String getConfigFile() {
        return System.getProperty("fenvenia.config", "fenvenia.properties");
    }

    private void readConfigFile() {
        try {
            InputStream in = new FileInputStream(getConfigFile());
            config.load(in);
            in.close();
        } catch (IOException ex) {
            Logger.getLogger(FenveniaApp.class.getName()).log(Level.INFO, "No settings read from " + getConfigFile());
        }
    }

    private void writeConfigFile() {
        try {
            OutputStream out = new FileOutputStream(getConfigFile());
            config.store(out, "Fenvenia settings");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(FenveniaApp.class.getName()).log(Level.SEVERE, "Can't write settings to " + getConfigFile(), ex);
        }
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static FenveniaApp getApplication() {
        return Application.getInstance(FenveniaApp.class);
    }

    public MainControl getMainControl() {
        return view.getMainControl();
    }

    public Properties getConfig() {
        return config;
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(FenveniaApp.class, args);
    }
}
