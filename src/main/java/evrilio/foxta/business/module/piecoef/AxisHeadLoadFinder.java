/*
 * Filters head loads by axis for the finder-based lookups in MultipleHeadLoadManager.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Axis;

public class AxisHeadLoadFinder implements HeadLoadFinder {
	
	private final Axis axis;

	public AxisHeadLoadFinder(Axis axis) {
		this.axis = axis;
	}

	@Override
	public boolean corresponds(InteractionDiagramHeadLoad headLoad) {
		// Only AxisHeadLoad instances can match, and their axis is compared with ==.
		return headLoad instanceof AxisHeadLoad && ((AxisHeadLoad)headLoad).getAxis() == axis;
	}
}
