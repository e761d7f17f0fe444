package fenvenia.Utils.Vertex;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel drawing a directed graph: each node a coloured box, an arrow from a node to every node it
 * connects with. The nodes and the view kinds come from a PanelInterface. Nodes can be dragged;
 * their places and the chosen views are kept in a Properties under a prefix.
 */
public class VGraphPanel extends JPanel {

    /** A kind of label shown on nodes or edges (an enum of the node/edge class). */
    public interface VGraphPanelView {
    }

    /** An edge between two nodes. */
    public interface VEdge {
        /** Chooses what toString shows. */
        void selectView(Object view);
    }

    /** A node of the graph. */
    public interface VNode {
        /** Chooses what toString shows and what getColor gives. */
        void selectView(Object view, boolean showName);
        /** The name that identifies the node (used to keep its place). */
        String toStringName();
        Color getColor();
        /** The edge from this node to node, or null when there is none. */
        VEdge connectsWith(VNode node);
    }

    /** Supplier of the nodes and the view kinds. */
    public interface PanelInterface {
        VGraphPanelView[] getObjectViews();
        VGraphPanelView[] getItfViews();
        /** The nodes, or null when they can not be had. */
        VNode[] getObjects();
        /** Asks the source to read the nodes again. */
        void reloadObjects();
    }

    private static final int PAD = 8, ARROW = 9, GAP = 4;

    private PanelInterface cfg;
    private VNode[] nodes = new VNode[0];
    private List<Object[]> edges = new ArrayList<Object[]>(); // {from, to, edge}
    private Map<String, Point> places = new HashMap<String, Point>();
    private JComboBox objectView, itfView;
    private JCheckBox showName;
    private JButton refresh;
    private GraphArea canvas;
    private VNode dragged;
    private int dragdx, dragdy;

