package ch.randelshofer.quaqua;

/**
 * Stand-in for Quaqua's BasicQuaquaNativeLookAndFeel (the Quaqua look and feel is not served by
 * any registry). The launcher only names this class as the base from which the colour chooser
 * images are looked up; the look and feel itself is not used.
 */
public class BasicQuaquaNativeLookAndFeel
{
}
