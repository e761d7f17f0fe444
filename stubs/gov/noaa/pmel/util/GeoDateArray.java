// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.util;

/**
 * An array of times; only used as a type here (no time axes).
 */
public class GeoDateArray {
}
