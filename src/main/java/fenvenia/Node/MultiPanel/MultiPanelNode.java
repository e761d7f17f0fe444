/*
 * Keeps a node whose tab holds views copied from the tree, each placed at a free position and
 * size. Views read by ReadConfig wait in savedViews and savedBounds, two lists in step by index,
 * until getPanel builds the panel on first opening. Views that fail to build stay in those lists.
 * Views read after the panel exists are only kept and written back, because the panel is built
 * once. WriteConfig writes both the waiting views and the placed ones, numbered from 0, followed
 * by their count.
 */
package fenvenia.Node.MultiPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.DnD.DropablePanel;
import fenvenia.Utils.DnD.TransfObject;
import fenvenia.Utils.DnD.TransfResizePanel;

/**
 * A view panel: views dragged from the tree are copied into it, where they can be moved and
 * resized. Its views are kept in the settings under "panel.<name>.".
 */
public class MultiPanelNode extends NodeObject {

    /**
     * Size of a view when it is dropped
     */
    public static final int VIEW_WIDTH = 320, VIEW_HEIGHT = 240;

    private MainControl main;
    /**
     * Built when first opened
     */
    private DropablePanel panel;
    /**
     * Views read from the settings and not yet placed in the panel
     */
    private Vector<TransfObject> savedViews = new Vector<TransfObject>();
    /**
     * Holds the bounds of savedViews.get(i) at index i. Both lists are always replaced or appended
     * together.
     */
    private Vector<Rectangle> savedBounds = new Vector<Rectangle>();

    public MultiPanelNode(MainControl main, String name) {
        super(name);
        this.main = main;
        setPopup(new TreePopup(buildMenu()));
    }

