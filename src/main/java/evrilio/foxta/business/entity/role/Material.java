package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * The plate material: Young modulus, Poisson coefficient, thickness and base level.
 */
public interface Material extends SurfaceRole
{
	DoubleProperty youngModulusProperty();

	DoubleProperty poissonCoefficientProperty();

	DoubleProperty thicknessProperty();

	/**
	 * The base level of the plate, read back as the element's base cotation.
	 */
	DoubleProperty baseCotationProperty();
}
