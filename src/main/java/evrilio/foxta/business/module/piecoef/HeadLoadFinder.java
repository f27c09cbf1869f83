package evrilio.foxta.business.module.piecoef;

/**
 * Selects the interaction diagram head loads of one kind (an axis, a quadrant, a given load).
 */
public interface HeadLoadFinder {
	/**
	 * @return true when the head load is one of those this finder looks for
	 */
	public boolean corresponds(InteractionDiagramHeadLoad headLoad);
}
