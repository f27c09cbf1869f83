/*
 * An AdditionalDatabaseSpecialAction whose two cotation setters ignore their arguments.
 */
package evrilio.foxta.business;

public class NullAdditionalDatabaseSpecialAction implements
		AdditionalDatabaseSpecialAction {

	@Override
	public void setReferenceCotation(double value) {
	}

	@Override
	public void setCotationAt(int id, double value) {
	}

}
