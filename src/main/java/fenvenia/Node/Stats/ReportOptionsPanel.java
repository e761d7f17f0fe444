/*
 * Holds the capture settings shared by a set of StatControl objects and passes changes both to
 * those objects and to registered listeners. In report mode (auto), or whenever the periodic box
 * is checked, a window change is pushed to every statistic through applyTrigger. In manual mode
 * without a period, a window change only reaches the listeners. Listeners also hear of period
 * changes, trigger type changes and Get presses. The owner shows or hides the info, window and
 * trigger boxes; info and trigger start hidden.
 */
package fenvenia.Node.Stats;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import braneLix.StatControl;
import braneLix.commandManager.commandManager;

/**
 * "Capture Options" box: the info of the statistics it holds, the window (time slots fetched or
 * reported), the periodic trigger, and the Get button of the manual mode. A new window or trigger
 * is set on every statistic it holds (setPeriodicTrigger) and told to the listeners.
 */
public class ReportOptionsPanel extends JPanel {

    private JPanel infoPanel, windowPanel, triggerPanel;
    private JLabel infoLabel;
    private JSpinner windowSpinner, periodSpinner;
    private JCheckBox periodCheckBox;
    private JButton getButton;
    /**
     * True after setAutoMode and false after setManualMode; windowChanged uses it to decide
     * whether a new window reaches the statistics.
     */
    private boolean auto = false;
    /**
     * Every statistic here gets the same period and window in applyTrigger and has a line in the
     * info box.
     */
    private Vector<StatControl> stats = new Vector<StatControl>();
    private Vector<ReportOptionsPanelListener> listeners = new Vector<ReportOptionsPanelListener>();

    public ReportOptionsPanel() {
        initComponents();
    }

    public void addReportOptionsPanelListener(ReportOptionsPanelListener l) {
        listeners.add(l);
    }

    /**
     * The first statistic gives the window shown.
     */
    public void addStatControl(StatControl stat) {
        stats.add(stat);
        if (stats.size() == 1) {
            // Only the first statistic sets the spinner, and at least 1 because that is the
            // spinner's minimum. Setting the value fires windowChanged, so listeners hear of it.
            windowSpinner.setValue(Math.max(1, stat.getWindow()));
        }
        updateInfo();
    }

    /**
     * Read straight from the spinner, so it reflects the latest edit even before any statistic is
     * updated.
     */
    public int getWindow() {
        return ((Number) windowSpinner.getValue()).intValue();
    }

    public int getPeriod() {
        return ((Number) periodSpinner.getValue()).intValue();
    }

    /**
     * Manual capture: the Get button fetches the window.
     */
    public void setManualMode() {
        auto = false;
        getButton.setVisible(true);
    }

    /**
     * Report capture: the values arrive by themselves, with the trigger and window shown here.
     */
    public void setAutoMode() {
        // Entering report mode sets the current period and window on every statistic at once.
        auto = true;
        getButton.setVisible(false);
        applyTrigger();
    }

    public void setInfoVisible(boolean b) {
        infoPanel.setVisible(b);
    }

    public void setWindowVisible(boolean b) {
        windowPanel.setVisible(b);
    }

    public void setTriggerVisible(boolean b) {
        triggerPanel.setVisible(b);
    }

    @Override
    public void setEnabled(boolean b) {
        // The period spinner is enabled only while the periodic box is checked, so enabling the
        // panel does not unlock it on its own.
        super.setEnabled(b);
        windowSpinner.setEnabled(b);
        periodCheckBox.setEnabled(b);
        periodSpinner.setEnabled(b && periodCheckBox.isSelected());
        getButton.setEnabled(b);
    }

