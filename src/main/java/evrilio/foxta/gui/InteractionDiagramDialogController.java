/*
 * Drives a JavaFX dialog for one variant's interaction-diagram settings. The FXML hook
 * initialize(URL, ResourceBundle) sets fixed texts once the fields are injected.
 * initialize(Variant) must then be called to bind the variant, fill the parameter list from the
 * manager's active parameters, show each parameter by name, and keep the edit and delete buttons
 * enabled only while one is selected. Handlers write the enabled flag back to the variant's
 * manager and refresh the main frame title, close the dialog, open the criteria-source dialog, or
 * hand the calculation to the Swing event thread.
 */
package evrilio.foxta.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

public class InteractionDiagramDialogController extends AbstractController<InteractionDiagramDialogController> {
    /**
     * Null until initialize(Variant) runs; the cell converter, enableAction, launch-free handlers
     * such as criteriaSourceAction all read it, so that call must come before the dialog is used.
     */
    private Variant<?> variant;

    @FXML private CheckBox enabledCheckBox;
    @FXML private TitledPane parameterPane;
    @FXML private ListView<ParameterSignature<?>> parameterList;
    @FXML private Button addButton;
    @FXML private Button editButton;
    @FXML private Button deleteButton;
    @FXML private Button launchCalculationButton;
    @FXML private Button closeButton;
    @FXML private TitledPane criteriaPane;
    @FXML private Button criteriaSourceButton;
    @FXML private Button criteriaButton;
    @FXML private TextField completeCriteriaLabel;

    public InteractionDiagramDialogController() {
    }

    /** Sets the static texts of the view once the FXML fields are injected. */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Every visible text comes from Resource.getLabel, so the view follows the application's
        // labels rather than texts fixed in the FXML.
        enabledCheckBox.setText(Resource.getLabel("activer_diagramme_interaction"));
        parameterPane.setText(Resource.getLabel("parametres_etudies"));
        addButton.setText(Resource.getLabel("ajouter"));
        editButton.setText(Resource.getLabel("modifier"));
        deleteButton.setText(Resource.getLabel("supprimer"));
        launchCalculationButton.setText(Resource.getLabel("lancer"));
        closeButton.setText(Resource.getLabel("fermer"));
        criteriaPane.setText(Resource.getLabel("critere_etude"));
        criteriaSourceButton.setText(Resource.getLabel("choix_source_critere"));
        criteriaButton.setText(Resource.getLabel("definition_critere"));
    }

    /**
     * Returns this so the call can be chained right after the controller is built.
     */
    public InteractionDiagramDialogController initialize (Variant<?> variant) {
        this.variant = variant;
        System.out.println("initialize(Variant)");

        // Interaction diagram enabled check box
        enabledCheckBox.selectedProperty().setValue(variant.getInteractionDiagramManager().isEnabled());

        // Parameter list view
        // initialize list view with values
        parameterList.itemsProperty().set(FXCollections.observableArrayList(new SmartList<>(variant.getInteractionDiagramManager().getActiveParameters())));
        // initialize cell renderer
        parameterList.cellFactoryProperty().set(new Callback<ListView<ParameterSignature<?>>, ListCell<ParameterSignature<?>>>() {
            // Each cell is a TextFieldListCell whose converter only turns a signature into its
            // display name through the manager.
            @Override public ListCell<ParameterSignature<?>> call(ListView<ParameterSignature<?>> view) {
                return new TextFieldListCell<>(new StringConverter<ParameterSignature<?>>() {
                    @Override public String toString(ParameterSignature<?> signature) {
                        // The raw cast fits the wildcard signature to getActiveParameterName; the
                        // name is looked up through the variant field at render time, not copied
                        // into the list.
                        return InteractionDiagramDialogController.this.variant.getInteractionDiagramManager().getActiveParameterName((ParameterSignature) signature);
                    }
                    @Override public ParameterSignature<?> fromString(String s) {
                        return null;
                    }
                });
            }
        });
        // listener to update edit and delete buttons when selection changes
        parameterList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ParameterSignature<?>>() {
            @Override public void changed(ObservableValue<? extends ParameterSignature<?>> observable,
                                          ParameterSignature<?> oldSignature,
                                          ParameterSignature<?> newSignature) {
                // A null new selection, when the selection is cleared or the list emptied,
                // disables both buttons together.
                editButton.disableProperty().set(newSignature == null);
                deleteButton.disableProperty().set(newSignature == null);
            }
        });
        // edit and delete buttons disabled at startup
        editButton.disableProperty().set(true);
        deleteButton.disableProperty().set(true);

        // Criteria panel
        // complete criteria
        completeCriteriaLabel.textProperty().set(variant.getInteractionDiagramManager().getCompleteCriteriaString());

        return this;
    }

    @FXML private void enableAction() {
        // The checkbox state is copied to the manager before the title update, so the main frame
        // reflects the new value.
        variant.getInteractionDiagramManager().setEnabled(enabledCheckBox.selectedProperty().get());
        MainFrame.getMainFrame().updateTitle();
    }

    @FXML private void addAction() {
    }

    @FXML private void editAction() {
    }

    @FXML private void deleteAction() {
    }

    @FXML private void launchCalculationAction() {
        // The dialog is closed first; the calculation is then queued with invokeLater so it runs
        // on the Swing event thread rather than on the JavaFX thread that calls this handler.
        closeAction();
        SwingUtilities.invokeLater(() -> {
            try {
                MainFrame.getMainFrame().getInputPanel().calculateAction();
            } catch (LicenseException ex) {
                // Only LicenseException is caught, and it is shown as a warning over the main
                // frame; any other exception is left uncaught here.
                JOptionPane.showMessageDialog (MainFrame.getMainFrame(), ex.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
            }
        });

    }

    @FXML private void closeAction() {
        // dialog is the window held by AbstractController; disposing it closes this view.
        dialog.dispose();
    }

    @FXML private void criteriaSourceAction() {
        // Builds the criteria-source controller from its FXML file with a localized title, then
        // hands it this dialog's variant.
        CriteriaSourceDialogController controller = ControllerUtils.buildController(
                ControllerInfoBuilder
                        .builder(CriteriaSourceDialogController.class)
                        .setFXMLPath("CriteriaSourceDialog.fxml")
                        .setTitle(Resource.getLabel("choix_source_critere"))
                        .build()
        );
        controller.initialize(variant);
    }

    @FXML private void criteriaAction() {
    }
}
