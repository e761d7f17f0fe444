package fenvenia;

import java.awt.Dimension;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.SimpleTimePeriod;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

/**
 * A sample application showing how to create a Gantt chart.
 */
public class grantt extends ApplicationFrame {

    /**
     * Creates a new demo instance.
     *
     * @param title  the frame title.
     */
    public grantt(String title) {
        super(title);
        IntervalCategoryDataset dataset = createDataset();
        JFreeChart chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);
        // Preferred size of the chart area; pack() in main sizes the frame from it.
        chartPanel.setPreferredSize(new Dimension(500, 270));
        setContentPane(chartPanel);
    }

    /**
     * Creates a sample dataset for a Gantt chart.
     *
     * @return The dataset.
     */
    public static IntervalCategoryDataset createDataset() {

        final TaskSeries s1 = new TaskSeries("hola");
        // The parent task spans 0 to 100 and its two subtasks leave a gap between 40 and 50.
        final Task k = new Task("P1",new SimpleTimePeriod(0,100));
        k.addSubtask(new Task("P1",new SimpleTimePeriod(0,40)));
        k.addSubtask(new Task("P1",new SimpleTimePeriod(50,100)));   
        s1.add(k);
        s1.add(new Task("P1", new SimpleTimePeriod(0, 100)));

        final TaskSeries s2 = new TaskSeries("adeu");
         s2.add(new Task("P2", new SimpleTimePeriod(0, 100)));
         s2.add(new Task("P3", new SimpleTimePeriod(0, 100)));
          s2.add(new Task("P4", new SimpleTimePeriod(0, 100)));


        // Categories are the task descriptions, so P1 appears only under series hola and P2 to P4
        // only under adeu.
        final TaskSeriesCollection collection = new TaskSeriesCollection();
        collection.add(s1);
        collection.add(s2);

        return collection;

    }


    /**
     * Creates a chart.
     *
     * @param dataset  a dataset for the chart.
     *
     * @return The chart.
     */
    private JFreeChart createChart(IntervalCategoryDataset dataset) {
        // The three flags turn on the legend and tooltips and turn off URLs.
        return ChartFactory.createGanttChart(
            "Gantt Chart Demo", "Processor", "Time (us)", dataset,
            true, true, false);
        
    }

    /**
     * Starting point for the demonstration application.
     *
     * @param args  ignored.
     */
    public static void main(String[] args) {

        grantt demo = new grantt("Gantt Chart Demo 1");
        // Pack first so centering uses the final frame size.
        demo.pack();
        RefineryUtilities.centerFrameOnScreen(demo);
        demo.setVisible(true);

    }

}