    public VGraphPanel(PanelInterface cfg) {
        this.cfg = cfg;
        setLayout(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        objectView = new JComboBox(cfg.getObjectViews());
        itfView = new JComboBox(cfg.getItfViews());
        showName = new JCheckBox("Show name", true);
        refresh = new JButton("Refresh");
        bar.add(new JLabel("Nodes:"));
        bar.add(objectView);
        bar.add(showName);
        bar.add(new JLabel("Interfaces:"));
        bar.add(itfView);
        bar.add(refresh);
        add(bar, BorderLayout.NORTH);
        canvas = new GraphArea();
        add(new JScrollPane(canvas), BorderLayout.CENTER);
        ActionListener views = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyViews();
            }
        };
        objectView.addActionListener(views);
        itfView.addActionListener(views);
        showName.addActionListener(views);
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Refresh();
            }
        });
        loadNodes();
    }

    /** Reloads the objects at their source and fetches the nodes again. */
    public void Refresh() {
        cfg.reloadObjects();
        loadNodes();
    }

    /** Fetches the nodes and their edges from the PanelInterface. */
    private void loadNodes() {
        VNode[] n = cfg.getObjects();
        nodes = (n == null) ? new VNode[0] : n;
        // nodes without a place go round a circle, so that no arrow runs through a box
        int r = 40 + 35 * nodes.length;
        for (int i = 0; i < nodes.length; i++) {
            if (!places.containsKey(nodes[i].toStringName())) {
                double a = Math.PI + 2 * Math.PI * i / nodes.length;
                places.put(nodes[i].toStringName(), new Point(30 + r + (int) (r * Math.cos(a)), 30 + r / 2 + (int) (r / 2 * Math.sin(a))));
            }
        }
        edges.clear();
        for (VNode a : nodes) {
            for (VNode b : nodes) {
                if (a == b) {
                    continue;
                }
                VEdge e = a.connectsWith(b);
                if (e != null) {
                    edges.add(new Object[]{a, b, e});
                }
            }
        }
        applyViews();
    }

    /** Hands the chosen views to every node and edge and draws again. */
    private void applyViews() {
        for (VNode node : nodes) {
            node.selectView(objectView.getSelectedItem(), showName.isSelected());
        }
        for (Object[] e : edges) {
            ((VEdge) e[2]).selectView(itfView.getSelectedItem());
        }
        canvas.revalidate();
        canvas.repaint();
    }

    /** Reads the views, the show-name choice and the node places kept under prefix. */
    public void ReadConfig(Properties props, String prefix) {
        String p = prefix + ".node.";
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(p)) {
                String[] xy = props.getProperty(key).split(",");
                places.put(key.substring(p.length()), new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())));
            }
        }
        selectByName(objectView, props.getProperty(prefix + ".objectview"));
        selectByName(itfView, props.getProperty(prefix + ".itfview"));
        String s = props.getProperty(prefix + ".showname");
        if (s != null) {
            showName.setSelected(Boolean.parseBoolean(s));
        }
        applyViews();
    }

    private static void selectByName(JComboBox box, String name) {
        if (name == null) {
            return;
        }
        for (int i = 0; i < box.getItemCount(); i++) {
            if (box.getItemAt(i).toString().equals(name)) {
                box.setSelectedIndex(i);
            }
        }
    }

    /** Keeps the views, the show-name choice and the node places under prefix. */
    public void WriteConfig(Properties props, String prefix) {
        if (objectView.getSelectedItem() != null) {
            props.setProperty(prefix + ".objectview", objectView.getSelectedItem().toString());
        }
        if (itfView.getSelectedItem() != null) {
            props.setProperty(prefix + ".itfview", itfView.getSelectedItem().toString());
        }
        props.setProperty(prefix + ".showname", String.valueOf(showName.isSelected()));
        for (Map.Entry<String, Point> e : places.entrySet()) {
            props.setProperty(prefix + ".node." + e.getKey(), e.getValue().x + "," + e.getValue().y);
        }
    }

    /** The label of a node or edge ("" while it has none). */
    private static String text(Object o) {
        String s = o.toString();
        return s == null ? "" : s;
    }

    /** The box of node, from its place and its label. */
    private Rectangle box(VNode node, FontMetrics fm) {
        Point p = places.get(node.toStringName());
        String label = text(node);
        int w = Math.max(60, fm.stringWidth(label) + 2 * PAD);
        return new Rectangle(p.x, p.y, w, fm.getHeight() + 2 * PAD);
    }

    /** The drawing area. */
    private class GraphArea extends JPanel {

        GraphArea() {
            setBackground(Color.white);
            MouseAdapter m = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    FontMetrics fm = getFontMetrics(getFont());
                    dragged = null;
                    // the last drawn node is on top
                    for (int i = nodes.length - 1; i >= 0; i--) {
                        Rectangle r = box(nodes[i], fm);
                        if (r.contains(e.getPoint())) {
                            dragged = nodes[i];
                            dragdx = e.getX() - r.x;
                            dragdy = e.getY() - r.y;
                            break;
                        }
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (dragged != null) {
                        places.put(dragged.toStringName(), new Point(Math.max(0, e.getX() - dragdx), Math.max(0, e.getY() - dragdy)));
                        revalidate();
                        repaint();
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    dragged = null;
                }
            };
            addMouseListener(m);
            addMouseMotionListener(m);
        }

        @Override
        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(getFont());
            int w = 100, h = 100;
            for (VNode n : nodes) {
                Rectangle r = box(n, fm);
                w = Math.max(w, r.x + r.width + 30);
                h = Math.max(h, r.y + r.height + 30);
            }
            return new Dimension(w, h);
        }

        @Override
        protected void paintComponent(Graphics g0) {
            super.paintComponent(g0);
            Graphics2D g = (Graphics2D) g0;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            FontMetrics fm = g.getFontMetrics();
            for (Object[] e : edges) {
                drawEdge(g, fm, box((VNode) e[0], fm), box((VNode) e[1], fm), text(e[2]));
            }
            for (VNode n : nodes) {
                Rectangle r = box(n, fm);
                g.setColor(n.getColor());
                g.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
                g.setColor(Color.black);
                g.setStroke(new BasicStroke(1f));
                g.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);
                g.drawString(text(n), r.x + PAD, r.y + PAD + fm.getAscent());
            }
        }

        /** An arrow between the borders of two boxes, shifted aside so that a back arrow shows apart. */
        private void drawEdge(Graphics2D g, FontMetrics fm, Rectangle a, Rectangle b, String label) {
            double ax = a.getCenterX(), ay = a.getCenterY(), bx = b.getCenterX(), by = b.getCenterY();
            double len = Math.hypot(bx - ax, by - ay);
            if (len < 1) {
                return;
            }
            double ux = (bx - ax) / len, uy = (by - ay) / len;
            // shift to the right of the direction
            ax -= uy * GAP; ay += ux * GAP; bx -= uy * GAP; by += ux * GAP;
            double ta = border(a, ux, uy), tb = border(b, -ux, -uy);
            double x1 = ax + ux * ta, y1 = ay + uy * ta, x2 = bx - ux * tb, y2 = by - uy * tb;
            g.setColor(Color.darkGray);
            g.setStroke(new BasicStroke(1.5f));
            g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
            Path2D.Double head = new Path2D.Double();
            head.moveTo(x2, y2);
            head.lineTo(x2 - ux * ARROW - uy * ARROW / 2, y2 - uy * ARROW + ux * ARROW / 2);
            head.lineTo(x2 - ux * ARROW + uy * ARROW / 2, y2 - uy * ARROW - ux * ARROW / 2);
            head.closePath();
            g.fill(head);
            if (label.length() > 0) {
                g.setColor(Color.blue.darker());
                int mx = (int) ((x1 + x2) / 2 - uy * 10), my = (int) ((y1 + y2) / 2 + ux * 10);
                g.drawString(label, mx - fm.stringWidth(label) / 2, my + fm.getAscent() / 2);
            }
        }

        /** Distance from the centre of r to its border along (ux, uy). */
        private double border(Rectangle r, double ux, double uy) {
            double tx = ux == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(ux);
            double ty = uy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(uy);
            return Math.min(tx, ty);
        }
    }
}
