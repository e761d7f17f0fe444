/*
 * Swing panel that shows a log file in a scrolling text area filled by a FileToTextArea reader.
 * Each insertion into the document moves the caret to the end, so the view follows new text. For
 * drag and drop, getTransferData() gives the pair {name, filename}, and the (String[], DataFlavor)
 * constructor builds a new view from that same pair. stop() and Close() halt the current reader.
 */
package fenvenia.Node.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.Utils.FileToTextArea;

public class LogView extends TransfResizePanel implements DocumentListener{

    private String name;
    private String filename;
    
    FileToTextArea filereader;  
    
    public LogView(String name, String filename) throws FileNotFoundException{    
        // Must run first: the listener, autoscroll and scroll settings below use the components it
        // creates.
        initComponents();
        this.filename = filename;
        this.name = name;
        text.getDocument().addDocumentListener(this);
        text.setAutoscrolls(true);
        scroll.setWheelScrollingEnabled(true);
        // With a null filename, as from the one-argument constructor, no reader is started.
        if(filename != null)
        startThread();
    }
    
    public LogView(String[] info, DataFlavor flavor) throws FileNotFoundException {
        // Expects info[0] as the name and info[1] as the path, the order getTransferData() writes.
        this(info[0],info[1]);
    }
    
    public LogView(String name)throws FileNotFoundException {
        this(name,null);
    }
    
    @Override
    public String toString(){
        return name;
    }
    
    public void startThread() throws FileNotFoundException {
      // Replaces filereader without stopping it; callers such as LogEntry.getViewer() call stop()
      // first.
      filereader = new FileToTextArea(new File(filename),text);
    }
    
    public void stop(){
        filereader.stop();
    }
    
    public JTextArea getTextArea(){
        return text;
    }
    
    public void insertUpdate(DocumentEvent e) {
        // Keeping the caret at the document end after each insert makes the scroll pane show the
        // newest lines.
        text.setCaretPosition(text.getDocument().getLength());
    }

    public void removeUpdate(DocumentEvent e) {
    }

    public void changedUpdate(DocumentEvent e) {
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        scroll = new JScrollPane();
        text = new JTextArea();

        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setName("Form");
        setLayout(new BorderLayout());

        scroll.setName("scroll");

        text.setColumns(20);
        text.setRows(5);
        text.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
        text.setName("text");
        scroll.setViewportView(text);

        add(scroll, BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    private JScrollPane scroll;
    private JTextArea text;

    /**
     * Index 0 holds the display name and index 1 the file path; LogView(String[], DataFlavor)
     * reads them back.
     */
    public String[] getTransferData() {
        String [] info = new String[2]; 
        info[0]=name;
        info[1]=filename;
        return info;
    }

    @Override
    public void Close(){
        // Closing the panel stops the reader so it no longer writes into the text area.
        stop();
    }
    
    @Override
    public void WriteConfig(Properties config) {
    }
    
    @Override
    public void refreshPanel(){}
}
