package fenvenia.Node.Stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.border.EtchedBorder;

import fenvenia.FenveniaApp;
import fenvenia.FenveniaView;
import fenvenia.Utils.Arrows.MyBoolean;
import fenvenia.Utils.Arrows.StringParser;
import fenvenia.Utils.Arrows.Trace;
import fenvenia.Utils.DnD.DropablePanel;
import fenvenia.Utils.DnD.TransfResizePanel;
import fenvenia.graph.Axis;
import fenvenia.graph.DataSet;
import fenvenia.graph.Graph2D;
import fenvenia.graph.Markers;

/**
 *
 * @brief  A GraphicPanel contains a collection of variables.
 * The variables are represented in 2D graphics, they can be saved locally into one file.
 * The left button of the mouse permits to select a rectangle in the graphic area, the rectangle will
 * be the new visualization frame. Finally there is a popup menu with some
 * options.
 */

public class GraphicPanel extends DropablePanel {

    /**
     * Graph component where the DataSets are drawn
     */
    private Graph2D graph = null;
    /**
     * Vector containing all the DataSets
     */
    private Vector dataArray = new Vector(20);
    /**
     * Right vertical axe of the graphic area
     */
    private Axis yaxis_right = null;
    /**
     * Bottom horizontal axe of the graphic area
     */
    private Axis xaxis_bottom = null;
    /**
     * Image used to construct the graphic in memory
     */
    private Image osi = null;
    /**
     * Max number of points visible if the only visible points option is selected
     */
    private int maxVisiblePoints = 20;
    /**
     * Boolean indicating if only the n last values are drawed
     */
    private boolean onlyVisiblePoints = false;
    /**
     * Memory image width
     */
    private int iwidth = 0;
    /**
     * Memory image height
     */
    private int iheight = 0;
    /**
     * File containing the different markers used in the graphics
     */
    private String markerfile = FenveniaView.class.getResource("resources/marker.txt").getPath().replace("%20", " ");
    /**
     * Helps to get a point
     */
    private double[] point = new double[2];
    /**
     * Graphics used in the onScreen image
     */
    private Graphics g = null;
    /**
     * Graphics used to construct the graphic images in memory
     */
    private Graphics osg = null;
    private PopupMenu popup;
    private MenuItem options;
    private MenuItem autoRange;
    /**
     * Menu used to add graphics into the current GraphicArea
     */
    private Menu addGraph;
    /**
     * Menu used to delete graphics of the current GraphicArea
     */
    private Menu deleteGraph;

    /**
     * Object reference to the GraphicInterface who own this GraphicPanel
     */
    private GraphicInterface gi; //Interficie de la qual sha creat el GraphicPanel

    /**
     * String saving the nearest point
     */
    private String nearestPoint = null;

    /**
     * The selected frame in the graphic can have any dimensions on screen.
     * The frame start at the top left point.
     *
     */
    private Rectangle selectedRect = null; //Rectangle running in the graphic area
    /**
     * Normal graphic type serie
     */
    public static final int NORMAL_TYPE = 0;
    /**
     *  Graphic derivated serie
     */
    public static final int DIFF_TYPE = 1;
    /**
     * Integrated graphic serie
     */
    public static final int INT_TYPE = 2;

    /**
     * Normal graphic scale lineal (Ordinary scale)
     */
    public static final int LINEAL_SCALE = 0;
    /**
     * Logarithm graphic scale
     */
    public static final int LOG_SCALE = 1;

    /**
     * Divisor applied to the time slots, 1000 by default
     */
    public double unitDivision = 1000.0;
    /**
     * The graphic area minimum horizontal value
     */
    public double xmin;
    /**
     * The graphic area maximum horizontal value
     */
    public double xmax;
    /**
     * The graphic area minimum vertical value
     */
    public double ymin;
    /**
     * The graphic area maximum vertical value
     */
    public double ymax;
    /**
     * The graphic scale (Lineal by default)
     */
    public int scale = LINEAL_SCALE;
    /**
     * The graphic serie (Normal variable values by default)
     */
    public int type = NORMAL_TYPE;
    /**
     * The graphic panel title
     */
    public String YTitle = "";
    public boolean loadFailed;

    /**
     * Create a new instance of GraphicPanel
     */
    public GraphicPanel(GraphicInterface gi) {
        super(TransfResizePanel.OBJECT);
        this.gi = gi; //Assigno linterficie propietaria d'aquesta finestra
        initComponents();
        setBackground(MyColors.decodeColor("lightYellow"));
    }

