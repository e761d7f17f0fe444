// Stand-in for the SGT library (gov.noaa.pmel): only what fenvenia.Node.Stats.sgPlot/sgData use.
package gov.noaa.pmel.util;

/**
 * A time value; only used as a type here (no time axes).
 */
public class GeoDate {
}
