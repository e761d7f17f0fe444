// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.Dimension2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A layer of the given physical size stretched over its whole component: physical (0,0) is the
 * lower left corner; text heights follow the vertical scale. It draws its graph, then its labels.
 */
public class Layer extends JComponent {
    private final Dimension2D psize;
    private final List<SGLabel> children = new ArrayList<SGLabel>();
    private CartesianGraph graph;

    public Layer(String id, Dimension2D psize) {
        setName(id);
        this.psize = psize;
    }

    public void addChild(SGLabel label) {
        children.add(label);
    }

    public void setGraph(CartesianGraph graph) {
        this.graph = graph;
    }

    double xPtoD(double x) {
        return x * getWidth() / psize.width;
    }

    double yPtoD(double y) {
        return getHeight() - y * getHeight() / psize.height;
    }

    double heightPtoD(double h) {
        return h * getHeight() / psize.height;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (graph != null) {
            graph.draw(g2, this);
        }
        for (SGLabel label : children) {
            label.draw(g2, this);
        }
    }
}