    /**
     * Constructor used when loading a Graphic area.
     * It will set a new panel with the loaded graphic into the the graphic area.
     *
     * @param gi Interface own by this GraphicPanel
     * @param br Opened file from where the graphic is saved
     */
    public GraphicPanel(GraphicInterface gi, BufferedReader br) throws FileNotFoundException, IOException {

        super(TransfResizePanel.OBJECT);
        this.gi = gi; //Asignamos el interface del cual cuelga este panel grafico
        initComponents();
        setBackground(MyColors.decodeColor("lightYellow"));
        // loadFailed is true when the file could not be fully parsed. The panel is still built
        // from whatever was read; when not even the first series was read, it shows the variable
        // selected in gi.
        loadFailed = !load(br);
        if (graph == null) {
            StringParser sp = new StringParser(gi.getSelectedVariable(), true);
            setDefaults(sp.getNextToken('-'), sp.getNextToken());
        }
        popupConfiguration();
        upDateTitles();
        addItems();
    }

    /**
     * Creates a new instance of GraphicPanel using a variable
     * as first DataSet in the graphic.
     * @param gi GraphicInterface who own the caller GraphicPanel
     * @param module Module containing the variable
     * @param variable Variable drawed in the graphic area
     *
     */
    public GraphicPanel(GraphicInterface gi, String module, String variable) {
        super(TransfResizePanel.OBJECT);
        this.gi = gi;
        initComponents();

        // setDefaults must run before popupConfiguration and addNewData, because both use graph
        // and the axes it creates.
        setDefaults(module, variable);
        popupConfiguration();
        addItems();
        setBackground(MyColors.decodeColor("lightYellow"));

    }

    /**
     * Creates a new instance of GraphicPanel
     */
    public GraphicPanel(GraphicInterface gi, GraphicPanel gp) {
        super(TransfResizePanel.OBJECT);
        this.gi = gi;
        initComponents();


        // Each entry's string has the form "module-variable" and is split at the first '-' to
        // rebuild the series. The first one creates the graph.
        Vector da = gp.getDataArray();
        StringParser sp = new StringParser();


        for (int i = 0; i < da.size(); i++) {
            sp.setString(da.elementAt(i).toString());
            String module = sp.getNextToken('-').trim();
            if (i == 0) {
                setDefaults(module, sp.getNextToken().trim());
                // The popup attaches to graph, so it can only be built after setDefaults has
                // created it.
                popupConfiguration();
            } else {
                addNewData(module, sp.getNextToken().trim());
            }

            //Copio la configuracio actual de la dataSet
            DataSet data = ((VariableDataSet) da.elementAt(i)).getDataSet();
            // lastElement is the series just created above, so it receives the look of the
            // matching source series.
            DataSet ds = ((VariableDataSet) dataArray.lastElement()).getDataSet();
            ds.linecolor = data.linecolor;
            ds.markercolor = data.markercolor;
            ds.marker = data.marker;
            ds.markerscale = data.markerscale;

            if (data.legend_text != null) {
                ds.legend(20, (dataArray.size() - 1) * 12 + 30, data.legend_text.getText());
            } else {
                ds.legend_text = null;
            }
        }


        //fixem propietats dels axis i del graphic
        Graph2D gr = gp.getGraph();
        Graph2D g = getGraph();
        g.gridcolor = gr.gridcolor;
        g.zerocolor = gr.zerocolor;
        setBackground(gp.getBackground());
        g.setDataBackground(getBackground());
        setMaxVisiblePoints(gp.getMaxVisiblePoints());
        setOnlyVisiblePoints(gp.isOnlyVisiblePoints());

        g.drawgrid = gr.drawgrid;

        Axis a = getXAxisBottom();
        this.xmin = gp.xmin;
        this.xmax = gp.xmax;
        a.setManualRange(gp.getXAxisBottom().isManualRange());
        a.setTitleText(gp.getXAxisBottom().getTitleText());

        a = getYAxisRight();
        this.ymin = gp.ymin;
        this.ymax = gp.ymax;
        a.setManualRange(gp.getYAxisRight().isManualRange());

        YTitle = gp.YTitle;
        type = gp.type;
        scale = gp.scale;
        unitDivision = gp.unitDivision;


        upDateTitles();
        addItems();
    }

