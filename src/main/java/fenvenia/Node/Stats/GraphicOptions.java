/*
 * Lets the user change how a GraphicPanel draws, inside a modal dialog. The constructor builds the
 * form, and then readPanel copies the panel's current settings into it. Each series has its own
 * line colour, marker colour and marker, kept in seriesLook. Only the selected series appears in
 * the three series fields, and showSeries and keepSeries move values between those fields and the
 * array. apply checks the four range fields, copies every field back onto the panel and its
 * Graph2D, and then has the owner and the panel redraw; Cancel writes nothing, though earlier
 * Apply presses stay in effect.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;
import fenvenia.graph.Graph2D;

/**
 * Dialog editing the settings a GraphicPanel keeps: title, grid, colours, markers, visible points,
 * ranges, type, scale and time unit. Apply and OK set them on the panel and redraw it.
 */
public class GraphicOptions extends JDialog {

    /**
     * apply turns the index chosen in each of these combos into a setting. A TYPES index is stored
     * as the panel type as it is, SCALES index 1 means LOG_SCALE, and UNITS index 1 means a unit
     * division of 1000.
     */
    private static final String[] TYPES = {"Normal", "Differential", "Integral"};
    private static final String[] SCALES = {"Lineal", "Logarithmic"};
    private static final String[] UNITS = {"Time-Slot", "1000 x Time-Slot"};

    /**
     * Told to redraw all its panels after every successful apply.
     */
    private GraphicInterface gi;
    private GraphicPanel gp;

    private JTextField title = new JTextField(20);
    private JCheckBox drawGrid = new JCheckBox("Draw grid");
    /**
     * The colour combos list the MyColors names in index order, so a combo index is a MyColors
     * index and decodeColor(index) gives the colour back.
     */
    private JComboBox gridColor = new JComboBox(MyColors.getNames());
    private JComboBox zeroColor = new JComboBox(MyColors.getNames());
    private JComboBox background = new JComboBox(MyColors.getNames());
    /**
     * readPanel fills this with one entry per data set, in data array order, so its selected index
     * is also the row of seriesLook.
     */
    private JComboBox series = new JComboBox();
    private JComboBox lineColor = new JComboBox(MyColors.getNames());
    private JComboBox markerColor = new JComboBox(MyColors.getNames());
    /**
     * Marker number from 0 to 9, the range readPanel clamps the stored marker into.
     */
    private JSpinner marker = new JSpinner(new SpinnerNumberModel(0, 0, 9, 1));
    private JCheckBox onlyVisible = new JCheckBox("Only visible points");
    /**
     * Starts at 20 and allows from 1 to 1000000 points.
     */
    private JSpinner maxVisible = new JSpinner(new SpinnerNumberModel(20, 1, 1000000, 1));
    private JCheckBox manualX = new JCheckBox("Manual X range");
    private JTextField xmin = new JTextField(8);
    private JTextField xmax = new JTextField(8);
    private JCheckBox manualY = new JCheckBox("Manual Y range");
    private JTextField ymin = new JTextField(8);
    private JTextField ymax = new JTextField(8);
    private JComboBox type = new JComboBox(TYPES);
    private JComboBox scale = new JComboBox(SCALES);
    private JComboBox unit = new JComboBox(UNITS);

    /**
     * Colour indexes and marker of each series while they are edited
     */
    private int[][] seriesLook;
    /**
     * Row of seriesLook now shown in the series fields, or -1 before any has been shown, in which
     * case keepSeries has nothing to store.
     */
    private int shownSeries = -1;

