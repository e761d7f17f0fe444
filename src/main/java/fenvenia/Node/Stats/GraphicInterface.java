package fenvenia.Node.Stats;

import braneLix.StatControl;

/**
 * The owner of a GraphicPanel: it knows which variable is selected, redraws its panels and
 * takes statistics dropped on the chart.
 */
public interface GraphicInterface {

    /**
     * @return the selected variable as "module - variable"
     */
    public String getSelectedVariable();

    /**
     * Redraws every panel of the owner
     */
    public void reloadAll();

    /**
     * Removes a variable from the owner's panels
     */
    public void deleteGraphic(String module, String variable);

    /**
     * Adds a statistic to the owner's panels
     */
    public void addStat(StatControl statControl);
}
