package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * Identifies one isovalue map of an isovalue panel (a physical quantity, a layer...).
 */
public interface IsovalueKey
{
	/**
	 * @return a name of the key for the logs
	 */
	String getDebugName();
}
