/*
 * Shows the selected waveform's name and status and turns four buttons into platform commands.
 * Load passes a null status to change and the other buttons pass their target status; change picks
 * loadWaveform, stopWaveform or setStatus on the connected PlatformControl and logs the outcome
 * through MainControl. It then refreshes the waveform entry, repaints the tree and calls
 * showStatus again. showStatus does not keep its own copy of the status: it reads it from
 * PlatformControl each time.
 */
package fenvenia.Control;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import braneLix.PlatformControl;
import braneLix.WaveformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Node.Waveform.WaveformEntry;

/**
 * Panel showing the selected waveform and its status on the platform, with buttons to load,
 * init, run and stop it.
 */
public class StatusPanel extends JPanel {

    private MainControl main;
    /**
     * Null until selectWaveform is called; while it is null, change only logs a message and
     * showStatus shows placeholder labels.
     */
    private WaveformEntry waveform;
    private JLabel nameLabel = new JLabel("No waveform selected");
    private JLabel statusLabel = new JLabel(" ");

    public StatusPanel(MainControl main) {
        this.main = main;
        setBorder(BorderFactory.createTitledBorder("Waveform"));
        setLayout(new BorderLayout());
        JPanel labels = new JPanel(new GridLayout(2, 1));
        labels.add(nameLabel);
        labels.add(statusLabel);
        add(labels, BorderLayout.NORTH);
        // Two rows of three cells: the four buttons fill the first row and the first cell of the
        // second.
        JPanel buttons = new JPanel(new GridLayout(2, 3, 2, 2));
        addButton(buttons, "Load", null);
        addButton(buttons, "Init", WaveformControl.Status.INIT);
        addButton(buttons, "Run", WaveformControl.Status.RUN);
        addButton(buttons, "Stop", WaveformControl.Status.STOP);
        add(buttons, BorderLayout.CENTER);
        // The waveform is still null here, so this only sets the placeholder labels.
        showStatus();
    }

    /**
     * A button that changes the waveform to status (see change)
     */
    private void addButton(JPanel buttons, String text, final WaveformControl.Status status) {
        JButton b = new JButton(text);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Load was built with a null status, so change reads this as a load request.
                change(status);
            }
        });
        buttons.add(b);
    }

    /**
     * Shows waveform and its status; the buttons act on it from now on.
     */
    public void selectWaveform(WaveformEntry waveform) {
        this.waveform = waveform;
        showStatus();
    }

    /**
     * Loads the waveform (status null), stops it (STOP) or sets its status, then refreshes the
     * waveform entry and the status shown. Errors are logged.
     */
    private void change(WaveformControl.Status status) {
        if (waveform == null) {
            main.Log("No waveform selected.");
            return;
        }
        String name = waveform.toString();
        try {
            PlatformControl platform = main.getPlatform();
            // For example, Run gives RUN, which is neither null nor STOP, so it falls through to
            // setStatus on the loaded waveform.
            if (status == null) {
                platform.loadWaveform(name);
                main.Log("Waveform " + name + " loaded");
            } else if (status == WaveformControl.Status.STOP) {
                // stopWaveform drops the waveform from the platform's loaded list, so the
                // showStatus call below reports it as not loaded.
                platform.stopWaveform(name);
                main.Log("Waveform " + name + " stopped");
            } else {
                platform.getWaveform(name).setStatus(status);
                main.Log("Waveform " + name + " status set to " + status);
            }
        } catch (MainControl.PlatformNotConnected ex) {
            main.Log("Error: " + ex.getMessage());
            // Returning here skips the refresh below, since no platform was reached.
            return;
        } catch (PlatformControl.WaveformNotFoundException ex) {
            main.Log("Error: waveform " + name + " is not loaded");
        } catch (commandManager.ErrorInCommandException ex) {
            main.Log("Error in waveform " + name + ": " + ex.getMessage());
        }
        // the loaded icon and the executables' stats follow the platform
        waveform.Refresh();
        main.getTree().repaint();
        showStatus();
    }

    private void showStatus() {
        nameLabel.setText(waveform == null ? "No waveform selected" : "Waveform: " + waveform.toString());
        String s = " ";
        if (waveform != null) {
            try {
                PlatformControl platform = main.getPlatform();
                String name = waveform.toString();
                // The two calls are separate synchronized calls, so the waveform can be stopped
                // between them; the catch below then shows it as not loaded.
                s = platform.isWaveformLoaded(name)
                        ? "Status: " + platform.getWaveform(name).getStatus()
                        : "Status: not loaded";
            } catch (MainControl.PlatformNotConnected ex) {
                s = "Status: platform not connected";
            } catch (PlatformControl.WaveformNotFoundException ex) {
                s = "Status: not loaded";
            }
        }
        statusLabel.setText(s);
    }
}
