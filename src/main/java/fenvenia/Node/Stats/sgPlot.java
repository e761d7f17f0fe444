/*
 * Swing panel that wraps an SGT JPane drawing the sgData line on a single layer, with linear
 * transforms and a bottom and a left axis. The constructor creates the data model, listens to it,
 * and then builds the pane, layer, graph and axes from the model's current ranges. When the model
 * fires "rangeModified", resetRange pushes the new ranges into both transforms and both axes so
 * the view rescales to fit. Callers feed new points through getDataModel().setValue, and panel
 * resizes are passed on to the pane.
 */
package fenvenia.Node.Stats;

import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.JPane;
import gov.noaa.pmel.sgt.Layer;
import gov.noaa.pmel.sgt.LineAttribute;
import gov.noaa.pmel.sgt.LinearTransform;
import gov.noaa.pmel.sgt.PlainAxis;
import gov.noaa.pmel.sgt.SGLabel;
import gov.noaa.pmel.util.Dimension2D;
import gov.noaa.pmel.util.Point2D;
import gov.noaa.pmel.util.SoTPoint;
import gov.noaa.pmel.util.SoTRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class sgPlot extends JPanel
        implements ComponentListener, PropertyChangeListener {
    private JPane pane_;
    private LinearTransform xt_;
    private LinearTransform yt_;
    private Layer layer_;
    private PlainAxis xbot_;
    private PlainAxis yleft_;
    private sgData data;

    /**
     * Stand-alone test that builds a 200x200 plot on the event thread and exits the JVM when the
     * window closes.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                JFrame f = new JFrame();
                sgPlot sg= new sgPlot("test",new Dimension(200,200));
                f.add(sg);
                f.setVisible(true);
                f.pack();
                f.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * init reads the ranges from data, so the model must be created before init runs.
     */
    public sgPlot(String title, Dimension size) {
        initComponents();
        data = new sgData();
        data.addPropertyChangeListener(this);
        init(title, size);
        this.addComponentListener(this);
    }

    public sgData getDataModel() {
        return data;
    }

    private void init(String t, Dimension size) {
        pane_ = new JPane(t, size);
        // Batch mode groups the graph changes so they are applied together; resetRange uses the
        // same true and false pairing around its updates.
        pane_.setBatch(true);
        pane_.setLayout(new BorderLayout(0, 0));
        pane_.setBackground(Color.WHITE);
        pane_.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        // Physical layer units: an 8 by 5 layer whose plot area spans 0.6 to 7.5 across and 0.6 to
        // 4.75 up.
        double xsize = 8.;
        double xstart = 0.6;
        double xend   = 7.5;
        double ysize = 5.;
        double ystart = 0.6;
        double yend   = 4.75;
        // The cast holds because sgData always builds its ranges as SoTRange.Double.
        SoTRange.Double xrange = (SoTRange.Double) data.getXRange();
        SoTRange.Double yrange = (SoTRange.Double) data.getYRange();
        // Maps user values onto the plot area; with the default data, x 0 maps to 0.6 and x 127
        // maps to 7.5.
        xt_ = new LinearTransform(xstart, xend, xrange.start, xrange.end);
        yt_ = new LinearTransform(ystart, yend, yrange.start, yrange.end);
        layer_ = new Layer("Layer 1", new Dimension2D(xsize, ysize));
        pane_.add(layer_, BorderLayout.CENTER);
        SGLabel title = new SGLabel("title",
                t,
                new Point2D.Double((xstart + xend) / 2., ysize - 0.05));
        title.setAlign(0, 1);
        title.setFont(new Font("Serif", Font.PLAIN, 14));
        title.setHeightP(0.25);
        title.setColor(Color.blue.darker());
        layer_.addChild(title);
        // Create a graph
        CartesianGraph graph = new CartesianGraph("Time Graph");
        layer_.setGraph(graph);
        // Set the transform ranges
        graph.setXTransform(xt_);
        graph.setYTransform(yt_);
        // Create a botton axis
        SoTPoint origin = new SoTPoint(xrange.start, yrange.start);
        xbot_ = new PlainAxis("Botton Axis");
        xbot_.setRangeU(xrange);
        xbot_.setLocationU(origin);
        Font xbfont = new Font("Serif", Font.PLAIN, 24);
        SGLabel xLabel = new SGLabel("xLegend",
                "Seconds",
                new Point2D.Double((xstart + xend) / 2., ysize - 0.05));
        xbot_.setTitle(xLabel);
        xbot_.setLabelFont(xbfont);
        xLabel.setFont(xbfont);
        graph.addXAxis(xbot_);
        yleft_ = new PlainAxis("Left Axis");
        yleft_.setRangeU(yrange);
        yleft_.setLocationU(origin);
        yleft_.setLabelFont(xbfont);
        graph.addYAxis(yleft_);
        // Add the data
        LineAttribute attr = new LineAttribute();
        // The graph holds the model itself, so values replaced through setValue are drawn from the
        // same object.
        graph.setData(data, attr);
        add(pane_, BorderLayout.CENTER);
    }

    private void initComponents() {

        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        setName("Form");
        setLayout(new java.awt.BorderLayout());
    }

    /**
     * Runs for each "rangeModified" event; the origin is recomputed so the axes keep meeting at
     * the new minimum corner.
     */
    private void resetRange() {
        pane_.setBatch(true);
        SoTRange.Double xrange = (SoTRange.Double) data.getXRange();
        SoTRange.Double yrange = (SoTRange.Double) data.getYRange();
        SoTPoint origin = new SoTPoint(xrange.start, yrange.start);
        xt_.setRangeU(xrange);
        yt_.setRangeU(yrange);
        xbot_.setRangeU(xrange);
        xbot_.setLocationU(origin);
        yleft_.setRangeU(yrange);
        yleft_.setLocationU(origin);
        pane_.setBatch(false);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only this event name triggers a rescale; any other property change from the model is
        // ignored.
        if ("rangeModified".equals(evt.getPropertyName())) {
            resetRange();
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Keeps the drawing pane the same size as this panel.
        pane_.setSize(this.getSize());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
