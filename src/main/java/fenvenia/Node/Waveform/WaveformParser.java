package fenvenia.Node.Waveform;

/**
 * Parser of a waveform description file; WaveformEntry only keeps a reference to it.
 */
public class WaveformParser {
}
