/*
 * Appends each page to this Book with a portrait 21 x 29.7 cm sheet whose whole area is printable,
 * whatever the page's own orientation, then links the page back to this report.
 */
package evrilio.foxta.gui.print;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import evrilio.common.Common;
import evrilio.foxta.gui.print.page.Page;

public class Report extends Book {
	public void addPage(Page p) {
		Common.getLogger().debug("Adding page " + p.getClass().getSimpleName() + "/" + (p.getOrientation() == 0 ? "LANDSCAPE" : "PORTRAIT") + "...");
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper paper = new Paper();
		paper.setSize(PrintConstants.fromCm72dpi(21.0), PrintConstants.fromCm72dpi(29.7));
		paper.setImageableArea(0.0, 0.0, PrintConstants.fromCm72dpi(21.0), PrintConstants.fromCm72dpi(29.7));
		pf.setPaper(paper);
		append(p, pf);
		p.setReport(this);
	}
}
