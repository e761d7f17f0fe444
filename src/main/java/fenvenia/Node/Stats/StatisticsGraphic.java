package fenvenia.Node.Stats;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.TitledBorder;

import braneLix.StatControl;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.ValueStamp;

/**
 * A panel showing one or more statistics ("variables", keyed "module - variable"): it holds the
 * statistics, the running figures of each variable (statisticsArray), the values received
 * (data) and the panels that show them, which the subclass builds. It is the GraphicInterface of
 * its GraphicPanel.
 */
public abstract class StatisticsGraphic extends JPanel implements GraphicInterface {

    protected JPopupMenu popup;
    protected GraphicPanel graphic;
    protected sgPlot sgt;
    protected sgData sgdata;
    protected HistoPanel histoPanel;
    protected XYPanel xyPanel;
    protected ValuePanel valuePanel;
    protected StatisticsPanel statistics;
    protected StatModifyPanel statModifyPanel;
    protected ReportOptionsPanel capturePanel;
    protected javax.swing.JPanel variableSelectPanel;
    protected javax.swing.JComboBox variableComboBox;
    protected javax.swing.JLabel jLabel;
    protected javax.swing.JCheckBoxMenuItem pollingTime; //popup menu
    /**
     * The statistics shown, each with the id of its StatisticsVector
     */
    protected StatList stats = new StatList();
    /**
     * "module - variable" to the StatisticsVector of that variable
     */
    protected Hashtable statisticsArray = new Hashtable();
    /**
     * One DataVector per variable
     */
    protected Vector data = new Vector();
    protected String module, variable;
    protected StatInfo.Type type;
    protected int id, index = -1;
    protected int pollingTimeValue = 10;
    protected boolean pollingTimeVisible = false;
    protected boolean loadFailed = false;
    protected View view;

    /**
     * A graphic of one statistic; its variable is the first one
     */
    public StatisticsGraphic(StatControl statControl) {
        this();
        module = moduleOf(statControl);
        variable = statControl.getName();
        type = statControl.getType();
        id = stats.add(statControl);
        setTitle();
    }

    /**
     * A graphic of the same statistics as sg; the subclass copies the rest from
     * sg.getParameters()
     */
    public StatisticsGraphic(StatisticsGraphic sg) {
        this();
        for (int i = 0; i < sg.stats.size(); i++) {
            stats.add(sg.stats.get(i), sg.stats.getId(i));
        }
        module = sg.module;
        variable = sg.variable;
        setTitle();
    }

    /**
     * A graphic read from a saved file by the subclass; it holds no statistic.
     */
    public StatisticsGraphic(java.io.BufferedReader br) {
        this();
    }

    private StatisticsGraphic() {
        popup = new JPopupMenu();
        setComponentPopupMenu(popup);
    }

    private void setTitle() {
        setBorder(new TitledBorder(null, toString(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), java.awt.Color.black));
    }

    /**
     * The panels added (but the chart, which has its own popup) show this graphic's popup too.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof JComponent && !(comp instanceof GraphicPanel)) {
            ((JComponent) comp).setInheritsPopupMenu(true);
        }
        super.addImpl(comp, constraints, index);
    }

    @Override
    public String toString() {
        return module + " - " + variable;
    }

    protected static String moduleOf(StatControl stat) {
        return stat.getObjectName();
    }

    /**
     * @return the key of a statistic: "module - variable"
     */
    protected static String keyOf(StatControl stat) {
        return moduleOf(stat) + " - " + stat.getName();
    }

    /**
     * Adds a statistic as a new variable of this graphic
     */
    public void addStat(StatControl statControl) {
        int sid = stats.add(statControl);
        String mod = moduleOf(statControl);
        String var = statControl.getName();
        String key = keyOf(statControl);
        statisticsArray.put(key, new StatisticsVector(sid, -1));
        data.add(new DataVector(mod, var));
        if (graphic != null) {
            graphic.addNewData(mod, var);
            variableComboBox.addItem(key);
        }
    }

