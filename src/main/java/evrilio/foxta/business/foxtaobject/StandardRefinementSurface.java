/*
 * Holds a rectangular refinement area [x1, x2] × [y1, y2] with a ratio, and round-trips all five
 * values as XML attributes. Each setter calls setAsModified only when its value changes. The
 * contains methods test each axis with inclusive bounds, and containsXY combines the two tests.
 * This class only stores and exports the ratio.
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
 * Implementation of {@link RefinementSurface}
 */
public class StandardRefinementSurface
	extends AbstractRefinement
	implements RefinementSurface,
	   XMLExportable<StandardRefinementSurface, StandardRefinementSurface.StandardRefinementSurfaceImporter> {

	/**
	 * The defaults are the unit square [0, 1] × [0, 1] with a ratio of 2.
	 */
	private double x1;
	private double x2;
	private double y1;
	private double y2;
	private double ratio;
	
	public StandardRefinementSurface() {
		x1 = 0.;
		x2 = 1.;
		y1 = 0.;
		y2 = 1.;
		ratio = 2.;
	}
	
	@Override
	public double getX1() {
		return x1;
	}

	@Override
	public void setX1(double x1) {
		// An unchanged value does not mark the object as modified. A NaN value is marked as
		// modified every time, because NaN != NaN.
		if (this.x1 != x1) {
			setAsModified(this);
		}
		this.x1 = x1;
	}

	@Override
	public double getX2() {
		return x2;
	}

	@Override
	public void setX2(double x2) {
		if (this.x2 != x2) {
			setAsModified(this);
		}
		this.x2 = x2;
	}

	@Override
	public double getY1() {
		return y1;
	}

	@Override
	public void setY1(double y1) {
		if (this.y1 != y1) {
			setAsModified(this);
		}
		this.y1 = y1;
	}

	@Override
	public double getY2() {
		return y2;
	}

	@Override
	public void setY2(double y2) {
		if (this.y2 != y2) {
			setAsModified(this);
		}
		this.y2 = y2;
	}

	@Override
	public double getRatio() {
		return ratio;
	}

	@Override
	public void setRatio(double ratio) {
		if (this.ratio != ratio) {
			setAsModified(this);
		}
		this.ratio = ratio;
	}

	@Override
	public boolean containsX(double x) {
		// The bounds are inclusive. If x1 > x2, no x is contained, because the setters do not
		// reorder the bounds.
		return x >= x1 && x <= x2;
	}

	@Override
	public boolean containsY(double y) {
		return y >= y1 && y <= y2;
	}
	
	@Override
	public boolean containsXY(double x, double y) {
		// Example with the defaults: (1, 0.5) is inside, while (1, 1.2) fails the y test and
		// returns false.
		return containsX(x) && containsY(y);
	}

	@Override
	public void paint(Graphics2D g, O3DReference o3dRef, PaintInfo paintInfo) {
	}

	@Override
	public Image getThumbnail(PaintInfo paramPaintInfo) {
		return null;
	}

	@Override
	public SmartElement exportToXML(String parentName) {
    	SmartElement e = exportToXMLImpl(parentName, true);
        // The attribute names written here must match those read by
        // StandardRefinementSurfaceImporter.
        e.setAttribute2("x1", x1);
        e.setAttribute2("x2", x2);
        e.setAttribute2("y1", y1);
        e.setAttribute2("y2", y2);
        e.setAttribute2("ratio", ratio);
        return e;
	}

	/* **************** */
	/* **** Importer ****/
	/* **************** */

	public static class StandardRefinementSurfaceImporter
	    implements XMLImporter<StandardRefinementSurface> {
	    
		@Override
		public StandardRefinementSurface importFromXML(SmartElement element,
		   ReferenceContainer refContainer)
		throws ReferenceNotFoundException, Exception {
			StandardRefinementSurface refinement = new StandardRefinementSurface();
	        // Each field is assigned directly rather than through its setter, so the imported
	        // object is not marked as modified.
	        refinement.x1 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, "x1");
	        refinement.x2 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, "x2");
	        refinement.y1 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, "y1");
	        refinement.y2 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, "y2");
	        refinement.ratio = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, "ratio");
	        return refinement;
		} 
	}
	
}
