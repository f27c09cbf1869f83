/*
 * A single-method contract exposing an Ag value, implemented by SeismicZone.
 */
package evrilio.foxta.business.module.piecoef;

public interface SeismicZoneParameter {
	public double getAg();
}
