package fenvenia.Control;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import fenvenia.FenveniaView;

public class StatusBar {
    /**
     * Class that controlls the status bar on the lower part of the application.
     * This class uses no GUI thing, only uses the associated labels to show
     * the icons and the text.
     */

    /**
     * Possible states of the status bar
     */
    enum State {
        /**
         * Icons load when the enum is first used, resolved against the resources folder beside
         * FenveniaView.
         */
        CONNECTED ("Connected.", new ImageIcon(FenveniaView.class.getResource("resources/connected.gif"))),
        DISCONNECTED ("Disconnected", new ImageIcon(FenveniaView.class.getResource("resources/disconnected.gif"))),;

        String text;
        ImageIcon icon;

        State(String text, ImageIcon icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    // association. Stores the labels where the output will be written
    private JLabel TextLabel;
    private JLabel IconLabel;

    /**
     * Class constructor.
     * @param icon Where icons will show
     * @param text Where texts will show
     */
    public StatusBar(JLabel icon, JLabel text) {
        IconLabel = icon;
        TextLabel = text;
        // Starting in a known state means curState is never null when reset() is called.
        setState(State.DISCONNECTED); // start as disconnected
    }

    /** return the icon and text to
     * the connected or disconnected version.*/
    void reset() {
        // Only setState changes curState, so text set by show() or setText() is undone here.
        setState(curState);
    }

    /** Set temporaly the status bar show text s. Doesn't change the connected/disconnected
     * state. if StatusReset() is called, string will disapear and show the status again*/
    void show(String string) {
        setText(string);
    }

    State curState;

    class ConnectingThread extends Thread {
        int counter = 0;
        /**
         * Checked once per loop, after each one-second sleep, so the thread may update the text
         * once more after being stopped.
         */
        volatile boolean run = true;
        String name;
        ConnectingThread(String name) {
            this.name = name;
        }       
        public void run() {
            while (run) {
                // counter counts completed sleeps, e.g. "(3 sec.)" after three seconds.
                setText("Connecting to " + name + "... (" + counter + " sec.)");
                try {
                    sleep(1000);
                    counter++;
                } catch (InterruptedException ex) {
                    run = false;
                    return;
                }
            }
        }
    }
    
    ConnectingThread connecting = null;
    void setConnecting(String name) {
        connecting = new ConnectingThread(name);
        // The ConnectingThread object is used as a Runnable, so its loop runs on this new wrapper
        // thread.
        new Thread(connecting).start();
    }

    void setText(String text) {
        TextLabel.setText(text);
    }

    void setIcon(Icon icon) {
        IconLabel.setIcon(icon);
    }

    void setState(State state) {
        setText(state.text);
        setIcon(state.icon);
        curState = state;
    }

    void setConnected(String name) {
        if (connecting != null) {
            // Clearing the flag ends the loop after its current sleep.
            connecting.run = false; // stop connecting thread
            connecting = null;
        }
        setState(State.CONNECTED);
    }

    void setDisconnected() {
        if (connecting != null) {
            connecting.run = false; // stop connecting thread
            connecting = null;
        }
        setState(State.DISCONNECTED);
    }

}