    public TreeMenuItem[] buildMenu() {
        TreeMenuItem[] items = new TreeMenuItem[3];
        items[0] = new TreeMenuItem("Open") {
            public void action() {
                View();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        items[1] = new TreeMenuItem("Rename") {
            public void action() {
                Rename();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        items[2] = new TreeMenuItem("Remove") {
            public void action() {
                Remove();
            }
            public boolean actionEnabled() {
                return true;
            }
        };
        return items;
    }

    @Override
    public void DoubleClick(MouseEvent evt) {
        View();
    }

    /**
     * Shows the panel in a tab, building it (and the views kept in the settings) the first time.
     */
    public void View() {
        // Calling getPanel() here builds the panel on the first call, so the views read from the
        // settings are placed before the tab is first shown.
        if (!main.getTabPane().hasComponent(getPanel()))
            main.getTabPane().addTab(toString(), getPanel(), this);
        main.getTabPane().setSelectedComponent(getPanel());
    }

    public DropablePanel getPanel() {
        if (panel == null) {
            // Accepts only TransfResizePanel drops and ignores any other object. A view dropped at
            // (50, 30) gets the bounds (50, 30, 320, 240).
            panel = new DropablePanel(TransfResizePanel.PANEL) {
                @Override
                public void dropObject(Object object, DropTargetDropEvent dtde) {
                    if (object instanceof TransfResizePanel) {
                        Point p = dtde.getLocation();
                        addView((TransfResizePanel) object, new Rectangle(p.x, p.y, VIEW_WIDTH, VIEW_HEIGHT));
                    }
                }
            };
            // With no layout manager, the bounds set in addView are the views' real positions and
            // sizes, so views can be placed and moved freely.
            panel.setLayout(null);
            // a view that can't be built now (e.g. its platform is not connected) stays in the
            // settings
            Vector<TransfObject> failed = new Vector<TransfObject>();
            Vector<Rectangle> failedBounds = new Vector<Rectangle>();
            for (int i = 0; i < savedViews.size(); i++) {
                TransfResizePanel view = null;
                try {
                    // A build that throws is logged and then handled like a null result, so one
                    // bad entry does not stop the rest from being placed.
                    view = savedViews.get(i).newObject(TransfResizePanel.PANEL);
                } catch (RuntimeException ex) {
                    Logger.getLogger(MultiPanelNode.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (view != null) {
                    addView(view, savedBounds.get(i));
                } else {
                    main.Log("Can't show the view " + savedViews.get(i).type + " in panel " + toString());
                    failed.add(savedViews.get(i));
                    failedBounds.add(savedBounds.get(i));
                }
            }
            // From here on the saved lists hold only the views that failed. The placed views are
            // found through getViews, so WriteConfig does not write them twice.
            savedViews = failed;
            savedBounds = failedBounds;
        }
        return panel;
    }

    /**
     * Places a view in the panel, where it can be moved and resized.
     */
    public void addView(TransfResizePanel view, Rectangle bounds) {
        // Uses the panel field directly, so getPanel must already have built the panel. The drop
        // handler and the loop in getPanel both call this only after it exists.
        view.setBounds(bounds);
        view.setPanel(panel);
        panel.add(view);
        panel.revalidate();
        panel.repaint();
    }

    /**
     * The views placed in the panel
     */
    public TransfResizePanel[] getViews() {
        // Before the first opening nothing has been placed. Any saved views are still in
        // savedViews, so WriteConfig keeps them.
        if (panel == null)
            return new TransfResizePanel[0];
        Vector<TransfResizePanel> v = new Vector<TransfResizePanel>();
        for (Component c : panel.getComponents())
            if (c instanceof TransfResizePanel)
                v.add((TransfResizePanel) c);
        return v.toArray(new TransfResizePanel[v.size()]);
    }

    @Override
    public void Remove() {
        // Each placed view is closed first, then the tab is taken away if it is open, and only
        // then does the base removal run.
        TransfResizePanel[] views = getViews();
        for (int i = 0; i < views.length; i++)
            views[i].Close();
        if (panel != null && main.getTabPane().hasComponent(panel))
            main.getTabPane().remove(panel);
        super.Remove();
    }

    private String key() {
        // For a panel named "Main" this gives "panel.Main.", so entries look like
        // "panel.Main.0.type".
        return "panel." + toString() + ".";
    }

    @Override
    public boolean WriteConfig(Properties config) {
        // drop what an earlier write left under this name
        for (String k : config.stringPropertyNames())
            if (k.startsWith(key()))
                config.remove(k);
        // Copies are made so that appending the placed views leaves savedViews and savedBounds
        // unchanged. Waiting views come first in the numbering, placed views after them.
        Vector<TransfObject> objs = new Vector<TransfObject>(savedViews);
        Vector<Rectangle> bounds = new Vector<Rectangle>(savedBounds);
        TransfResizePanel[] views = getViews();
        for (int i = 0; i < views.length; i++) {
            // Each view first writes its own settings, then it is recorded here by its transfer
            // data and its current bounds.
            views[i].WriteConfig(config);
            objs.add(new TransfObject(views[i]));
            bounds.add(views[i].getBounds());
        }
        int n = 0;
        for (int i = 0; i < objs.size(); i++) {
            TransfObject o = objs.get(i);
            // Entries with no type or no info are skipped. Because n counts only written entries,
            // the numbers stay 0 to n-1 with no gaps. bounds is still read with i, since it runs
            // in step with objs.
            if (o.type == null || o.info == null)
                continue;
            String k = key() + n + ".";
            config.setProperty(k + "type", o.type.toString());
            // The length is stored separately because null info items are not written. On reading,
            // getProperty returns null for them, which keeps each item at its position.
            config.setProperty(k + "size", Integer.toString(o.info.length));
            for (int j = 0; j < o.info.length; j++)
                if (o.info[j] != null)
                    config.setProperty(k + "info." + j, o.info[j]);
            Rectangle r = bounds.get(i);
            // Bounds are stored as "x,y,width,height", for example "50,30,320,240", which
            // ReadConfig splits on the commas.
            config.setProperty(k + "bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
            n++;
        }
        // The count is written last and is the entry ReadConfig looks for first. Without it,
        // nothing under this name is read.
        config.setProperty(key() + "views", Integer.toString(n));
        return true;
    }

    @Override
    public boolean ReadConfig(Properties config) {
        // A missing count means nothing was saved under this name. That is not an error, so the
        // method still returns true.
        String s = config.getProperty(key() + "views");
        if (s == null)
            return true;
        try {
            int n = Integer.parseInt(s);
            for (int i = 0; i < n; i++) {
                String k = key() + i + ".";
                TransfObject.TransfType type = TransfObject.TransfType.valueOfStr(config.getProperty(k + "type"));
                String[] info = new String[Integer.parseInt(config.getProperty(k + "size"))];
                for (int j = 0; j < info.length; j++)
                    info[j] = config.getProperty(k + "info." + j);
                // The size and the bounds are parsed before the type is checked, so a malformed
                // entry stops the loop even when its type would have skipped it.
                String[] b = config.getProperty(k + "bounds").split(",");
                if (type == null)
                    continue;
                savedViews.add(new TransfObject(type, info));
                savedBounds.add(new Rectangle(Integer.parseInt(b[0]), Integer.parseInt(b[1]),
                        Integer.parseInt(b[2]), Integer.parseInt(b[3])));
            }
        } catch (RuntimeException ex) {
            // Any parse failure or missing key ends the reading at that entry. Views read before
            // it stay in the saved lists, and the method still returns true.
            main.Log("Error reading view panel " + toString() + ": " + ex);
        }
        return true;
    }
}
