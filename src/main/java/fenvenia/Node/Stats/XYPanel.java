/*
 * Plots scatter points in a JFreeChart XY chart whose x values come from one named data stream and
 * y values from the next. addData appends incoming values to a per-name Category kept in insertion
 * order; the categories at positions 0, 2, … supply x and the one after each supplies y. Whenever
 * the count of categories is even, every pair's series is rebuilt, and drawGraphic then tells the
 * plot to redraw.
 */
package fenvenia.Node.Stats;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYPanel extends JPanel {
  private JFreeChart chart;
  /**
   * Holds only the series of the second category in each pair, since only that one is added when a
   * pair completes.
   */
  final XYSeriesCollection dataset = new XYSeriesCollection();
  private Vector categories=new Vector();
  
  public XYPanel(String title){
      super();
      this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      this.setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));

        chart=ChartFactory.createXYLineChart(title, "Real", "Imag", dataset, PlotOrientation.VERTICAL, true, false, false);
        XYPlot plot = (XYPlot)chart.getPlot();
        
        // Draws shapes only, with no connecting lines.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false,true);
        plot.setRenderer(renderer);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 300));
        add(chartPanel);
   
  }
  
  // Categories are paired in order: the first of each pair gives x, the second y
  void addData(double[] y, String category){
      // Vector.indexOf calls equals on its argument, so CategorySearch.equals receives each stored
      // Category and compares names.
      int n=this.categories.indexOf(new CategorySearch(category));
      Category c;
      if (n==-1){
          c=new Category(category,new double[0]);
          this.categories.add(c);
          // The new category completes a pair, so its series joins the chart.
          if (categories.size()%2==0){
                dataset.addSeries(c.serie);
          }
      } else {
          c=(Category)this.categories.get(n);
      }
      c.addData(y);
      // With an odd count, the latest category has no partner yet and nothing is rebuilt.
      // Otherwise, e.g. "a" with [1,2] and then "b" with [5] gives series b the single point
      // (1,5), and adding [6] to b yields (1,5),(2,6).
      if (categories.size()%2==0){
        for(int i=0;i<this.categories.size();i+=2){
            Category c1, c2;
            c1=(Category)this.categories.get(i);
            c2=(Category)this.categories.get(i+1);
            c1.serie.clear();
            c2.serie.clear();
            // Points stop at the shorter of the two arrays.
            for(int j=0;j<c1.y.length && j<c2.y.length;j++){
                c2.serie.add(c1.y[j],c2.y[j]);
            }
        }
      }
  }
  
  void drawGraphic(){
        chart.getPlot().datasetChanged(new DatasetChangeEvent(this,dataset));
  }
  
  class CategorySearch{
      private final String name;
      CategorySearch(String name){
          this.name=name;
      }
      public boolean equals(Object x){
          if (x instanceof Category){
              return ((Category)x).name.equals(this.name);
          } else {
              return false;
          }
      }
  }
  class Category{
      private final String name;
      double y[];
      XYSeries serie;
      Category(String name, double y[]){
            this.name=name;
            this.y=y;
            serie=new XYSeries(name);
      }
      /**
       * Builds a new array holding the old values followed by newdata.
       */
      void addData(double newdata[]){
          double x[]=new double[y.length+newdata.length];
          for (int i=0;i<y.length;i++){
              x[i]=y[i];
          }
          for (int i=y.length;i<y.length+newdata.length;i++){
              x[i]=newdata[i-y.length];
          }
          y=x;
      }
      void clearData(){
          y=new double[0];
      }
  }
}
