/*
 * Holds a (z, gz) pair that reports edits to its modification tracking. It round-trips through the
 * XML attributes "z" and "gz", using exportToXML and the nested importer.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class GzValue extends AbstractModifiable implements XMLExportable<GzValue, GzValue.GzValueImporter> {
	private double z;
	private double gz;
	
	public GzValue() {
		this.gz = 0;
		this.z = 0;
	}
	
	/**
	 * Construction, including construction during import, does not mark the object as modified;
	 * only the setters do.
	 */
	public GzValue(double z, double gz) {
		this.z = z;
		this.gz = gz;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		// Only a real change marks the object modified. Because the test is double !=, assigning
		// NaN always marks it, while switching between 0.0 and -0.0 never does.
		if (this.z != z) {
			setAsModified(this);
		}
		this.z = z;
	}

	public double getGz() {
		return gz;
	}

	public void setGz(double gz) {
		if (this.gz != gz) {
			setAsModified(this);
		}
		this.gz = gz;
	}
	
	@Override
	public SmartElement exportToXML(String xmlTagName) {
		SmartElement newElement = new DefaultSmartElement(xmlTagName);
		newElement.setAttribute2("z", z);
		newElement.setAttribute2("gz", gz);
		return newElement;
	}

	public static class GzValueImporter implements XMLImporter<GzValue> {
		@Override
		public GzValue importFromXML(SmartElement element, ReferenceContainer refContainer)
				throws ReferenceNotFoundException, Exception {
			// Both attributes are read with the DOUBLE prototype and passed straight to the
			// constructor; the reference container is not used.
			return new GzValue((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"),
					(Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gz"));
		}
	}
}
