/*
 * Holds six double values and an optional Combination, and marks itself modified through
 * AbstractModifiable when a setter changes a value. Export writes the values as XML attributes,
 * and LoadImporter reads them back, defaulting coefP0 to 1.0 and adjusting older layouts marked by
 * qvqh or delta attributes.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class Load extends AbstractModifiable implements XMLExportable<Load, Load.LoadImporter> {
	private double vd;
	private double hbd;
	private double hld;
	private double mbd;
	private double mld;
	private double coefP0;
	private Combination combination;


	public Load(double vd, double hbd, double hld, double mbd, double mld, double coefP0, Combination combination) {
		this.vd = vd;
		this.hbd = hbd;
		this.hld = hld;
		this.mbd = mbd;
		this.mld = mld;
		this.coefP0 = coefP0;
		this.combination = combination;
	}

	public double getMbd() {
		return mbd;
	}

	public double getMld() {
		return mld;
	}

	public double getVd() {
		return vd;
	}

	public double getHld() {
		return hld;
	}

	public double getHbd() {
		return hbd;
	}

	public Combination getCombination() {
		return combination;
	}

	public void setMbd(double mbd) {
		// The check must run before the assignment, or it would compare the new value with itself
		// and never flag. A NaN never equals itself, so setting NaN always flags the load.
		if (this.mbd != mbd)
			setAsModified(this);

		this.mbd = mbd;
	}

	public void setMld(double mld) {
		if(this.mld != mld)
			setAsModified(this);

		this.mld = mld;
	}

	public void setVd(double vd) {
		if(this.vd != vd)
			setAsModified(this);

		this.vd = vd;
	}

	public void setHld(double hld) {
		if(this.hld != hld)
			setAsModified(this);

		this.hld = hld;
	}

	public void setHbd(double hbd) {
		if(this.hbd != hbd)
			setAsModified(this);

		this.hbd = hbd;
	}

	public void setCombination(Combination comb) {
		// Compared by reference, so a different but equal Combination object still flags the load.
		if(combination != comb)
			setAsModified(this);

		combination = comb;
	}

	@Override
	public SmartElement exportToXML(String name) {
		// Neither qvqh nor delta is written, so a re-exported load stores its adjusted values and
		// imports back without further changes.
		SmartElement elt = new DefaultSmartElement(name);
		elt.setAttribute2("q", vd); // vd
		elt.setAttribute2("qv", hbd); // hbd
		elt.setAttribute2("qh", hld); // hld
		elt.setAttribute2("mb", mbd); // mbd
		elt.setAttribute2("ml", mld); // mld
		elt.setAttribute2("coefP0", coefP0);
		// A null combination writes no attribute, and the importer then leaves it null.
		if(combination != null)
			elt.setAttribute2("combination",combination);
	
		return elt;
	}
	
	public double getCoefP0()
	{
		return coefP0;
	}
	public void setCoefP0(double d)
    {
        if(coefP0!=d)
            setAsModified(this);

        coefP0 = d;
	}
	public static class LoadImporter implements XMLImporter<Load>{

		@Override
		public Load importFromXML(SmartElement element, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {

			double vd = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "q");
			double hbd = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qv");
			double hld = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qh");
			double mbd = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mb");
			double mld = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ml");
			// coefP0 falls back to 1.0 when absent. If a qvqh attribute exists, q is then replaced
			// by the root of qv squared plus qh squared: qv 3 and qh 4 give 5.
			double coefP0 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coefP0", 1.0);

			// q2 = qv*qv + qh*qh
			if(element.attributeExists2("qvqh"))
				vd = Math.sqrt(hld*hld + hbd*hbd);

			Combination comb = null;

			if(element.attributeExists2("combination"))
				comb = element.getAttributeValue2(Combination.class, "combination");

			// With delta the values shift one slot: qv becomes vd, qh becomes hbd and hld is 0,
			// dropping q and any qvqh result. Example: q 9, qv 2, qh 5 give vd 2, hbd 5, hld 0.
			if(element.attributeExists2("delta"))
				return new Load(hbd, hld, 0, mbd, mld, coefP0, comb);
			else
				return new Load(vd, hbd, hld, mbd, mld, coefP0, comb);
		}
	}
}
