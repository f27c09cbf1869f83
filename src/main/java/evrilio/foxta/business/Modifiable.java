package evrilio.foxta.business;

/**
 * An object of the project whose changes are reported upwards, up to the project, which then knows
 * it has to be saved and which result files the change invalidates.
 */
public interface Modifiable extends ModificationSource
{
	/**
	 * Reports that source, this object or one of its parts, has changed.
	 */
	void setAsModified(ModificationSource source);
}
