package evrilio.foxta.business.foxtaobject;

import evrilio.common.Selector;

/**
 * The lineic loads of a plate.
 */
public interface LineicLoadGroup extends LoadGroup<LineicLoad> {

	/**
	 * @return the loads accepted by the selector, in group order
	 */
	public LineicLoad[] getFilteredLoads(Selector<LineicLoad> selector);

	/**
	 * Counts the loads the selector accepts, the same ones getFilteredLoads returns.
	 */
	public int getFilteredLoadCount(Selector<LineicLoad> selector);
}