    /**
     * Sets the trigger period and the window on every statistic held. A failure is logged and
     * the rest are still set.
     */
    private void applyTrigger() {
        for (int i = 0; i < stats.size(); i++) {
            try {
                // Each statistic gets the same period in milliseconds and the same window in time
                // slots.
                stats.get(i).setPeriodicTrigger(getPeriod(), getWindow());
            } catch (commandManager.ErrorInCommandException ex) {
                Logger.getLogger(ReportOptionsPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Rebuilt afterwards so the info box shows the windows the statistics now report.
        updateInfo();
    }

    private void updateInfo() {
        String s = "<html>";
        for (int i = 0; i < stats.size(); i++) {
            StatControl st = stats.get(i);
            // One line per statistic, such as "obj - stat: size 10, window 5".
            s += st.getObjectName() + " - " + st + ": size " + st.getSize() + ", window " + st.getWindow() + "<br>";
        }
        infoLabel.setText(s + "</html>");
    }

    private void windowChanged(ChangeEvent evt) {
        // Without report mode or a periodic trigger, the statistics are left unchanged and only
        // the listeners hear of the new window.
        if (auto || periodCheckBox.isSelected()) {
            applyTrigger();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).WindowModified(getWindow());
        }
    }

    private void periodChanged(ChangeEvent evt) {
        // Unlike a window change, a period change is applied whatever the mode.
        applyTrigger();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).TriggerPeriodModified(getPeriod());
        }
    }

    private void triggerTypeChanged(ActionEvent evt) {
        // Unchecking the box changes nothing on the statistics; the listeners just receive false.
        periodSpinner.setEnabled(periodCheckBox.isSelected());
        if (periodCheckBox.isSelected()) {
            applyTrigger();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).TriggerTypeModified(periodCheckBox.isSelected());
        }
    }

    /**
     * The Get button fetches nothing itself; the listeners act on it.
     */
    private void getButtonActionPerformed(ActionEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).GetButtonAction();
        }
    }

    private JPanel titled(String title) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11), Color.black));
        return p;
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(null, "Capture Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11), Color.black));

        infoPanel = titled("Info");
        infoLabel = new JLabel();
        infoLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        infoPanel.add(infoLabel);
        // Hidden until the owner calls setInfoVisible(true).
        infoPanel.setVisible(false);

        windowPanel = titled("Window");
        // The window counts time slots, from 1 to 100000.
        windowSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
        windowPanel.add(new JLabel("Time slots: "));
        windowPanel.add(windowSpinner);
        windowSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                windowChanged(evt);
            }
        });

        triggerPanel = titled("Trigger");
        periodCheckBox = new JCheckBox("Periodic, period (ms): ");
        // The period is in milliseconds, from 10 to 1000000 in steps of 100, starting at 1000. The
        // spinner stays disabled until the box is checked.
        periodSpinner = new JSpinner(new SpinnerNumberModel(1000, 10, 1000000, 100));
        periodSpinner.setEnabled(false);
        triggerPanel.add(periodCheckBox);
        triggerPanel.add(periodSpinner);
        periodCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                triggerTypeChanged(evt);
            }
        });
        periodSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                periodChanged(evt);
            }
        });
        triggerPanel.setVisible(false);

        getButton = new JButton("Get");
        getButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                getButtonActionPerformed(evt);
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        // With gridx fixed and gridy relative, each box goes below the one added before it, in a
        // single column.
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 5, 5, 5);
        add(infoPanel, c);
        add(windowPanel, c);
        add(triggerPanel, c);
        // The Get button keeps its own size instead of stretching across the panel.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(getButton, c);
    }

    /**
     * Told of the changes of the capture options
     */
    public interface ReportOptionsPanelListener {

        /**
         * Receives the new window in time slots, whether or not it was set on the statistics.
         */
        public void WindowModified(int window);

        /**
         * Receives the new period in milliseconds after it has been set on the statistics.
         */
        public void TriggerPeriodModified(int period);

        /**
         * True when the periodic trigger has just been checked, false when it has been cleared.
         */
        public void TriggerTypeModified(boolean isPeriod);

        public void GetButtonAction();
    }
}
