package evrilio.foxta.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.util.StringConverter;

import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSource;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.module.Variant;

/**
 * Controller of the dialog that chooses the criteria source of a variant's interaction diagram
 * among the builders that its manager offers (view: CriteriaSourceDialog.fxml).
 */
public class CriteriaSourceDialogController extends AbstractController<CriteriaSourceDialogController> {
	private Variant<?> variant;

	@FXML private ListView<CriteriaSourceBuilder<?>> criteriaSourceList;
	@FXML private Button okButton;
	@FXML private Button cancelButton;

	/** Sets the button texts once the FXML fields are injected. */
	@Override
	public void initialize(final URL location, final ResourceBundle resources) {
		okButton.setText(Resource.getLabel("ok"));
		cancelButton.setText(Resource.getLabel("annuler"));
	}

	/**
	 * This must be called after the FXML fields are injected; it lists the criteria source builders
	 * of the variant's interaction diagram manager and selects the builder of the chosen source. It
	 * returns this so the call can be chained.
	 */
	public CriteriaSourceDialogController initialize(Variant<?> variant) {
		this.variant = variant;
		// The manager must be an AbstractInteractionDiagramManager; any other kind fails here with
		// a ClassCastException.
		AbstractInteractionDiagramManager<?, ?> manager = (AbstractInteractionDiagramManager<?, ?>) variant.getInteractionDiagramManager();
		criteriaSourceList.itemsProperty().set(FXCollections.observableArrayList(new SmartList<CriteriaSourceBuilder<?>>(manager.getAvailableCriteriaSourceBuilders())));
		// A singular source is its own builder and shows its own name.
		criteriaSourceList.setCellFactory(view -> new TextFieldListCell<>(new StringConverter<CriteriaSourceBuilder<?>>() {
			@Override public String toString(CriteriaSourceBuilder<?> builder) {
				return builder instanceof CriteriaSource ? ((CriteriaSource<?>) builder).getName() : String.valueOf(builder);
			}
			// Only an edit commit would convert text back; it yields no builder.
			@Override public CriteriaSourceBuilder<?> fromString(String s) {
				return null;
			}
		}));
		// OK is only available while a builder is selected.
		criteriaSourceList.getSelectionModel().selectedItemProperty().addListener((observable, oldBuilder, newBuilder) -> okButton.setDisable(newBuilder == null));
		// Disabled before the selection below, which then fires the listener and enables OK when a
		// chosen source exists.
		okButton.setDisable(true);
		if (manager.getChoosenCriteriaSource() != null) {
			// The chosen source is matched through its builder, since the list holds builders, not
			// sources.
			criteriaSourceList.getSelectionModel().select(manager.getChoosenCriteriaSource().getBuilder());
		}
		return this;
	}

	/** Builds the source of the selected builder, makes it the chosen source and closes the dialog. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@FXML private void okAction() {
		// Never null here: OK is disabled whenever nothing is selected. Raw types let the built
		// source be passed whatever its builder's type argument.
		CriteriaSourceBuilder builder = criteriaSourceList.getSelectionModel().getSelectedItem();
		((AbstractInteractionDiagramManager) variant.getInteractionDiagramManager()).setChoosenCriteriaSource(builder.build());
		dialog.dispose();
	}

	@FXML private void cancelAction() {
		// Leaves the chosen source unchanged.
		dialog.dispose();
	}
}
