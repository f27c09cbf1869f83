/*
 * Computes a maximal edge length for each discretizable geometry. Non-spline paths, quadrangles,
 * triangles, polygons and compound surfaces get their whole length or perimeter as the limit.
 * Splines and every other discretizable, which is treated as a Surface, get their length or
 * perimeter divided by a fragment count. The two counts live in integer properties (20 for
 * circles, 10 for splines by default), and a change to either marks this object as modified on its
 * parent. The counts are written as XML attributes, and the nested importer reads them back.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Quadrangle;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.module.Variant;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalIntegerProperty;

public class RoundAwareDiscretizationInfo implements DiscretizationInfo,
		XMLExportable<RoundAwareDiscretizationInfo, RoundAwareDiscretizationInfo.RoundAwareDiscretizationInfoImporter> {
	/**
	 * Starts as NULL_MODIFIABLE so the constructor's listeners have a target before
	 * setParentModifiable is called.
	 */
	private Modifiable parentModifiable = NULL_MODIFIABLE;
	private final InternalIntegerProperty circleFragmentCount;
	private final InternalIntegerProperty splineFragmentCount;

	public RoundAwareDiscretizationInfo() {
		circleFragmentCount = new DefaultIntegerProperty("circleFragmentCount", 20);
		// The lambda reads the field each time it fires, so a parent set later by
		// setParentModifiable or the importer is the one notified.
		circleFragmentCount.addModificationListener(type -> parentModifiable.setAsModified(this));

		splineFragmentCount = new DefaultIntegerProperty("splineFragmentCount", 10);
		splineFragmentCount.addModificationListener(type -> parentModifiable.setAsModified(this));
	}

	@Override
	public DiscretizationInfo setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;

		return this;
	}

	public IntegerProperty circleFragmentCountProperty() {
		return circleFragmentCount;
	}

	public IntegerProperty splineFragmentCountProperty() {
		return splineFragmentCount;
	}

	@Override
	public double getMaximalEdgeLength(Discretizable discretizable) {
		// A Spline is kept out of the first branch even when it is a Path, so splines are divided
		// like round shapes.
		if ((discretizable instanceof Path && !(discretizable instanceof Spline))
				|| discretizable instanceof Quadrangle
				|| discretizable instanceof Triangle
				|| discretizable instanceof Polygon
				|| discretizable instanceof CompoundSurface) {
			if (discretizable instanceof Path) {
				return ((Path) discretizable).getLength();
			} else {
				return ((Surface) discretizable).getPerimeter();
			}
		} else {
			// Example: a spline of length 5 with splineFragmentCount 10 gives 0.5; a surface with
			// perimeter 6.28 and circleFragmentCount 20 gives 0.314.
			if (discretizable instanceof Path) {
				return ((Path) discretizable).getLength() / splineFragmentCount.get();
			} else {
				return ((Surface) discretizable).getPerimeter() / circleFragmentCount.get();
			}
		}
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		// Returns true for any variant, including null, since the argument is not read.
		return true;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);

		// Records the simple class name next to the two counts that the importer reads back.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("circleFragmentCount", Integer.valueOf(circleFragmentCount.get()));
		element.setAttribute2("splineFragmentCount", Integer.valueOf(splineFragmentCount.get()));

		return element;
	}

	public static class RoundAwareDiscretizationInfoImporter implements XMLImporter<RoundAwareDiscretizationInfo> {
		@Override
		public RoundAwareDiscretizationInfo importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception {
			RoundAwareDiscretizationInfo info = new RoundAwareDiscretizationInfo();

			// The parent comes from the reference container under "parentModifiable" and is
			// assigned directly, without going through setParentModifiable.
			info.parentModifiable = (Modifiable) container.getReference("parentModifiable");

			// Both attributes are read as INTEGER and cast to Integer before they are passed to
			// initialize.
			info.circleFragmentCount.initialize((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "circleFragmentCount"));
			info.splineFragmentCount.initialize((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "splineFragmentCount"));

			return info;
		}
	}
}
