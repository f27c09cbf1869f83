/*
 * Holds a refinement interval from coordinate1 to coordinate2 together with a ratio, and
 * round-trips all three as XML attributes. Each setter calls setAsModified only when the new value
 * differs from the stored one. containsCoordinate is the only query, and this class only stores
 * and serialises the ratio.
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
 * Implementation of {@link RefinementInterval}
 */
public class StandardRefinementInterval
	extends AbstractRefinement
	implements RefinementInterval, 
	   XMLExportable<StandardRefinementInterval, StandardRefinementInterval.StandardRefinementIntervalImporter> {

	/**
	 * The defaults give the interval [0, 1] with a ratio of 2, which the importer then replaces
	 * with the values it reads.
	 */
	private double coordinate1;
	private double coordinate2;
	private double ratio;
	
	public StandardRefinementInterval() {
		coordinate1 = 0.;
		coordinate2 = 1.;
		ratio = 2.;
	}
	
	@Override
	public double getCoordinate1() {
		return coordinate1;
	}

	@Override
	public void setCoordinate1(double coordinate1) {
		if (this.coordinate1 != coordinate1) {
			// Setting the same value again does not mark the object as modified. For NaN the check
			// is always true, so NaN is marked as modified every time.
			setAsModified(this);
		}
		this.coordinate1 = coordinate1;
	}

	@Override
	public double getCoordinate2() {
		return coordinate2;
	}

	@Override
	public void setCoordinate2(double coordinate2) {
		if (this.coordinate2 != coordinate2) {
			setAsModified(this);
		}
		this.coordinate2 = coordinate2;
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
	public boolean containsCoordinate(double coordinate) {
		// Both ends are inclusive, so with [0, 1] the values 0 and 1 both return true and 1.5
		// returns false. The bounds are not ordered: if coordinate1 > coordinate2, no value is
		// contained.
		return coordinate >= coordinate1 && coordinate <= coordinate2;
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
        // The attribute names written here must match those read by
        // StandardRefinementIntervalImporter.
        e.setAttribute2("coordinate1"   , coordinate1);
        e.setAttribute2("coordinate2"   , coordinate2);
        e.setAttribute2("ratio"   , ratio);
        return e;
	}

	/* **************** */
	/* **** Importer ****/
	/* **************** */

	public static class StandardRefinementIntervalImporter
	    implements XMLImporter<StandardRefinementInterval> {
	    
		@Override
		public StandardRefinementInterval importFromXML(
	          SmartElement element,
	          ReferenceContainer refContainer) 
	    throws ReferenceNotFoundException, Exception {
			StandardRefinementInterval refinement = new StandardRefinementInterval();
	        // Fields are assigned directly rather than through the setters, so importing does not
	        // call setAsModified.
	        refinement.coordinate1 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, 
	                "coordinate1");
	        refinement.coordinate2 = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, 
	                "coordinate2");
	        refinement.ratio = (Double) element.getAttributeValue2(
	        		XMLExportablePrototype.DOUBLE, 
	                "ratio");
	        return refinement;
		} 
	}
    
}
