package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ProducibleEntity;

/**
 * A load distributed over a rectangle of the soil surface or of a plate.
 */
public interface SoilDistributedLoad extends Load, ProducibleEntity {

	/**
	 * The magnitude of the load spread over its rectangle.
	 */
	public double getCharge();

	public void setCharge(double charge);
}
