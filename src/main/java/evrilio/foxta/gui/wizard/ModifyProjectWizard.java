/*
 * Builds and shows a dialog for editing the current project's title, business number and comments,
 * and for choosing which of eight calculation modules it contains. All initial values are read
 * from the project held by the main frame. One tab holds the text fields and the other holds a
 * toggle per module. Caret moves in the required fields and clicks on the toggles both run
 * updateOkButton, which allows OK only when both required fields have text and at least one toggle
 * is on. OK writes the text back, then removes or adds each module to match its toggle, then
 * refreshes the main frame and closes the dialog.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.images.Images;

/**
 * Assistant de modification du projet.
 */
public class ModifyProjectWizard extends Wizard {
    /**
     * Tab 0 is the information panel and tab 1 the modules panel; the change listener tells them
     * apart by this index, so adding a tab before them would break the note text.
     */
    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final JToggleButton tasseldoToggleButton, semiprofToggleButton, taspieToggleButton, groupieToggleButton, piecoefToggleButton, tasplaqToggleButton, fondsupToggleButton, fondprofToggleButton;
    /**
     * Holds the same eight toggles in a different order from their creation; it is only used to
     * count selected toggles, so the order has no effect.
     */
    private final JToggleButton[] toggleButtons;
    private final JTextField titleTextField, projectTextField;
    private final JTextArea commentsTextArea;
    /**
     * The cancel button and the window close box both dispose the dialog without touching the
     * project; only OK applies changes.
     */
    private final JButton okButton, cancelButton;
    /**
     * Shared note line under the tabs, rewritten by the tab listener and the toggle listener.
     */
    private final JLabel notesLabel;

