package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.SelectableContainer;

/**
 * An ordered group of loads of one type, with one selected load at most.
 */
public interface LoadGroup<L extends Load> extends FoxtaObject, Group<L>, SelectableContainer, XMLExportablePrototype {

	/**
	 * Gives the position of the load in group order, as used by getLoad and removeLoad(int).
	 */
	public int getIndexOf(L load);

	public int size();

	public void addLoad(L load);

	public L removeLoad(int index);

	public void removeLoad(L load);

	public void removeLoads();

	public L getLoad(int index);

	public int getLoadCount();

	/**
	 * @return the largest absolute amplitude to paint among the loads, 0 for an empty group
	 */
	public double getMaximalAmplitudeToPaint();
}
