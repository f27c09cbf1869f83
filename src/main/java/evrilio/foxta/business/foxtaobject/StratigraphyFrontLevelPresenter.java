package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ViewType;

/**
 * A vertical cut through the soil layers interpolated between the surveys.
 */
public interface StratigraphyFrontLevelPresenter extends FoxtaObject {

	/**
	 * Chooses how the cut is drawn; its location is set separately.
	 */
	public void setViewType(ViewType viewType);

	/**
	 * @param absoluteLocation location of the cut, as a fraction of the surveys' span
	 */
	public void setAbsoluteLocation(double absoluteLocation);
}
