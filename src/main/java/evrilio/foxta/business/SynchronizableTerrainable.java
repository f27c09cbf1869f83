package evrilio.foxta.business;

/**
 * A terrainable whose terrain can be kept in step with the terrain of the project database.
 */
public interface SynchronizableTerrainable extends Terrainable
{
	/**
	 * True when this terrain is kept in step with the terrain of the project database.
	 */
	boolean isDatabaseSynchronized();

	void setDatabaseSynchronized(boolean databaseSynchronized);

	AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction();
}
