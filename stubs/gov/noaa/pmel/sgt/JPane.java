// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The component holding the layers. In batch mode its repaints are held; turning batch mode off
 * repaints it once with all the changes made meanwhile.
 */
public class JPane extends JPanel {
    private boolean batch;

    public JPane(String id, Dimension size) {
        setName(id);
        setPreferredSize(size);
        setSize(size);
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
        if (!batch) {
            repaint();
        }
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        if (!batch) {
            super.repaint(tm, x, y, width, height);
        }
    }
}
