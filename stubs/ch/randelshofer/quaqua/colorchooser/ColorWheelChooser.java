package ch.randelshofer.quaqua.colorchooser;

/**
 * Stand-in for Quaqua's ColorWheelChooser (the Quaqua look and feel is not served by any
 * registry): the same chooser, a colour wheel with a brightness slider, taken from the Quaqua copy that the
 * served Substance 5.3 library carries under contrib.ch.randelshofer.quaqua.colorchooser.
 */
public class ColorWheelChooser extends contrib.ch.randelshofer.quaqua.colorchooser.ColorWheelChooser
{
}
