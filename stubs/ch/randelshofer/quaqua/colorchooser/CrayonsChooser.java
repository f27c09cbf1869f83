package ch.randelshofer.quaqua.colorchooser;

/**
 * Stand-in for Quaqua's CrayonsChooser (the Quaqua look and feel is not served by any
 * registry): the same chooser, a box of crayons, taken from the Quaqua copy that the
 * served Substance 5.3 library carries under contrib.ch.randelshofer.quaqua.colorchooser.
 */
public class CrayonsChooser extends contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser
{
}
