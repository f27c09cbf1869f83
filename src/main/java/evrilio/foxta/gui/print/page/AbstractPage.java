package evrilio.foxta.gui.print.page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

/**
 * Base des pages : dessine la feuille blanche et le numéro de page, place le contenu de la
 * sous-classe ({@link #draw(Graphics2D)}) selon le support (aperçu, PDF ou impression Java).
 */
public abstract class AbstractPage implements Page
{
	/** Marge de la feuille, de chaque côté. */
	private static final int MARGIN = 25;

	/** Largeur utile d'une page en paysage. */
	public static final int PRINTABLE_WIDTH_LANDSCAPE = TOTAL_WIDTH_LANDSCAPE - 2 * MARGIN;

	/** Hauteur utile d'une page en paysage. */
	public static final int PRINTABLE_HEIGHT_LANDSCAPE = TOTAL_HEIGHT_LANDSCAPE - 2 * MARGIN;

	/** Points (1/72 pouce) par unité de page : 1 cm vaut 72 / 2,54 points. */
	private static final double POINTS_PER_UNIT = 72.0 / 2.54 / PrintConstants.fromCmTodpi(1.0);

	/** Police du numéro de page ; le document PDF lui associe sa police incorporée. */
	private static final Font FOOTER_FONT = new Font("Segoe UI", Font.PLAIN, 9);

	/** Livre d'impression qui contient cette page, ou null. */
	private Report report;

	/**
	 * Dessine le contenu propre de la page, en coordonnées de page.
	 * 
	 * @param g le contexte graphique, déjà placé et mis à l'échelle.
	 */
	protected abstract void draw(Graphics2D g);

	/** @return la largeur totale de la feuille dans son orientation. */
	private int getTotalWidth()
	{
		return getOrientation() == PORTRAIT ? TOTAL_WIDTH_PORTRAIT : TOTAL_WIDTH_LANDSCAPE;
	}

	/** @return la hauteur totale de la feuille dans son orientation. */
	private int getTotalHeight()
	{
		return getOrientation() == PORTRAIT ? TOTAL_HEIGHT_PORTRAIT : TOTAL_HEIGHT_LANDSCAPE;
	}

	/** @see Page#drawContent(Graphics2D, int, int, boolean) */
	@Override
	public void drawContent(Graphics2D g, int pageIndex, int pageCount, boolean onScreen)
	{
		// Works on a copy, so the scaling, rotation and fonts never reach the caller's context.
		// The copy is disposed even if draw throws.
		final Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			if (!onScreen)
			{
				// If fromCmTodpi(1.0) is about 37.8 (96 dpi), one page unit is 28.35 / 37.8 = 0.75
				// point.
				g2.scale(POINTS_PER_UNIT, POINTS_PER_UNIT);
				if (getOrientation() == PORTRAIT)
				{
					// The PDF surface is always landscape: the portrait sheet is turned a quarter
					// clockwise onto it, its top edge along the right side.
					g2.translate(TOTAL_HEIGHT_PORTRAIT, 0);
					g2.rotate(Math.PI / 2.0);
				}
			}
			// Sizes are in page units and in the sheet's own orientation, after any rotation
			// above.
			final int width = getTotalWidth(), height = getTotalHeight();
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, width, height);
			g2.setColor(Color.BLACK);
			g2.setFont(PrintConstants.ARIAL_PLAIN_10);
			draw(g2);

			// Page number, right-aligned in the bottom margin.
			g2.setColor(Color.BLACK);
			g2.setFont(FOOTER_FONT);
			final String number = Resource.getLabel("page") + " " + (pageIndex + 1) + "/" + pageCount;
			// Right edge MARGIN from the sheet edge; baseline MARGIN / 2 = 12 units (integer
			// division) above the bottom.
			g2.drawString(number, width - MARGIN - g2.getFontMetrics().stringWidth(number), height - MARGIN / 2);
		}
		finally
		{
			g2.dispose();
		}
	}

	/** Pas de bloc sélectionnable par défaut. @see Page#getBlocUnder(int, int) */
	@Override
	public Block getBlocUnder(int x, int y)
	{
		return null;
	}

	/** @see Page#setReport(Report) */
	@Override
	public void setReport(Report report)
	{
		this.report = report;
	}

	/**
	 * Imprime la page sur le papier portrait du {@link Report}, mise à la largeur imprimable ; une
	 * page paysage y est tournée d'un quart de tour à gauche.
	 * 
	 * @see java.awt.print.Printable#print(Graphics, PageFormat, int)
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		final Graphics2D g2 = (Graphics2D) graphics.create();
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// The portrait width fills the imageable width; a landscape sheet is fitted the same way
		// once turned.
		final double scale = pageFormat.getImageableWidth() / TOTAL_WIDTH_PORTRAIT;
		g2.scale(scale, scale);
		if (getOrientation() == LANDSCAPE)
		{
			// A landscape point (x, y) lands at (y, TOTAL_HEIGHT_PORTRAIT - x): its left edge runs
			// along the bottom of the paper.
			g2.translate(0, TOTAL_HEIGHT_PORTRAIT);
			g2.rotate(-Math.PI / 2.0);
		}
		// onScreen is true because the scaling is already set here; without a report the footer
		// reads "1/1".
		drawContent(g2, pageIndex, report == null ? 1 : report.getNumberOfPages(), true);
		g2.dispose();
		// PAGE_EXISTS is returned for any index; pageIndex only feeds the printed number.
		return PAGE_EXISTS;
	}
}
