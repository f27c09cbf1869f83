package evrilio.foxta.business;

/**
 * Holds the producible sets of its elements of type E and finds the elements each one produced.
 */
public interface ProducibleSetContainer<E extends ProducibleEntity>
{
	/**
	 * The set with this serial, or null.
	 */
	ProducibleSet getProducibleSet(long serial);

	/**
	 * The set at this index, or null.
	 */
	ProducibleSet getProducibleSet(int index);

	int getIndexOfProducibleSet(ProducibleSet producibleSet);

	/**
	 * The elements whose producible set serial equals serial.
	 */
	E[] getProducibleEntitiesAssociatedWith(long serial);

	int getProducibleSetCount();

	void addProducibleSet(ProducibleSet producibleSet);

	void removeProducibleSet(ProducibleSet producibleSet);

	/**
	 * newOne takes the place of oldOne.
	 */
	void replaceProducibleSetBy(ProducibleSet oldOne, ProducibleSet newOne);
}
