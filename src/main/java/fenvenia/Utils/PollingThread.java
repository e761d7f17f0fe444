package fenvenia.Utils;

import java.util.Vector;

/**
 * Calls its listeners every polling period (in ms) while polling, from its own thread. It polls
 * from its start until stopPolling; startPolling resumes it and finish ends the thread.
 */
public class PollingThread extends Thread {

    private int pollingTime;
    private boolean polling = true;
    private boolean finished = false;
    private Vector<PollingThreadListener> listeners = new Vector<PollingThreadListener>();

    public PollingThread(int pollingTime) {
        this.pollingTime = pollingTime;
        setDaemon(true);
    }

    public void addPollingThreadListener(PollingThreadListener listener) {
        listeners.add(listener);
    }

    public synchronized void setPollingTime(int pollingTime) {
        this.pollingTime = pollingTime;
        notifyAll();
    }

    public synchronized void startPolling() {
        polling = true;
        notifyAll();
    }

    public synchronized void stopPolling() {
        polling = false;
        notifyAll();
    }

    public synchronized void finish() {
        finished = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                try {
                    // A paused thread waits for startPolling; a polling one waits one period
                    // (a new period restarts the wait).
                    if (!finished) {
                        wait(polling ? pollingTime : 0);
                    }
                } catch (InterruptedException ex) {
                    finished = true;
                }
                if (finished) {
                    return;
                }
                if (!polling) {
                    continue;
                }
            }
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).call();
            }
        }
    }

    public interface PollingThreadListener {

        /**
         * Called once each polling period
         */
        public void call();
    }
}
