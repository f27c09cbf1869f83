package evrilio.foxta.business.foxtaobject;

/**
 * Tells which objects are to be drawn.
 */
public interface VisibilityProvider {

	/**
	 * Returns false for objects that are not to be drawn.
	 */
	public boolean isFoxtaObjectVisible(FoxtaObject foxtaObject);
}
