package evrilio.foxta.business.foxtaobject;

/**
 * An object made of member objects; showing or hiding the group shows or hides its members (see
 * DefaultVisibilityProvider).
 */
public interface Group<E extends FoxtaObject> extends Iterable<E> {

	/**
	 * Tells whether the object is one of the members that this group iterates.
	 */
	public boolean contains(E member);
}
