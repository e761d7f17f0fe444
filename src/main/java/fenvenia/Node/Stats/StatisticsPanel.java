/*
 * Displays four rounded statistics (average, deviation, maximum and minimum) in a titled grid,
 * with an "Advanced Statistics" check box below it. The grid panel sits in the center of a
 * BorderLayout and the check box sits in the south. Unticking the box hides every row but the
 * average, and ticking it shows them again. Values arrive already computed through setNewValues,
 * which only formats them. setEnabled greys out every child, including the border title, which it
 * rebuilds for that purpose.
 */
package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class StatisticsPanel extends JPanel
{
    /**
     * Its selection decides whether the deviation, maximum and minimum rows are shown, and it
     * starts selected.
     */
    private JCheckBox advStatisticsCheckBox;
    /**
     * Holds the caption/value pairs in a grid, and setEnabled replaces its titled border.
     */
    private JPanel jPanel2;
    private JLabel averageLabel;
    private JLabel averageValueLabel;
    private JLabel desviationLabel;
    private JLabel desviationValueLabel;
    private JLabel maximumLabel;
    private JLabel maximumValueLabel;
    private JLabel minimumLabel;
    private JLabel minimumValueLabel;

    /** Creates new form StatisticsPanel */
    public StatisticsPanel(){
        initComponents();
    }
    
    /**
     * Lets the caller choose whether the advanced rows start out shown.
     */
    public StatisticsPanel(boolean selected){
        this();
        advStatisticsCheckBox.setSelected(selected);
        // setSelected does not fire an ActionEvent, so the handler is called directly to apply the
        // matching visibility; the handler ignores its event argument, so null is accepted.
        advStatisticsCheckBoxActionPerformed(null);
    }
    
    /**
     * Each value is rounded to two decimals as Math.round(v*100)/100d, e.g. 2.346 becomes 234.6,
     * then 235, then 2.35; Double.toString then prints "2.35", and a whole number such as 5 prints
     * as "5.0".
     */
    public void setNewValues(double average, double desviation, double maximum, double minimum){
        averageValueLabel.setText(Double.toString(Math.round(average * 100)/100d));
        desviationValueLabel.setText(Double.toString(Math.round(desviation * 100)/100d));
        maximumValueLabel.setText(Double.toString(Math.round(maximum * 100)/100d));
        minimumValueLabel.setText(Double.toString(Math.round(minimum * 100)/100d));
    }
    
    /**
     * Applies the enabled state to the check box, the grid panel and all eight labels one by one.
     */
    public void setEnabled(boolean b){
        advStatisticsCheckBox.setEnabled(b);
        jPanel2.setEnabled(b);
        // A TitledBorder keeps its own title color, so the border is recreated with black text
        // when enabled and grey (153,153,153) when disabled.
        jPanel2.setBorder(new javax.swing.border.TitledBorder(null, "Statistics", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), b ? new java.awt.Color(0, 0, 0) : new java.awt.Color(153, 153, 153)));
        averageLabel.setEnabled(b);
        averageValueLabel.setEnabled(b);
        desviationLabel.setEnabled(b);
        desviationValueLabel.setEnabled(b);
        maximumLabel.setEnabled(b);
        maximumValueLabel.setEnabled(b);
        minimumLabel.setEnabled(b);
        minimumValueLabel.setEnabled(b);
    }

    /**
     * Places the check box south and the grid center; inside the grid, column 0 holds the captions
     * and column 1 the values, one row per statistic.
     */
    private void initComponents(){
        advStatisticsCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        averageLabel = new JLabel();
        averageValueLabel = new JLabel();
        desviationLabel = new JLabel();
        desviationValueLabel = new JLabel();
        maximumLabel = new JLabel();
        maximumValueLabel = new JLabel();
        minimumLabel = new JLabel();
        minimumValueLabel = new JLabel();

        setLayout(new BorderLayout());

        // Starts selected so all four rows are visible unless the boolean constructor changes it.
        advStatisticsCheckBox.setSelected(true);
        advStatisticsCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        advStatisticsCheckBox.setText("Advanced Statistics");
        advStatisticsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                advStatisticsCheckBoxActionPerformed(evt);
            }
        });

        // The string "South" is the value of BorderLayout.SOUTH, and "Center" further down is
        // likewise BorderLayout.CENTER.
        this.add(advStatisticsCheckBox, "South");

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(new TitledBorder(null, "Statistics", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), new java.awt.Color(0, 0, 0)));
        averageLabel.setText("   Average:");
        averageLabel.setForeground(new Color(0, 0, 0));
        averageLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        // No gridx or gridy is set here, so the relative defaults put the average caption in the
        // first cell of row 0 and its value right after it.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Every caption cell gets weighty 1.0, so extra height is shared equally among the rows.
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(averageLabel, gridBagConstraints1);

        averageValueLabel.setForeground(new Color(0, 0, 0));
        averageValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        averageValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
        // Only the average value has weightx 1.0 and horizontal fill, which gives column 1 all
        // spare width; the other values anchor east within that column.
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(averageValueLabel, gridBagConstraints1);

        desviationLabel.setText("   Standar desviation:");
        desviationLabel.setForeground(new Color(0, 0, 0));
        desviationLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(desviationLabel, gridBagConstraints1);

        desviationValueLabel.setForeground(new Color(0, 0, 0));
        desviationValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        desviationValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        jPanel2.add(desviationValueLabel, gridBagConstraints1);

        maximumLabel.setText("   Maximum:");
        maximumLabel.setForeground(new Color(0, 0, 0));
        maximumLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(maximumLabel, gridBagConstraints1);

        maximumValueLabel.setForeground(new Color(0, 0, 0));
        maximumValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        maximumValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        jPanel2.add(maximumValueLabel, gridBagConstraints1);

        minimumLabel.setText("   Minimum:");
        minimumLabel.setForeground(new Color(0, 0, 0));
        minimumLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(minimumLabel, gridBagConstraints1);

        minimumValueLabel.setForeground(new Color(0, 0, 0));
        minimumValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        minimumValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        jPanel2.add(minimumValueLabel, gridBagConstraints1);

        this.add(jPanel2, "Center");

    }

    /**
     * Both branches set the visibility of the deviation, maximum and minimum rows and then resize
     * the panel to its new preferred size. Hiding rows shrinks the panel and showing them grows it
     * back, while the average row stays visible in both cases.
     */
    private void advStatisticsCheckBoxActionPerformed(ActionEvent evt){
        if(!advStatisticsCheckBox.isSelected()){
            desviationLabel.setVisible(false);
            maximumLabel.setVisible(false);
            minimumLabel.setVisible(false);
            desviationValueLabel.setVisible(false);
            maximumValueLabel.setVisible(false);
            minimumValueLabel.setVisible(false);
            this.setSize(this.getPreferredSize());
        }
        else{
            desviationLabel.setVisible(true);
            maximumLabel.setVisible(true);
            minimumLabel.setVisible(true);
            desviationValueLabel.setVisible(true);
            maximumValueLabel.setVisible(true);
            minimumValueLabel.setVisible(true);
            this.setSize(this.getPreferredSize());
        }
    }

}
