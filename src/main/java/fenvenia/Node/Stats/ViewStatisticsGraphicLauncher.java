/*
 * Opens a window that shows a ViewStatisticsGraphic in manual capture mode, fed by two StatControl
 * sources that each get their own periodic trigger. Closing the window ends the whole JVM.
 */
package fenvenia.Node.Stats;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import braneLix.StatControl;
import braneLix.commandManager.commandManager;

class ViewStatisticsGraphicLauncher implements Runnable{

    public void run(){
        JFrame f = new JFrame();
        StatControl s = new StatControl("hola");
        try {
            // A rejected trigger setting is logged, and the graphic is still built with that
            // control.
            s.setPeriodicTrigger(100, 10);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
        }
        ViewStatisticsGraphic m = new ViewStatisticsGraphic(s,ViewStatisticsGraphic.CaptureMode.MANUAL,null);
        // The second control joins after construction through addStat.
        s = new StatControl("adeu");
        try {
            s.setPeriodicTrigger(200, 50);
        } catch (commandManager.ErrorInCommandException ex) {
            Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
        }
        m.addStat(s);
        f.add(m);
        f.setVisible(true);
        f.pack();
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
