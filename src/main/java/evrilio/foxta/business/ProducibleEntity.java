package evrilio.foxta.business;

/**
 * An element that may have been produced by a wizard: it keeps the serial of the producible set
 * that made it (0 when typed by hand).
 */
public interface ProducibleEntity
{
	long getProducibleSetSerial();

	/**
	 * 0 marks an element typed by hand that is linked to no producible set.
	 */
	void setProducibleSetSerial(long producibleSetSerial);
}
