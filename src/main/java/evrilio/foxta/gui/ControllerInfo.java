package evrilio.foxta.gui;

/**
 * What {@link ControllerUtils} needs to show a controller's view: its class, the FXML file (a path
 * relative to the controller class) and the title of the dialog. Built by
 * {@link ControllerInfoBuilder}.
 *
 * @param <C> the type of the controller
 */
public interface ControllerInfo<C extends Controller<C>>
{
	Class<C> getControllerClass();

	/**
	 * Relative to the controller class, e.g. "CriteriaSourceDialog.fxml" for
	 * CriteriaSourceDialogController.
	 */
	String getFXMLPath();

	String getTitle();
}
