/*
 * Paints one print snapshot as the content of a list cell. It keeps the dialog, snapshot and
 * selection flag given at construction, and on each paint it turns on high-quality rendering hints
 * before handing all drawing to the snapshot's own paint method.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import evrilio.foxta.gui.print.printshot.PrintShot;

public class InternalComponent extends JComponent
{
	/**
	 * All three fields are fixed at construction; PrintShotRenderer builds a new instance on every
	 * render call, so a change of selection arrives as a new component rather than a field update.
	 */
	private final ConfigurationDialog configurationDialog;
	private final PrintShot<?> printShot;
	private final boolean selected;
	
	public InternalComponent(final ConfigurationDialog cd, final PrintShot<?> ps, final boolean b)
	{
		configurationDialog = cd;
		printShot = ps;
		selected = b;
	}
	
	protected void paintComponent(final Graphics g)
	{
		final Graphics2D g2D = (Graphics2D)g;
		// The hints must be set before delegating, so that everything the snapshot draws is
		// antialiased and uses bicubic interpolation.
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		printShot.paint(g2D, selected, configurationDialog);
	}
}
