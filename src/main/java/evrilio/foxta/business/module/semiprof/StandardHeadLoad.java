/*
 * Holds three load values (vertical force, shear force and moment) as doubles that start at zero,
 * and round-trips them through an XML element. Each setter flags the object as modified only when
 * the new value differs from the stored one. The nested importer rebuilds an instance from the
 * attributes that exportToXML writes. It assigns the fields directly, so an import raises no
 * modification flag.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class StandardHeadLoad extends AbstractModifiable
	implements HeadLoad, XMLExportable<StandardHeadLoad, StandardHeadLoad.StandardHeadLoadImporter> {

	private double verticalForce;
	private double shearForce;
	private double moment = 0.0d;

	public StandardHeadLoad() {
		shearForce = 0.0d;
		verticalForce = 0.0d;
	}

	public double getVerticalForce() {
		return verticalForce;
	}

	public void setVerticalForce(double verticalForce) {
		// The comparison uses double !=, so 0.0 and -0.0 count as equal and leave the flag alone.
		// NaN never equals itself, so setting NaN flags the object on every call. The value is
		// assigned in either case.
		if (verticalForce != this.verticalForce) {
			setAsModified(this);
		}
		this.verticalForce = verticalForce;
	}

	public double getShearForce() {
		return shearForce;
	}

	public void setShearForce(double shearForce) {
		if (shearForce != this.shearForce) {
			setAsModified(this);
		}
		this.shearForce = shearForce;
	}

	public double getMoment() {
		return moment;
	}

	public void setMoment(double moment) {
		if (moment != this.moment) {
			setAsModified(this);
		}
		this.moment = moment;
	}

	public SmartElement exportToXML(String name) {
		SmartElement element = new DefaultSmartElement(name);
		// The importer below ignores this type attribute and reads only the three force
		// attributes.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("verticalForce", verticalForce);
		element.setAttribute2("shearForce", shearForce);
		element.setAttribute2("moment", moment);
		return element;
	}

	public static class StandardHeadLoadImporter implements XMLImporter<StandardHeadLoad> {
		public StandardHeadLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
			StandardHeadLoad standardHeadLoad = new StandardHeadLoad();
			standardHeadLoad.verticalForce = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalForce")).doubleValue();
			standardHeadLoad.shearForce = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "shearForce")).doubleValue();
			standardHeadLoad.moment = ((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "moment")).doubleValue();
			return standardHeadLoad;
		}
	}
}