    /**
     * Removes a variable from this graphic, stopping the report of its statistic
     */
    public void deleteGraphic(String module, String variable) {
        String key = module + " - " + variable;
        if (graphic != null) {
            graphic.deleteData(module, variable);
            variableComboBox.removeItem(key);
        }
        statisticsArray.remove(key);
        for (int i = 0; i < data.size(); i++) {
            if (((DataVector) data.get(i)).isVariable(module, variable)) {
                data.remove(i);
                break;
            }
        }
        for (int i = 0; i < stats.size(); i++) {
            StatControl s = stats.get(i);
            if (keyOf(s).equalsIgnoreCase(key)) {
                stats.remove(i);
                try {
                    if (s.isReporting()) {
                        s.stopReport();
                    }
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(StatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            }
        }
        reloadAll();
    }

    /**
     * Greys the panels of this graphic
     */
    public void disableGraphic() {
        if (valuePanel != null) {
            valuePanel.setEnabled(false);
        }
        if (statistics != null) {
            statistics.setEnabled(false);
        }
        if (statModifyPanel != null) {
            statModifyPanel.setEnabled(false);
        }
        if (variableComboBox != null) {
            variableComboBox.setEnabled(false);
        }
        if (graphic != null) {
            graphic.disablePopup();
        }
    }

    /**
     * @return the selected variable, "module - variable"
     */
    public String getSelectedVariable() {
        if (variableComboBox == null || variableComboBox.getSelectedItem() == null) {
            return toString();
        }
        return variableComboBox.getSelectedItem().toString();
    }

    /**
     * @return the statistic of the selected variable, or the first one
     */
    public StatControl getSelectedStatControl() {
        String key = getSelectedVariable();
        for (int i = 0; i < stats.size(); i++) {
            if (keyOf(stats.get(i)).equalsIgnoreCase(key)) {
                return stats.get(i);
            }
        }
        return stats.size() > 0 ? stats.get(0) : null;
    }

    /**
     * Shows the selected variable's last value and figures, and redraws the panels
     */
    public void reloadAll() {
        showSelected();
        if (graphic != null) {
            graphic.drawGraphic();
        }
        if (histoPanel != null) {
            histoPanel.drawGraphic();
        }
        if (xyPanel != null) {
            xyPanel.drawGraphic();
        }
    }

    private DataVector getDataVector(String mod, String var) {
        for (int i = 0; i < data.size(); i++) {
            if (((DataVector) data.get(i)).isVariable(mod, var)) {
                return (DataVector) data.get(i);
            }
        }
        return null;
    }

    /**
     * Shows the last value and the figures of the selected variable
     */
    private void showSelected() {
        String key = getSelectedVariable();
        StringParser sp = new StringParser(key, true);
        DataVector dv = getDataVector(sp.getNextToken('-'), sp.getNextToken());
        if (valuePanel != null) {
            valuePanel.setCurrentValue(dv == null || dv.getLastValue() == null ? "" : dv.getLastValue());
        }
        StatisticsVector sv = (StatisticsVector) statisticsArray.get(key);
        if (statistics != null && sv != null && sv.size() > 0) {
            statistics.setNewValues(sv.getAverage(), sv.getDesviation(), sv.getMaximum(), sv.getMinimum());
        }
    }

    /**
     * Takes a new value of the variable whose StatisticsVector is (id, index), drawn at x on the
     * chart. The value and figures panels show it when that variable is selected.
     *
     * @param drawGraphic whether the chart is redrawn at once
     */
    public void nextValue(double x, String value, int id, int index, boolean drawGraphic) {
        Enumeration keys = statisticsArray.keys();
        String key = null;
        while (keys.hasMoreElements()) {
            String k = keys.nextElement().toString();
            if (((StatisticsVector) statisticsArray.get(k)).equals(id, index)) {
                key = k;
                break;
            }
        }
        if (key == null) {
            // A graphic without figures (text) shows the value alone
            if (valuePanel != null) {
                valuePanel.setCurrentValue(value);
            }
            return;
        }
        StringParser sp = new StringParser(key, true);
        String mod = sp.getNextToken('-');
        String var = sp.getNextToken();
        DataVector dv = getDataVector(mod, var);
        if (dv != null) {
            dv.add(new ValueStamp(value, x));
        }
        try {
            double d = Double.parseDouble(value);
            ((StatisticsVector) statisticsArray.get(key)).addValue(d);
            if (graphic != null) {
                graphic.nextValue(x, d, mod, var, drawGraphic);
            }
        } catch (NumberFormatException ex) {
            // a text value has no figures and no point on the chart
        }
        if (key.equalsIgnoreCase(getSelectedVariable())) {
            showSelected();
        }
    }

    /**
     * The variable choice: the value, figures and modify panels follow the selected variable.
     */
    protected void variableComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (statModifyPanel != null && stats.size() > 0) {
            statModifyPanel.setStatControl(getSelectedStatControl());
        }
        reloadAll();
    }

    /**
     * The setup of this graphic, read by the copy constructor of the subclass: 0 type, 1 module,
     * 2 variable, 3 id, 4 index, 5 the statistics, 6 the name, 7 the graph panel, 8 the
     * statistics table, 9 the data vectors, 10 the view, 11 the polling time, 12 the polling
     * visibility.
     */
    public Vector getParameters() {
        Vector p = new Vector(13);
        p.add(new Integer(type.ordinal()));
        p.add(module);
        p.add(variable);
        p.add(new Integer(id));
        p.add(new Integer(index));
        p.add(stats);
        p.add(toString());
        p.add(graphic);
        p.add(statisticsArray);
        p.add(data);
        p.add(new Integer(view.ordinal()));
        p.add(new Integer(pollingTimeValue));
        p.add(Boolean.valueOf(pollingTimeVisible));
        return p;
    }

    /**
     * The saved-file text read back by the subclass's BufferedReader constructor
     */
    public String toSave() {
        String s = "type=" + type.ordinal() + "\n";
        s += module + "\n" + variable + "\n";
        s += id + " " + index + "\n";
        s += pollingTimeVisible + " " + pollingTimeValue + "\n";
        if (type != StatInfo.Type.TEXT) {
            s += graphic.toSave();
            s += variableComboBox.getItemCount() + "\n";
            for (int i = 0; i < variableComboBox.getItemCount(); i++) {
                String key = variableComboBox.getItemAt(i).toString();
                StatisticsVector sv = (StatisticsVector) statisticsArray.get(key);
                s += key + "\n" + sv.getId() + " " + sv.getIndex() + "\n";
            }
            s += view.ordinal() + "\n";
        }
        return s;
    }

    /**
     * Asks for a file and saves this graphic in it
     */
    public void saveData() {
        JFileChooser fc = new JFileChooser();
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        saveData(fc.getSelectedFile());
    }

    public void saveData(File file) {
        try {
            BufferedWriter w = new BufferedWriter(new FileWriter(file));
            w.write(toSave());
            w.close();
        } catch (IOException ex) {
            Logger.getLogger(StatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The statistics of a graphic, each with the id of its StatisticsVector
     */
    public static class StatList {

        private Vector<StatControl> list = new Vector<StatControl>();
        private Vector<Integer> ids = new Vector<Integer>();
        private int nextId = 0;

        /**
         * @return the id given to the statistic
         */
        public int add(StatControl stat) {
            return add(stat, nextId);
        }

        int add(StatControl stat, int id) {
            list.add(stat);
            ids.add(id);
            nextId = Math.max(nextId, id + 1);
            return id;
        }

        public StatControl get(int i) {
            return list.get(i);
        }

        public int size() {
            return list.size();
        }

        public int getId(int i) {
            return ids.get(i);
        }

        public int getId(StatControl stat) {
            int i = list.indexOf(stat);
            return i < 0 ? -1 : ids.get(i);
        }

        public void remove(int i) {
            list.remove(i);
            ids.remove(i);
        }
    }
}