    /**
     * Refresh this frame content.
     *
     * It uses {@link Axis}.isManualRange() to control the axis.
     * The image of this panel is built in osi by
     * {@link Graph2D}.update() and then drawn on the graphic.
     */
    public void drawGraphic() {

        // Nothing is painted while the panel is hidden. Data added meanwhile is kept and appears
        // on the next visible redraw.
        if (!isShowing() || !isVisible()) {
            return;
        }

        /*It is the default time axis adjustement */
        if (!xaxis_bottom.isManualRange()) {
            if (onlyVisiblePoints) {
                String variable = gi.getSelectedVariable();
                StringParser sp = new StringParser(variable, false);
                String module = sp.getNextToken('-').trim();
                variable = sp.getNextToken().trim();
                for (int i = 0; i < dataArray.size(); i++) {
                    if (((VariableDataSet) dataArray.elementAt(i)).isVariable(module, variable)) {
                        DataSet data = ((VariableDataSet) dataArray.elementAt(i)).getDataSet();
                        if (data.dataPoints() > maxVisiblePoints) {

                            // Moves the left edge of the time axis to the x of the point
                            // maxVisiblePoints from the end, so only the newest points show. With
                            // 50 points and a limit of 20, the edge is at point 30, leaving points
                            // 30 to 49. This applies only to the series selected in gi, and only
                            // while the X range is automatic.
                            xaxis_bottom.minimum = data.getPoint(data.dataPoints() - maxVisiblePoints)[0];

                        }
                    }
                }
            }
        } else { //Si tenemos marcados manualRanges seteamos los valores
            xaxis_bottom.maximum = xmax;
            xaxis_bottom.minimum = xmin;
        }


        if (yaxis_right.isManualRange()) { //Si tenemos marcados
            yaxis_right.maximum = ymax;
            yaxis_right.minimum = ymin;
        }

        g = graph.getGraphics();

        // The off-screen image is recreated only when it is missing or the graph size changed. The
        // size is stored first, so a zero-size pass leaves osi unchanged and the next call tries
        // again.
        if (osi == null || iwidth != graph.getSize().width || iheight != graph.getSize().height) {
            iwidth = graph.getSize().width;
            iheight = graph.getSize().height;
            // A component with no area yet cannot back an image, so drawing waits until it has
            // been laid out.
            if (iwidth <= 0 || iheight <= 0) {
                g.dispose();
                return;
            }
            osi = graph.createImage(iwidth, iheight);
            osg = osi.getGraphics();
        }

        osg.setColor(getBackground());
        osg.fillRect(0, 0, iwidth, iheight);
        osg.setColor(g.getColor());
        osg.clipRect(0, 0, iwidth, iheight);

        graph.update(osg);

        // The nearest-point text is drawn on one redraw only and then cleared, so any later
        // refresh removes it.
        if (nearestPoint != null) {
            osg.drawString(nearestPoint, 10, iheight - 8);
            nearestPoint = null;
        }

        g.drawImage(osi, 0, 0, graph);
        g.dispose();
    }

