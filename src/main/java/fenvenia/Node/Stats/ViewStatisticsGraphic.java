/*
 * Displays one or more statistics in a Swing panel that can switch among number, text, chart,
 * scope, histogram, XY and modify views, and among polling, manual and report capture modes. The
 * constructors build the panels in one of three ways: from a StatControl, from a copy's parameter
 * vector, or from a saved text stream. Each then creates the polling slider, applies the view and
 * mode through viewUpdate and modeUpdate, and calls reloadAll. Values arrive from several sources:
 * SwingWorkers started by setStatsValues (from polling ticks or the manual get button),
 * ValueUpdate callbacks from registered StatControls, or the modify panel's set button. Both
 * setData overloads route them either to the scope's data model or to the chart, histogram and XY
 * panels. The view and Mode fields are shared state read by almost every method, and viewUpdate
 * can overwrite Mode, so view changes must be followed by the mode work it triggers.
 */
package fenvenia.Node.Stats;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import braneLix.StatControl;
import braneLix.commandManager.StatInfo;
import braneLix.commandManager.commandManager;

import fenvenia.Utils.Arrows.MyBoolean;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.Utils.Arrows.ValueStamp;
import fenvenia.Utils.PollingThread;

/**
 * This class is used (instantiated) to create the graphic that shows the
 * values of the statictics values.
 *
 */
