/*
 * Shows a caption and a read-only text field with a current value string, side by side in a
 * GridBagLayout. The field is kept disabled, with its disabled text color set to black so the
 * value stays readable.
 */
package fenvenia.Node.Stats;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValuePanel extends JPanel
{
    private JLabel jLabel1;
    private JTextField currentValue;
    
    public ValuePanel()
    {
        initComponents();
    }

    public void setCurrentValue(String value)
    {
        currentValue.setText(value);
    }

    /**
     * The caption follows b, but the value field is set disabled either way.
     */
    public void setEnabled(boolean b)
    {
        jLabel1.setEnabled(b);
        currentValue.setEnabled(false);
    }
    
    private void initComponents() 
    {
        jLabel1 = new JLabel();
        currentValue = new JTextField();

        setLayout(new GridBagLayout());

        jLabel1.setText("Current Value:  ");
        jLabel1.setForeground(new Color(0, 0, 0));
        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        this.add(jLabel1, gridBagConstraints1);

        currentValue.setDisabledTextColor(new Color(0, 0, 0));
        // Gives a starting width of 50 pixels; the resize handler replaces it with whatever size
        // the layout later assigns.
        currentValue.setPreferredSize(new Dimension(50, 21));
        currentValue.setMargin(new Insets(0, 5, 0, 0));
        currentValue.setEnabled(false);
        currentValue.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                currentValueComponentResized(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        gridBagConstraints1.weightx = 1.0;
        this.add(currentValue, gridBagConstraints1);

    }

    private void currentValueComponentResized(ComponentEvent evt)
    {
        // Copies the assigned size into the preferred size, so later layouts ask for the width the
        // field was last given.
        currentValue.setPreferredSize(currentValue.getSize());
    }
}