    /**
     * Returns true if this GraphicPanel contains a he variable specified as
     * parametre
     * @param module Module of the actual variable
     * @param variable Variable for searching
     */
    public boolean hasVariable(String module, String variable) {
        for (int i = 0; i < dataArray.size(); i++) {
            if (((VariableDataSet) dataArray.elementAt(i)).isVariable(module, variable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adapts the graphic to the parametre specification.
     */
    public void addNewData(String module, String variable) {
        if (deleteGraph != null) { //depen del tipus de panel
            deleteGraph.setEnabled(true);
        }
        //Creem una nova dataSet amb les caracteristiques associades
        VariableDataSet vds = new VariableDataSet(module, variable, MyColors.decodeColor(dataArray.size() - 1));


        dataArray.add(vds);
        DataSet data = vds.getDataSet();

        // Legends are placed 20 pixels apart here, while load, the copy constructor and
        // upDateLegend use 12.
        data.legend(20, (dataArray.size() - 1) * 20 + 30, module + "_" + variable);
        yaxis_right.attachDataSet(data);
        xaxis_bottom.attachDataSet(data);
        graph.attachDataSet(data);

        // addGraph is null only in panels set up with the simple popup, so those panels do not
        // redraw on each added series.
        if (addGraph != null) {//depen del tipus de panel
            drawGraphic();
        }
    }

    /**
     * Deletes one graphic from the current GraphicPanel.
     *
     */
    public void deleteData(String module, String variable) {

        for (int i = 0; i < dataArray.size(); i++) {
            if (((VariableDataSet) dataArray.elementAt(i)).isVariable(module, variable)) {
                DataSet data = ((VariableDataSet) dataArray.elementAt(i)).getDataSet();
                yaxis_right.detachDataSet(data);
                xaxis_bottom.detachDataSet(data);
                graph.detachDataSet(data);
                // Only the first matching series is removed. The remaining legends are then
                // re-laid out to close the gap.
                dataArray.remove(i);
                //Updatamos las leyendas
                upDateLegend();

                drawGraphic();
                break;
            }
        }

        // Deletion is disabled once a single series remains, so a panel never loses its last
        // series through the menu.
        if (dataArray.size() == 1) {
            deleteGraph.setEnabled(false);
        }


    }

    /**
     * Reset the selected variable into the graphic
     *
     */
    public void resetAll(String module, String variable) {
        for (int i = 0; i < dataArray.size(); i++) {
            ((VariableDataSet) dataArray.elementAt(i)).resetAll(module, variable);
        }
        drawGraphic();
    }

    /**
     * Reset all the graphics in this GraphicPanel
     *
     */
    public void resetAll() {
        for (int i = 0; i < dataArray.size(); i++) {
            ((VariableDataSet) dataArray.elementAt(i)).getDataSet().deleteData();
        }
        drawGraphic();
    }

    /**
     * Returns the number of values in the Graphic collection
     * (Number of values in each DataSet)
     *@return Number of values in the graphic
     */
    public int elementsCount() {
        // Returns the total number of points summed over all series, not the count of one series.
        int num = 0;
        for (int i = 0; i < dataArray.size(); i++) {
            num += ((VariableDataSet) dataArray.elementAt(i)).getDataSet().dataPoints();
        }
        return num;
    }

    /**
     * Removes de last value of the selected variable into the graphic
     *
     */
    public void deleteLastValue(String module, String variable) {
        for (int i = 0; i < dataArray.size(); i++) {
            ((VariableDataSet) dataArray.elementAt(i)).deleteLast(module, variable);
        }
        drawGraphic();
    }

    /**
     * Refresh the graphic legend associated to this GraphicPanel
     */
    public void upDateLegend() {
        for (int i = 0; i < dataArray.size(); i++) {
            DataSet ds = ((VariableDataSet) dataArray.elementAt(i)).getDataSet();
            if (ds.legend_text != null) {
                // Legends are stacked by position in the list: the third series (i = 2) sits at y
                // = 2 * 12 + 30 = 54.
                ds.legend(20, i * 12 + 30, ds.legend_text.getText());
            }
        }
    }

    /**
     * Adds a new measured value in the graphic, and draws it.
     *
     */
    public void nextValue(double milisec, double value, String module, String variable) {
        nextValue(milisec, value, module, variable, true);

    }

    /**
     * Adds a new measured value in the graphic.
     *
     *
     */
    public void nextValue(double milisec, double value, String module, String variable, boolean drawGraphic) {
        point[1] = value; //El punt que afegirem a les dataSets (x+o-)
        point[0] = milisec; //el seu temps respectiu


        // The same point array is reused for every call and handed to each series together with
        // the module and variable.
        for (int i = 0; i < dataArray.size(); i++) {
            ((VariableDataSet) dataArray.elementAt(i)).append(point, 1, module, variable); //afegim el punt als dataSets
        }
        if (drawGraphic) {
            drawGraphic(); //pintem la figura
        }
    }

    /**
     * Sets the values into the graphic, used to plot measured values
     * each time.
     *
     */
    public void upDateGraphic(double[] points, String module, String variable) {
        // The array holds interleaved x,y pairs. Six values give three points, and point keeps the
        // last pair: x from points[4], y from points[5]. At least one pair is needed.
        for (int i = 0; i < dataArray.size(); i++) {
            ((VariableDataSet) dataArray.elementAt(i)).upDateAllData(points, points.length / 2, module, variable); //afegim el punt als dataSets
        }
        point[1] = points[points.length - 1];
        point[0] = points[points.length - 2];

        drawGraphic();
    }

    /**
     * Returns the Graph2D objecto who own this GraphicPanel
     */
    public Graph2D getGraph() {
        return graph;
    }

    public Axis getXAxisBottom() {
        return xaxis_bottom;
    }

    public Axis getYAxisRight() {
        return yaxis_right;
    }

    /**
     * Gets the DataSet Vector who has this GraphicPanel
     */
    public Vector getDataArray() {
        return dataArray;
    }

    public boolean isOnlyVisiblePoints() {
        return onlyVisiblePoints;
    }

    public void setOnlyVisiblePoints(boolean b) {
        onlyVisiblePoints = b;
    }

    public int getMaxVisiblePoints() {
        return maxVisiblePoints;
    }

    public void setMaxVisiblePoints(int max) {
        maxVisiblePoints = max;
    }

    public void disablePopup() {
        popup.setEnabled(false);
    }

    public void reloadAll() {
        gi.reloadAll();
    }

    /**
     * Reads the format written by toSave, line by line in the same order: the series count, then
     * four lines per series, then the graph, X axis, Y axis, title and type lines, and a closing
     * blank line. Any change to one method must be mirrored in the other.
     */
    public boolean load(BufferedReader br) throws FileNotFoundException, IOException {
        StringParser sp = new StringParser();
        String s;

        try {
            int num = Integer.parseInt(br.readLine());

            for (int i = 0; i < num; i++) {

                sp.setString(br.readLine());
                String module = sp.getNextToken('-').trim();
                if (i == 0) {
                    setDefaults(module, sp.getNextToken().trim());
                    // Loading uses the simple popup, so addGraph and deleteGraph stay null while
                    // the remaining series are added. addNewData therefore skips its redraw during
                    // the load.
                    simplePopupConfiguration();
                } else {
                    addNewData(module, sp.getNextToken().trim());
                }

                //carrego la configuracio actual de la dataSet
                sp.setString(br.readLine());
                DataSet ds = ((VariableDataSet) dataArray.lastElement()).getDataSet();
                ds.linecolor = MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
                ds.markercolor = MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
                ds.marker = Integer.parseInt(sp.getNextToken(','));
                ds.markerscale = Double.parseDouble(sp.getNextToken());


                // An empty legend line means the series has no legend, matching what toSave writes
                // when legend_text is null.
                s = br.readLine();
                if (!s.equalsIgnoreCase("")) {
                    ds.legend(20, (dataArray.size() - 1) * 12 + 30, s);
                } else { //no volen augmentar la llegenda
                    ds.legend_text = null;
                }

                br.readLine(); //descarto espai
            }


            sp.setString(br.readLine());
            //fixem propietats dels axis i del graphic
            Graph2D g = getGraph();
            g.gridcolor = MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
            g.zerocolor = MyColors.decodeColor(Integer.parseInt(sp.getNextToken(',')));
            setBackground(MyColors.decodeColor(Integer.parseInt(sp.getNextToken(','))));
            g.setDataBackground(this.getBackground());
            setMaxVisiblePoints(Integer.parseInt(sp.getNextToken(',')));
            setOnlyVisiblePoints(MyBoolean.getBoolean(sp.getNextToken(',')));


            g.drawgrid = MyBoolean.getBoolean(sp.getNextToken());//afegeixo el drawgrid
            sp.setString(br.readLine());

            Axis a = getXAxisBottom();
            this.xmin = Double.parseDouble(sp.getNextToken(','));
            this.xmax = Double.parseDouble(sp.getNextToken(','));
            a.setManualRange(MyBoolean.getBoolean(sp.getNextToken()));


            sp.setString(br.readLine());
            a = getYAxisRight();
            this.ymin = Double.parseDouble(sp.getNextToken(','));
            this.ymax = Double.parseDouble(sp.getNextToken(','));
            a.setManualRange(MyBoolean.getBoolean(sp.getNextToken()));

            YTitle = br.readLine();

            sp.setString(br.readLine());

            this.type = Integer.parseInt(sp.getNextToken(','));
            this.scale = Integer.parseInt(sp.getNextToken(','));
            this.unitDivision = Double.parseDouble(sp.getNextToken());

            // Only divisors of exactly 1 or 1000 get an X title. Any other value keeps the title
            // set by setDefaults.
            if (unitDivision == 1.0) {
                getXAxisBottom().setTitleText("Time-Slot");
            }
            if (unitDivision == 1000.0) {
                getXAxisBottom().setTitleText("1000 x Time-Slot");
            }

            br.readLine(); //descarto el espai en blanc
        } catch (NullPointerException exc) {
            Trace.print("Error reading Graph: " + exc.toString(), 0, "GraphicPanel", 613);
            return false;
        } catch (NumberFormatException exc) {
            Trace.print("Error reading Graph: " + exc.toString(), 0, "GraphicPanel", 617);
            return false;
        }

        return true;
    }

    /**
     * Builds the text read back by load. Each series writes its "module-variable" string, a
     * "line,marker colour index,marker,scale" line, its legend text (empty when none) and a blank
     * separator.
     */
    public String toSave() {
        String s = "";


        s += dataArray.size() + "\n";
        for (int i = 0; i < dataArray.size(); i++) {
            s = s + dataArray.elementAt(i).toString() + "\n";

            DataSet ds = ((VariableDataSet) dataArray.elementAt(i)).getDataSet();
            s += MyColors.getIndexColor(ds.linecolor) + "," + MyColors.getIndexColor(ds.markercolor) + "," + ds.marker + "," + ds.markerscale + "\n";
            // An empty line means no legend when loading
            s = s + (ds.legend_text != null ? ds.legend_text.getText() : "") + "\n";
            s += "\n";

        }

        Graph2D g = getGraph();
        s += MyColors.getIndexColor(g.gridcolor) + "," + MyColors.getIndexColor(g.zerocolor) + "," + MyColors.getIndexColor(g.getBackground()) + "," + getMaxVisiblePoints() + "," + isOnlyVisiblePoints() + "," + g.drawgrid + "\n";


        Axis a = getXAxisBottom();
        // This stores the axis' current minimum and maximum rather than xmin and xmax. After
        // loading they are applied only if the manual-range flag written next is true.
        s += a.minimum + "," + a.maximum + "," + a.isManualRange() + "\n";

        a = getYAxisRight();
        s += a.minimum + "," + a.maximum + "," + a.isManualRange() + "\n";

        s = s + YTitle + "\n";

        s = s + type + "," + scale + "," + unitDivision + "\n";
        s = s + "\n";


        return s;
    }

    /**This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        this.setLayout(new BorderLayout());

        this.setBorder(new EtchedBorder());
        this.setBackground(new Color(160, 160, 255));
        this.setPreferredSize(new Dimension(300, 200));
        this.setMinimumSize(new Dimension(50, 50));
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });


        this.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                formMouseReleased(evt);
            }

            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt) {
                formMouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                formMouseEntered(evt);
            }
        });

        this.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

    }//GEN-END:initComponents

    private void formMouseReleased(MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
        // Selections smaller than 10 pixels in either direction are taken as plain clicks and
        // leave the range unchanged.
        if (selectedRect.width < 10 || selectedRect.height < 10) {
            return;

        }


        // Mouse coordinates are relative to this panel, so the border insets are subtracted before
        // converting pixels to axis values. Screen y grows downward, which is why the rectangle's
        // top gives ymax and its bottom gives ymin.
        xmin = xaxis_bottom.getDouble((int) selectedRect.getMinX() - getInsets().left);//Con el insets corregimos un problema entre los ejes y el cuadro real
        xmax = xaxis_bottom.getDouble((int) selectedRect.getMaxX() - getInsets().left);
        ymax = yaxis_right.getDouble((int) selectedRect.getMinY() - getInsets().top);
        ymin = yaxis_right.getDouble((int) selectedRect.getMaxY() - getInsets().top);

        // Switching both axes to manual makes drawGraphic apply the new xmin, xmax, ymin and ymax
        // until auto-range is chosen again.
        xaxis_bottom.setManualRange(true);
        yaxis_right.setManualRange(true);


        drawGraphic();
    }//GEN-LAST:event_formMouseReleased

    private void formMouseDragged(MouseEvent evt) {//GEN-FIRST:event_formMouseDragged

        // The rectangle only grows right and down from the press point. Dragging up or left of it
        // is ignored.
        if (selectedRect.x > evt.getX() || selectedRect.y > evt.getY()) {
            return;
        }


        selectedRect.width = evt.getX() - selectedRect.x;
        selectedRect.height = evt.getY() - selectedRect.y;

        if (selectedRect.width < 10 || selectedRect.height < 10) {
            return;
        }

        // Repainting the stored image erases the rectangle drawn by the previous drag event before
        // the new one is drawn.
        g = graph.getGraphics();
        if (osi != null) {
            g.drawImage(osi, 0, 0, graph);
        }

        g.drawRect(selectedRect.x, selectedRect.y, selectedRect.width, selectedRect.height); //dibuixem nou rectangle
        g.dispose();

    }//GEN-LAST:event_formMouseDragged

    private void formMousePressed(MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // Every press starts a new zero-size selection at the cursor, and the redraw clears any
        // leftover rectangle.
        selectedRect = new Rectangle(evt.getX(), evt.getY(), 0, 0);
        drawGraphic();
    }//GEN-LAST:event_formMousePressed

    private void formMouseExited(MouseEvent evt) {//GEN-FIRST:event_formMouseExited
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_formMouseExited

    private void formMouseEntered(MouseEvent evt) {//GEN-FIRST:event_formMouseEntered

        this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

    }//GEN-LAST:event_formMouseEntered

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Keeping the preferred size equal to the current size makes the layout keep whatever size
        // the user resized the panel to.
        this.setPreferredSize(this.getSize());
    }//GEN-LAST:event_formComponentResized

    private void formMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formMouseClicked

        //Evt.getModifiers=4 -> click del botó dret
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (popup.isEnabled()) {
                popup.show(graph, evt.getPoint().x, evt.getPoint().y); //afegim dalt el menu
            }
            return;
        }

        // The click is converted to data coordinates, then the closest point of the series
        // selected in gi is looked up. A click finds nothing while this panel has no such series
        // or the series has no point yet.
        double x = xaxis_bottom.getDouble(evt.getX() - getInsets().left);
        double y = yaxis_right.getDouble(evt.getY() - getInsets().top);


        DataSet data = getDataSet(gi.getSelectedVariable());
        double[] point = data == null ? null : data.getClosestPoint(x, y);
        if (point == null) {
            return;
        }

        nearestPoint = "x=" + point[0] + "  y=" + point[1];

        drawGraphic();


    }//GEN-LAST:event_formMouseClicked

    private void addItems() {
    }

    /**
     * Add <code>MenuItem</code> related to the components added in the
     * <code>Menu</code> del.
     *
     */
    private boolean addDeleteItems(Menu del, String table, String var, final String module) {
        boolean hasVariable = false;
        for (int i = 0; i < dataArray.size(); i++) {
            if (((VariableDataSet) dataArray.elementAt(i)).getModule().equalsIgnoreCase(module)) {
                final String variable =  ((VariableDataSet) dataArray.elementAt(i)).getVariable();
                StringParser sp = new StringParser(variable, false);
                try {
                    // Only variables shaped like "table(name)...-var" whose table and var match
                    // get an item, labelled with the text between the parentheses. A variable
                    // without '(' is skipped.
                    if (sp.hasNextToken('(') && sp.getNextToken('(').equalsIgnoreCase(table)) {
                        String name = sp.getNextToken(')');
                        sp.getNextToken('-');
                        if (sp.getNextToken().equalsIgnoreCase(var)) {
                            MenuItem item = new MenuItem(name);
                            item.addActionListener(new ActionListener() {

                                public void actionPerformed(ActionEvent evt) {
                                    // Deletion goes through gi, so every panel showing this
                                    // variable is handled by the owning interface.
                                    gi.deleteGraphic(module, variable);
                                    addItems();
                                }
                            });
                            del.add(item);
                            hasVariable = true;
                        }
                    }
                } catch (NullPointerException exc) {
                    Trace.print("Error adding items into the panel Popup: " + exc.toString(),0,"GraphicPanel",868);
                }

            }
        }
        return hasVariable;
    }

    /**
     * Refresh the Y axe right title for the variable in the graphic
     */
    void upDateTitles() {
        // Suffixes are added in a fixed order. For example, the title "Load" with DIFF_TYPE and
        // LOG_SCALE becomes "Load (DIFF) (LOG)". An empty result leaves the axis title as it was.
        String title = YTitle;
        if (type == DIFF_TYPE) {
            title = title + " (DIFF)";
        }
        if (type == INT_TYPE) {
            title = title + " (INT)";
        }
        if (scale == LOG_SCALE) {
            title = title + " (LOG)";
        }
        if (!title.equalsIgnoreCase("")) {
            getYAxisRight().setTitleText(title);
        }

        if (unitDivision == 1.0) {
            getXAxisBottom().setTitleText("Time-Slot");
        }
        if (unitDivision == 1000.0) {
            getXAxisBottom().setTitleText("1000 x Time-Slot");
        }
    }

    /**
     * Sets the default graphic appearance when this GraphicPanel is created
     * with a first variable
     *
     */
    private void setDefaults(String module, String variable) {

        // Creates the graph and both axes. Every other member that draws or attaches data relies
        // on these objects existing.
        graph = new Graph2D();
        graph.gridcolor = Color.gray;
        graph.zerocolor = Color.yellow;
        graph.borderTop = 20;
        graph.borderBottom = 0;
        graph.borderRight = 10;
        graph.borderLeft = 10;
        graph.setDataBackground(MyColors.decodeColor("lightYellow"));

        this.add(graph);

        // If the marker file fails to load, this is only traced, and the graph is built without
        // custom markers.
        try {
            graph.setMarkers(new Markers(new File(markerfile)));
        } catch (Exception e) {
            Trace.print(e.toString(), 0, "GraphicPanel", 932);
        }

        VariableDataSet vds = new VariableDataSet(module, variable, Color.blue);

        dataArray.add(vds);
        DataSet data = vds.getDataSet();

        data.legend(20, 30, module + "_" + variable);

        yaxis_right = graph.createAxis(Axis.RIGHT);
        yaxis_right.attachDataSet(data);

        yaxis_right.setLabelFont(new Font("Helvetica", Font.PLAIN, 15));
        yaxis_right.setTitleRotation(90);

        xaxis_bottom = graph.createAxis(Axis.BOTTOM);
        xaxis_bottom.attachDataSet(data);

        xaxis_bottom.setLabelFont(new Font("Helvetica", Font.PLAIN, 15));
        xaxis_bottom.setTitleText("Time-slot");

        graph.attachDataSet(data);

    }

    /**
     * Sets the popup menu on this GraphicPanel
     *
     */
    private void popupConfiguration() {
        popup = new PopupMenu();
        options = new MenuItem("Graph options");
        autoRange = new MenuItem("Back to auto-range");
        addGraph = new Menu("Add Graph");
        deleteGraph = new Menu("Delete Graph");
        popup.add(options);
        popup.add(autoRange);
        popup.addSeparator();
        popup.add(addGraph);
        popup.add(deleteGraph);
        graph.add(popup);

        deleteGraph.setEnabled(false);


        options.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                GraphicOptions go = new GraphicOptions(FenveniaApp.getApplication().getMainFrame(), gi, GraphicPanel.this);
                go.show();
            }
        });

        autoRange.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Clearing the manual flag and resetting the range lets the axes fit the data
                // again on the next redraw.
                xaxis_bottom.setManualRange(false);
                xaxis_bottom.resetRange();
                yaxis_right.setManualRange(false);
                yaxis_right.resetRange();
                drawGraphic();
            }
        });
    }

    /**
     * Sets the simply popup menu on this GraphicPanel
     *
     */
    private void simplePopupConfiguration() {
        popup = new PopupMenu();
        options = new MenuItem("Graph options");
        autoRange = new MenuItem("Back to auto-range");

        popup.add(options);
        popup.add(autoRange);


        graph.add(popup);


        options.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                GraphicOptions go = new GraphicOptions(FenveniaApp.getApplication().getMainFrame(), gi, GraphicPanel.this);
                go.show();
            }
        });

        autoRange.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                xaxis_bottom.setManualRange(false);
                xaxis_bottom.resetRange();
                yaxis_right.setManualRange(false);
                yaxis_right.resetRange();
                drawGraphic();
            }
        });

    }

    /**
     * Return the DataSet object associated to the selected variable in the graphic
     * @param variable String containing the selected variable with the Module-SubVar format
     * @return Object DataSet associated  to the selected variable in the graphic, null otherwise.
     */
    private DataSet getDataSet(String variable) {
        // The argument uses the "module-variable" form. Only the first '-' separates the module,
        // and null is returned when no series matches.
        StringParser sp = new StringParser(variable, false);
        String module = sp.getNextToken('-').trim();
        variable = sp.getNextToken().trim();

        for (int i = 0; i < dataArray.size(); i++) {
            if (((VariableDataSet) dataArray.elementAt(i)).isVariable(module, variable)) {
                return ((VariableDataSet) dataArray.elementAt(i)).getDataSet();
            }
        }
        return null;
    }

    public interface addGraphicInterface {

        public void addtoGraphic(GraphicInterface gi);
    }

    //MEtode que cambia de finestra gráfica
    public void dropObject(Object object, DropTargetDropEvent dtde) {
        // Dropped objects of any other type are ignored.
        if (object instanceof addGraphicInterface) {
            ((addGraphicInterface) object).addtoGraphic(gi);
        }
    }
}
