package evrilio.foxta.gui;

import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;

import evrilio.common.LoggedDialog;

/**
 * Controller of a JavaFX view loaded from an FXML file and shown in a Swing dialog of the main
 * window (see {@link ControllerUtils#buildController(ControllerInfo)}). The FXML loader calls
 * {@link #initialize(java.net.URL, java.util.ResourceBundle)} once the fields are injected.
 *
 * @param <C> the type of the controller itself
 */
public interface Controller<C extends Controller<C>> extends Initializable
{
	/** @return the dialog showing the view */
	LoggedDialog getDialog();

	/** @return the root node of the view */
	Parent getRoot();

	/** @return the scene of the view */
	Scene getScene();
}
