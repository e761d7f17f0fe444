package fenvenia.Control;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import fenvenia.Utils.FileToTextArea;

/**
 * Class that associates each connected platform with the tab that shows his output.
 */
public class OutputLog {
    
    private JTabbedPane outputPane;

    /**
     * Tab 0 must already hold a JScrollPane whose viewport holds a JTextArea; getDefaultOutput
     * depends on it.
     */
    public OutputLog(JTabbedPane outputPane) {
        this.outputPane = outputPane;

        // default line
        JTextArea text = getDefaultOutput();
        text.setEditable(false);
        // Moving the caret to the end after each insert keeps the newest line in view.
        text.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                text.setCaretPosition(text.getDocument().getLength());
            }
            public void removeUpdate(DocumentEvent e) {
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Adds a new line to the console. Use this instead platform.Log( ) to avoid "\n"
     * when writing.
     * @param string line to add
     */
    public void Log(String string) {
        // Each call ends exactly one line; an empty string adds a blank line.
        if ( ! string.endsWith("\n") )
            getDefaultOutput().append(string + "\n");
        else
            getDefaultOutput().append(string);
    }

    /**
     * Adds a new textarea to the simulator outputlog with a name = title.
     * @param title: Name of the textArea.
     * @return returns the JTextArea that can be used to write text.
     */
    public JTextArea addOutput(String title) {
        final JTextArea text = new JTextArea();
        text.setEditable(false);
        text.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                text.setCaretPosition(text.getDocument().getLength());
            }
            public void removeUpdate(DocumentEvent e) {
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
        JScrollPane view = new JScrollPane();
        view.setViewportView(text);
        outputPane.add(title, view);
        // The new tab becomes the selected one.
        outputPane.setSelectedIndex(outputPane.getTabCount() - 1);
        return text;
    }

    /**
     * Removes an output associated with the tabName
     * @param title name of the line to remove.
     */
    public void removeOutput(String title) {
        // The title must exist, since indexOfTab gives -1 for an unknown title.
        int i = outputPane.indexOfTab(title);
        outputPane.remove(i);
    }

    /**
     * Returns the textline with name title.
     * @param title: Name of the textArea.
     * @return returns the JTextArea that can be used to write text.
     */
    JTextArea getOutput(String title) {
        int i = outputPane.indexOfTab(title);
        return getOutput(i);
    }

    /**
     * Check if tab with name title exists
     * @param title name to check
     * @return true if tab exists
     */
    boolean hasOutput(String title) {
        int i = outputPane.indexOfTab(title);
        if (i != -1)
            return true;
        return false;
    }

    private JTextArea getDefaultOutput() {
        // Walks scroll pane, then viewport (child 0), then text area (child 0); any other tab
        // layout fails the casts.
        return (JTextArea) ((JViewport) ((JScrollPane) outputPane.getComponentAt(0)).getComponent(0)).getComponent(0);
    }

    private JTextArea getOutput(int idx) {
        return (JTextArea) ((JViewport) ((JScrollPane) outputPane.getComponentAt(idx)).getComponent(0)).getComponent(0);
    }

    /**
     * Holds fileReader entries, matched by name through toString().
     */
    Vector readers = new Vector();

    // position of the reader with the given name, -1 if none
    private int indexOfReader(String name) {
        for (int i = 0; i < readers.size(); i++) {
            if (name != null && name.equals(readers.get(i).toString()))
                return i;
        }
        return -1;
    }

    void addFileReader(String name, String outputFile) throws FileNotFoundException {
        //check if it's defined...
        int i = indexOfReader(name);
        // A name that already has a reader is ignored, so no second tab is opened.
        if (i==-1) {
            File f = new File(outputFile);
            FileToTextArea ftta = new FileToTextArea(f, addOutput(name));
            readers.add( new fileReader(name, f ,ftta) );
        }
    }

    void removeFileReader(String name) {
        int i = indexOfReader(name);
        if (i == -1)
            return;
        fileReader reader = (fileReader)readers.get(i);
        // The reader is stopped before it is dropped from the list; its tab is left in place.
        reader.stop();
        readers.remove(i);
    }

    private class fileReader {
        File file;
        FileToTextArea reader;
        String name;

        public fileReader(String name, File file, FileToTextArea reader) {
            this.name = name;
            this.file = file;
            this.reader = reader;
        }

        @Override public String toString() {
            return name;
        }

        public void stop() {
            reader.stop();
        }

    }

}
