package evrilio.foxta.business.foxtaobject;

import evrilio.common.model.LabelModel;

/**
 * The visibility of one object (or of a group and all its members) in the show list.
 */
public interface FoxtaObjectVisibility {

	public FoxtaObject getFoxtaObject();

	public boolean isVisible();

	/**
	 * For a group, the flag covers the group together with all its members.
	 */
	public void setVisible(boolean visible);

	/**
	 * @return the name of the object, as the show list gives it
	 */
	public LabelModel getNameProvider();
}
