package evrilio.foxta.business;

/**
 * What a terrainable does, beyond copying the layers, when the project database terrain that it is
 * linked to changes its levels.
 */
public interface AdditionalDatabaseSpecialAction
{
	/**
	 * The reference level of the linked database terrain has become value.
	 */
	void setReferenceCotation(double value);

	/**
	 * The level of the layer id has become value.
	 */
	void setCotationAt(int id, double value);
}
