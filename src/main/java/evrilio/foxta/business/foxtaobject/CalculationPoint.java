package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleEntity;

/**
 * A point of space where results are computed, which may belong to a producible set.
 */
public interface CalculationPoint extends FoxtaObject, ProducibleEntity, XMLExportablePrototype {

	/**
	 * A point in space: z is part of its position, unlike the plane mesh nodes.
	 */
	public double getX();

	public double getY();

	public double getZ();

	public void setX(double x);

	public void setY(double y);

	public void setZ(double z);
}
