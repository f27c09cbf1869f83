package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.FoxtaProjectVisualizer;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * <p>Wizard permettant d'importer des données du projet depuis un autre projet
 * ou un fichier de résultats.</p>
 */
public abstract class ImportFromFileWizard extends Wizard {
    
    /**
     * Disabled at start. Subclasses enable it through setOkButtonEnabled once their content allows
     * confirmation.
     */
    private final JButton okButton;
    private final JButton cancelButton;
    private final JTextField fileTextField;

    /**
     * <p>Le {@link ResultContainer} qui est en cours d'utilisation pour
     * alimenter la source de l'importation des données.</p>
     */
    private ResultContainer currentResultContainer;

    /**
     * <p>Le panneau principal de la fenêtre.</p>
     */
    private final JPanel mainPanel;

    /**
     * <p>Le panneau permettant de placer les boutons Ok et Annuler de la
     * fenêtre par héritage.</p>
     */
    protected final JPanel buttonPanel;
    
    /**
     * <p>Indique si l'importation des données a été annulée.</p>
     */
    private boolean cancelled = false;
    
    /**
     * <p>Créé un nouveau <code>ImportFromFileWizard</code> avec le nom spécifié.</p>
     *
     * @param name le nom de la wizard.
     */
    public ImportFromFileWizard(String name) {
        super(name);
        setSize(600, 600);
        setLocationRelativeTo(MainFrame.getMainFrame());
        
        mainPanel = new JPanel(new BorderLayout(5, 5));
        setContentPane(mainPanel);
        
        JPanel filePanel = new JPanel(new BorderLayout(5, 5));
        filePanel.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("fichier_projet_importation")
        ));
        mainPanel.add(filePanel, BorderLayout.NORTH);
        
        // The field starts on the current project file, so by default the import source is the
        // open project and its existing result container.
        fileTextField = new JTextField(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath());
        if (MainFrame.getMainFrame().getProject().resultContainerExists()) {
            try {
                // A failure to read the project's container leaves the wizard with no source
                // rather than aborting construction.
                currentResultContainer = MainFrame.getMainFrame().getProject().getResultContainer();
            } catch (IOException e) {
                currentResultContainer = null;
            }
        } else {
            currentResultContainer = null;
        }

        filePanel.add(fileTextField, BorderLayout.CENTER);
        JButton fileSuspensionButton = new JButton(Resource.getLabel("btn_suspension"));
        fileSuspensionButton.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                File chosenFile = new FileChooser(
                        ImportFromFileWizard.this, Resource.getLabel("menu_ouvrir"), FileChooser.FileChooserType.OPEN_DIALOG,
                        new File(fileTextField.getText()),
                        new FoxtaFileFilter[] {GUIConstants.FOXTA_V3_FILE_FILTER, GUIConstants.FOXTA_V4_FILE_FILTER},
                        GUIConstants.FOXTA_V4_FILE_FILTER, new FoxtaProjectVisualizer(), new FileChooser.FileSelectionListener() {
                    @Override
                    public void fileSelected(File file) {
                        // Called by the chooser on selection. Anything other than an existing .f4p
                        // or .fxp file clears the source.
                        if (file == null || !file.isFile()) {
                            updateResultContainerThenWizard(null);
                        } else if (file.getAbsolutePath().toLowerCase().endsWith(
                            ".f4p"
                        ) || file.getAbsolutePath().toLowerCase().endsWith(
                            ".fxp"
                        )) {
                            updateResultContainerThenWizard(file);
                        } else {
                            updateResultContainerThenWizard(null);
                        }
                    }
                }).getSelectedFile();
                // A null choice, meaning the dialog was dismissed, keeps the previous path. An
                // invalid choice empties the field.
                if (chosenFile != null) {
                    if (chosenFile.isFile() && (chosenFile.getAbsolutePath().toLowerCase().endsWith(
                            ".f4p"
                        ) || chosenFile.getAbsolutePath().toLowerCase().endsWith(
                            ".fxp"
                        ))) {
                        fileTextField.setText(chosenFile.getAbsolutePath());
                    } else {
                        fileTextField.setText("");
                    }
                }
                // The wizard is always refreshed from the field after the dialog, even when
                // nothing was chosen.
                if (fileTextField.getText().isEmpty()) {
                    updateResultContainerThenWizard(null);
                } else {
                    updateResultContainerThenWizard(new File(fileTextField.getText()));
                }
            }
            // Closes the previous container unless it belongs to the current project, which keeps
            // ownership of its own container, then opens the one matching the new file.
            private synchronized void updateResultContainerThenWizard(File importedFile) {
                try {
                    if (!MainFrame.getMainFrame().getProject().resultContainerExists()) {
                        if (currentResultContainer != null) {
                            currentResultContainer.close();
                        }
                    } else if (currentResultContainer != null && currentResultContainer != MainFrame.getMainFrame().getProject().getResultContainer()) {
                        currentResultContainer.close();
                    }
                    if (importedFile != null && importedFile.exists()) {
                        // Choosing the open project reuses its container instead of opening the
                        // same results a second time.
                        if (importedFile.getAbsolutePath().equals(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath())) {
                            if (!MainFrame.getMainFrame().getProject().resultContainerExists()) {
                                currentResultContainer = null;
                            } else {
                                currentResultContainer = MainFrame.getMainFrame().getProject().getResultContainer();
                            }
                        } else {
                            String fileName = importedFile.getAbsolutePath();
                            // The results file shares the project file's base name with the .f4r
                            // extension. Both .f4p and .fxp have four characters, so the same cut
                            // works for either. For example, a/b.fxp maps to a/b.f4r.
                            File resultsFile = new File(fileName.substring(0, fileName.length() - ".f4p".length()) + ".f4r");
                            if (resultsFile.exists()) {
                                try {
                                    currentResultContainer = new ResultContainer(resultsFile);
                                } catch (UnavailableResultContainerException ex) {
                                    currentResultContainer = null;
                                }
                            } else {
                                currentResultContainer = null;
                            }
                        }
                    } else {
                        currentResultContainer = null;
                    }
                } catch (Exception e) {
                    // erreur d'accès au conteneur de résultats ignorée
                }
                // Subclasses receive the container each time, including null, and must then clear
                // or fill their content.
                updateWizardFromCurrentResultContainer(currentResultContainer);
            }
        });
        filePanel.add(fileSuspensionButton, BorderLayout.EAST);
        
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        okButton = new JButton(Resource.getLabel("btn_ok"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        
        cancelButton = new JButton(Resource.getLabel("annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getWizardResult relies on this flag to return null after cancellation.
                cancelled = true;
                dispose();
            }
        });
        buttonPanel.add(cancelButton);
        
        // Closing by the window button goes through the listener below so it is recorded as a
        // cancellation, like the Cancel button.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
             @Override
             public void windowClosing(WindowEvent e) {
                 cancelled = true;
                 dispose();
            }
        });
        
        setResizable(false);
    }
    
    /**
     * <p>Retourne le {@link ResultContainer} qui est en cours d'utilisation
     * pour alimenter la source de l'importation des données. Peut valoir
     * <code>null</code> s'il indique une source de donnéesdifférente du projet
     * courant dont le (nouveau) container de résultats correspondant ne peut
     * être crée avec les données actuellement présentes dans le projet ; ou si
     * aucune source de données n'a été sélectionnée.</p>
     *
     * @return le {@link ResultContainer} qui est en cours d'utilisation pour
     *         alimenter la source de l'importation des données, ou
     *         <code>null</code> s'il indique une source de donnéesdifférente du
     *         projet courant dont le (nouveau) container de résultats
     *         correspondant ne peut être crée avec les données actuellement
     *         présentes dans le projet ; ou si aucune source de données n'a été
     *         sélectionnée.
     * @see #getWizardResult()
     */
    public ResultContainer getCurrentResultContainer() {
        return currentResultContainer;
    }
    
    /**
     * <p>Indique si l'importation des données a été annulée.</p>
     *
     * @return <code>true</code> si l'importation des données a été annulée,
     *         <code>false</code> sinon.
     * @see #getWizardResult()
     */
    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * <p>Spécifie si on doit accéder à un bouton Ok permettant de confirmer les
     * données importées.</p>
     *
     * @param okButtonEnabled <code>true</code> si on doit accéder à un bouton
     *        Ok permettant de confirmer les données importées, <code>false</code>
     *        sinon.
     */
    public void setOkButtonEnabled(boolean okButtonEnabled) {
        okButton.setEnabled(okButtonEnabled);
    }
    
    /**
     * <p>Ajoute le composant spécifié au centre de la wizard.</p>
     *
     * @param component le composant à ajouter au centre de la wizard.
     */
    public void addWizardContent(Component component) {
        // Subclasses place their content in the centre, between the file selector at the top and
        // the buttons at the bottom.
        mainPanel.add(component, BorderLayout.CENTER);
    }
    
    /**
     * <p>Remplit les composants de la wizard à partir du
     * {@link ResultContainer} spécifié.</p>
     *
     * @param currentResultContainer le {@link ResultContainer} courant.
     */
    protected abstract void updateWizardFromCurrentResultContainer(ResultContainer currentResultContainer);
    
    /**
     * <p>Retourne le résultat de l'importation des données résultat de la
     * wizard, ou <code>null</code> si la wizard a été annulée.</p>
     *
     * @return l'importation des données résultat de la wizard, ou
     *         <code>null</code> si la wizard a été annulée.
     * @see #getCurrentResultContainer()
     * @see #isCancelled()
     */
    public abstract WizardResult getWizardResult();
    
    /**
     * <p>Crée une instance de contraintes pour un panneau comportant de
     * nombreux composants. Les composants doivent être situés soit dans une
     * colonne d'entêtes située à gauche du panneau, soit dans une cellule
     * occupant les colonnes restantes.</p>
     *
     * @param headerColumn <code>true</code> si le composant est situé dans une
     *        colonne d'entêtes, <code>false</code> s'il occupe une deuxième
     *        colonne.
     * @param row la ligne du composant au sein du panneau.
     * @return l'instance de contraintes crée.
     */
    public static SmartConstraints createPanelConstraints(
        boolean headerColumn, int row
    ) {
        // Header components occupy column 0. Other components start at column 1 and span two
        // columns, so rows line up in a three-column grid.
        if (headerColumn) {
            return new SmartConstraints(
                    0, row).setInsets(5);
        } else {
            return new SmartConstraints(
                    1, row, 2, 1).setInsets(5). setFill(
                    1);
        }
    }
    
}
