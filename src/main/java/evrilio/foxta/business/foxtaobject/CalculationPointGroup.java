package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.SelectableContainer;

/**
 * The ordered calculation points of a variant, with the producible sets they belong to and one
 * selected point at most.
 */
public interface CalculationPointGroup
		extends FoxtaObject, Group<CalculationPoint>, SelectableContainer, ProducibleSetContainer<CalculationPoint>, XMLExportablePrototype {

	/**
	 * The position of the point in the group's order, the same kind of position that
	 * addCalculationPointAtIndex takes.
	 */
	public int getIndexOf(CalculationPoint point);

	public CalculationPoint getCalculationPoint(int index);

	public void addCalculationPoint(CalculationPoint point);

	/**
	 * Adds the point without flagging the project as modified.
	 */
	public void addCalculationPointWithoutNotify(CalculationPoint point);

	public void addCalculationPointAtIndex(CalculationPoint point, int position);

	/**
	 * Returns the point that was removed.
	 */
	public CalculationPoint removeCalculationPoint(int index);

	/**
	 * Removes every point of the group.
	 */
	public void removeCalculationPoints();

	public int getCalculationPointCount();
}
