package evrilio.foxta.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.scene.Parent;
import javafx.scene.Scene;

import evrilio.common.LoggedDialog;

/** implementation des methodes des controleurs pour avoir plus ou moins les memes informations pour chaque controleur */
public abstract class AbstractController<C extends AbstractController<C>> implements Controller<C>{
	/**
	 * All three stay null until the matching setter is called, so getters may return null.
	 */
	protected LoggedDialog dialog = null;
	protected Parent root = null;
	protected Scene scene = null;

	protected AbstractController(){
	}

	/**
	 * Empty by default; subclasses override it and call setRoot, plus setDialog or setScene when
	 * needed.
	 */
	public void initialize(final URL location, final ResourceBundle resources){
	}

	@Override
	public LoggedDialog getDialog(){
		return dialog;
	}

	/** doit etre appele dans initialize si un dialog est demande */
	protected void setDialog(final LoggedDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public Parent getRoot(){
		return root;
	}

	/** doit etre appele dans initialize */
	protected void setRoot(final Parent root){
		this.root = root;
	}

	@Override
	public Scene getScene(){
		return scene;
	}

	/** doit etre appele dans initialize si une scene est demande */
	protected void setScene(final Scene scene){
		this.scene = scene;
	}
}