    /**
     * Constructeur.
     */
    public ModifyProjectWizard() {
        // The dialog title comes from the resource bundle, like every visible label here except
        // the module names.
        super(Resource.getLabel("assistant_modification_donnees_projet"));

        // Sets the lafwidgets preview painter client property of the tab pane to a
        // NullTabPreviewPainter.
        tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

        // BoxLayout needs the panel it lays out, so the panel is created first and its layout set
        // on the next line.
        final JPanel infosPanel = new JPanel(null);
        infosPanel.setLayout(new BoxLayout(infosPanel, BoxLayout.Y_AXIS));
        tabbedPane.add(Resource.getLabel("infos"), infosPanel);

        // Two rows of four cells with 10 pixel gaps give one cell to each of the eight module
        // toggles.
        final JPanel modulesPanel = new JPanel(new GridLayout(2, 4, 10, 10));
        tabbedPane.add(Resource.getLabel("tab_modules"), modulesPanel);

        // The index is set before the listener is added, so this call does not reach the listener;
        // the listener reads notesLabel and toggleButtons, which are only assigned further down.
        tabbedPane.setSelectedIndex(0);
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // On the information tab the note recalls the mandatory fields; on the modules tab
                // it reports the selection count instead.
                if (tabbedPane.getSelectedIndex() == 0) {
                    notesLabel.setText(Resource.getLabel("ces_champs_sont_obligatoires"));
                } else {
                    int sel = 0;

                    for (JToggleButton tb : toggleButtons) {
                        if (tb.isSelected()) {
                            sel++;
                        }
                    }

                    if (sel == 0) {
                        notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
                    } else {
                        // For example, with three toggles on the note reads "3 " followed by the
                        // modules_selectionnes label.
                        notesLabel.setText(sel + " " + Resource.getLabel("modules_selectionnes"));
                    }
                }
            }
        });

        // Typing or deleting moves the caret, so this one listener recomputes the OK state on each
        // edit of either required field.
        final CaretListener cl = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateOkButton();
            }
        };

        // Each row is a one-by-two grid, so the label and the wrapped field share the row width
        // equally.
        final JPanel p3 = new JPanel(new GridLayout(1, 2));
        final JLabel projectTitleLabel = new JLabel(Resource.getLabel("titre_du_projet") + " (*) :");
        projectTitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Pre-filled with the current project title, 29 columns wide.
        titleTextField = new JTextField(MainFrame.getMainFrame().getProject().getTitle(), 29);
        titleTextField.addCaretListener(cl);
        p3.add(projectTitleLabel);
        p3.add(encapsulateComponent(titleTextField));
        infosPanel.add(p3);

        final JPanel p2 = new JPanel(new GridLayout(1, 2));
        final JLabel projectNumberLabel = new JLabel(Resource.getLabel("numero_d_affaire") + " (*) :");
        projectNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
        projectTextField = new JTextField(MainFrame.getMainFrame().getProject().getBusinessNumber(), 29);
        projectTextField.addCaretListener(cl);
        p2.add(projectNumberLabel);
        p2.add(encapsulateComponent(projectTextField));
        infosPanel.add(p2);

        final JPanel cp = new JPanel(new GridLayout(1, 2));
        final JLabel commentsLabel = new JLabel(Resource.getLabel("commentaires") + " :");
        commentsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Four rows and forty columns, pre-filled with the current comments; word wrapping goes
        // with the scroll pane below, whose horizontal scroll bar is never shown.
        commentsTextArea = new JTextArea(MainFrame.getMainFrame().getProject().getComments(), 4, 40);
        commentsTextArea.setLineWrap(true);
        commentsTextArea.setWrapStyleWord(true);
        final JScrollPane sp = GUIFactory.createWheelFastScrollPane(commentsTextArea, 20, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        cp.add(commentsLabel);
        cp.add(sp);
        infosPanel.add(cp);

        // Used only to set each toggle's starting state from whether its module is currently
        // loaded in the project.
        Project project = MainFrame.getMainFrame().getProject();

        tasseldoToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.TASSELDO.getIcon(64), null, "TASSELDO+", "tip_tasseldo");
        tasseldoToggleButton.setSelected(project.isModuleLoaded(Tasseldo.getModule()));

        semiprofToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.SEMIPROF.getIcon(64), null, "SEMIPROF", "tip_semiprof");
        semiprofToggleButton.setSelected(project.isModuleLoaded(Semiprof.getModule()));

        taspieToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.TASPIE.getIcon(64), null, "TASPIE+", "tip_taspie");
        taspieToggleButton.setSelected(project.isModuleLoaded(Taspie.getModule()));

        groupieToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.GROUPIE.getIcon(64), null, "GROUPIE+", "tip_groupie");
        groupieToggleButton.setSelected(project.isModuleLoaded(Groupie.getModule()));

        piecoefToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.PIECOEF.getIcon(64), null, "PIECOEF+", "tip_taspie");
        piecoefToggleButton.setSelected(project.isModuleLoaded(Piecoef.getModule()));

        tasplaqToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.TASPLAQ.getIcon(64), null, "TASPLAQ+", "tip_tasplaq");
        tasplaqToggleButton.setSelected(project.isModuleLoaded(Tasplaq.getModule()));

        fondsupToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.FONDSUP.getIcon(64), null, "FONDSUP", "tip_fondsup");
        fondsupToggleButton.setSelected(project.isModuleLoaded(Fondsup.getModule()));

        fondprofToggleButton = GUIFactory.createUnderToggleButton(modulesPanel, Images.FONDPROF.getIcon(64), null, "FONDPROF", "tip_fondprof");
        fondprofToggleButton.setSelected(project.isModuleLoaded(Fondprof.getModule()));

        // Must be built before any toggle or caret event can run, since both updateOkButton and
        // the listeners iterate this array.
        toggleButtons = new JToggleButton[]{tasseldoToggleButton, tasplaqToggleButton, groupieToggleButton, taspieToggleButton, piecoefToggleButton, semiprofToggleButton, fondsupToggleButton, fondprofToggleButton};

        // Same counting as the tab listener, followed by the OK state check so that turning off
        // the last toggle disables OK at once.
        final ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int sel = 0;

                for (JToggleButton tb : toggleButtons) {
                    if (tb.isSelected()) {
                        sel++;
                    }
                }

                if (sel == 0) {
                    notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
                } else {
                    notesLabel.setText(sel + " " + Resource.getLabel("modules_selectionnes"));
                }

                updateOkButton();
            }
        };

        // Each of the eight toggles gets the one shared listener.
        tasseldoToggleButton.addActionListener(al);
        semiprofToggleButton.addActionListener(al);
        taspieToggleButton.addActionListener(al);
        groupieToggleButton.addActionListener(al);
        piecoefToggleButton.addActionListener(al);
        tasplaqToggleButton.addActionListener(al);
        fondsupToggleButton.addActionListener(al);
        fondprofToggleButton.addActionListener(al);

        // Left to right: note text, OK, cancel, with 20 pixel struts between them.
        final JPanel buttonPanel = new JPanel(null);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        okButton = GUIFactory.createButton("btn_ok");
        cancelButton = GUIFactory.createButton("btn_annuler");
        // Starts with the information tab's text because tab 0 is selected first.
        notesLabel = new JLabel(Resource.getLabel("ces_champs_sont_obligatoires"));
        buttonPanel.add(notesLabel);
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(cancelButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The project is fetched again when OK is pressed rather than reusing the
                // constructor's local variable.
                Project project = MainFrame.getMainFrame().getProject();

                // mise à jour des données de base
                project.setTitle(titleTextField.getText());
                // The required fields are stored as typed; updateOkButton only checks that their
                // trimmed text is not empty.
                project.setBusinessNumber(projectTextField.getText());
                project.setComments(commentsTextArea.getText());

                // suivant les cas: suppression ou ajout d'un module
                boolean selectedModuleSuppressed = false;
                // building or removing a module is no change of the user's: the results stay
                AbstractModifiable.setUserCurrentlyTheKing(false);

                // Each module block has three outcomes: loaded but toggled off means remove,
                // toggled on but not loaded means create and add, and any other case leaves the
                // module as it is. For example, a loaded module whose toggle stays on is kept with
                // all its data.
                if (project.isModuleLoaded(Tasseldo.getModule()) && !tasseldoToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Tasseldo.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                        // Each variant still marked as synchronized loses its link in the project
                        // database and its flag, so no variant of a removed module stays tied to
                        // the database.
                        if (Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Tasseldo.getModule().getVariantAt(i), false);
                            Tasseldo.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Tasseldo.getModule()) {
                        // The flag is kept for the end of the handler, because the current module
                        // can only be replaced once all removals and additions are done.
                        selectedModuleSuppressed = true;
                    }
                } else {
                    // A fresh module from the factory method is added, so turning a module off and
                    // then on again in a later session starts it empty.
                    if (tasseldoToggleButton.isSelected() && !project.isModuleLoaded(Tasseldo.getModule())) {
                        project.addModule(Tasseldo.createNewTasseldo());
                    }
                }

                // Same remove-or-add rule, applied to the next module.
                if (project.isModuleLoaded(Semiprof.getModule()) && !semiprofToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Semiprof.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                        if (Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Semiprof.getModule().getVariantAt(i), false);
                            Semiprof.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Semiprof.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (semiprofToggleButton.isSelected() && !project.isModuleLoaded(Semiprof.getModule())) {
                        project.addModule(Semiprof.createNewSemiprof());
                    }
                }

                // Same remove-or-add rule, applied to the next module.
                if (project.isModuleLoaded(Taspie.getModule()) && !taspieToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Taspie.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                        if (Taspie.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Taspie.getModule().getVariantAt(i), false);
                            Taspie.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Taspie.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (taspieToggleButton.isSelected() && !project.isModuleLoaded(Taspie.getModule())) {
                        project.addModule(Taspie.createNewTaspie());
                    }
                }

                // This block only removes or adds the module and does not change any database
                // links.
                if (project.isModuleLoaded(Groupie.getModule()) && !groupieToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Groupie.getModule());

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Groupie.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (groupieToggleButton.isSelected() && !project.isModuleLoaded(Groupie.getModule())) {
                        project.addModule(Groupie.createNewGroupie());
                    }
                }

                // Same remove-or-add rule, including unlinking synchronized variants.
                if (project.isModuleLoaded(Piecoef.getModule()) && !piecoefToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Piecoef.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                        if (Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Piecoef.getModule().getVariantAt(i), false);
                            Piecoef.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Piecoef.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (piecoefToggleButton.isSelected() && !project.isModuleLoaded(Piecoef.getModule())) {
                        project.addModule(Piecoef.createNewPiecoef());
                    }
                }

                // Same remove-or-add rule, applied to the next module.
                if (project.isModuleLoaded(Tasplaq.getModule()) && !tasplaqToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Tasplaq.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                        if (Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Tasplaq.getModule().getVariantAt(i), false);
                            Tasplaq.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Tasplaq.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (tasplaqToggleButton.isSelected() && !project.isModuleLoaded(Tasplaq.getModule())) {
                        project.addModule(Tasplaq.createNewTasplaq());
                    }
                }

                // Same remove-or-add rule, applied to the next module.
                if (project.isModuleLoaded(Fondsup.getModule()) && !fondsupToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Fondsup.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                        if (Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Fondsup.getModule().getVariantAt(i), false);
                            Fondsup.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Fondsup.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (fondsupToggleButton.isSelected() && !project.isModuleLoaded(Fondsup.getModule())) {
                        project.addModule(Fondsup.createNewFondsup());
                    }
                }

                // Same remove-or-add rule for the last of the eight modules.
                if (project.isModuleLoaded(Fondprof.getModule()) && !fondprofToggleButton.isSelected()) {
                    // le module est à supprimer...
                    project.removeModule(Fondprof.getModule());

                    // les variantes synchronisées avec la base de données en sont déliées
                    for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                        if (Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                            project.getDatabase().setTerrainableLinked(Fondprof.getModule().getVariantAt(i), false);
                            Fondprof.getModule().getVariantAt(i).setDatabaseSynchronized(false);
                        }
                    }

                    // si le module était sélectionné, il faudra une mise à jour de l'affichage
                    if (project.getCurrentModule() == Fondprof.getModule()) {
                        selectedModuleSuppressed = true;
                    }
                } else {
                    if (fondprofToggleButton.isSelected() && !project.isModuleLoaded(Fondprof.getModule())) {
                        project.addModule(Fondprof.createNewFondprof());
                    }
                }

                // Set back before the current module is changed and the project marked as
                // modified, so those steps run with the flag on again.
                AbstractModifiable.setUserCurrentlyTheKing(true);

                if (selectedModuleSuppressed) {
                    // Falls back to the first module in the project's list. The array is indexed
                    // without a length check, and OK can only be pressed while at least one toggle
                    // is selected.
                    project.setCurrentModule(project.getModules()[0]);
                }

                // Marks the project as modified on every OK, even when nothing was edited.
                project.setAsModified(project);

                // Refreshes the header panel so that it shows the new title and business number.
                MainFrame.getMainFrame().getCartouchePanel().updateProjectInfo();
                // Reloads the current module's view, which is either the module that was already
                // shown or the fallback chosen above.
                MainFrame.getMainFrame().loadModule(project.getCurrentModule());

                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // The tabs and the button row are stacked vertically with 2 pixel struts.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        getContentPane().add(tabbedPane);
        getContentPane().add(Box.createVerticalStrut(2));
        getContentPane().add(buttonPanel);
        getContentPane().add(Box.createVerticalStrut(2));

        // A fixed 500 by 300 size, which cannot be resized, holds the two-by-four toggle grid and
        // the three information rows.
        setSize(500, 300);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Centers the dialog on its parent window, or on the screen when there is no parent.
        setLocationRelativeTo(getParent());

        // Selecting the whole text lets typing replace the current value. When a field has text,
        // the caret also moves, which notifies the caret listener and so sets the OK state.
        titleTextField.selectAll();
        projectTextField.selectAll();
        commentsTextArea.selectAll();

        // Showing the dialog is the constructor's last step, so callers only create the object.
        setVisible(true);
    }

    /**
     * Wrapping the component at the top of a panel keeps its preferred height instead of
     * stretching it to fill the grid cell; its width is that of the cell, so that a text field
     * wider than the cell does not hide the start of its text.
     */
    private static JPanel encapsulateComponent(Component component) {
        JPanel panel = new JPanel(new BorderLayout());
        // Adds a 5 pixel margin on every side of the wrapped component.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(component, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Computes the OK button state from the current field texts and toggles, and sets it. Each
     * condition that fails disables the button, and they are checked in order so that later ones
     * are skipped.
     */
    private void updateOkButton() {
        boolean enabled = true;

        // Trimming means a field holding only spaces counts as empty; for example, a title of "  "
        // disables OK.
        if (titleTextField.getText().trim().isEmpty()) {
            enabled = false;
        } else if (projectTextField.getText().trim().isEmpty()) {
            enabled = false;
        } else {
            int sel = 0;

            // Counting stops nowhere early; any single selected toggle is enough to leave the
            // button enabled.
            for (JToggleButton tb : toggleButtons) {
                if (tb.isSelected()) {
                    sel++;
                }
            }

            if (sel == 0) {
                enabled = false;
            }
        }

        // Called from the caret listener, the toggle listener and, through selectAll, at
        // construction, so the button always matches the current inputs after each of these
        // events.
        okButton.setEnabled(enabled);
    }
}
