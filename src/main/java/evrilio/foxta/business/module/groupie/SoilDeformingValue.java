/*
 * Holds a cotation together with three values gx, gy and gz, all starting at zero. Each setter
 * flags the object as modified only when its value changes, and exportToXML and the nested
 * importer round-trip the four numbers as XML attributes of the same names.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class SoilDeformingValue extends AbstractModifiable implements XMLExportable<evrilio.foxta.business.module.groupie.SoilDeformingValue,SoilDeformingValue.SoilDeformingValueImporter> {
	private double cotation;
	private double gx;
	private double gy;
	private double gz;
	public SoilDeformingValue() {
		this.gz = 0;
		this.gy = 0;
		this.gx = 0;
		this.cotation = 0;
	}
	public double getCotation(){
		return cotation;
	}
	public void setCotation(final double cotation){
		// The check comes before the assignment so that setting an equal value does not mark the
		// object as modified.
		if (this.cotation != cotation) setAsModified(this);
		this.cotation = cotation;
	}
	public double getGx(){
		return gx;
	}
	public void setGx(final double gx){
		if (this.gx != gx) setAsModified(this);
		this.gx = gx;
	}
	public double getGy(){
		return gy;
	}
	public void setGy(final double gy){
		if (this.gy != gy) setAsModified(this);
		this.gy = gy;
	}
	public double getGz(){
		return gz;
	}
	public void setGz(final double gz){
		if (this.gz != gz) setAsModified(this);
		this.gz = gz;
	}
	@Override
	public SmartElement exportToXML(final String ename){
		final SmartElement se = new DefaultSmartElement(ename);
		se.setAttribute2("cotation", cotation);
		se.setAttribute2("gx", gx);
		se.setAttribute2("gy", gy);
		se.setAttribute2("gz", gz);

		return se;
	}
	public static class SoilDeformingValueImporter implements XMLImporter<SoilDeformingValue>{
		@Override
		public SoilDeformingValue importFromXML(final SmartElement se, final ReferenceContainer rc) throws ReferenceNotFoundException, Exception{
			// Fields are set directly rather than through the setters, so an imported value starts
			// without a modification flag.
			final SoilDeformingValue sdv = new SoilDeformingValue();
			sdv.cotation = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation");
			sdv.gx = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gx");
			sdv.gy = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gy");
			sdv.gz = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gz");
			
			return sdv;
		}
	}
}
