// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.sgt.dm;

/**
 * Name and units of one data dimension.
 */
public class SGTMetaData {
    private final String name;
    private final String units;

    public SGTMetaData(String name, String units) {
        this.name = name;
        this.units = units;
    }
}