    public GraphicOptions(Frame parent, GraphicInterface gi, GraphicPanel gp) {
        // The dialog is modal, so once the caller makes it visible it waits until OK or Cancel
        // disposes it; the constructor itself does not show the dialog.
        super(parent, "Graph options", true);
        this.gi = gi;
        this.gp = gp;
        initComponents();
        // readPanel must run after initComponents, because it fills the components built there and
        // relies on the series listener already being attached.
        readPanel();
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        JPanel p = new JPanel(new GridBagLayout());
        int row = 0;
        row = addRow(p, row, "Title:", title, null);
        row = addRow(p, row, "", drawGrid, null);
        row = addRow(p, row, "Grid colour:", gridColor, null);
        row = addRow(p, row, "Zero colour:", zeroColor, null);
        row = addRow(p, row, "Background:", background, null);
        row = addRow(p, row, "Series:", series, null);
        row = addRow(p, row, "Line colour:", lineColor, null);
        row = addRow(p, row, "Marker colour:", markerColor, null);
        row = addRow(p, row, "Marker:", marker, null);
        row = addRow(p, row, "", onlyVisible, maxVisible);
        row = addRow(p, row, "", manualX, null);
        row = addRow(p, row, "X min / max:", xmin, xmax);
        row = addRow(p, row, "", manualY, null);
        row = addRow(p, row, "Y min / max:", ymin, ymax);
        row = addRow(p, row, "Type:", type, null);
        row = addRow(p, row, "Scale:", scale, null);
        addRow(p, row, "Unit:", unit, null);

        // Switching series first stores the edits of the series shown before, then overwrites the
        // three series fields.
        series.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showSeries(series.getSelectedIndex());
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton apply = new JButton("Apply");
        JButton cancel = new JButton("Cancel");
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // If a range does not parse, apply returns false and the dialog stays open so the
                // field can be corrected.
                if (apply()) {
                    dispose();
                }
            }
        });
        apply.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                apply();
            }
        });
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the dialog acts as OK.
        getRootPane().setDefaultButton(ok);
    }

    /**
     * Puts the label in column 0 and c1 in column 1. Without c2, c1 spans columns 1 and 2; with
     * c2, c2 goes in column 2. For example, the onlyVisible row puts the check box and the
     * maxVisible spinner side by side. The method returns the next free row.
     */
    private int addRow(JPanel p, int row, String label, JComponent c1, JComponent c2) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(3, 8, 3, 8);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = row;
        gc.gridx = 0;
        p.add(new JLabel(label), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        if (c2 == null) {
            gc.gridwidth = 2;
        }
        p.add(c1, gc);
        if (c2 != null) {
            gc.gridx = 2;
            p.add(c2, gc);
        }
        return row + 1;
    }

    /**
     * Fills the fields from the panel
     */
    private void readPanel() {
        Graph2D g = gp.getGraph();
        // The title field edits the panel's YTitle.
        title.setText(gp.YTitle);
        drawGrid.setSelected(g.drawgrid);
        // A colour is shown as its nearest table entry, so a colour outside MyColors, such as
        // (250,250,250), shows as white and is written back as exact white on apply.
        gridColor.setSelectedIndex(MyColors.getIndexColor(g.gridcolor));
        zeroColor.setSelectedIndex(MyColors.getIndexColor(g.zerocolor));
        background.setSelectedIndex(MyColors.getIndexColor(gp.getBackground()));

        Vector da = gp.getDataArray();
        // One row per data set: {line colour index, marker colour index, marker}.
        seriesLook = new int[da.size()][];
        for (int i = 0; i < da.size(); i++) {
            DataSet ds = ((VariableDataSet) da.elementAt(i)).getDataSet();
            seriesLook[i] = new int[]{MyColors.getIndexColor(ds.linecolor), MyColors.getIndexColor(ds.markercolor), Math.max(0, Math.min(9, ds.marker))};
            // seriesLook[i] is filled before its item is added, because adding the first item to
            // the empty combo selects it and fires the series listener, which reads that row.
            series.addItem(da.elementAt(i).toString());
        }

        onlyVisible.setSelected(gp.isOnlyVisiblePoints());
        maxVisible.setValue(Integer.valueOf(gp.getMaxVisiblePoints()));

        Axis x = gp.getXAxisBottom();
        manualX.setSelected(x.isManualRange());
        // With a manual range, the fields show the panel's stored limits; otherwise they show the
        // axis's current minimum and maximum. Either way the fields start with numbers that apply
        // can parse.
        xmin.setText(String.valueOf(x.isManualRange() ? gp.xmin : x.minimum));
        xmax.setText(String.valueOf(x.isManualRange() ? gp.xmax : x.maximum));
        Axis y = gp.getYAxisRight();
        manualY.setSelected(y.isManualRange());
        ymin.setText(String.valueOf(y.isManualRange() ? gp.ymin : y.minimum));
        ymax.setText(String.valueOf(y.isManualRange() ? gp.ymax : y.maximum));

        // The type index is clamped into 0..2 so an out-of-range type still selects a valid entry.
        type.setSelectedIndex(Math.max(0, Math.min(TYPES.length - 1, gp.type)));
        // Any scale other than LOG_SCALE shows as Lineal, and only a unit division of exactly 1.0
        // shows as Time-Slot.
        scale.setSelectedIndex(gp.scale == GraphicPanel.LOG_SCALE ? 1 : 0);
        unit.setSelectedIndex(gp.unitDivision == 1.0 ? 0 : 1);
    }

    /**
     * Keeps the look of the series shown and shows the one of series i
     */
    private void showSeries(int i) {
        keepSeries();
        shownSeries = i;
        // An index of -1 means the combo has no selection, and the series fields then keep what
        // they already show.
        if (i >= 0) {
            lineColor.setSelectedIndex(seriesLook[i][0]);
            markerColor.setSelectedIndex(seriesLook[i][1]);
            marker.setValue(Integer.valueOf(seriesLook[i][2]));
        }
    }

    private void keepSeries() {
        if (shownSeries >= 0) {
            seriesLook[shownSeries][0] = lineColor.getSelectedIndex();
            seriesLook[shownSeries][1] = markerColor.getSelectedIndex();
            seriesLook[shownSeries][2] = ((Integer) marker.getValue()).intValue();
        }
    }

    /**
     * Sets the fields on the panel and redraws it. A range that is not a number is reported and
     * nothing is set.
     *
     * @return false when a range could not be read
     */
    boolean apply() {
        // All four ranges are parsed before anything is written, so a bad value leaves the panel
        // as it was. They must parse even when both manual boxes are cleared.
        double[] r = new double[4];
        JTextField[] fields = {xmin, xmax, ymin, ymax};
        for (int i = 0; i < fields.length; i++) {
            try {
                r[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, "Not a number: " + fields[i].getText(), "Graph options", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // Stores the edits of the series on screen, which would otherwise exist only in the three
        // series fields.
        keepSeries();

        Graph2D g = gp.getGraph();
        gp.YTitle = title.getText();
        g.drawgrid = drawGrid.isSelected();
        g.gridcolor = MyColors.decodeColor(gridColor.getSelectedIndex());
        g.zerocolor = MyColors.decodeColor(zeroColor.getSelectedIndex());
        Color bg = MyColors.decodeColor(background.getSelectedIndex());
        gp.setBackground(bg);
        // The chosen background colours both the panel and the graph's data area.
        g.setDataBackground(bg);

        Vector da = gp.getDataArray();
        // Bounded by both sizes in case the data array no longer matches the rows read when the
        // dialog opened.
        for (int i = 0; i < da.size() && i < seriesLook.length; i++) {
            DataSet ds = ((VariableDataSet) da.elementAt(i)).getDataSet();
            ds.linecolor = MyColors.decodeColor(seriesLook[i][0]);
            ds.markercolor = MyColors.decodeColor(seriesLook[i][1]);
            ds.marker = seriesLook[i][2];
        }

        gp.setOnlyVisiblePoints(onlyVisible.isSelected());
        gp.setMaxVisiblePoints(((Integer) maxVisible.getValue()).intValue());

        Axis x = gp.getXAxisBottom();
        // The limits are stored on the panel whether or not the box is checked. A cleared box
        // turns the manual range off on the axis and resets its range.
        gp.xmin = r[0];
        gp.xmax = r[1];
        x.setManualRange(manualX.isSelected());
        if (!manualX.isSelected()) {
            x.resetRange();
        }
        Axis y = gp.getYAxisRight();
        gp.ymin = r[2];
        gp.ymax = r[3];
        y.setManualRange(manualY.isSelected());
        if (!manualY.isSelected()) {
            y.resetRange();
        }

        // The combo index is stored as the type: 0 Normal, 1 Differential, 2 Integral.
        gp.type = type.getSelectedIndex();
        gp.scale = scale.getSelectedIndex() == 1 ? GraphicPanel.LOG_SCALE : GraphicPanel.LINEAL_SCALE;
        // For example, choosing "1000 x Time-Slot" (index 1) stores 1000.0, and choosing
        // Logarithmic (index 1) stores LOG_SCALE.
        gp.unitDivision = unit.getSelectedIndex() == 0 ? 1.0 : 1000.0;

        // Axis titles: the title with the type and scale, the time unit
        gp.upDateTitles();

        // The owner redraws its panels
        gi.reloadAll();
        // After the owner's reload, the edited panel is also redrawn directly.
        gp.drawGraphic();
        return true;
    }
}
