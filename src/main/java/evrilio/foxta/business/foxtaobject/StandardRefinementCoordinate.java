/*
 * Holds a single refinement coordinate and reads and writes it as the XML attribute "coordinate".
 * The setter marks the object as modified only when the value actually changes. paint draws
 * nothing, and getThumbnail returns null.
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
 * Implementation of {@link RefinementCoordinate}
 */
public class StandardRefinementCoordinate
	extends AbstractRefinement
	implements RefinementCoordinate, 
   XMLExportable<StandardRefinementCoordinate, StandardRefinementCoordinate.StandardRefinementCoordinateImporter> {

	/**
	 * The value is 0 until it is set or imported.
	 */
	private double coordinate;
	
	public StandardRefinementCoordinate(){
		coordinate = 0;
	}
	
	@Override
	public double getCoordinate() {
		return coordinate;
	}

	@Override
	public void setCoordinate(double coordinate) {
		// Because NaN != NaN is always true, setting NaN marks the object as modified on every
		// call.
		if (this.coordinate != coordinate) {
			setAsModified(this);
		}
		this.coordinate = coordinate;
	}

	@Override
	public void paint(Graphics2D paramGraphics2D,
			          O3DReference paramO3DReference, PaintInfo paramPaintInfo) {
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
        // This attribute name must match the one read by the importer below.
        e.setAttribute2("coordinate"   , coordinate);
        return e;
	}

	/* **************** */
	/* **** Importer ****/
	/* **************** */

	public static class StandardRefinementCoordinateImporter
	    implements XMLImporter<StandardRefinementCoordinate> {
	
		@Override
		public StandardRefinementCoordinate importFromXML(
		          SmartElement element,
		          ReferenceContainer refContainer) 
		    throws ReferenceNotFoundException, Exception {
			StandardRefinementCoordinate refinement = new StandardRefinementCoordinate();
			// The importer writes the field directly, bypassing setCoordinate, so building the
			// object does not call setAsModified.
			refinement.coordinate = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, 
					"coordinate");
			return refinement;
		}
	}
	    
}
