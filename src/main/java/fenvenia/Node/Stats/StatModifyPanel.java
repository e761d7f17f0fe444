/*
 * Lets the user type a new value for one StatControl and set it. setStatControl must come first:
 * it keeps the statistic and fills the field with its current value. Pressing Set, or Enter in the
 * field, sends the trimmed text to the statistic's setValue. Only when that call returns normally
 * is the same text passed to the listener.
 */
package fenvenia.Node.Stats;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import braneLix.StatControl;
import braneLix.commandManager.commandManager;

import fenvenia.Utils.Arrows.ValueStamp;

/**
 * "Modify" box: a new value for the statistic and a Set button that sets it on the platform and
 * then hands it to the SetListener.
 */
public class StatModifyPanel extends JPanel {

    private JLabel label;
    private JTextField valueField;
    private JButton setButton;
    private StatControl stat;
    /**
     * Optional: when none is set, values are still set on the statistic.
     */
    private SetListener listener;

    public StatModifyPanel() {
        initComponents();
    }

    public void setSetListener(SetListener listener) {
        this.listener = listener;
    }

    /**
     * The field starts with the statistic's current value (a vector's values separated by
     * commas, as setValue takes them), or "0" when it cannot be read.
     */
    public void setStatControl(StatControl stat) {
        this.stat = stat;
        String value = "0";
        try {
            // For example, a vector whose values read 1, 2 and 3 fills the field with "1,2,3". A
            // null or empty result leaves "0".
            ValueStamp[] vs = stat.getValue(0);
            if (vs != null && vs.length > 0) {
                value = vs[0].getValue();
                for (int i = 1; i < vs.length; i++) {
                    value += "," + vs[i].getValue();
                }
            }
        } catch (Exception ex) {
            // Failing to read the value is not an error here: it is logged at INFO and the field
            // shows "0".
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.INFO, "No value of " + stat + ": " + ex.getMessage());
        }
        valueField.setText(value);
    }

    /**
     * Surrounding spaces are dropped, and the text goes to setValue unchanged otherwise.
     */
    public String getValue() {
        return valueField.getText().trim();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        label.setEnabled(b);
        valueField.setEnabled(b);
        setButton.setEnabled(b);
    }

    private void setButtonActionPerformed(ActionEvent evt) {
        String value = getValue();
        try {
            // If the statistic rejects the value, the error is logged and the listener is not
            // told.
            stat.setValue(value);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(StatModifyPanel.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        if (listener != null) {
            listener.SetButtonAction(value);
        }
    }

    private void initComponents() {
        label = new JLabel("New value:  ");
        valueField = new JTextField();
        setButton = new JButton("Set");

        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(null, "Modify", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11), Color.black));
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setForeground(Color.black);

        GridBagConstraints c = new GridBagConstraints();
        add(label, c);

        c = new GridBagConstraints();
        // Only the value field stretches when the box widens.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 5, 5, 5);
        add(valueField, c);

        c = new GridBagConstraints();
        c.insets = new Insets(0, 5, 5, 5);
        add(setButton, c);

        ActionListener set = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                setButtonActionPerformed(evt);
            }
        };
        setButton.addActionListener(set);
        // The same listener on the field makes Enter act as the Set button.
        valueField.addActionListener(set);
    }

    /**
     * Told of each value set on the platform
     */
    public interface SetListener {

        public void SetButtonAction(String data);
    }
}
