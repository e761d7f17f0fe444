// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SGTLine;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph drawing its data line and its axes through the user-to-physical transforms.
 */
public class CartesianGraph {
    private LinearTransform xt;
    private LinearTransform yt;
    private final List<PlainAxis> xAxes = new ArrayList<PlainAxis>();
    private final List<PlainAxis> yAxes = new ArrayList<PlainAxis>();
    private SGTData data;
    private LineAttribute attr;

    /**
     * The id is dropped here, while SGT's CartesianGraph keeps it as the graph's id.
     */
    public CartesianGraph(String id) {
    }

    public void setXTransform(LinearTransform t) {
        xt = t;
    }

    public void setYTransform(LinearTransform t) {
        yt = t;
    }

    public void addXAxis(PlainAxis axis) {
        xAxes.add(axis);
    }

    public void addYAxis(PlainAxis axis) {
        yAxes.add(axis);
    }

    public void setData(SGTData data, LineAttribute attr) {
        this.data = data;
        this.attr = attr;
    }

    void draw(Graphics2D g, Layer layer) {
        if (data instanceof SGTLine) {
            double[] x = ((SGTLine) data).getXArray();
            double[] y = ((SGTLine) data).getYArray();
            Path2D.Double line = new Path2D.Double();
            for (int i = 0; i < Math.min(x.length, y.length); i++) {
                double dx = layer.xPtoD(xt.getTransP(x[i]));
                double dy = layer.yPtoD(yt.getTransP(y[i]));
                if (i == 0) {
                    line.moveTo(dx, dy);
                } else {
                    line.lineTo(dx, dy);
                }
            }
            g.setColor(attr.color);
            g.draw(line);
        }
        for (PlainAxis a : xAxes) {
            a.draw(g, layer, xt, yt, true);
        }
        for (PlainAxis a : yAxes) {
            a.draw(g, layer, xt, yt, false);
        }
    }
}
