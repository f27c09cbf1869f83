/*
 * Stores a foundation's shape type, dimensions and base cotation for one terrain, and paints a
 * filled inverted-T cross-section. The terrain's layer cotations set the outline's horizontal
 * position and scale, and baseCotation sets where it sits vertically. Setters mark the object as
 * modified only on a real change. The importer reads the type from an attribute or from a child
 * element, and when baseCotation is missing it takes the value from the terrain and then changes
 * that terrain.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import evrilio.common.DoublePolygon;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardFoundation extends AbstractFoxtaObject
		implements
			Foundation,
			XMLExportable<StandardFoundation, StandardFoundation.StandardFoundationImporter> {

	private Foundation.FoundationType foundationType;

	private double length;

	private double width;

	private double squareLength;

	private double diameter;

	private double baseCotation;

	private final Terrain terrain;

	/**
	 * A localised label used as the name of every foundation.
	 */
	private static final String FOUNDATION = Resource.getLabel("fondation");

	public StandardFoundation(Terrain terrain) {
		super(FOUNDATION);

		this.terrain = terrain;
		// A new foundation starts as rectangular, with every dimension and the base cotation at
		// zero.
		foundationType = Foundation.FoundationType.RECTANGULAR;
	}

	public double getSquareLength() {
		return squareLength;
	}

	public void setSquareLength(double squareLength) {
		if (this.squareLength != squareLength) {
			setAsModified(this);
		}
		this.squareLength = squareLength;
	}

	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(double diameter) {
		if (this.diameter != diameter) {
			setAsModified(this);
		}
		this.diameter = diameter;
	}

	public FoundationType getFoundationType() {
		return foundationType;
	}

	public void setFoundationType(FoundationType foundationType) {
		if (this.foundationType != foundationType) {
			setAsModified(this);
		}
		this.foundationType = foundationType;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		if (this.length != length) {
			setAsModified(this);
		}
		this.length = length;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		if (this.width != width) {
			setAsModified(this);
		}
		this.width = width;
	}

	public double getBaseCotation() {
		return baseCotation;
	}

	public void setBaseCotation(double baseCotation) {
		if (this.baseCotation != baseCotation) {
			setAsModified(this);
		}
		this.baseCotation = baseCotation;
	}

	public void paint(Graphics2D g, O3DReference ref, PaintInfo paintInfo) {

		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}

		double grilleBas = 15.0;
		double grilleGauche;

		// With no soil layers the unit is 0, so the outline collapses to points at x=130.
		if (terrain.getSoilLayerCount() == 0) {
			grilleGauche = 0.0;
		} else {
			grilleGauche = terrain.getAdditionalLayerFinalCotation()
					- terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
		}

		// grilleBas is the 15 pixels-per-unit scale; with grilleGauche = 15 the centre is 130 +
		// 112.5 = 242.5 and one outline unit is 2 pixels.
		double x0 = 130.0 + grilleGauche * grilleBas / 2;
		double grilleUnit = grilleGauche / 7.5;


		DoublePolygon trace = new DoublePolygon();

		// The eight points make a stem 20 units wide, rising from 20 to 50 units above the base,
		// on a footing 60 units wide and 20 high that rests on y = -baseCotation*15. Subtracting
		// moves up on screen, and with a 2 pixel unit the footing is 120 by 40 pixels.
		double tronc = 50;
		trace.addPoint(new Point2D.Double(x0 - 10 * grilleUnit, -(baseCotation * grilleBas) - tronc * grilleUnit));
		trace.addPoint(new Point2D.Double(x0 + 10 * grilleUnit, -(baseCotation * grilleBas) - tronc * grilleUnit));
		trace.addPoint(new Point2D.Double(x0 + 10 * grilleUnit, -(baseCotation * grilleBas) - (tronc / 2.5 ) * grilleUnit));
		trace.addPoint(new Point2D.Double(x0 + 30 * grilleUnit, -(baseCotation * grilleBas) - (tronc / 2.5 ) * grilleUnit));
		trace.addPoint(new Point2D.Double(x0 + 30 * grilleUnit, -(baseCotation * grilleBas)));
		trace.addPoint(new Point2D.Double(x0 - 30 * grilleUnit, -(baseCotation * grilleBas)));
		trace.addPoint(new Point2D.Double(x0 - 30 * grilleUnit, -(baseCotation * grilleBas) - (tronc / 2.5 ) * grilleUnit));
		trace.addPoint(new Point2D.Double(x0 - 10 * grilleUnit, -(baseCotation * grilleBas) - (tronc / 2.5 ) * grilleUnit));

		// The fill goes first and the dark grey outline after it, so the border is drawn on top of
		// the fill.
		g.setPaint(Color.GRAY);
		g.fill(trace);

		g.setStroke(new AdaptiveStroke(2, paintInfo));
		g.setPaint(Color.DARK_GRAY);
		g.draw(trace);
	}

	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	public SmartElement exportToXML(String namespace) {
		final SmartElement xml = exportToXMLImpl(namespace, true);
		// The type is written as an attribute; the importer also accepts a foundationType child
		// element with a value attribute.
		xml.setAttribute2("foundationType", foundationType);
		xml.setAttribute2("diameter", Double.valueOf(diameter));
		xml.setAttribute2("length", Double.valueOf(length));
		xml.setAttribute2("width", Double.valueOf(width));
		xml.setAttribute2("squareLength", Double.valueOf(squareLength));
		xml.setAttribute2("baseCotation", Double.valueOf(baseCotation));

		return xml;
	}

	public static class StandardFoundationImporter implements XMLImporter<StandardFoundation> {

		public StandardFoundation importFromXML(SmartElement xml, ReferenceContainer _refs)
			throws ReferenceNotFoundException, Exception {

			// The terrain comes from the reference container under the key terrain, so it must be
			// registered before the foundation is read.
			StandardFoundation foundation = new StandardFoundation((Terrain) _refs.getReference("terrain", Terrain.class));
			if (xml.attributeExists2("foundationType")) {
				foundation.foundationType =
						(FoundationType) xml.getAttributeValue2(FoundationType.class, "foundationType");
			} else {
				foundation.foundationType =
						(FoundationType) XMLUtils.importEnumFromXML(FoundationType.class,
								xml.getChild2("foundationType").getAttributeValue2("value"));
			}
			// The fields are set directly, bypassing the setters, so importing does not mark the
			// foundation modified.
			foundation.diameter = (Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter");
			foundation.length = (Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
			foundation.width = (Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width");
			foundation.squareLength = (Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "squareLength");
			if (xml.attributeExists2("baseCotation")) {
				foundation.baseCotation = (Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation");
			} else {
				// With no stored baseCotation, the base takes the terrain's current reference
				// cotation, and only then is that reference moved to the additional layer final
				// cotation. Swapping these two lines would copy the new value into the base.
				foundation.baseCotation = foundation.terrain.getReferenceCotation();
				foundation.terrain.setReferenceCotation(foundation.terrain.getAdditionalLayerFinalCotation());
			}

			return foundation;
		}
	}
}
