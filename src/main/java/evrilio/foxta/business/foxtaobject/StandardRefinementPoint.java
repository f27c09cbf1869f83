/*
 * Holds a refinement point (x, y) and round-trips it as the XML attributes "x" and "y". The
 * setters mark the object as modified only when a coordinate changes. paint draws nothing, and
 * getThumbnail returns null.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;

import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Implementation of {@link RefinementPoint}
 */
public class StandardRefinementPoint
  extends AbstractRefinement
  implements RefinementPoint,
     XMLExportable<StandardRefinementPoint, StandardRefinementPoint.StandardRefinementPointImporter> {

	/**
	 * Both coordinates start at 0.
	 */
	private double x;
	private double y;

	public StandardRefinementPoint() {
		x = 0.;
		y = 0.;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public void setX(double x) {
		// Assigning the current value again skips setAsModified, while NaN always passes this
		// check.
		if (this.x != x) {
			setAsModified(this);
		}
		this.x = x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setY(double y) {
		if (this.y != y) {
			setAsModified(this);
		}
		this.y = y;
	}

	@Override
	public void paint(Graphics2D g, O3DReference o3dRef, PaintInfo paintInfo) {
	}

	@Override
	public Image getThumbnail(PaintInfo paramPaintInfo) {
		return null;
	}

	/* ****************** */
	/* ** XMLExportable */
	/* ****************** */

	@Override
	public SmartElement exportToXML(String parentName) {
		SmartElement e = exportToXMLImpl(parentName, true);
		// These names must match those read in StandardRefinementPointImporter.
		e.setAttribute2("x", x);
		e.setAttribute2("y", y);
		return e;
	}

	/* **************** */
	/* **** Importer ****/
	/* **************** */

	public static class StandardRefinementPointImporter
	implements XMLImporter<StandardRefinementPoint> {

		@Override
		public StandardRefinementPoint importFromXML(
				SmartElement element,
				ReferenceContainer refContainer) 
		throws ReferenceNotFoundException, Exception {
			StandardRefinementPoint p = new StandardRefinementPoint();
			// The importer writes the fields directly, bypassing setX and setY, so setAsModified
			// is never called while building the object.
			p.x = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, 
					"x");
			p.y = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, 
					"y");
			return p;
		}
	}

}