public class ViewStatisticsGraphic extends StatisticsGraphic implements StatModifyPanel.SetListener,
        StatControl.ValueUpdateListener,
        ReportOptionsPanel.ReportOptionsPanelListener {

    // Swing components
    private javax.swing.JCheckBoxMenuItem triggerItem;
    private javax.swing.JMenu reportOptionsMenu;
    private javax.swing.JCheckBoxMenuItem infoItem;
    private javax.swing.JCheckBoxMenuItem windowItem;
    /**
     * Protected, unlike most items here, so code outside this class can reach these view items and
     * the rename, save and add-to-panel entries.
     */
    protected javax.swing.JCheckBoxMenuItem number;      //popup menu
    protected javax.swing.JCheckBoxMenuItem text;        //popup menu
    protected javax.swing.JCheckBoxMenuItem numberGraph; //popup menu
    protected javax.swing.JCheckBoxMenuItem simpleGraph; //popup menu
    protected javax.swing.JCheckBoxMenuItem onlyGraph;   //popup menu
    private javax.swing.JCheckBoxMenuItem scope;         //popup menu
    private javax.swing.JCheckBoxMenuItem report;        //popup menu
    private javax.swing.JCheckBoxMenuItem modify;        //popup menu
    private javax.swing.JCheckBoxMenuItem histogram;     //popup menu
    private javax.swing.JCheckBoxMenuItem xy;            //popup menu
    private javax.swing.JCheckBoxMenuItem viewFFT;       //popup menu
    private javax.swing.JCheckBoxMenuItem manual;        //popup menu
    private javax.swing.JMenu captureMode;        //popup menu
    protected javax.swing.JMenuItem name;          //popup menu
    protected javax.swing.JMenuItem save;          //popup menu
    protected javax.swing.JMenu addToPanel;        //popup menu

    private TitledBorder title;

    //modes
    //Enumeration type used to specify the options for the report
    public enum CaptureMode {

        /**
         * POLLING fetches on a timer through the polling thread, MANUAL fetches only when
         * GetButtonAction runs, and REPORT starts each statistic's own report and sizes the window
         * from it (see modeUpdate).
         */
        POLLING, MANUAL, REPORT
    }
    /**
     * Current capture mode. viewUpdate overwrites it with MANUAL for the NUMBER, TEXT and MODIFY
     * views, so a caller that sets it must call viewUpdate before modeUpdate, as setCaptureMode
     * does.
     */
    public CaptureMode Mode;
    //Objects for plotting stuff
    private int current_window;
    //Objects for controling polling
    private javax.swing.JSlider pollingTimeSlider;
    /**
     * Shares grid row 5 with the capture panel; viewUpdate shows one or the other according to
     * Mode.
     */
    private javax.swing.JPanel pollingPanel;
    private javax.swing.JTextField pollingTimeTextField;
    /**
     * Null until polling mode is first entered; after that, later mode changes only pause or
     * resume this one thread, and stop() finishes it.
     */
    private fenvenia.Utils.PollingThread pt;

    /**
     * Number of statistics passed through _addStat. It drives the XY item, which needs exactly two
     * statistics.
     */
    int nofstats = 0;

    /**
     * Just to test some of the graphics
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs on the event dispatch thread, as Swing requires; the frame built here is only
        // sized, and the graphic work is delegated to ViewStatisticsGraphicLauncher.run().
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                javax.swing.JFrame f = new javax.swing.JFrame();
                f.setLayout(new GridBagLayout());

                f.setPreferredSize(new Dimension(715, 1024));
                new ViewStatisticsGraphicLauncher().run();
            }
             });
    }

    /**
     * The order matters. viewUpdate first adapts the panels and may replace the requested mode
     * with MANUAL for the NUMBER, TEXT or MODIFY views. modeUpdate then starts or pauses polling
     * and reports for the mode that results. reloadAll runs last, on that final state.
     */
    void setCaptureMode(CaptureMode mode) {
        Mode = mode;
        viewUpdate(); //update because maybe some buttons/panes where disabled
        modeUpdate();
        reloadAll();
    }

    @Override
    public void SetButtonAction(String data) {
        // One value per element of a vector (a comma list), stamped at time 0.0. Outside the scope
        // view element i maps to x = 0 + i / size.
        String[] values = data.split(",");
        ValueStamp[] vs = new ValueStamp[values.length];
        for (int i = 0; i < values.length; i++) {
            // Worked case with a statistic of size 3 and data "4, 5,6,7": the stamps are
            // "4","5","6","7" at time 0. setData then places them at x = 0, 0.333, 0.667 and,
            // because 3/3 adds one whole sample, 1.0.
            vs[i] = new ValueStamp(values[i].trim(), 0.0);
        }
        // Goes through the same path as fetched values, so it lands in the scope data or in the
        // charts depending on the current view.
        setData(getSelectedStatControl(), vs);
    }

    public ViewStatisticsGraphic(StatControl statControl, CaptureMode mode, View view) {
        // The view defaults to NUMBERGRAPH and the mode to MANUAL. Both must be set before
        // viewUpdate, which reads them and switches on view.
        super(statControl);
        this.view = (view == null ? View.NUMBERGRAPH : view);
        Mode = (mode == null ? CaptureMode.MANUAL : mode);
        // createComponents reads the type, module, variable, id and index fields, which must
        // already hold values when it runs. For graphic types it also builds the statModifyPanel
        // used on the next lines.
        createComponents();
        createPollingSlider();
        statModifyPanel.setStatControl(statControl);
        viewUpdate();
        // Registers the first statistic as a listener target and applies modeUpdate. This is how
        // the chosen mode starts in this constructor, which has no separate modeUpdate call.
        _addStat(statControl);
        reloadAll();
    }

    /**
     * Creates a new instance of ViewStatisticsGraphic
     * @param sg A statistic graphic created beforehand, this is used to create a copy of the former
     */
    public ViewStatisticsGraphic(StatisticsGraphic sg, CaptureMode mode, View view) {
        super(sg);
        Mode = (mode == null ? CaptureMode.MANUAL : mode);
        // view is assigned before createComponents so that a null view can be filled from element
        // 10 of the source parameters there. _addStat is not called in this constructor, so
        // nofstats stays 0 and the XY item stays disabled.
        this.view = view;
        createComponents(sg.getParameters());
        createPollingSlider();
        viewUpdate();  //set the view according to the saved value/input
        modeUpdate();
        reloadAll();
    }

    /**
     * Builds a graphic from a saved file. A read error, or a number or line that is wrong or
     * missing, sets loadFailed and ends the setup there.
     */
    public ViewStatisticsGraphic(java.io.BufferedReader br, CaptureMode mode) {
        super(br);
        Mode = (mode == null ? CaptureMode.MANUAL : mode);
        createComponents(br);
        // Returns before viewUpdate, which switches on view and touches panels that a read failing
        // early never built or set.
        if (loadFailed) {
            return;
        }
        createPollingSlider();
        viewUpdate(); //update because maybe some buttons/panes where disabled
        modeUpdate();
        reloadAll();
        // Applied after modeUpdate, so the loaded chart keeps only its visible points whatever
        // mode the constructor applied.
        graphic.setOnlyVisiblePoints(true);
    }

    /**
     * Add a new StatControl to this StatisticsGraphic
     * @param statControl The new Statistics control that will be added
     */
    @Override
    public void addStat(StatControl statControl) {
        // The superclass handles the statistic first; _addStat then does the wiring specific to
        // this view.
        super.addStat(statControl);
        _addStat(statControl);
    }

    /**
     * Adds the statistic to the capture panel and makes this object its value listener, so
     * reported values arrive through ValueUpdate. It then reapplies modeUpdate so polling or
     * reporting matches the current Mode.
     */
    public void _addStat(StatControl statControl) {
        capturePanel.addStatControl(statControl);
        statControl.setValueUpdateListener(this);
        modeUpdate();
        nofstats++;
        // The XY view needs exactly two statistics. The first call gives 1 (disabled), the second
        // 2 (enabled), and a third gives 3, which disables it again.
        if (nofstats == 2) {
            xy.setEnabled(true);
        } else {
            xy.setEnabled(false);
        }
    }

    /**
     * Stops the graphic: the polling thread is finished in polling mode and the
     * reports are paused in report mode.
     */
    public void stop() {
        // MANUAL has no case: nothing is stopped, and a paused polling thread stays alive.
        switch (Mode) {
            case POLLING:
                stopPollingThread();
                break;
            case REPORT:
                pauseReport();
                break;
        }
    }

    /**
     * Disables the graphic, greying its border and disabling the capture panel
     */
    @Override
    public void disableGraphic() {
        super.disableGraphic();

        // The border title is this graphic's toString text, drawn in grey 153,153,153 with an 11
        // point plain Dialog font.
        setBorder(new javax.swing.border.TitledBorder(null, toString(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), new java.awt.Color(153, 153, 153)));
        capturePanel.setEnabled(false);
    }

    /**
     * Keeps the window size and caps how many points the chart keeps visible.
     */
    private void setWindow(int window) {
        current_window = window;
        graphic.setMaxVisiblePoints(current_window);
    }

    @Override
    public void WindowModified(int window) {
        // The window counts samples, and each sample holds getSize() points. For example, window 5
        // on a statistic of size 4 gives 20 visible points. It needs a selected statistic.
        setWindow(window * getSelectedStatControl().getSize());
    }

    @Override
    public void TriggerPeriodModified(int period) {

    }

    @Override
    public void TriggerTypeModified(boolean isPeriod) {

    }

    @Override
    public void GetButtonAction() {
        // One asynchronous fetch of the statistics, the manual counterpart of a polling tick; the
        // console line prints before the fetches finish.
        setStatsValues();
        System.out.println("Setting manual value");
    }

    /**
     * Creates the text panel if requested. Through any of the constructors
     * @see ViewStatisticsGraphic
     */
    private void createText() {
        // Used for TEXT-type graphics. Only the value panel is built here; the graph, scope,
        // histogram, XY, selector, statistics, modify and capture panels are not built, and the
        // popup gets only the rename, save and add-to-panel entries.
        java.awt.GridBagConstraints gridBagConstraints1;
        // Creation of a text field, in case we need to put numbers instead of
        // a graphic view
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;

        valuePanel = new ValuePanel();

        add(valuePanel, gridBagConstraints1);
        // Uses the reduced popup, because the full one refers to panels this path does not build.
        simplePopupConfiguration();
        data.add(new DataVector(module, variable));
    }

    /**
     * Creates the rest of the panels if requested. Through any of the constructors
     * @see ViewStatisticsGraphic
     */
    private void createDefault(GraphicPanel graphicPanel) {
        // Graph, scope, histogram and XY panel all use the same row 0 constraints with full
        // weight, so they overlap in one cell and viewUpdate shows one of them at a time. Rows 1
        // to 5 then hold the variable selector, value panel, statistics, modify panel and capture
        // panel.
        java.awt.GridBagConstraints gridBagConstraints1;

        gridBagConstraints1 = new java.awt.GridBagConstraints();// Here come the graphics

        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 10);
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;

        graphic = graphicPanel;

        // Adding to the graphic
        add(graphic, gridBagConstraints1);

        // SGT, Scope
        sgt = new sgPlot(module.toUpperCase() + ": " + variable, new java.awt.Dimension(400, 300));
        // The scope's data model is kept so that setData and the FFT item can feed it directly.
        sgdata = sgt.getDataModel();

        // Adding it to the panel
        add(sgt, gridBagConstraints1);
        sgt.setSize(sgt.getSize());//Hopefully it will update it according to the specs of the components.
        sgt.setVisible(false);

        // Histogram
        histoPanel = new HistoPanel("");

        // Adding it to the panel
        add(histoPanel, gridBagConstraints1);
        histoPanel.setSize(histoPanel.getSize());
        histoPanel.setVisible(false);

        // Adding XY Graph
        // Graphic
        xyPanel = new XYPanel(module.toUpperCase() + ": " + variable);

        // Adding to the panel
        add(xyPanel, gridBagConstraints1);
        xyPanel.setSize(xyPanel.getSize());//Hopefully it will update it according to the specs of the components.
        xyPanel.setVisible(false);

        // The constraints object is reused: from here the rows get zero vertical weight, so the
        // plotting row takes all extra height.
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weighty = 0.0;

        // ComboBox for selecting varaible
        variableSelectPanel = new javax.swing.JPanel();
        jLabel = new javax.swing.JLabel();
        variableComboBox = new javax.swing.JComboBox();
        variableComboBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                variableComboBoxActionPerformed(evt);

            }
        });
        variableSelectPanel.setLayout(new java.awt.BorderLayout());

        jLabel.setText("Variable:  ");
        jLabel.setForeground(java.awt.Color.black);
        jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        variableSelectPanel.add(jLabel, java.awt.BorderLayout.WEST);

        variableSelectPanel.add(variableComboBox, java.awt.BorderLayout.EAST);

        add(variableSelectPanel, gridBagConstraints1);
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        gridBagConstraints1.gridy = 2;

        // We now build the value panel
        valuePanel = new ValuePanel();

        //Adding the value panel to the graphic
        add(valuePanel, gridBagConstraints1);

        gridBagConstraints1.gridy = 3;

        // Statistics panel
        statistics = new StatisticsPanel(false);

        //Adding it to the graphic
        add(statistics, gridBagConstraints1);

        // This is to modify
        gridBagConstraints1.gridy = 4;
        statModifyPanel = new fenvenia.Node.Stats.StatModifyPanel();
        // This object receives the modify panel's set and get button actions (SetButtonAction,
        // GetButtonAction).
        statModifyPanel.setSetListener(this);

        add(statModifyPanel, gridBagConstraints1);

        // A DataVector for this module and variable, added before any entries that a load or copy
        // appends.
        this.data.add(new DataVector(module, variable));

        // here are the popups
        popupConfiguration();

        // Report data
        gridBagConstraints1.gridy = 5;
        capturePanel = new ReportOptionsPanel();
        add(capturePanel, gridBagConstraints1);
        // This object listens to window and trigger changes from the capture panel.
        capturePanel.addReportOptionsPanelListener(this);
    }

    /**
     * Builds from fields already set on this object. For graphic types the combo's first entry and
     * its statisticsArray key are "module - variable"; for example module "cpu" and variable
     * "load" give "cpu - load".
     */
    protected void createComponents() {
        setLayout(new GridBagLayout());

        switch (type) {

            case TEXT:
                createText();
                break;
            default:
                createDefault(new GraphicPanel(this, module, variable));
                // We insert the first variable
                String v = new String(module + " - " + variable);
                variableComboBox.addItem(v);
                statisticsArray.put(v, new StatisticsVector(id, index));
        }
    }

    /**
     * Reads the source's parameters by position: 0 type, 1 module, 2 variable, 3 id, 4 index, 7
     * graphic panel, 8 statistics table, 9 data vectors, 10 view, 11 polling time, 12 polling
     * visibility. Elements 5 and 6 are not read here.
     */
    private void createComponents(java.util.Vector parameters) {
        // We initiate the values that cannot be duplicated from others
        type = StatInfo.Type.getFromInteger((Integer) parameters.elementAt(0));
        module = new String(parameters.elementAt(1).toString());
        variable = new String(parameters.elementAt(2).toString());
        id = ((Integer) parameters.elementAt(3)).intValue();
        index = ((Integer) parameters.elementAt(4)).intValue();
        // Element 11 is in 100 ms slider units; createPollingSlider, which runs after this, uses
        // it for the slider and label.
        pollingTimeValue = ((Integer) parameters.elementAt(11)).intValue();
        pollingTimeVisible = ((Boolean) parameters.elementAt(12)).booleanValue();

        setLayout(new GridBagLayout());

        switch (type) {
            // Each type builds a different set of panels
            // The text fields are just the simplest case
            case TEXT:
                createText();
                break;

            default:
                // The new GraphicPanel is built from the source's own panel rather than from
                // module and variable.
                createDefault(new GraphicPanel(this, ((GraphicPanel) parameters.elementAt(7))));

                // Copies of the statistics of each variable
                Hashtable table = (Hashtable) parameters.elementAt(8);
                // The copy gets its own table and StatisticsVector objects, with the same ids and
                // indexes. Combo entries follow the Hashtable's key enumeration order, which need
                // not be the source's insertion order.
                statisticsArray = new Hashtable(table.size());
                Enumeration enu = table.keys();


                while (enu.hasMoreElements()) {
                    String key = new String(enu.nextElement().toString());
                    StatisticsVector sv =
                            (StatisticsVector) table.get(key);
                    StatisticsVector svCopy = new StatisticsVector(sv.getId(), sv.getIndex());

                    svCopy.setData(sv);
                    statisticsArray.put(key, svCopy);
                    variableComboBox.addItem(key);

                }

                // Each DataVector is cloned, after the one createDefault already added for this
                // module and variable.
                Vector vect = new Vector((Vector) parameters.elementAt(9));
                for (int i = 0; i < vect.size(); i++) {
                    data.add(((DataVector) vect.elementAt(i)).clone());
                }

                // Without a view given to the constructor, the view is taken from element 10 of
                // the source parameters.
                view = (view == null ? View.getFromInteger((Integer) parameters.elementAt(10)) : view);

        }
    }

    /**
     * Reads a saved graphic in this line order: "...=type", module, variable, "id index", "visible
     * pollingTime", the graph panel's own lines, the number of variables n, n pairs of key and "id
     * index" lines, and finally the view number. An IOException, NumberFormatException or, for a
     * missing line, NullPointerException sets loadFailed instead of propagating.
     */
    private void createComponents(java.io.BufferedReader br) {
        // loadFailed is set to true if the graphic could not be loaded
        loadFailed = false;

        setLayout(new GridBagLayout());

        StringParser sp = new StringParser();

        try {
            // The first line looks like "name=number". Everything up to '=' is skipped, and the
            // number is the type code.
            sp.setString(br.readLine());
            sp.getNextToken('=');
            type = StatInfo.Type.getFromInteger(Integer.parseInt(sp.getNextToken()));

            module = br.readLine();

            variable = br.readLine();


            sp.setString(br.readLine());
            // Split on the space, so a line "3 0" gives id 3 and index 0.
            id = Integer.parseInt(sp.getNextToken(' '));
            index = Integer.parseInt(sp.getNextToken());

            sp.setString(br.readLine());
            pollingTimeVisible = MyBoolean.getBoolean(sp.getNextToken(' '));
            // The second token is the slider value in 100 ms units, so 10 means a 1000 ms polling
            // period.
            pollingTimeValue = Integer.parseInt(sp.getNextToken());
            switch (type) {

                case TEXT:
                    createText();
                    break;
                default:
                    // The GraphicPanel constructor reads its own lines from the same reader, so it
                    // must consume them before the variable count is read.
                    createDefault(new GraphicPanel(this, br));
                    String key;
                    String mod; // Module and Variable that are stored in the key
                    String var;
                    // A count of 0 skips the loop, leaving only the DataVector that createDefault
                    // added.
                    int n = Integer.parseInt(br.readLine());
                    int tid;
                    int tindex;

                    for (int i = 0; i < n; i++) {
                        key = br.readLine();

                        sp.setString(br.readLine());
                        tid = Integer.parseInt(sp.getNextToken(' '));
                        tindex = Integer.parseInt(sp.getNextToken());

                        // Each key is a "module - variable" label that becomes both a combo entry
                        // and a statisticsArray key.
                        statisticsArray.put(key, new StatisticsVector(tid, tindex));
                        variableComboBox.addItem(key);

                        // The key is split at '-' and trimmed, so "cpu - load" gives module "cpu"
                        // and variable "load" for a new DataVector.
                        sp.setString(key);
                        mod = sp.getNextToken('-').trim();
                        var = sp.getNextToken().trim();
                        data.add(new DataVector(mod, var));
                    }


                    // The last line is the view's integer code.
                    view = View.getFromInteger(Integer.parseInt(br.readLine()));
            }

        } catch (java.io.FileNotFoundException exc) {
            // FileNotFoundException is caught before its superclass IOException. All four
            // branches only trace and set loadFailed, and fields read before the error keep their
            // values.
            Trace.print("Error loading graphic: " + exc.toString(), 0, "StatisticsGraphic", 1365);
            loadFailed = true;
        } catch (java.io.IOException exc) {
            Trace.print("Error loading graphic: " + exc.toString(), 0, "StatisticsGraphic", 1369);
            loadFailed = true;
        } catch (java.lang.NumberFormatException exc) {
            Trace.print("Error loading graphic: " + exc.toString(), 0, "StatisticsGraphic", 1373);
            loadFailed = true;
        } catch (java.lang.NullPointerException exc) {
            Trace.print("Error loading graphic: " + exc.toString(), 0, "StatisticsGraphic", 1376);
            loadFailed = true;
        }
    }

    /**
     * Popup for TEXT-type graphics: rename, save and an "Add to pannel" submenu, to which nothing
     * is added here.
     */
    private void simplePopupConfiguration() {

        name = new javax.swing.JMenuItem("Rename graph");
        save = new javax.swing.JMenuItem("Save graph");
        addToPanel = new javax.swing.JMenu("Add to pannel");
        popup.add(name);
        popup.addSeparator();
        popup.add(save);
        popup.addSeparator();
        popup.add(addToPanel);
        save.setEnabled(true);

        name.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JLabel message = new JLabel("Insert a new name:");
                message.setForeground(java.awt.Color.black);
                message.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                JOptionPane.showInputDialog(ViewStatisticsGraphic.this, message, "Name Editor", JOptionPane.QUESTION_MESSAGE);
            }
        });


        save.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveData();
            }
        });

    }

    /**
     * Makes the nine view items behave like a radio group: it clears all of them, then checks the
     * chosen one.
     */
    private void popupSelectViewCheckbox(javax.swing.JCheckBoxMenuItem selected) {
        number.setState(false);
        text.setState(false);
        numberGraph.setState(false);
        simpleGraph.setState(false);
        onlyGraph.setState(false);
        scope.setState(false);
        histogram.setState(false);
        modify.setState(false);
        xy.setState(false);
        selected.setState(true);

    }

    /**
     * The same radio behaviour for the three capture mode items.
     */
    private void popupSelectModeCheckbox(javax.swing.JCheckBoxMenuItem selected) {
        report.setState(false);
        pollingTime.setState(false);
        manual.setState(false);
        selected.setState(true);
    }

    /**
     * Builds the full popup. Each view item sets view and calls viewUpdate, the three mode items
     * go through setCaptureMode, and the report-option items show or hide parts of the capture
     * panel.
     */
    void popupConfiguration() {
        number = new javax.swing.JCheckBoxMenuItem("NumberFieldGraph");
        text = new javax.swing.JCheckBoxMenuItem("TextFieldGraph");
        numberGraph = new javax.swing.JCheckBoxMenuItem("StatisticsChartGraph");
        simpleGraph = new javax.swing.JCheckBoxMenuItem("SimpleXYChartGraph");
        onlyGraph = new javax.swing.JCheckBoxMenuItem("OnlyXYChartGraph");
        scope = new javax.swing.JCheckBoxMenuItem("ScopeGraph (1 var only)");
        histogram = new javax.swing.JCheckBoxMenuItem("Histogram");
        xy = new javax.swing.JCheckBoxMenuItem("XYGraph");
        modify = new JCheckBoxMenuItem("Modify Stat");
        viewFFT = new JCheckBoxMenuItem("View FFT");
        captureMode = new javax.swing.JMenu("Capture Mode");
        pollingTime = new javax.swing.JCheckBoxMenuItem("Periodic Polling");
        report = new javax.swing.JCheckBoxMenuItem("File Report");
        manual = new javax.swing.JCheckBoxMenuItem("Manual");
        reportOptionsMenu = new javax.swing.JMenu("Report Options");
        infoItem = new javax.swing.JCheckBoxMenuItem("View Info");
        windowItem = new javax.swing.JCheckBoxMenuItem("Select Window");
        triggerItem = new javax.swing.JCheckBoxMenuItem("Select Trigger");
        name = new javax.swing.JMenuItem("Rename graph");
        save = new javax.swing.JMenuItem("Save graph");

        // Adding the components to the popup menu
        popup.add(number);
        popup.add(text);
        popup.add(numberGraph);
        popup.add(simpleGraph);
        popup.add(onlyGraph);
        popup.add(scope);
        popup.add(histogram);
        popup.add(xy);
        popup.add(modify);
        popup.addSeparator();
        popup.add(viewFFT);
        popup.add(captureMode);
        captureMode.add(pollingTime);
        captureMode.add(report);
        captureMode.add(manual);

        popup.add(reportOptionsMenu);
        // Starts hidden. viewUpdate shows this menu only in REPORT mode and enables it only for
        // views that do not force MANUAL.
        reportOptionsMenu.setVisible(false);
        reportOptionsMenu.add(infoItem);
        reportOptionsMenu.add(windowItem);
        reportOptionsMenu.add(triggerItem);
        popup.addSeparator();
        popup.add(name);
        popup.addSeparator();
        popup.add(save);
        save.setEnabled(true);

        // List of listeners for the components
        number.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.NUMBER;
                viewUpdate();
            }
        });

        text.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.TEXT;
                viewUpdate();
            }
        });

        numberGraph.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.NUMBERGRAPH;
                viewUpdate();
            }
        });

        simpleGraph.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.SIMPLEGRAPH;
                viewUpdate();
            }
        });

        onlyGraph.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.ONLYGRAPH;
                viewUpdate();
            }
        });

        scope.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.SCOPE;
                viewUpdate();
            }
        });

        histogram.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.HISTOGRAM;
                viewUpdate();
            }
        });

        // Starts disabled; _addStat enables it once exactly two statistics are present.
        xy.setEnabled(false);
        xy.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.XY;
                viewUpdate();
            }
        });

        modify.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                view = View.MODIFY;
                viewUpdate();
            }
        });

        viewFFT.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Passes the item's checked state to the scope data model. The item is visible
                // only in the SCOPE view.
                sgdata.viewFFT(viewFFT.getState());
            }
        });

        pollingTime.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Mode items go through setCaptureMode so the view, the mode work and reloadAll
                // run in the right order.
                setCaptureMode(CaptureMode.POLLING);
            }
        });

        report.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setCaptureMode(CaptureMode.REPORT);
            }
        });

        manual.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setCaptureMode(CaptureMode.MANUAL);
            }
        });

        infoItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Report options only change what the capture panel shows, not the capture mode.
                capturePanel.setInfoVisible(infoItem.getState());
            }
        });

        windowItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                capturePanel.setWindowVisible(windowItem.getState());
            }
        });

        triggerItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                capturePanel.setTriggerVisible(triggerItem.getState());
            }
        });
        triggerItem.setState(false);

        name.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JLabel message = new JLabel("Insert a new name:");
                message.setForeground(java.awt.Color.black);
                message.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                JOptionPane.showInputDialog(ViewStatisticsGraphic.this, message, "Name Editor", JOptionPane.QUESTION_MESSAGE);
            }
        });

        save.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveData();
            }
        });

    }

    public void viewUpdate() {
        /*
         * Shows the panels that belong to the selected view, then adapts the
         * capture panel, the polling panel and the popup menu to the capture mode.
         */

        switch (view) {
            case NUMBER:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(true);
                valuePanel.setVisible(true);
                graphic.setVisible(false);
                sgt.setVisible(false);
                histoPanel.setVisible(false);
                xyPanel.setVisible(false);
                capturePanel.setVisible(false);
                statModifyPanel.setVisible(false);
                popupSelectViewCheckbox(number);
                viewFFT.setVisible(false);
                // NUMBER, TEXT and MODIFY force MANUAL. The mode switch below then calls
                // modeUpdate, which pauses any running polling or reports.
                Mode = CaptureMode.MANUAL;
                reportOptionsMenu.setEnabled(false);
                break;
            case TEXT:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(false);
                valuePanel.setVisible(true);
                graphic.setVisible(false);
                sgt.setVisible(false);
                xyPanel.setVisible(false);
                histoPanel.setVisible(false);
                capturePanel.setVisible(false);
                statModifyPanel.setVisible(false);
                popupSelectViewCheckbox(text);
                viewFFT.setVisible(false);
                Mode = CaptureMode.MANUAL;
                reportOptionsMenu.setEnabled(false);
                break;
            // Chart views leave Mode and the capture panel alone; the mode switch below decides
            // whether the capture or polling panel shows.
            case NUMBERGRAPH:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(true);
                valuePanel.setVisible(true);
                graphic.setVisible(true);
                sgt.setVisible(false);
                xyPanel.setVisible(false);
                histoPanel.setVisible(false);
                statModifyPanel.setVisible(false);
                viewFFT.setVisible(false);
                popupSelectViewCheckbox(numberGraph);
                reportOptionsMenu.setEnabled(true);
                break;
            case SIMPLEGRAPH:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(false);
                valuePanel.setVisible(true);
                graphic.setVisible(true);
                sgt.setVisible(false);
                xyPanel.setVisible(false);
                histoPanel.setVisible(false);
                statModifyPanel.setVisible(false);
                viewFFT.setVisible(false);
                popupSelectViewCheckbox(simpleGraph);
                reportOptionsMenu.setEnabled(true);
                break;
            case ONLYGRAPH:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(false);
                valuePanel.setVisible(false);
                graphic.setVisible(true);
                sgt.setVisible(false);
                xyPanel.setVisible(false);
                histoPanel.setVisible(false);
                statModifyPanel.setVisible(false);
                viewFFT.setVisible(false);
                popupSelectViewCheckbox(onlyGraph);
                reportOptionsMenu.setEnabled(true);
                break;
            // Scope shows a single variable; setStatsValues fetches only the first statistic while
            // this view is active.
            case SCOPE:
                variableSelectPanel.setVisible(false);
                statistics.setVisible(false);
                valuePanel.setVisible(false);
                graphic.setVisible(false);
                statModifyPanel.setVisible(false);
                sgt.setVisible(true);
                xyPanel.setVisible(false);
                viewFFT.setVisible(true);
                histoPanel.setVisible(false);
                popupSelectViewCheckbox(scope);
                reportOptionsMenu.setEnabled(true);
                break;
            case MODIFY:
                variableSelectPanel.setVisible(true);
                statistics.setVisible(false);
                valuePanel.setVisible(true);
                graphic.setVisible(false);
                sgt.setVisible(false);
                xyPanel.setVisible(false);
                histoPanel.setVisible(false);
                capturePanel.setVisible(false);
                statModifyPanel.setVisible(true);
                popupSelectViewCheckbox(modify);
                viewFFT.setVisible(false);
                Mode = CaptureMode.MANUAL;
                reportOptionsMenu.setEnabled(false);
                // Entering the modify view pushes the modify panel's current value into the
                // selected statistic, stamped at time 0.0. A graphic read from saved text has no
                // statistic yet; StatView binds them after the read.
                if (stats.size() > 0) {
                    SetButtonAction(statModifyPanel.getValue());
                }
                break;

            // Histogram and XY hide the value and selector panels, and their data is filled by
            // setData from every statistic.
            case HISTOGRAM:
                variableSelectPanel.setVisible(false);
                statistics.setVisible(false);
                valuePanel.setVisible(false);
                graphic.setVisible(false);
                statModifyPanel.setVisible(false);
                xyPanel.setVisible(false);
                viewFFT.setVisible(false);
                histoPanel.setVisible(true);
                popupSelectViewCheckbox(histogram);
                reportOptionsMenu.setEnabled(true);
                break;

            case XY:
                variableSelectPanel.setVisible(false);
                statistics.setVisible(false);
                valuePanel.setVisible(false);
                graphic.setVisible(false);
                statModifyPanel.setVisible(false);
                xyPanel.setVisible(true);
                histoPanel.setVisible(false);
                viewFFT.setVisible(false);
                popupSelectViewCheckbox(xy);
                reportOptionsMenu.setEnabled(true);
                break;
        }
        switch (Mode) {
            // This case does not call modeUpdate, so a switch into polling must run it separately,
            // as setCaptureMode does. The capture panel and the polling panel share a grid row,
            // and only the polling panel is shown.
            case POLLING:
                capturePanel.setVisible(false);

                pollingPanel.setVisible(true);
                reportOptionsMenu.setVisible(false);
                popupSelectModeCheckbox(pollingTime);
                break;
            case MANUAL:

                // The capture panel stays hidden in the modify view
                capturePanel.setVisible(!view.equals(View.MODIFY));
                capturePanel.setManualMode();
                // A view that forces MANUAL above stops the polling or reports left running
                modeUpdate();

                pollingPanel.setVisible(false);
                reportOptionsMenu.setVisible(false);
                popupSelectModeCheckbox(manual);
                break;
            case REPORT:
                /**
                 * The triggering options are not supported in report mode,
                 * so the trigger part of the capture panel is hidden
                 */
                capturePanel.setTriggerVisible(false);
                capturePanel.setVisible(true);

                capturePanel.setAutoMode();
                pollingPanel.setVisible(false);
                reportOptionsMenu.setVisible(true);
                popupSelectModeCheckbox(report);
                break;
        }
    }

    /**
     * The first call creates a polling thread with the slider's period, whose listener fetches
     * all statistics on each tick. Later calls only resume it.
     */
    private void restartPollingThread() {
        if (pt == null) {
            // The slider value is in 100 ms units; for example, 10 gives a 1000 ms period.
            pt = new PollingThread(pollingTimeValue * 100);
            pt.start();
            pt.addPollingThreadListener(new PollingThread.PollingThreadListener() {

                @Override
                public void call() {
                    // Each tick starts a fresh round of background fetches for the statistics.
                    ViewStatisticsGraphic.this.setStatsValues();
                }
            });
        } else {
            pt.startPolling();
        }
    }

    /**
     * Keeps the thread for a later resume instead of ending it.
     */
    private void pausePollingThread() {
        if (pt != null) {
            pt.stopPolling();
        }
    }

    /**
     * Ends the thread; stop() uses it in polling mode.
     */
    private void stopPollingThread() {
        if (pt != null) {
            pt.finish();
        }
    }

    /**
     * Starts only the statistics that are not already reporting, so repeated calls do not restart
     * them. A failure is logged and the loop goes on to the next statistic.
     */
    private void restartReport() {
        for (int i = 0; i < stats.size(); i++) {
            if (!stats.get(i).isReporting()) {
                try {
                    stats.get(i).startReport();
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * The reverse of restartReport: it stops only the statistics that are reporting, logs failures
     * and continues.
     */
    private void pauseReport() {
        for (int i = 0; i < stats.size(); i++) {
            if (stats.get(i).isReporting()) {
                try {
                    stats.get(i).stopReport();
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * Keeps at most one capture source running: reports in REPORT, the polling thread in POLLING,
     * and neither in MANUAL.
     */
    private void modeUpdate() {
        switch (Mode) {
            case POLLING:
                pauseReport();
                restartPollingThread();
                break;
            case MANUAL:
                pauseReport();
                pausePollingThread();
                break;
            case REPORT:
                graphic.setOnlyVisiblePoints(true);
                // Window = report window × points per sample; for example, window 10 and size 3
                // give 30 visible points. It needs a selected statistic.
                setWindow(getSelectedStatControl().getWindow() * getSelectedStatControl().getSize());
                pausePollingThread();
                restartReport();
                break;
        }
    }

    @Override
    public void ValueUpdate(StatControl stat, XYValue value) {
        // Called by StatControls registered in _addStat. Values are drawn the same way whether
        // reported or fetched.
        setData(stat, value);
    }

    /**
     * Outside the scope view, each of the len points goes to nextValue under the statistic's id,
     * then the histogram, XY panel and chart redraw. In the scope view, the whole XYValue replaces
     * the scope data.
     */
    private void setData(StatControl stat, XYValue xy) {
        if (!view.equals(View.SCOPE)) {
            // Data introduction
            for (int i = 0; i < xy.len; i++) {
                nextValue(xy.getX()[i], String.valueOf(xy.getY()[i]), stats.getId(stat), -1, false);
            }

 
            // Histogram
            histoPanel.addData(xy.getY(), stat.getObjectName() + ":" + stat.toString());
            histoPanel.drawGraphic();

            // XYGraph Panel
            xyPanel.addData(xy.getY(), stat.toString());
            xyPanel.drawGraphic();

            graphic.drawGraphic();

        } else {
            sgdata.setValue(xy);
        }
    }

    /**
     * x = whole stamp time + sample number i/size + fraction (i%size)/size. For example, with size
     * 2 and all times 5.0, i=0..3 give 5.0, 5.5, 6.0, 6.5. A size of 0 would divide by zero, and a
     * non-numeric value throws NumberFormatException out of this method.
     */
    private void setData(StatControl stat, ValueStamp vs[]) {
        double y[] = new double[vs.length];

        if (view.equals(View.SCOPE)) {
            double x[] = new double[vs.length];
            for (int i = 0; i < vs.length; i++) {
                x[i] = tstampTodouble(((int) vs[i].getTime()) + (i / stat.getSize()), (i % stat.getSize()), stat.getSize());
                y[i] = Double.valueOf(vs[i].getValue()).doubleValue();
            }
            // The scope gets all points in one XYValue and skips the histogram and XY panels.
            sgdata.setValue(new XYValue(x, y));
        } else {
            // Data creation
            for (int i = 0; i < vs.length; i++) {
                nextValue(tstampTodouble(((int) vs[i].getTime()) + (i / stat.getSize()), (i % stat.getSize()), stat.getSize()), vs[i].getValue(), stats.getId(stat), -1, false);
                y[i] = Double.valueOf(vs[i].getValue()).doubleValue();
            }

            // Histogram
            histoPanel.addData(y, stat.getObjectName() + ":" + stat.toString());
            histoPanel.drawGraphic();

            // XYGraph Panel
            xyPanel.addData(y, stat.toString());
            xyPanel.drawGraphic();

            graphic.drawGraphic();
            // Only if graphic visible window should be changed according to the report size.
            if (graphic.isOnlyVisiblePoints()) {
                // For example, a report of 30 stamps sets a 30-point window, so the chart shows
                // exactly the latest batch.
                setWindow(vs.length);
            }
        }

    }

    /**
     * Adds the fraction in floating point; for example, (7, 1, 4) gives 7.25.
     */
    private double tstampTodouble(int tsamp, int idx, int tsampWInd) {
        return ((double) tsamp) + (idx / ((double) tsampWInd));
    }

    /**
     * Starts one SwingWorker per statistic, so the fetches run concurrently and their results may
     * be drawn in any order. In the scope view only index 0 is fetched.
     */
    public void setStatsValues() {
        for (int i = 0; i < stats.size(); i++) {
            new setStatsThread(stats.get(i), stats.getId(i)).execute();
            if (view.equals(View.SCOPE)) {
                break;
            }
        }
    }

    /**
     * Fetches one statistic off the event thread, then applies it in done(), which Swing runs on
     * the event thread, where touching the panels is allowed.
     */
    private class setStatsThread extends SwingWorker<ValueStamp[], Void> {

        private StatControl stat;
        private int id;

        setStatsThread(StatControl stat, int id) {
            this.stat = stat;
            this.id = id;
        }

        @Override
        protected ValueStamp[] doInBackground() throws Exception {
            try {
                // A capture window of 1 is passed as 0, and any other window is passed unchanged,
                // for example 5 stays 5.
                return stat.getValue(capturePanel.getWindow() == 1 ? 0 : capturePanel.getWindow());

            } catch (commandManager.ErrorInCommandException ex) {
                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
            } catch (braneLix.StatControl.InvalidReportFormat ex) {
                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Each of the three logged failures ends here, and done() treats null as nothing to
            // draw.
            return null;
        }

        @Override
        protected void done() {
            try {
                // done() runs after the background work has completed, so get() returns at once.
                // Any other exception thrown in doInBackground surfaces here as ExecutionException
                // and is logged.
                ValueStamp[] vs = get();
                if (vs == null) {
                    return;
                }

                //Here is where the chart update is done
                setData(stat, vs);

            } catch (InterruptedException ex) {
                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(ViewStatisticsGraphic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void pollingTimeSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        // The value is stored in 100 ms units. The label and any existing thread get milliseconds,
        // for example 25 becomes 2500 ms.
        pollingTimeValue = pollingTimeSlider.getValue();
        int time = pollingTimeSlider.getValue() * 100;
        pollingTimeTextField.setText(time + " ms");
        if (pt != null) {
            pt.setPollingTime(time);
        }
    }

    private void createPollingSlider() {
        pollingPanel = new javax.swing.JPanel();
        pollingTimeSlider = new javax.swing.JSlider();
        pollingTimeTextField = new javax.swing.JTextField();

        pollingPanel.setLayout(new GridBagLayout());
        pollingPanel.setBorder(
                new javax.swing.border.TitledBorder(
                        new javax.swing.border.EtchedBorder(),
                        "Polling Time", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.DEFAULT_POSITION,
                        new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), java.awt.Color.black));
        pollingTimeSlider.setMinorTickSpacing(1);
        pollingTimeSlider.setPaintTicks(true);
        // With a minimum of 1 and JSlider's default maximum of 100, the period ranges from 100 ms
        // to 10 s.
        pollingTimeSlider.setMinimum(1);
        pollingTimeSlider.setMajorTickSpacing(10);
        // The stored value (10 unless loaded or copied) matches the text below and the period
        // used when the polling thread is first created.
        pollingTimeSlider.setValue(pollingTimeValue);
        pollingTimeSlider.setPreferredSize(new java.awt.Dimension(36, 27));
        pollingTimeSlider.addChangeListener(new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                pollingTimeSliderStateChanged(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
        gridBagConstraints1.weightx = 1.0;
        pollingPanel.add(pollingTimeSlider, gridBagConstraints1);

        pollingTimeTextField.setEditable(false);
        pollingTimeTextField.setText(pollingTimeValue * 100 + " ms");
        pollingTimeTextField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pollingTimeTextField.setDisabledTextColor(java.awt.Color.black);
        pollingTimeTextField.setPreferredSize(new java.awt.Dimension(80, 21));
        pollingTimeTextField.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Display only: a disabled, non-editable field whose text the slider's change listener
        // rewrites.
        pollingTimeTextField.setEnabled(false);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        pollingPanel.add(pollingTimeTextField, gridBagConstraints1);


        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 10);
        gridBagConstraints1.gridx = 0;
        // Same row as the capture panel; viewUpdate shows only one of them, depending on Mode.
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        add(pollingPanel, gridBagConstraints1);
    }
}
