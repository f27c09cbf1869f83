package evrilio.foxta.gui.wizard.importwizard;

/**
 * A warning of an import, shown to the user once the import is done.
 */
public interface ImportMessage
{
	/**
	 * @return the text of the warning
	 */
	String getMessage();
}
