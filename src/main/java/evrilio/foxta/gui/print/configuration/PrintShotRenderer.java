/*
 * List cell renderer for snapshots. For each cell, getListCellRendererComponent stores the
 * snapshot and selection state, titles the border with the snapshot's creation time, and replaces
 * the single child with a fresh InternalComponent that draws the snapshot. paint then draws
 * overlays on top of the children. A selected cell gets a soft rounded glow, green when the
 * snapshot is enabled and black when not, and a disabled snapshot gets a grey cross.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import evrilio.common.Resource;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class PrintShotRenderer extends JPanel implements ListCellRenderer
{
	private final ConfigurationDialog configurationDialog;

	/**
	 * Overwritten on each render call, so these fields describe only the cell currently being
	 * drawn.
	 */
	private PrintShot<?> printShot;
	private boolean selected;
	
	public PrintShotRenderer(final ConfigurationDialog cd)
	{
		super(new GridLayout(1, 1));
		configurationDialog = cd;
		setPreferredSize(new Dimension(200, 100));
	}

	public void paint(final Graphics g)
	{
		// super.paint draws the border and child first, so the overlays below land on top of them.
		super.paint(g);
		
		final Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		if (printShot != null && selected)
		{
			final int width = getWidth();
			final int height = getHeight() - 10;
			
			Color color = printShot.isEnabled() ? GUIConstants.VERT_FOXTA : Color.BLACK;
			// Alpha 2 makes each of the 30 nested rounded rectangles nearly transparent, and their
			// overlap builds a glow that is strongest toward the centre. The 10 pixels left at the
			// top make room for the titled border.
			g2D.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 2));
			
			for(int i = 0; i < 30; i++)
			{
				g2D.fillRoundRect(i, i + 10, width - 2*i, height - 2*i, 30, 30);
			}
		}
		
		if (printShot != null && !printShot.isEnabled())
		{
			g2D.setColor(Color.GRAY);
			g2D.drawLine(0, 0, getWidth(), getHeight());
			g2D.drawLine(0, getHeight(), getWidth(), 0);
		}
	}

	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		printShot = (PrintShot<?>)value;
		selected = isSelected;
		// printShot must be non-null here, since getCreationDate is called without a check.
		setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cliche_de") + " " + DateFormat.getTimeInstance().format(printShot.getCreationDate())));
		// removeAll before add keeps exactly one child in the one-cell GridLayout.
		removeAll();
		add(new InternalComponent(configurationDialog, printShot, isSelected));
		return this;
	}
}
