package fenvenia.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a file in a text area and keeps adding the text appended to the file later, until stop().
 */
public class FileToTextArea implements Runnable {

    private final FileReader reader;
    private final JTextArea text;
    private final Thread thread;
    private volatile boolean running = true;

    public FileToTextArea(File file, JTextArea text) throws FileNotFoundException {
        this.reader = new FileReader(file);
        this.text = text;
        // the area shows the file from its start
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                FileToTextArea.this.text.setText("");
            }
        });
        thread = new Thread(this, "FileToTextArea " + file.getName());
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        char[] buf = new char[4096];
        try {
            while (running) {
                int n = reader.read(buf);
                if (n > 0) {
                    final String s = new String(buf, 0, n);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (running)
                                text.append(s);
                        }
                    });
                } else {
                    // end of file: wait for new lines
                    Thread.sleep(250);
                }
            }
        } catch (InterruptedException ex) {
        } catch (IOException ex) {
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Stops following the file.
     */
    public void stop() {
        running = false;
        thread.interrupt();
    }
}
