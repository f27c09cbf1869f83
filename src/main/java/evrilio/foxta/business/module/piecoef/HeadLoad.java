/*
 * Stores a (t, m) pair with change tracking and serialises it to and from the XML attributes "t"
 * and "m". The nested importer rebuilds it through the two-argument constructor.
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

public class HeadLoad extends AbstractModifiable implements XMLExportable<HeadLoad, HeadLoad.HeadLoadImporter> {
	private double t;
	private double m;
	
	public HeadLoad() {
		this.m = 0;
		this.t = 0;
	}
	
	/**
	 * Argument order is t then m, which the importer relies on; objects built here start
	 * unmodified.
	 */
	public HeadLoad(double t, double m) {
		this.t = t;
		this.m = m;
	}

	public double getM() {
		return m;
	}

	public void setM(double m) {
		// Marks the object modified only when the value differs, so assigning the current value
		// leaves tracking untouched.
		if (this.m != m) {
			setAsModified(this);
		}
		this.m = m;
	}

	public double getT() {
		return t;
	}

	public void setT(double t) {
		if (this.t != t) {
			setAsModified(this);
		}
		this.t = t;
	}

	@Override
	public SmartElement exportToXML(String xmlTagName) {
		SmartElement newElement = new DefaultSmartElement(xmlTagName);
		newElement.setAttribute2("t", t);
		newElement.setAttribute2("m", m);
		
		return newElement;
	}

	public static class HeadLoadImporter implements XMLImporter<HeadLoad> {
		@Override
		public HeadLoad importFromXML(SmartElement element, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {
			// Reads the same attribute names that exportToXML writes, so renaming one side
			// requires changing the other.
			return new HeadLoad(
					(Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "t"),
					(Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "m"));
		}
	}
}
