package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;

/**
 * Load applied at the head of a semi-deep foundation: vertical force, shear force and moment.
 */
public interface HeadLoad extends Modifiable, XMLExportablePrototype {
	/**
	 * Getter and setter pairs for the three components. The interface sets no sign convention or
	 * unit for them.
	 */
	public double getVerticalForce();

	public void setVerticalForce(double verticalForce);

	public double getShearForce();

	public void setShearForce(double shearForce);

	public double getMoment();

	public void setMoment(double moment);
}
