/*
 * Builds a window that computes the bending stiffness Ei and the axial term Es (modulus times
 * section area) of one pile section, then copies them onto a pile of the current Groupie variant.
 * The constructor lays out three stacked areas: user inputs, a preview image and results. The
 * combo box's item listener swaps which input and result rows are mounted to match the selected
 * section type. Every spinner edit and every type change calls update(), which recomputes from the
 * spinner values and writes formatted text into the result labels. The transfer button parses that
 * text back, so the pile receives the displayed, rounded figures, not the raw doubles.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

/**
 * Wizard de parametrage de pieu Groupie.
 */
public class GroupieSectionWizard
                extends AbstractSectionWizard {
    
    /**
     * Index du pieu concerné.
     */
    private final int pileIndex;
    
    /**
     * Le panel de saisie des parametres utilisateur.
     */
    private final JPanel userDataSubPanel;
    
    /**
     * La combo box permettant de choisir le type de section du pieu.
     */
    private final GUIFactory.PJComboBox<SectionType> sectionTypeComboBox;
    
    /**
     * Le champ de saisie du module.
     */
    private final GUIFactory.PJSpinner moduleSpinner;
    
    /**
     * Le panel du label contenant le champ de saisie de la dimension b
     * rectangulaire.
     */
    private final JPanel widthLabelPanel;
    
    /**
     * Le champ de saisie de la dimension b rectangulaire.
     */
    private final GUIFactory.PJSpinner widthSpinner;
    
    /**
     * Le panel contenant le champ de saisie de la dimension b rectangulaire.
     */
    private final JPanel widthSpinnerPanel;
    
    /**
     * Le panel du label contenant le champ de saisie de la dimension l
     * rectangulaire.
     */
    private final JPanel lengthLabelPanel;
    
    /**
     * Le champ de saisie de la dimension l rectangulaire.
     */
    private final GUIFactory.PJSpinner lengthSpinner;
    
    /**
     * Le panel contenant le champ de saisie de la dimension l rectangulaire.
     */
    private final JPanel lengthSpinnerPanel;
    
    /**
     * Le panel du label contenant le champ de saisie du diametre circulaire.
     */
    private final JPanel diameterLabelPanel;
    
    /**
     * Le champ de saisie du diametre circulaire.
     */
    private final GUIFactory.PJSpinner diameterSpinner;
    
    /**
     * Le panel contenant le champ de saisie du diametre circulaire.
     */
    private final JPanel diameterSpinnerPanel;
    
    /**
     * Le panel du label contenant le champ de saisie du diametre exterieur
     * annulaire.
     */
    private final JPanel externalDiameterLabelPanel;
    
    /**
     * Le champ de saisie du diametre exterieur annulaire.
     */
    private final GUIFactory.PJSpinner externalDiameterSpinner;
    
    /**
     * Le panel contenant le champ de saisie du diametre exterieur annulaire.
     */
    private final JPanel externalDiameterSpinnerPanel;
    
    /**
     * Le panel du label contenant le champ de saisie de l'epaisseur
     * annulaire.
     */
    private final JPanel thicknessLabelPanel;
    
    /**
     * Le champ de saisie de l'epaisseur annulaire.
     */
    private final GUIFactory.PJSpinner thicknessSpinner;
    
    /**
     * Le panel contenant le champ de saisie de l'epaisseur annulaire.
     */
    private final JPanel thicknessSpinnerPanel;
    
    /**
     * Le panel contenant l'image.
     */
    private final JPanel helpSubPanel;
    
    /**
     * Le panel contenant les valeurs calculees.
     */
    private final JPanel resultsSubPanel;
    
    /**
     * Le panel du label contenant le resultat du calcul de Ei b rectangulaire.
     */
    private final JPanel eiBLabelPanel;
    
    /**
     * Le label contenant le resultat du calcul de Ei b rectangulaire.
     */
    private final JLabel eiBValueLabel;
    
    /**
     * Le panel contenant le resultat du calcul de Ei b rectangulaire.
     */
    private final JPanel eiBValueLabelPanel;
    
    /**
     * Le panel du label contenant le resultat du calcul de Ei l rectangulaire.
     */
    private final JPanel eiLLabelPanel;
    
    /**
     * Le label contenant le resultat du calcul de Ei l rectangulaire.
     */
    private final JLabel eiLValueLabel;
    
    /**
     * Le panel contenant le resultat du calcul de Ei l rectangulaire.
     */
    private final JPanel eiLValueLabelPanel;
    
    /**
     * Le panel du label contenant le resultat du calcul de Ei.
     */
    private final JPanel eiLabelPanel;
    
    /**
     * Le label contenant le resultat du calcul de Ei.
     */
    private final JLabel eiValueLabel;
    
    /**
     * Le panel contenant le resultat du calcul de Ei.
     */
    private final JPanel eiValueLabelPanel;
    
    /**
     * Le label contenant le resultat du calcul de Es.
     */
    private final JLabel esValueLabel;
    
    /**
     * Le panel contenant le resultat du calcul de Es.
     */
    private final JPanel esValueLabelPanel;
    
    /**
     * Constructeur.
     * 
     * @param pileIndex l'index du pieu concerné
     */
    public GroupieSectionWizard(int pileIndex) {
        // pileIndex is only stored here; each transfer looks the pile up again in whatever variant
        // is current when the user clicks.
        super(Resource.getLabel("assistant_proprietes_pieu"));
        this.pileIndex = pileIndex;
        
        // The form fills the center of a BorderLayout and the buttons sit in the south region, so
        // the buttons keep their natural height and the form takes the rest of the fixed-size
        // window.
        JPanel contentPanel = new JPanel(new BorderLayout());
        setContentPane(contentPanel);
        JPanel centerPanel = new JPanel(new GridLayout(1, 1));
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The three zones added to this mesh below declare heights of 5, 6 and 3, which add up to
        // the 14 given here, so inputs, preview and results stack with no gap or overlap.
        JPanel formPanel = new JPanel(new MeshLayout(4, 14));
        centerPanel.add(formPanel);
        
        // ChangeListener de mise à jour
        ChangeListener updateListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                update();
            }
        };
        
        // Panel saisies utilisateur
        JPanel userDataPanel = new JPanel(new GridLayout(1, 1));
        formPanel.add(userDataPanel, new MeshLayout.MeshZone(0, 0, 4, 5));
        userDataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        // The inputs use their own 4 by 5 mesh: the type and module rows are always mounted, and
        // the next two rows receive whichever dimension fields the selected type needs.
        userDataSubPanel = new JPanel(new MeshLayout(4, 5));
        userDataPanel.add(userDataSubPanel);
        
        // Saisie du type de section
        JLabel typeLabel = new JLabel(Resource.getLabel("type_section"));
        userDataSubPanel.add(createPanel(typeLabel), new MeshLayout.MeshZone(0, 0, 2, 1));
        // Every row panel is built once and kept in a final field; this listener only detaches and
        // reattaches those panels, so a value typed into a spinner survives switching the type
        // away and back.
        sectionTypeComboBox = GUIFactory.createComboBox(SectionType.class);
        sectionTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; returning early on the first keeps the rebuild and the recomputation to a
                // single pass per change.
                if (evt.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                
                // Retrait de tous les champs de saisie de parametres utilisateur et resultat
                userDataSubPanel.remove(widthLabelPanel);
                userDataSubPanel.remove(widthSpinnerPanel);
                userDataSubPanel.remove(lengthLabelPanel);
                userDataSubPanel.remove(lengthSpinnerPanel);
                userDataSubPanel.remove(diameterLabelPanel);
                userDataSubPanel.remove(diameterSpinnerPanel);
                userDataSubPanel.remove(externalDiameterLabelPanel);
                userDataSubPanel.remove(externalDiameterSpinnerPanel);
                userDataSubPanel.remove(thicknessLabelPanel);
                userDataSubPanel.remove(thicknessSpinnerPanel);
                // The preview panel is a one-cell grid, so it is emptied before the new image is
                // added rather than receiving a second component.
                helpSubPanel.removeAll();
                resultsSubPanel.remove(eiBLabelPanel);
                resultsSubPanel.remove(eiBValueLabelPanel);
                resultsSubPanel.remove(eiLLabelPanel);
                resultsSubPanel.remove(eiLValueLabelPanel);
                resultsSubPanel.remove(eiLabelPanel);
                resultsSubPanel.remove(eiValueLabelPanel);
                
                // Ajout des champs de saisie de parametres utilisateur et résultat
                if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
                    userDataSubPanel.add(widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    userDataSubPanel.add(lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
                    userDataSubPanel.add(lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
                    
                    // Each branch swaps in the preview image for its own section type, replacing
                    // the one removed above.
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_RECTANGULAIRE.getIcon(1).getImage()));
                    
                    resultsSubPanel.add(eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                    resultsSubPanel.add(eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
                    resultsSubPanel.add(eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
                } else if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
                    userDataSubPanel.add(diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1).getImage()));
                    
                    resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                } else if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
                    userDataSubPanel.add(externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    userDataSubPanel.add(thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
                    userDataSubPanel.add(thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
                    
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_ANNULAIRE.getIcon(1).getImage()));
                    
                    resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                }
                
                // These panels change after the window may already be visible, so Swing must lay
                // them out again and repaint them; without this, removed rows can stay drawn and
                // new ones can appear with no size.
                userDataSubPanel.revalidate();
                helpSubPanel.revalidate();
                resultsSubPanel.revalidate();
                userDataSubPanel.repaint();
                helpSubPanel.repaint();
                resultsSubPanel.repaint();
                
                // The Ei label is shared by the circular and tubular types, so without recomputing
                // here it would still show the value of the other type after a switch.
                update();
            }
        });
        userDataSubPanel.add(createPanel(sectionTypeComboBox), new MeshLayout.MeshZone(2, 0, 2, 1));
        
        // Saisie du module
        JLabel moduleLabel = new JLabel(Resource.getLabel("module_e_kpa"));
        userDataSubPanel.add(createPanel(moduleLabel), new MeshLayout.MeshZone(0, 1, 2, 1));
        
        // The module is entered in the same scientific format used for every result, while the
        // dimension spinners below use the two-decimal format.
        moduleSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        moduleSpinner.addChangeListener(updateListener);
        userDataSubPanel.add(createPanel(moduleSpinner), new MeshLayout.MeshZone(2, 1, 2, 1));
        
        // Saisie de b rectangulaire
        widthLabelPanel = createPanel(new JLabel(Resource.getLabel("largeur_b_m")));
        // Each row is built unconditionally, so the field is never null when the item listener
        // uses it, but it is mounted only if the combo box's initial selection already matches its
        // type.
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            userDataSubPanel.add(widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        }
        
        // Width b enters Ei b cubed and Ei l as a plain factor, and length l does the reverse; see
        // update().
        widthSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        widthSpinner.addChangeListener(updateListener);
        widthSpinnerPanel = createPanel(widthSpinner);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            userDataSubPanel.add(widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        }
        
        // Saisie de l rectangulaire
        lengthLabelPanel = createPanel(new JLabel(Resource.getLabel("longueur_l_m")));
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            userDataSubPanel.add(lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
        }
        
        lengthSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        lengthSpinner.addChangeListener(updateListener);
        lengthSpinnerPanel = createPanel(lengthSpinner);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            userDataSubPanel.add(lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
        }
        
        // Saisie du diametre circulaire
        diameterLabelPanel = createPanel(new JLabel(Resource.getLabel("diametre_b_m")));
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
            userDataSubPanel.add(diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        }
        
        diameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.addChangeListener(updateListener);
        diameterSpinnerPanel = createPanel(diameterSpinner);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
            userDataSubPanel.add(diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        }
        
        // Saisie du diametre exterieur annulaire
        externalDiameterLabelPanel = createPanel(new JLabel(Resource.getLabel("diametre_exterieur_bext_m")));
        // The tubular rows likewise reuse the zones of the rectangular width and length rows.
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            userDataSubPanel.add(externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        }
        
        externalDiameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        externalDiameterSpinner.addChangeListener(updateListener);
        externalDiameterSpinnerPanel = createPanel(externalDiameterSpinner);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        }
        
        // Saisie de l'epaisseur annulaire
        thicknessLabelPanel = createPanel(new JLabel(Resource.getLabel("epaisseur_e_m")));
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            userDataSubPanel.add(thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
        }
        
        thicknessSpinner = GUIFactory.createSpinnerNum(0, 0, 1E100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        thicknessSpinner.addChangeListener(updateListener);
        thicknessSpinnerPanel = createPanel(thicknessSpinner);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            userDataSubPanel.add(thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
        }
        
        // Panel apercu
        JPanel helpPanel = new JPanel(new GridLayout(1, 1));
        // The preview area takes the middle 6 of the form's 14 rows, the largest share, between
        // the inputs and the results.
        formPanel.add(helpPanel, new MeshLayout.MeshZone(0, 5, 4, 6));
        helpPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
        helpSubPanel = new JPanel(new GridLayout(1, 1));
        helpPanel.add(helpSubPanel);
        
        // This image is only the starting content; the item listener removes it and adds the image
        // of the selected type on each new selection.
        helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1).getImage()));
        
        // Panel resultats
        JPanel resultsPanel = new JPanel(new GridLayout(1, 1));
        formPanel.add(resultsPanel, new MeshLayout.MeshZone(0, 11, 4, 3));
        resultsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        // Rows 0 and 1 of this mesh hold the Ei rows for the selected type, and row 2 always holds
        // Es.
        resultsSubPanel = new JPanel(new MeshLayout(4, 3));
        resultsPanel.add(resultsSubPanel);
        
        // Resultat du calcul de Ei b
        eiBLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_b_knm2")));
        // Result rows follow the same pattern as the inputs: each is created once and mounted at
        // construction only when the initial type uses it.
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            resultsSubPanel.add(eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
        }
        
        // Value labels start empty and are right-aligned; the update() call at the end of the
        // constructor fills them before the window is shown.
        eiBValueLabel = new JLabel("");
        eiBValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        eiBValueLabelPanel = createPanel(eiBValueLabel);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            resultsSubPanel.add(eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
        }
        
        // Resultat du calcul de Ei l
        eiLLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_l_knm2")));
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            resultsSubPanel.add(eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
        }
        
        eiLValueLabel = new JLabel("");
        eiLValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        eiLValueLabelPanel = createPanel(eiLValueLabel);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            resultsSubPanel.add(eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
        }
        
        // Resultat du calcul de Ei circulaire ou annulaire
        eiLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_knm2")));
        // This single Ei row serves both circular and tubular sections, so its label text is
        // overwritten by whichever of the two types was last computed.
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR ||
                        sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
        }
        
        eiValueLabel = new JLabel("");
        eiValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        eiValueLabelPanel = createPanel(eiValueLabel);
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR ||
                        sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
            resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
        }
        
        // Resultat du calcul de Es
        JLabel esLabel = new JLabel(Resource.getLabel("es_kn"));
        // Es exists for every section type, so its row is mounted once, unconditionally, and the
        // item listener never removes it.
        resultsSubPanel.add(createPanel(esLabel), new MeshLayout.MeshZone(0, 2, 2, 1));
        
        esValueLabel = new JLabel("");
        esValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        esValueLabelPanel = createPanel(esValueLabel);
        resultsSubPanel.add(esValueLabelPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        
        // Boutons
        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Bouton annuler
        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Closing through Cancel writes nothing to the pile; the computed values are
                // dropped with the window.
                dispose();
            }
        });
        
        // Bouton transferer
        JButton transferButton = new JButton(Resource.getLabel("transferer"));
        buttonPanel.add(transferButton);
        // The button is handed in as argument 0 so the handler can read it back with
        // getArgument(0) and anchor the popup menu on it.
        transferButton.addActionListener(new ActionListenerWithArguments(new Object[]{transferButton}) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only a rectangular section has two different Ei values, so the user must choose
                // which one goes to Eix and which to Eiy; the other types transfer in one step.
                if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) { // Popup menu
                    JPopupMenu popupMenu = new JPopupMenu();
                    
                    // Menu : "Transferer selon Ei b et Es"
                    JMenuItem transferWithSubSectionItem = new JMenuItem(Resource.getLabel("transferer_selon_b_et_es"));
                    transferWithSubSectionItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            // Each value is parsed from its label text, not recomputed, so
                            // precision is that of the formatter. If a parse fails, the setters
                            // already called keep their effect, the remaining ones are skipped and
                            // the window stays open.
                            try {
                                // Transfert de Eix
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText())).doubleValue());
                                
                                // Transfert de Eiy
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText())).doubleValue());
                                
                                // Transfert de Es
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                                
                                // The window closes only after all three setters have run without
                                // a parse error.
                                dispose();
                            } catch (ParseException ex) {
                            }
                        }
                    });
                    popupMenu.add(transferWithSubSectionItem);
                    
                    // Menu : "Transferer selon Ei l et Es"
                    JMenuItem transferWithoutSubSectionItem = new JMenuItem(Resource.getLabel("transferer_selon_l_et_es"));
                    // This item uses the opposite mapping from the one above: Ei b goes to Eiy and
                    // Ei l to Eix, swapping the two axes; Es is transferred the same way in both
                    // items.
                    transferWithoutSubSectionItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            try {
                                // Transfert de Eiy
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText())).doubleValue());
                                
                                // Transfert de Eix
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText())).doubleValue());
                                
                                // Transfert de Es
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(
                                                ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                                
                                dispose();
                            } catch (ParseException ex) {
                            }
                        }
                    });
                    popupMenu.add(transferWithoutSubSectionItem);
                    
                    // Affichage du popup menu
                    JButton sourceButton = (JButton) getArgument(0);
                    // Offsets of 0 and the button's height place the menu's top-left corner at the
                    // button's bottom-left corner, so it opens just below it.
                    popupMenu.show(sourceButton, 0, sourceButton.getHeight());
                } else { // Transfert direct
                    // Circular and tubular sections have the same Ei about both axes, so the
                    // single Ei label is parsed twice and written to both Eix and Eiy.
                    try {
                        // Transfert de Eix
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(
                                        ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText())).doubleValue());
                        
                        // Transfert de Eiy
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(
                                        ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText())).doubleValue());
                        
                        // Transfert de Es
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(
                                        ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                        
                        dispose();
                    } catch (ParseException ex) {
                    }
                }
            }
        });
        transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));
        
        // Panel initialisé
        sectionTypeComboBox.setSelectedIndex(1);
        update();
        
        // Frame
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The window has a fixed 360 by 600 size and cannot be resized, so the mesh proportions
        // set above hold, and it opens centered over the main frame.
        setSize(360, 600);
        setResizable(false);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }
    
    /**
     * Met à jour l'affichage des résultats du calcul. 
     */
    private void update() {
        // The module is read for every type; each branch reads only its own spinners and writes
        // only its own labels, so labels of other types keep their last text until their type is
        // selected again.
        double module = ((Double) moduleSpinner.getValue()).doubleValue();
        if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
            double b = ((Double) widthSpinner.getValue()).doubleValue();
            double l = ((Double) lengthSpinner.getValue()).doubleValue();
            
            // Ei b is E times b cubed times l over 12, and Ei l swaps b and l. Example with E
            // 3.0E07, b 0.5 and l 1: Ei b = 3e7 × 0.125 / 12 × 1 = 312500, Ei l = 3e7 × 1 / 12 ×
            // 0.5 = 1250000, Es = 3e7 × 0.5 × 1 = 15000000.
            double eiBValue = module * b * b * b / 12 * l;
            double eiLValue = module * l * l * l / 12 * b;
            double esValue = module * b * l;
            
            // The text written here is exactly what the transfer handlers later parse back with
            // the same formatter.
            eiBValueLabel.setText(Tools.formatValue(eiBValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            eiLValueLabel.setText(Tools.formatValue(eiLValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(esValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        } else if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
            // The value comes from the diameter spinner and enters the formulas as a diameter d:
            // Ei = E π d⁴ / 64 and Es = E π d² / 4. Example with E 3e7 and d 0.5: Ei = 3e7 ×
            // 0.0625 / 64 × π ≈ 92039, Es = 3e7 × 0.25 / 4 × π ≈ 5890486.
            double r = ((Double) diameterSpinner.getValue()).doubleValue();
            
            double eiValue = module * r * r * r * r / 64 * Math.PI;
            double esValue = module * r * r / 4 * Math.PI;
            
            eiValueLabel.setText(Tools.formatValue(eiValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(esValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        } else if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR){
            double rExt = ((Double) externalDiameterSpinner.getValue()).doubleValue();
            double t = ((Double) thicknessSpinner.getValue()).doubleValue();
            // The inner diameter is the outer one minus the wall thickness on each side; for
            // example an outer diameter of 1.0 with thickness 0.1 gives 1.0 − 0.2 = 0.8.
            double rInt = rExt - 2 * t;
            
            // Ei and Es are the full-disc values for the outer diameter minus those for the inner
            // one. Continuing the example with E 3e7: Ei = 3e7 / 64 × π × (1 − 0.4096) ≈ 869436
            // and Es = 3e7 × π / 4 × (1 − 0.64) ≈ 8482300.
            double eiValue = module / 64 * Math.PI * (rExt * rExt * rExt * rExt - Math.pow(rInt, 4));
            double esValue = module * Math.PI / 4 * (rExt * rExt - Math.pow(rInt, 2));
            
            eiValueLabel.setText(Tools.formatValue(eiValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(esValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        
        // The whole results area is laid out again and repainted so that label texts whose length
        // changed, such as a jump from an empty label to a full value, are sized and drawn
        // correctly.
        resultsSubPanel.revalidate();
        resultsSubPanel.repaint();
    }
}
