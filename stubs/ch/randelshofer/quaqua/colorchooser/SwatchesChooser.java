package ch.randelshofer.quaqua.colorchooser;

/**
 * Stand-in for Quaqua's SwatchesChooser (the Quaqua look and feel is not served by any
 * registry): the same chooser, a grid of colour swatches, taken from the Quaqua copy that the
 * served Substance 5.3 library carries under contrib.ch.randelshofer.quaqua.colorchooser.
 */
public class SwatchesChooser extends contrib.ch.randelshofer.quaqua.colorchooser.SwatchesChooser
{
}
