/*
 * Builds and drives the Swing panel for the general parameters and piles of a Groupie variant,
 * writing each user edit straight into the shared GroupieVariant and then refreshing this panel
 * and the surrounding input panel. Three toggle buttons pick the mode. Moins mode shows the pile
 * table; Plus mode shows only the maximal step and footing thickness rows; Plus Avancé mode shows
 * a family list, a law list and a second copy of the step and thickness spinners. Many listeners
 * end with updateAffichage, which refreshes the pile count and the family cell editor, followed by
 * notifyInputPanel. Structural changes to families or laws also rebuild the list models through
 * smartlySetModel and re-run the variant's panel preparator, so dependent tabs follow.
 * updateDataPanel pulls the variant back into the view with the same mode-dependent layout rules
 * as the mode listener, and isCorrectlyFilled validates the variant against the rules of the
 * current mode.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.event.ItemListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePileTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Implémentation du panneau relatif aux pieux d'une modélisation Groupie.
 */
public class GroupiePileDataPanel extends AbstractDataPanel<GroupieVariant> {

    /**
     * Panneau principal, regroupant toutes les informations relatives
     * aux pieux (parametres generaux, famille et tableau des pieux).
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    
    /**
     * Le champ associé au titre du calcul.
     */
    private final JTextField calculationTitleTextField;

    /**
     * Panneau regroupant l'ensemble des parametres generaux du projet
     * (titre, modes, pas maximal, epaisseur de la semelle, familles).
     */
    private final JPanel parametersPanel;
    
    /**
     * Panneau intermédiaire, regroupant les paramètres généraux, le tableau
     * des pieux ou la liste des lois, et les paramètres avancés.
     */
    private final JPanel intermediatePanel;
    
    /**
     * Tableau des pieux.
     */
    private final XTable pileTable;
    
    /**
     * Panneau regroupant le tableau des pieux, ainsi que les informations
     * sur ces pieux (leur nombre, leur type...).
     */
    private final JPanel tablePanel;
    
    /**
     * Afficheur du nombre de pieux.
     */
    private final JLabel pileCountLabel;
    
    /**
     * La barre de boutons permettant d'ajouter ou supprimer des pieux.
     */
    private final ARMIEButtonsPanel actionButtonPanel;
    
    /**
     * Barre permettant de faire déffiler le tableau des pieux (si besoin est).
     */
    private final JScrollPane pileScrollPane;
    
    /**
     * Editeur pour la colonne "famille" du tableau des pieux.
     */
    private final GenericSmartCellEditor familyCellEditor;
    
    /**
     * Bouton du mode "Moins".
     */
    private final JToggleButton moinsButton;
    
    /**
     * Bouton du mode "Plus".
     */
    private final JToggleButton plusButton;
    
    /**
     * Bouton du mode "Plus Avancé".
     */
    private final JToggleButton plusAdvancedButton;
    
    /**
     * Champ associé au pas maximal.
     */
    private final GUIFactory.PJSpinner maximalStepSpinner;
    
    /**
     * Panneau associé au champ du pas maximal.
     */
    private final JPanel maximalStepPanel;
    
    /**
     * Champ associé à l'epaisseur de la semelle.
     */
    private final GUIFactory.PJSpinner footingThicknessSpinner;
    
    /**
     * Panneau associé au champ de l'epaisseur de la semelle.
     */
    private final JPanel footingThicknessPanel;
    
    /**
     * Panneau ne concernant que le mode "Plus Avancé" : il regroupe les
     * champs de cote de référence, de pas maximal et d'epaisseur de la
     * semelle, ainsi que le panneau des familles.
     */
    private final JPanel subPanel;
    
    /**
     * Champ associé à la cote de référence.
     */
    private final GUIFactory.PJSpinner referenceCotationSpinner;
    
    /**
     * Panneau associé au champ de la cote de référence.
     */
    private final JPanel referenceCotationPanel;
    
    /**
     * Champ associé au pas maximal, pour le mode "Plus Avancé".
     */
    private final GUIFactory.PJSpinner maximalStepSpinner2;
    
    /**
     * Panneau associé au champ du pas maximal, pour le mode "Plus Avancé".
     */
    private final JPanel maximalStepPanel2;
    
    /**
     * Champ associé à l'epaisseur de la semelle pour le mode "Plus Avancé".
     */
    private final GUIFactory.PJSpinner footingThicknessSpinner2;
    
    /**
     * Panneau associé au champ de l'epaisseur de la semelle pour le mode
     * "Plus Avancé".
     */
    private final JPanel footingThicknessPanel2;
    
    /**
     * Propriété de la liste des familles, regroupant les différentes familles
     * dans leur intégralité.
     */
    private final JList familyList;
    
    /**
     * Barre permettant de faire déffiler la liste des familles (si besoin est).
     */
    private final JScrollPane familyScrollPane;
    
    /**
     * Bouton permettant de supprimer une famille. Il est désactivé tant qu'
     * aucune famille est sélectionnée dans la liste.
     */
    private final JButton familyDeleteButton;
    
    /**
     * Panneau associé à la liste des familles, ne concernant que le mode
     * "Plus Avancé".
     */
    private final JPanel familyPanel;
    
    /**
     * Propriété de la liste des lois, regroupant les différentes lois dans leur
     * intégralité.
     */
    private final JList lawList;
    
    /**
     * Barre permettant de faire déffiler la liste des lois (si besoin est).
     */
    private final JScrollPane lawScrollPane;
    
    /**
     * Bouton permettant de modifier les paramètres d'une loi.
     */
    private final JButton lawEditButton;

    /**
     * Bouton permettant de dupliquer une loi existante.
     */
    private final JButton lawDuplicateButton;

    /**
     * Bouton permettant de supprimer une loi.
     */
    private final JButton lawDeleteButton;
    
    /**
     * Panneau associé à la liste des lois, ne concernant que le mode "Plus
     * Avancé". 
     */
    private final JPanel lawPanel;
    
    /**
     * Panneau des paramètres avancés.
     */
    private final JPanel advancedParametersPanel;
    
    /**
     * Case à cocher permettant d'accéder aux autres paramètres du projet.
     */
    private final JCheckBox advancedParametersCheckBox;
    
    /**
     * Afficheur associé au champ du nombre d'incréments.
     */
    private final JSpinner incrementCountSpinner;

    /**
     * Panneau associé au champ du nombre d'increments.
     */
    private final JPanel incrementCountPanel;

    /**
     * Afficheur associé au champ de la tolerance relative.
     */
    private final GUIFactory.PJSpinner relativeToleranceSpinner;
    
    /**
     * Panneau associé au champ de la tolerance relative.
     */
    private final JPanel relativeTolerancePanel;

    /**
     * Afficheur associé au champ du nombre maximal d'itérations.
     */
    private final JSpinner maximalIterationCountSpinner;

    /**
     * Panneau associé au champ du nombre maximal d'itérations.
     */
    private final JPanel maximalIterationCountPanel;

    /**
     * Case à cocher associée au champ de prise en compte de l'azimut.
     */
    private final JCheckBox useAzimuthCheckBox;

    /**
     * Panneau associé au champ de prise en compte de l'azimut.
     */
    private final JPanel useAzimuthPanel;

    /**
     * Case à cocher associée au champ pour l'utilisation de l'algorithme
     * optimisé de Groupie Plus.
     */
    private final JCheckBox useOptimizedAlgorithmCheckBox;

    /**
     * Panneau associé au champ pour l'utilisation de l'algorithme
     * optimisé de Groupie Plus.
     */
    private final JPanel useOptimizedAlgorithmPanel;

    /**
     * Construit le panneau d'insertion relatif au pieu(x) de l'application
     * avec la variante donnée.
     * 
     * @param variant 
     *      La variante associé à ce panneau.
     */
    public GroupiePileDataPanel(GroupieVariant variant) {

        // The tab title is chosen from the mode at construction time: Plus mode shows only
        // parameters, while Moins mode shows parameters and piles. The mode buttons' listener
        // later changes it with setTitle.
        super((variant.isPlusMode() ? 
            Resource.getLabel("panel_data_parametres") :
            Resource.getLabel("panel_data_parametres_et_pieux")),
            variant);

        // mainPanel is registered while still empty. The centralPanel holding all the content is
        // added to it only at the very end of this constructor, and mainPanel's FlowLayout keeps
        // that content at its preferred size.
        addCentralPanel(mainPanel);

        // Nous allons commencer par gérer les parametres.
        
        // Ce premier panel contiendra le titre du calcul.

        // Champ de texte permettant de saisir le titre du calcul.
        this.calculationTitleTextField =
                new JTextField(this.variant.getCalculationTitle(), 30);
        // Each key release copies the whole text into the variant, so the title is stored without
        // waiting for focus to leave the field or for Enter to be pressed.
        this.calculationTitleTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                GroupiePileDataPanel.this.variant.setCalculationTitle(
                        calculationTitleTextField.getText());
                // This panel is passed so that it can be left out of the refresh; its
                // updateDataPanel rewrites this field from the variant, which would disturb the
                // user while typing. updateTitle then lets the main window pick up the new
                // calculation title.
                MainFrame.getMainFrame().getInputPanel()
                        .updateAllWithoutDataPanel(
                                GroupiePileDataPanel.this);
                MainFrame.getMainFrame().updateTitle();
            }
        });

        // Construction du panel accueillant le titre du calcul.
        JPanel titleRowPanel = new JPanel();
        // The label gets a fixed 100 by 24 size as both its preferred and its minimum size, so the
        // title row keeps its shape when the window shrinks.
        final JLabel titleLabel = GUIFactory.createLabel("titre_calcul", "titre_calcul");
        titleLabel.setPreferredSize(new Dimension(100, 24));
        titleLabel.setMinimumSize(new Dimension(100, 24));
        titleRowPanel.add(titleLabel);
        titleRowPanel.add(calculationTitleTextField);

        // The panel is created with a null layout only because a BoxLayout needs its target
        // container in its constructor. The real vertical layout is installed on the next
        // statement.
        parametersPanel = new JPanel(null);
        // La partie "Parametres generaux".
        parametersPanel.setLayout(new BoxLayout(parametersPanel,
                BoxLayout.PAGE_AXIS));
        parametersPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("parametres_generaux")));

        parametersPanel.add(titleRowPanel);

        // On rajoute d'abord les boutons de trois modes disponibles.
        ListenableButtonGroup group = new ListenableButtonGroup(
                new ActionListener[] { new ActionListener() {
            // The three toggles are mutually exclusive, and this maps them onto two variant flags.
            // Moins gives plus=false and advanced=false; Plus gives plus=true and advanced=false;
            // Plus Avancé gives plus=true and advanced=true. Both flags must be written before any
            // of the visibility rules below read them.
            public void actionPerformed(ActionEvent e) {
                GroupiePileDataPanel.this.variant.setPlusMode(! moinsButton.isSelected());
                GroupiePileDataPanel.this.variant.setAdvancedMode(plusAdvancedButton.isSelected());
                setTitle((GroupiePileDataPanel.this.variant.isPlusMode()
                        ? Resource.getLabel(
                        "panel_data_parametres")
                        : Resource.getLabel(
                        "panel_data_parametres_et_pieux")));
                // Tab 0 of the current variant panel also gets a short title that matches the new
                // mode, in addition to this panel's own title set just above.
                MainFrame.getMainFrame().getInputPanel()
                        .getCurrentVariantPanel().setTitleAt(0, Resource
                        .getLabel(GroupiePileDataPanel.this.variant.isPlusMode()
                                ? "panel_data_parametres_titre"
                                : "panel_data_parametres_et_pieux_titre"));
                // Both candidates are removed before one of them is put back at CENTER, so the
                // container never keeps a stale child. In simple Plus mode nothing is re-added,
                // and CENTER stays empty between the parameters and the advanced parameters.
                intermediatePanel.remove(tablePanel);
                intermediatePanel.remove(lawPanel);
                if (! GroupiePileDataPanel.this.variant.isPlusMode()) {
                    intermediatePanel.add(tablePanel, BorderLayout.CENTER);
                } else {
                    if (GroupiePileDataPanel.this.variant.isAdvancedMode()) {
                        intermediatePanel.add(lawPanel, BorderLayout.CENTER);
                    }
                }
                // Visibility by mode. Moins shows only the table. Plus shows the single step and
                // thickness rows plus the advanced parameters. Plus Avancé shows the sub-panel
                // with reference level and families, the law list and the advanced parameters.
                subPanel.setVisible(GroupiePileDataPanel.this.variant
                        .isPlusMode() && GroupiePileDataPanel.this.variant.isAdvancedMode());
                maximalStepPanel.setVisible(GroupiePileDataPanel.this.variant
                        .isPlusMode() && ! GroupiePileDataPanel.this.variant.isAdvancedMode());
                footingThicknessPanel.setVisible(GroupiePileDataPanel.this.variant
                        .isPlusMode() && ! GroupiePileDataPanel.this.variant.isAdvancedMode());
                tablePanel.setVisible(! GroupiePileDataPanel.this.variant.isPlusMode());
                lawPanel.setVisible(GroupiePileDataPanel.this.variant
                        .isPlusMode() && GroupiePileDataPanel.this.variant.isAdvancedMode());
                advancedParametersPanel.setVisible(
                        GroupiePileDataPanel.this.variant.isPlusMode());
                // The azimuth row needs the advanced-parameters box ticked and a mode other than
                // Plus Avancé. The check box listener and updateDataPanel apply the same rule.
                useAzimuthPanel.setVisible(
                        GroupiePileDataPanel.this.variant.isAdvancedParametersModified()
                                && ! GroupiePileDataPanel.this.variant.isAdvancedMode());
                // The variant's preparator is re-run on the current variant panel, so that panel
                // is rebuilt against the new plus and advanced flags before the data refresh
                // below.
                GroupiePileDataPanel.this.variant.getVariantPanelPreparator().prepare(
                        MainFrame.getMainFrame().getInputPanel()
                                .getCurrentVariantPanel());
                revalidate();
                // Dans tous les cas, il faut forcer la répercution des
                // données dans les différents champs du dataPanel (et
                // éventuellement modifier les champs inaccessibles).
                updateAffichage();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
                // the name of the module in the title follows the mode
                MainFrame.getMainFrame().updateTitle();
            }
        } });

        // Bouton Moins : elle correspond au mode dans lequel on saisit les
        // différents pieux à la main.
        this.moinsButton = new JToggleButton(Images.GP_1.getIcon(1.0f));
        moinsButton.setToolTipText(Resource.getLabel("tip_groupie_manuel"));
        // Exactly one of the three toggles starts selected: the conditions "not plus", "plus and
        // not advanced" and "plus and advanced" cover every case and never overlap.
        moinsButton.setSelected(! this.variant.isPlusMode());
        moinsButton.setPreferredSize(new Dimension(86, 86));
        // Each toggle joins the group that was built with the mode listener above. The listener
        // reads the toggles' selection when it runs, so the three toggle fields must exist before
        // any action is fired.
        group.add(moinsButton);

        // Bouton Plus : elle correspond au mode dans lequel on saisit les
        // données à chaud (grille de pieux carré, triangulaire...).
        this.plusButton = new JToggleButton(Images.GP_2.getIcon(1.0f));
        plusButton.setToolTipText(Resource.getLabel("tip_groupie_plus"));
        plusButton.setSelected(this.variant.isPlusMode() &&
                ! this.variant.isAdvancedMode());
        plusButton.setPreferredSize(new Dimension(86, 86));
        group.add(plusButton);

        // Bouton Plus Avancé : elle correspond au mode "Plus" de groupie
        // avec la prise en compte des familles.
        this.plusAdvancedButton = new JToggleButton(Images.GP_3.getIcon(1.0f));
        plusAdvancedButton.setToolTipText(Resource.getLabel(
                "tip_groupie_avance"));
        plusAdvancedButton.setSelected(this.variant.isPlusMode() && 
                this.variant.isAdvancedMode());
        plusAdvancedButton.setPreferredSize(new Dimension(86, 86));
        group.add(plusAdvancedButton);

        // Avant rajout des différents panels, il va falloir rajouter les
        // bouttons.
        final JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(moinsButton);
        buttonsPanel.add(plusButton);
        buttonsPanel.add(plusAdvancedButton);
        parametersPanel.add(buttonsPanel);

        // Le premier panel receptacle pour le mode "Plus".
        this.maximalStepSpinner = GUIFactory.createSpinnerNum(this.variant.getMaximalStep(),
                0.0, 1e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // The guard compares against the value already stored in the variant. When the twin
        // spinner mirrors a change through setValue, its own listener finds nothing new and stops.
        // For example, the user types 0.5, the variant becomes 0.5, maximalStepSpinner2 is set to
        // 0.5, and its listener sees equal values and does nothing.
        maximalStepSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (GroupiePileDataPanel.this.variant.getMaximalStep() != ((Double)
                        maximalStepSpinner.getValue()).doubleValue()) {
                    GroupiePileDataPanel.this.variant.setMaximalStep((Double)
                            maximalStepSpinner.getValue());
                    // This keeps the Plus Avancé copy of the field in step, since both spinners
                    // edit the same variant value and only one of them is visible at a time.
                    maximalStepSpinner2.setValue(maximalStepSpinner.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        // A width of 150 is used here, but 100 for the Plus Avancé copy. That copy shares a
        // half-width grid cell with the family panel.
        maximalStepSpinner.setPreferredSize(new Dimension(150, 24));
        maximalStepSpinner.setMinimumSize(new Dimension(150, 24));
        maximalStepSpinner.setToolTipText(Resource.getLabel("tip_pas_maximal"));
        
        // Il faut immédiatement après associer l'afficheur à un JLabel
        final JLabel maximalStepLabel = new JLabel(Resource.getLabel("pas_maximal2"));
        maximalStepLabel.setToolTipText(Resource.getLabel("tip_pas_maximal"));
        maximalStepLabel.setPreferredSize(new Dimension(200, 24));
        maximalStepLabel.setMinimumSize(new Dimension(200, 24));
        this.maximalStepPanel = new JPanel();
        maximalStepPanel.add(maximalStepLabel);
        maximalStepPanel.add(maximalStepSpinner);
        parametersPanel.add(maximalStepPanel); // Accueil du champ
        // Il n'apparait que pour le mode "Plus" simple.
        maximalStepPanel.setVisible(this.variant.isPlusMode() &&
                ! this.variant.isAdvancedMode());

        // Le second de champ obligatoire est celui concernant l'epaisseur de
        // la semelle.
        this.footingThicknessSpinner = GUIFactory.createSpinnerNum(
                this.variant.getFootingThickness(), 0.0, 1e100, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        // Ce champ n'est pas modifiable.
        footingThicknessSpinner.setEnabled(false);
        // The spinner is disabled, so the user cannot change it. This listener only reacts to
        // programmatic setValue calls, such as the mirror from footingThicknessSpinner2, and the
        // equality guard stops the echo in the same way as for the step spinners.
        footingThicknessSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (GroupiePileDataPanel.this.variant.getFootingThickness() != ((Double)
                        footingThicknessSpinner.getValue()).doubleValue()) {
                    GroupiePileDataPanel.this.variant.setFootingThickness((Double)
                            footingThicknessSpinner.getValue());
                    // Mirrors the value into the Plus Avancé copy, so switching modes shows the
                    // same thickness.
                    footingThicknessSpinner2.setValue(
                            footingThicknessSpinner.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        footingThicknessSpinner.setPreferredSize(new Dimension(150, 24));
        footingThicknessSpinner.setMinimumSize(new Dimension(150, 24));
        footingThicknessSpinner.setToolTipText(Resource
                .getLabel("tip_epaisseur_semelle"));
        
        // Et le label afin d'expliciter le champ de donnée au bout de cet
        // afficheur numérique
        final JLabel footingThicknessLabel = new JLabel(
        		Resource.getLabel("epaisseur_semelle"));
        footingThicknessLabel.setToolTipText(Resource
                .getLabel("tip_epaisseur_semelle"));
        footingThicknessLabel.setPreferredSize(new Dimension(200, 24));
        footingThicknessLabel.setMinimumSize(new Dimension(200, 24));
        this.footingThicknessPanel = new JPanel();
        footingThicknessPanel.add(footingThicknessLabel);
        footingThicknessPanel.add(footingThicknessSpinner);
        parametersPanel.add(footingThicknessPanel);
        // Idem, il n'apparait que pour le mode "Plus" simple.
        footingThicknessPanel.setVisible(this.variant.isPlusMode() &&
                ! this.variant.isAdvancedMode());

        // Deuxième panel dans le quel il va y avoir deux sous-panels.
        this.subPanel = new JPanel(new GridLayout(1, 2));
        // This container stacks the reference level, step and thickness rows as one vertical
        // column. It fills the left cell of subPanel's one-row, two-column grid, and the family
        // panel later takes the right cell.
        final JPanel result = new JPanel(null);
        // Cette fois, on en fait juste une colonne.
        result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
        // Ce premier panel va ACCUEILLIR la cote de Référence, le pas maximal
        // et l'epaisseur de la semelle.
        subPanel.add(result);
        // subPanel is added to the parameter box right away but filled afterwards. Its visibility
        // is set only after the family panel has been added.
        parametersPanel.add(subPanel);

        // The reference level is stored on the variant's terrain, not on the variant itself. It
        // may be negative, ranging from -1e100 to 1e100 in steps of 0.5, unlike the step and
        // thickness, which start at 0.0.
        this.referenceCotationSpinner = GUIFactory.createSpinnerNum(
        		this.variant.getTerrain().getReferenceCotation(), -1e100, 1e100, 0.5, 30,
                GUIFactory.DECIMAL_FORMATTER_00);
        referenceCotationSpinner.setToolTipText(Resource
                .getLabel("cote_reference_m_tip"));
        // Unlike the step and thickness listeners, this one has no equality guard. Every change
        // event writes the terrain and triggers a refresh of all the other data panels, which may
        // show terrain-dependent values.
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
            	GroupiePileDataPanel.this.variant.getTerrain().setReferenceCotation(
            			(Double) referenceCotationSpinner.getValue());
                MainFrame.getMainFrame().getInputPanel()
                		.updateAllWithoutDataPanel(GroupiePileDataPanel.this);
                updateAffichage();
                notifyInputPanel();
            }
        });
        referenceCotationSpinner.setPreferredSize(new Dimension(100, 24));
        referenceCotationSpinner.setMinimumSize(new Dimension(100, 24));
        // Il faut immédiatement après associer l'afficheur à un JLabel
        final JLabel referenceCotationLabel = new JLabel(Resource
        		.getLabel("cote_reference_pieu2"));
        referenceCotationLabel.setToolTipText(Resource
                .getLabel("cote_reference_m_tip"));
        referenceCotationLabel.setPreferredSize(new Dimension(130, 24));
        referenceCotationLabel.setMinimumSize(new Dimension(130, 24));
        this.referenceCotationPanel = new JPanel();
        referenceCotationPanel.add(referenceCotationLabel);
        referenceCotationPanel.add(referenceCotationSpinner);
        result.add(referenceCotationPanel); // Accueil du champ

        // On renouvelle les afficheurs. Il s'agit de les utiliser pour le
        // mode "Plus Avancé".
        this.maximalStepSpinner2 = GUIFactory.createSpinnerNum(this.variant.getMaximalStep(),
                0.0, 1e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // This is the twin of the first step listener. It writes the variant and mirrors into
        // maximalStepSpinner, and the same equality guard ends the round trip after one hop.
        maximalStepSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (GroupiePileDataPanel.this.variant.getMaximalStep() != ((Double)
                        maximalStepSpinner2.getValue()).doubleValue()) {
                    GroupiePileDataPanel.this.variant.setMaximalStep((Double)
                            maximalStepSpinner2.getValue());
                    // Mirroring back keeps the Plus-mode spinner correct for when the user
                    // switches from Plus Avancé to Plus.
                    maximalStepSpinner.setValue(maximalStepSpinner2.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        maximalStepSpinner2.setPreferredSize(new Dimension(100, 24));
        maximalStepSpinner2.setMinimumSize(new Dimension(100, 24));
        maximalStepSpinner2.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
        
        // Il faut immédiatement après associer l'afficheur à un JLabel
        final JLabel maximalStepLabel2 = new JLabel(Resource.getLabel("pas_maximal2"));
        maximalStepLabel2.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
        maximalStepLabel2.setPreferredSize(new Dimension(130, 24));
        maximalStepLabel2.setMinimumSize(new Dimension(130, 24));
        this.maximalStepPanel2 = new JPanel();
        maximalStepPanel2.add(maximalStepLabel2);
        maximalStepPanel2.add(maximalStepSpinner2);
        result.add(maximalStepPanel2); // Accueil du champ
        
        // Le second de champ obligatoire est celui concernant l'epaisseur de
        // la semelle.
        this.footingThicknessSpinner2 = GUIFactory.createSpinnerNum(
                this.variant.getFootingThickness(), 0.0, 1e100, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        // This copy is disabled like the first one, so its listener also fires only on
        // programmatic setValue, such as the mirror from footingThicknessSpinner.
        footingThicknessSpinner2.setEnabled(false);
        footingThicknessSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (GroupiePileDataPanel.this.variant.getFootingThickness() != ((Double)
                        footingThicknessSpinner2.getValue()).doubleValue()) {
                    GroupiePileDataPanel.this.variant.setFootingThickness((Double)
                            footingThicknessSpinner2.getValue());
                    footingThicknessSpinner.setValue(
                    		footingThicknessSpinner2.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        footingThicknessSpinner2.setPreferredSize(new Dimension(100, 24));
        footingThicknessSpinner2.setMinimumSize(new Dimension(100, 24));
        footingThicknessSpinner2.setToolTipText(Resource
                .getLabel("tip_epaisseur_semelle"));
        
        // Et le label afin d'expliciter le champ de donnée au bout de cet
        // afficheur numérique
        final JLabel footingThicknessLabel2 = new JLabel(
        		Resource.getLabel("epaisseur_semelle"));
        footingThicknessLabel2.setToolTipText(Resource
                .getLabel("tip_epaisseur_semelle"));
        footingThicknessLabel2.setPreferredSize(new Dimension(130, 24));
        footingThicknessLabel2.setMinimumSize(new Dimension(130, 24));
        this.footingThicknessPanel2 = new JPanel();
        footingThicknessPanel2.add(footingThicknessLabel2);
        footingThicknessPanel2.add(footingThicknessSpinner2);
        result.add(footingThicknessPanel2);

        // Pour le panel des familles : une liste et deux boutons.
        familyList = new JList(new FamilyListModel());
        // Single selection is required: the delete, rename, duplicate and go-to-tab actions all
        // act on getSelectedIndex alone.
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        familyList.setCellRenderer(new FamilyListRenderer());
        // The delete button follows the selection, so deleteFamilyAction can only be reached from
        // the button while a family is selected.
        familyList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                familyDeleteButton
                .setEnabled(! familyList.isSelectionEmpty());
            }
        });
        // A left double click on a selected family jumps to that family's data tab. Single clicks
        // and other buttons return early and are left to the second mouse listener.
        familyList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }
                if (! SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (familyList.isSelectionEmpty()) {
                    return;
                }
                // List index i opens data panel i + 2, so the first family, at index 0, opens data
                // panel 2. The popup's first item uses the same offset.
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                        .setSelectedDataPanelIndex(
                                familyList.getSelectedIndex() + 2);
            }
        });
        // This second listener takes only single right clicks, so each gesture is handled by
        // exactly one of the two mouse listeners.
        familyList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 1) {
                    return;
                }
                if (! SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                // The item under the pointer is selected first so the popup acts on it.
                // locationToIndex returns the nearest cell, so a click below the last row selects
                // the last family; for an empty list it returns -1, and the emptiness check that
                // follows stops there.
                if (familyList.getSelectedIndex() !=
                        familyList.locationToIndex(e.getPoint())) {
                    familyList.setSelectedIndex(
                            familyList.locationToIndex(e.getPoint()));
                }
                if (familyList.isSelectionEmpty()) {
                    return;
                }
                // A new menu is built on each right click. Its first item, shown in bold, does the
                // same as a double click.
                JPopupMenu menu = new JPopupMenu();
                JMenuItem mi;
                mi = new JMenuItem(Resource.getLabel("aller_onglet"));
                mi.setFont(mi.getFont().deriveFont(Font.BOLD));
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        MainFrame.getMainFrame().getInputPanel()
                                .getCurrentVariantPanel()
                                .setSelectedDataPanelIndex(
                                        familyList.getSelectedIndex() + 2);
                    }
                });
                menu.add(mi);
                menu.addSeparator();
                mi = new JMenuItem(Resource.getLabel("renommer") + "...");
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // The dialog's field starts with the family's current name, fully selected
                        // by selectAll, so typing replaces it at once.
                        final LoggedDialog dialog = new LoggedDialog(
                                MainFrame.getMainFrame(),
                                Resource.getLabel("renommer_famille"), true);
                        JPanel content = new JPanel(new BorderLayout());
                        dialog.setContentPane(content);
                        JPanel panel = new JPanel();
                        panel.add(new JLabel(
                                Resource.getLabel("nom_famille") + " :"));
                        final JTextField field = new JTextField(
                                GroupiePileDataPanel.this.variant.getFamily(familyList
                                        .getSelectedIndex()).getUserName());
                        field.selectAll();
                        field.setPreferredSize(new Dimension(250, 24));
                        panel.add(field);
                        content.add(panel, BorderLayout.CENTER);
                        panel = new JPanel();
                        JButton bt = new JButton(Resource.getLabel("ok"));
                        bt.addActionListener(
                                new ActionListenerWithArguments(new Object[] {
                                        dialog, field }) {
                            public void actionPerformed(ActionEvent ev) {
                                JTextField field =
                                        (JTextField) getArgument(1);
                                // The family is looked up again by the list's selected index when
                                // OK is clicked, rather than captured when the dialog opened. The
                                // name is stored exactly as typed, without trimming.
                                GroupiePileDataPanel.this.variant.getFamily(familyList
                                        .getSelectedIndex()).setUserName(
                                                field.getText());
                                // A new FamilyListModel is installed because its listener methods
                                // are empty, so the list would never learn of the change.
                                // smartlySetModel keeps the same row selected.
                                smartlySetModel(familyList,
                                        new FamilyListModel());
                                familyList.revalidate();
                                familyScrollPane.revalidate();
                                // The preparator is re-run after each family change, then
                                // updateAll refreshes the input panel before the dialog is
                                // disposed.
                                GroupiePileDataPanel.this.variant.getVariantPanelPreparator().prepare(
                                        MainFrame.getMainFrame()
                                        .getInputPanel()
                                        .getCurrentVariantPanel());
                                repaint();
                                MainFrame.getMainFrame().getInputPanel()
                                        .updateAll();
                                ((LoggedDialog) getArgument(0)).dispose();
                            };
                        });
                        bt.setFont(bt.getFont().deriveFont(Font.BOLD));
                        panel.add(bt);
                        bt = new JButton(Resource.getLabel("annuler"));
                        bt.addActionListener(
                                new ActionListenerWithArguments(new Object[] {
                                        dialog }) {
                            public void actionPerformed(ActionEvent ev) {
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        panel.add(bt);
                        content.add(panel, BorderLayout.SOUTH);
                        dialog.setResizable(false);
                        dialog.setDefaultCloseOperation(
                                LoggedDialog.DISPOSE_ON_CLOSE);
                        dialog.setSize(450, 130);
                        dialog.setLocationRelativeTo(
                                MainFrame.getMainFrame());
                        dialog.setVisible(true);
                    }
                });
                menu.add(mi);
                mi = new JMenuItem(Resource.getLabel("dupliquer") + "...");
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        final LoggedDialog dialog = new LoggedDialog(
                                MainFrame.getMainFrame(),
                                Resource.getLabel("dupliquer_famille"), true);
                        JPanel content = new JPanel(new BorderLayout());
                        dialog.setContentPane(content);
                        JPanel panel = new JPanel();
                        panel.add(new JLabel(
                                Resource.getLabel("nom_famille") + " :"));
                        // The duplicate dialog offers the source family's name as the starting
                        // name for the copy.
                        final JTextField field = new JTextField(
                                GroupiePileDataPanel.this.variant.getFamily(familyList
                                        .getSelectedIndex()).getUserName());
                        field.selectAll();
                        field.setPreferredSize(new Dimension(250, 24));
                        panel.add(field);
                        content.add(panel, BorderLayout.CENTER);
                        panel = new JPanel();
                        JButton bt = new JButton(Resource.getLabel("ok"));
                        bt.addActionListener(
                                new ActionListenerWithArguments(new Object[] {
                                        dialog, field }) {
                            public void actionPerformed(ActionEvent ev) {
                                JTextField field =
                                        (JTextField) getArgument(1);
                                // The copy is built with cloneFamily and the typed, untrimmed
                                // name, then appended with addFamily. The selected index is read
                                // at click time to find the source.
                                GroupiePileDataPanel.this.variant.addFamily(
                                        GroupiePileDataPanel.this.variant.getFamily(familyList
                                        .getSelectedIndex()).cloneFamily(
                                                field.getText()));
                                smartlySetModel(familyList,
                                        new FamilyListModel());
                                familyList.revalidate();
                                familyScrollPane.revalidate();
                                GroupiePileDataPanel.this.variant.getVariantPanelPreparator().prepare(
                                        MainFrame.getMainFrame()
                                                .getInputPanel()
                                                .getCurrentVariantPanel());
                                repaint();
                                MainFrame.getMainFrame().getInputPanel()
                                        .updateAll();
                                ((LoggedDialog) getArgument(0)).dispose();
                            };
                        });
                        bt.setFont(bt.getFont().deriveFont(Font.BOLD));
                        panel.add(bt);
                        bt = new JButton(Resource.getLabel("annuler"));
                        bt.addActionListener(
                                new ActionListenerWithArguments(new Object[] {
                                        dialog }) {
                            public void actionPerformed(ActionEvent ev) {
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        panel.add(bt);
                        content.add(panel, BorderLayout.SOUTH);
                        dialog.setResizable(false);
                        dialog.setDefaultCloseOperation(
                                LoggedDialog.DISPOSE_ON_CLOSE);
                        dialog.setSize(450, 130);
                        dialog.setLocationRelativeTo(
                                MainFrame.getMainFrame());
                        dialog.setVisible(true);
                    }
                });
                menu.add(mi);
                menu.addSeparator();
                mi = new JMenuItem(Resource.getLabel("supprimer"));
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // Deleting from the menu goes through the same confirmation and cleanup as
                        // the delete button.
                        deleteFamilyAction();
                    }
                });
                menu.add(mi);
                // The menu opens at the click position, relative to the list.
                menu.show(familyList, e.getX(), e.getY());
            }
        });
        familyScrollPane = new JScrollPane(familyList);
        familyScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        familyPanel = new JPanel(new BorderLayout());
        // The family panel gets a fixed height of 110 as its preferred, minimum and maximum size,
        // while its width may range from 240 to 2000.
        familyPanel.setPreferredSize(new Dimension(240, 110));
        familyPanel.setMinimumSize(new Dimension(240, 110));
        familyPanel.setMaximumSize(new Dimension(2000, 110));
        familyPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("familles")));
        familyPanel.add(familyScrollPane, BorderLayout.CENTER);
        JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        btPanel.setPreferredSize(new Dimension(40, 80));
        JButton bt = new JButton(Images.AJOUTER.getIcon(24));
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // This opens the creation dialog, which can either start an empty family or copy
                // an existing one.
                final LoggedDialog dialog = new LoggedDialog(
                        MainFrame.getMainFrame(),
                        Resource.getLabel("creer_famille"), true);
                JPanel content = new JPanel(new BorderLayout());
                dialog.setContentPane(content);
                JPanel panel = new JPanel();
                // The combo array has one more slot than there are families. Slot 0 is null and
                // means a new empty family; slot k holds family k-1. With two families the entries
                // are null, family 0 and family 1.
                Family[] families = new Family[GroupiePileDataPanel.this.variant.getFamilyCount() + 1];
                families[0] = null;
                System.arraycopy(GroupiePileDataPanel.this.variant.getFamilies(), 0,
                        families, 1, GroupiePileDataPanel.this.variant.getFamilyCount());
                final JComboBox box = new JComboBox(families);
                box.setPreferredSize(new Dimension(340, 24));
                // The null entry is drawn with the empty-family label. Every other entry is drawn
                // with the copy label, which is given the pair %f and the family's name.
                box.setRenderer(new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(
                            JList list,
                            Object value,
                            int index,
                            boolean isSelected,
                            boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index,
                                isSelected, cellHasFocus);
                        if (value == null) {
                            setText(Resource
                                    .getLabel("nouvelle_famille_vide"));
                        } else {
                            setText(Resource.getLabel("copie_famille",
                                    new String[] { "%f",
                                    ((Family) value).getUserName() }));
                        }
                        return this;
                    };
                });
                // The dialog starts on the empty-family entry, with an empty name field.
                box.setSelectedIndex(0);
                panel.add(box);
                // This 400-pixel-wide spacer does not fit next to the 340-pixel combo in a
                // 450-pixel dialog, so the FlowLayout wraps and the name label and field appear
                // below the combo.
                panel.add(Box.createRigidArea(new Dimension(400, 1)));
                panel.add(new JLabel(
                        Resource.getLabel("nom_famille") + " :"));
                final JTextField field = new JTextField();
                field.setPreferredSize(new Dimension(250, 24));
                panel.add(field);
                content.add(panel, BorderLayout.CENTER);
                box.addItemListener(
                        new ItemListenerWithArguments(
                                new Object[] { box, field }) {
                    // The name field follows the chosen source family as long as the user has not
                    // typed a name of their own.
                    public void itemStateChanged(ItemEvent ev) {
                        JComboBox box = (JComboBox) getArgument(0);
                        JTextField field = (JTextField) getArgument(1);
                        // On selection of a family to copy, its name is filled in only if the
                        // field is empty, so text the user typed is kept. Picking the null entry
                        // leaves the field as it is.
                        if (ev.getStateChange() == ItemEvent.SELECTED) {
                            if (box.getSelectedIndex() > 0) {
                                if (field.getText().isEmpty()) {
                                    field.setText(((Family)
                                            box.getSelectedItem())
                                            .getUserName());
                                }
                            }
                        } else if (box.getSelectedIndex() > 0) {
                            // On deselection, if the field still holds exactly the name of the
                            // family being left, it is cleared. The following SELECTED event can
                            // then fill in the newly chosen family's name, so switching from
                            // copying A to copying B shows B's name.
                            if (field.getText().equals(
                                    ((Family) ev.getItem()).getUserName())) {
                                field.setText("");
                            }
                        }
                    }
                });
                panel = new JPanel();
                JButton bt = new JButton(Resource.getLabel("ok"));
                bt.addActionListener(
                        new ActionListenerWithArguments(
                                new Object[] { dialog, box, field }) {
                    public void actionPerformed(ActionEvent ev) {
                        JComboBox box = (JComboBox) getArgument(1);
                        JTextField field = (JTextField) getArgument(2);
                        // An index of 0 or below covers both the null entry and the no-selection
                        // value -1. Either way, a blank family is created with the trimmed name.
                        if (box.getSelectedIndex() <= 0) {
                            GroupiePileDataPanel.this.variant.addFamily(
                                    new Family(GroupiePileDataPanel.this.variant,
                                    field.getText().trim()));
                        } else {
                            // Combo index k maps back to family k-1 because of the null slot; for
                            // example, index 2 clones family 1. Here, unlike in the rename and
                            // duplicate dialogs, the name is trimmed.
                            GroupiePileDataPanel.this.variant.addFamily(
                                    GroupiePileDataPanel.this.variant.getFamily(
                                    box.getSelectedIndex() - 1).cloneFamily(
                                            field.getText().trim()));
                        }
                        // The list is refreshed after adding a family, with the same sequence as
                        // in the rename and duplicate dialogs.
                        smartlySetModel(familyList, 
                                new FamilyListModel());
                        familyList.revalidate();
                        familyScrollPane.revalidate();
                        GroupiePileDataPanel.this.variant.getVariantPanelPreparator().prepare(
                                MainFrame.getMainFrame().getInputPanel()
                                        .getCurrentVariantPanel());
                        repaint();
                        MainFrame.getMainFrame().getInputPanel()
                                .updateAll();
                        ((LoggedDialog) getArgument(0)).dispose();
                    };
                });
                bt.setFont(bt.getFont().deriveFont(Font.BOLD));
                panel.add(bt);
                bt = new JButton(Resource.getLabel("annuler"));
                bt.addActionListener(
                        new ActionListenerWithArguments(
                                new Object[] { dialog }) {
                    public void actionPerformed(ActionEvent ev) {
                        ((LoggedDialog) getArgument(0)).dispose();
                    }
                });
                panel.add(bt);
                content.add(panel, BorderLayout.SOUTH);
                // On rend la fenêtre non redimensionnable.
                dialog.setResizable(false);
                dialog.setDefaultCloseOperation(
                        LoggedDialog.DISPOSE_ON_CLOSE);
                dialog.setSize(450, 130);
                dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                dialog.setVisible(true);
            }
        });
        btPanel.add(bt);
        familyDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        // The button starts disabled because no family is selected yet. The list's selection
        // listener enables it.
        familyDeleteButton.setEnabled(false);
        familyDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFamilyAction();
            }
        });
        btPanel.add(familyDeleteButton);
        familyPanel.add(btPanel, BorderLayout.EAST);
        
        // Le panel des familles rejoint le sous-panel.
        subPanel.add(familyPanel);
        // Il n'apparait là-encore que pour le mode "Plus" avancé.
        subPanel.setVisible(this.variant.isPlusMode() &&
                this.variant.isAdvancedMode());

    	// Tableau des pieux.
    	GroupiePileTableModel model = new GroupiePileTableModel(this.variant);
    	// The table and this panel's listener both work on the same GroupiePileTableModel, which
    	// reads the piles of this.variant.
    	this.pileTable = new XTable(model);

    	// Each change to the model refreshes the pile count label and the family editor, then
    	// notifies the input panel. Edits made through cell editors therefore need no extra call.
    	pileTable.getModel().addTableModelListener(new TableModelListener() {
    		public void tableChanged(TableModelEvent e) {
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	// Both scroll bars appear only when the table exceeds the visible area.
    	this.pileScrollPane = new JScrollPane(pileTable);
    	pileScrollPane.setHorizontalScrollBarPolicy(
    			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	pileScrollPane.setVerticalScrollBarPolicy(
    			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    	// Afin d'améliorer la lisibilité du tableau, on change son FoxtaRenderer.
    	pileTable.setDefaultRenderer(Integer.class,
    			new FoxtaRenderer(JLabel.CENTER));
    	// Two Family types are in use. The table columns hold evrilio.foxta.business.Family,
    	// while the family list holds the groupie module's Family.
    	pileTable.setDefaultRenderer(evrilio.foxta.business.Family.class,
    			new FoxtaRenderer(JLabel.CENTER));
    	// Link types are centred like integers and families. Only strings are left-aligned, and
    	// doubles get the per-column format.
    	pileTable.setDefaultRenderer(Pile.LinkType.class,
    			new FoxtaRenderer(JLabel.CENTER));
    	// Ce ne sera pas le cas de la désignation qui, elle, sera justifié à "Gauche"
    	pileTable.setDefaultRenderer(String.class,
    			new FoxtaRenderer(JLabel.LEFT));
    	// Les réels sont formatés en fonction des colonnes du tableau.
    	pileTable.setDefaultRenderer(Double.class,
    			new ColumnedFormattedRenderer(model));

    	// On change par la suite leur SmartCellEditor(). D'abord celle des réels.
    	pileTable.setDefaultEditor(Double.class, new SmartCellEditor());

    	// Ensuite, celle des familles.		
    	this.familyCellEditor = new GenericSmartCellEditor(
    			new JComboBox(StandardFamily.getFamilyArray2()));
    	// The editor is kept in a field because updateFamilyCellEditorComboBoxList replaces its
    	// combo's model whenever updateAffichage runs, so the choices follow the current standard
    	// family array.
    	pileTable.setDefaultEditor(evrilio.foxta.business.Family.class, familyCellEditor);

    	// Enfin, celles de l'énumérative LinkType.
    	pileTable.setDefaultEditor(Pile.LinkType.class,
    			new GenericSmartCellEditor(new JComboBox(
    					Pile.LinkType.values())));
    	
    	// Ensuite vient l'afficheur du nombre de pieux.
    	JPanel pileCountPanel = new JPanel(new BorderLayout());

    	// On accroche au panneau le label relatif au nombre de pieux.
    	// (faisant partie du "Footer" du tableau).
    	JLabel pileCountTitleLabel = new JLabel(Resource.getLabel("nb_pieux"));
    	// The count is shown with a leading space and is rewritten by updateAffichage after each
    	// table change.
    	pileCountLabel = new JLabel(" " + pileTable.getModel()
    			.getRowCount());
    	// The one-row, three-cell grid holds the two help buttons, the count title and the count
    	// value.
    	JPanel btPanel2 = new JPanel(new GridLayout(1, 3));
    	bt = GUIFactory.createButton(
    			Images.POINT_INTERROGATION.getIcon(0.4f), 
    			"tip_btn_aide_groupie_1");
    	bt.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// Each help button opens an image dialog with its own title key and picture; the
    			// two differ only in those.
    			GUIFactory.createImageDialog(MainFrame.getMainFrame(),
    					"titre_aide_groupie_1", false,
    					Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
    		}
    	});
    	
    	// On fait la même chose, le deuxième bouton
        JButton bt2 = GUIFactory.createButton(
        		Images.POINT_INTERROGATION.getIcon(0.4f), 
        		"tip_btn_aide_groupie_2");
        bt2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                		"titre_aide_groupie_2", false,
                		Images.AIDE_GROUPIE_2.getIcon(1.0f).getImage());
            }
        });
    	
    	JPanel btPanel3 = new JPanel();
        btPanel3.add(bt);
        btPanel3.add(bt2);
    	btPanel2.add(btPanel3);
    	btPanel2.add(pileCountTitleLabel);
    	btPanel2.add(pileCountLabel);

    	this.actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
    	// The button bar is linked to the pile table, and the table label is passed along with it.
    	actionButtonPanel.setTable(pileTable,
    			Resource.getLabel("table_pieux"));

    	actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// A default pile row is appended through the table's direct model. The count and
    			// input panel are then refreshed explicitly.
    			pileTable.getDirectTableModel().addDefaultRow();
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	
    	// L'action associé au bouton "capable de supprimer une ligne du tableau".
    	actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,
    			new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// getSelectedRow returns -1 when nothing is selected, and then no row is removed;
    			// the refresh still runs either way.
    			if (pileTable.getSelectedRow() > -1) {
    				pileTable.getDirectTableModel().removeRow(
    						pileTable.getSelectedRow());
    			}
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	
    	// L'action associée au bouton "capable de supprimer toutes les lignes".
    	actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,
    			new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The piles are removed on the variant itself, not through the table model, so a
    			// full TableModelEvent is sent straight to the table to make it re-read its rows.
    			// That call reaches the table only, not the model listener, which is why the
    			// refresh follows explicitly.
    			GroupiePileDataPanel.this.variant.removePiles();
    			pileTable.tableChanged(new TableModelEvent(pileTable.getModel()));
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});

    	// Celle associée à l'éditeur de tableaux perfectionné.
    	actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
    			new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The advanced editor receives the table and this panel, a factory for the
    			// clipboard wizard, an explanation label and three workers. Each worker gives
    			// access to a group of pile values that the table itself does not show.
    			new AdvancedTableEditor(MainFrame.getMainFrame(),
    					pileTable,
    					GroupiePileDataPanel.this,
    					new AdvancedTableEditor.ClipboardInputWizardGenerator() {
    						public ClipboardInputWizard generateClipboardInputWizard(
    								AdvancedTableEditor tableEditor) {
    							return new ClipboardInputWizard(tableEditor,
    									// Type de lien
    									new ClipboardInputWizard.AdditionalColumn<Pile.LinkType>() {
    										public Class<Pile.LinkType>
    										getDestinationColumnClass() {
    											return Pile.LinkType.class;
    										}

    										public Pile.LinkType
    										getValueForInputString(
    												String s, int i) {
    											// Link type codes are matched as exact text after
    											// trimming. "0" or "0.0" gives a fixed head, "1" or
    											// "1.0" gives a hinged head, and anything else, such
    											// as "1.00" or "2", gives null.
    											s = s.trim();
    											if (s.equals("0")
    													|| s.equals("0.0")) {
    												return Pile.LinkType.PIEU_ENCASTRE;
    											}
    											if (s.equals("1")
    													|| s.equals("1.0")) {
    												return Pile.LinkType.PIEU_ARTICULE;
    											}
    											return null;
    										} }, new ClipboardInputWizard.AdditionalColumn<evrilio.foxta.business.Family>() {
    									// Famille
    									public Class<evrilio.foxta.business.Family>
    									getDestinationColumnClass() {
    										return evrilio.foxta.business.Family.class;
    									}

    									public evrilio.foxta.business.Family getValueForInputString(
    											String s, int i) {
    										try {
    											// The text is parsed as a double and truncated to an
    											// int, then mapped 1 to "a" through 26 to "z". For
    											// example, "3" and "3.9" both give family "c". Any
    											// other number, such as 0 or 27, falls to the
    											// default case, and unparsable text is caught below;
    											// both give WITHOUT_FAMILY.
    											switch((int) Double.parseDouble(s.trim())) {
    											case 1: return StandardFamily.getFamilyAndEnsureIntegrity("a");
    											case 2: return StandardFamily.getFamilyAndEnsureIntegrity("b");
    											case 3: return StandardFamily.getFamilyAndEnsureIntegrity("c");
    											case 4: return StandardFamily.getFamilyAndEnsureIntegrity("d");
    											case 5: return StandardFamily.getFamilyAndEnsureIntegrity("e");
    											case 6: return StandardFamily.getFamilyAndEnsureIntegrity("f");
    											case 7: return StandardFamily.getFamilyAndEnsureIntegrity("g");
    											case 8: return StandardFamily.getFamilyAndEnsureIntegrity("h");
    											case 9: return StandardFamily.getFamilyAndEnsureIntegrity("i");
    											case 10: return StandardFamily.getFamilyAndEnsureIntegrity("j");
    											case 11: return StandardFamily.getFamilyAndEnsureIntegrity("k");
    											case 12: return StandardFamily.getFamilyAndEnsureIntegrity("l");
    											case 13: return StandardFamily.getFamilyAndEnsureIntegrity("m");
    											case 14: return StandardFamily.getFamilyAndEnsureIntegrity("n");
    											case 15: return StandardFamily.getFamilyAndEnsureIntegrity("o");
    											case 16: return StandardFamily.getFamilyAndEnsureIntegrity("p");
    											case 17: return StandardFamily.getFamilyAndEnsureIntegrity("q");
    											case 18: return StandardFamily.getFamilyAndEnsureIntegrity("r");
    											case 19: return StandardFamily.getFamilyAndEnsureIntegrity("s");
    											case 20: return StandardFamily.getFamilyAndEnsureIntegrity("t");
    											case 21: return StandardFamily.getFamilyAndEnsureIntegrity("u");
    											case 22: return StandardFamily.getFamilyAndEnsureIntegrity("v");
    											case 23: return StandardFamily.getFamilyAndEnsureIntegrity("w");
    											case 24: return StandardFamily.getFamilyAndEnsureIntegrity("x");
    											case 25: return StandardFamily.getFamilyAndEnsureIntegrity("y");
    											case 26: return StandardFamily.getFamilyAndEnsureIntegrity("z");
    											default: return evrilio.foxta.business.Family.WITHOUT_FAMILY;
    											}
    										} catch (Exception ex) {
    											return (evrilio.foxta.business.Family.WITHOUT_FAMILY);
    										}
    									} });
    						}
    					},
    					Resource
    					.getLabel("explications_synchronisation_pieux"),
    					new AdvancedTableEditor.SynchronizedTableModelWorker<PileStiffness>() {
    						// Each get builds a fresh snapshot of row row's pile, and each set
    						// writes the snapshot's values back onto the variant's pile. The same
    						// pattern is used by all three workers.
    						public PileStiffness getRow(int row) {
    							Common.getLogger().debug(
    									"SynchronizedTableModelWorker<PileStiffness>"
    											+ ".get(" + row + ")");

    							Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    							return new PileStiffness(
    									pile.getMu(),
    									pile.getRho1(),
    									pile.getRho2(),
    									pile.getRho3(),
    									pile.getRho4(),
    									pile.getRho5(),
    									pile.getRho6(),
    									pile.getGamma());
    						}

    						public void setRow(int row, PileStiffness st) {
    							Common.getLogger().debug(
    									"SynchronizedTableModelWorker<PileStiffness>"
    											+ ".set(" + row + ")");

    							Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    							pile.setMu(st.getMu());
    							pile.setRho1(st.getRho1());
    							pile.setRho2(st.getRho2());
    							pile.setRho3(st.getRho3());
    							pile.setRho4(st.getRho4());
    							pile.setRho5(st.getRho5());
    							pile.setRho6(st.getRho6());
    							pile.setGamma(st.getGamma());
    						}

    						public String getDescription() {
    							return Resource.getLabel(
    									"panel_data_pieux_etendus");
    						} },
    						new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadLoad>() {
    							public PileHeadLoad getRow(int row) {
    								Common.getLogger().debug(
    										"SynchronizedTableModelWorker<PileHeadLoad>"
    												+ ".get(" + row + ")");

    								// The loads are grouped in pairs: Tx0 with My0, Ty0 with Mx0,
    								// then Tz0 with Mz0. setRow must unpack them in the same
    								// order.
    								Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    								return new PileHeadLoad(
    										pile.getTx0(),
    										pile.getMy0(),

    										pile.getTy0(),
    										pile.getMx0(),

    										pile.getTz0(),
    										pile.getMz0());
    							}

    							public void setRow(int row, PileHeadLoad ht) {
    								Common.getLogger().debug(
    										"SynchronizedTableModelWorker<PileHeadLoad>"
    												+ ".set(" + row + ")");

    								Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    								// T1 and M1 go back to Tx0 and My0, and T2 and M2 to Ty0 and
    								// Mx0. This mirrors the packing order used by getRow.
    								pile.setTx0(ht.getT1());
    								pile.setMy0(ht.getM1());

    								pile.setTy0(ht.getT2());
    								pile.setMx0(ht.getM2());

    								pile.setTz0(ht.getTz());
    								pile.setMz0(ht.getMz());
    							}

    							public String getDescription() {
    								return Resource.getLabel(
    										"raideur_efforts");
    							} },
    							new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadMovement>() {
    								public PileHeadMovement getRow(int row) {
    									Common.getLogger().debug(
    											"SynchronizedTableModelWorker<PileHeadMovement>"
    													+ ".get(" + row + ")");

    									// The movements are paired like the loads: deltaX with
    									// omegaY, deltaY with omegaX, then the vertical pair.
    									Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    									return new PileHeadMovement(
    											pile.getDeltaX(),
    											pile.getOmegaY(),

    											pile.getDeltaY(),
    											pile.getOmegaX(),

    											pile.getDeltaZ(),
    											pile.getOmegaZ());
    								}

    								public void setRow(int row,
    										PileHeadMovement hs) {
    									Common.getLogger().debug(
    											"SynchronizedTableModelWorker<PileHeadMovement>"
    													+ ".set(" + row + ")");

    									Pile pile = GroupiePileDataPanel.this.variant.getPile(row);
    									// Delta1 and Omega1 go back to deltaX and omegaY, and
    									// Delta2 and Omega2 to deltaY and omegaX, matching getRow.
    									pile.setDeltaX(hs.getDelta1());
    									pile.setOmegaY(hs.getOmega1());

    									pile.setDeltaY(hs.getDelta2());
    									pile.setOmegaX(hs.getOmega2());

    									pile.setDeltaZ(hs.getDeltaz());
    									pile.setOmegaZ(hs.getOmegaz());
    								}

    								public String getDescription() {
    									return Resource.getLabel(
    											"raideur_deplacements");
    								}
    							});
    			// Once the editor's constructor returns, the count and input panel are refreshed,
    			// since the editor may have changed rows or pile values.
    			updateAffichage();
    			notifyInputPanel();
    		}

    		// An immutable holder for the six head movement values of one pile, in the paired
    		// order used by the movement worker. It is declared inside the listener because only
    		// the workers use it.
    		class PileHeadMovement {
    			// Paires de déplacements.
    			private final double delta1;
    			private final double omega1;
    			private final double delta2;
    			private final double omega2;

    			private final double deltaz;
    			private final double omegaz;

    			public PileHeadMovement(double delta1, double omega1,
    					double delta2, double omega2,
    					double deltaz, double omegaz) {
    				this.delta1 = delta1;
    				this.omega1 = omega1;
    				this.delta2 = delta2;
    				this.omega2 = omega2;
    				this.deltaz = deltaz;
    				this.omegaz = omegaz;
    			}

    			public final double getDelta1() {
    				return this.delta1;
    			}

    			public final double getOmega1() {
    				return this.omega1;
    			}

    			public final double getDelta2() {
    				return this.delta2;
    			}

    			public final double getOmega2() {
    				return this.omega2;
    			}

    			public final double getDeltaz() {
    				return this.deltaz;
    			}

    			public final double getOmegaz() {
    				return this.omegaz;
    			}
    		}

    		// An immutable holder for the six head load values of one pile. Pair 1 and pair 2 are
    		// filled from Tx0 and My0, and from Ty0 and Mx0, by the load worker.
    		class PileHeadLoad {
    			// Paires d'efforts.
    			private final double t1;
    			private final double m1;
    			private final double t2;
    			private final double m2;

    			private final double tz;
    			private final double mz;

    			public PileHeadLoad(double t1, double m1, double t2,
    					double m2, double tz, double mz) {
    				this.t1 = t1;
    				this.m1 = m1;
    				this.t2 = t2;
    				this.m2 = m2;
    				this.tz = tz;
    				this.mz = mz;
    			}

    			public final double getT1() {
    				return this.t1;
    			}

    			public final double getM1() {
    				return this.m1;
    			}

    			public final double getT2() {
    				return this.t2;
    			}

    			public final double getM2() {
    				return this.m2;
    			}

    			public final double getTz() {
    				return this.tz;
    			}

    			public final double getMz() {
    				return this.mz;
    			}
    		}

    		// An immutable holder for one pile's eight stiffness values. getRow fills it and
    		// setRow copies it back onto the pile field by field.
    		class PileStiffness {
    			private final double mu;
    			private final double rho1;
    			private final double rho2;
    			private final double rho3;
    			private final double rho4;
    			private final double rho5;
    			private final double rho6;
    			private final double gamma;

    			public PileStiffness(double mu, double rho1, double rho2,
    					double rho3, double rho4, double rho5,
    					double rho6, double gamma) {
    				this.mu = mu;
    				this.rho1 = rho1;
    				this.rho2 = rho2;
    				this.rho3 = rho3;
    				this.rho4 = rho4;
    				this.rho5 = rho5;
    				this.rho6 = rho6;

    				this.gamma = gamma;
    			}

    			public final double getMu() {
    				return this.mu;
    			}

    			public final double getRho1() {
    				return this.rho1;
    			}

    			public final double getRho2() {
    				return this.rho2;
    			}

    			public final double getRho3() {
    				return this.rho3;
    			}

    			public final double getRho4() {
    				return this.rho4;
    			}

    			public final double getRho5() {
    				return this.rho5;
    			}

    			public final double getRho6() {
    				return this.rho6;
    			}

    			public final double getGamma() {
    				return this.gamma;
    			}
    		}
    	});

    	// The footer puts the help buttons and count on the left and the row action buttons on the
    	// right.
    	pileCountPanel.add(btPanel2, BorderLayout.WEST);
    	pileCountPanel.add(actionButtonPanel, BorderLayout.EAST);

    	// The table panel stacks the scrolling table above its footer. It is placed in
    	// intermediatePanel only in Moins mode.
    	this.tablePanel = new JPanel(new BorderLayout());
    	tablePanel.add(pileScrollPane, BorderLayout.CENTER);
    	tablePanel.add(pileCountPanel, BorderLayout.SOUTH);
    	tablePanel.setBorder(BorderFactory.createTitledBorder(
    			MainFrame.STANDARD_LINE_BORDER,
    			Resource.getLabel("definition_pieux")));
    	// La table n'est visible qu'en mode "Moins".
    	tablePanel.setVisible(! this.variant.isPlusMode());

    	this.lawPanel = new JPanel(new BorderLayout());
    	lawPanel.setBorder(
    			BorderFactory.createTitledBorder(
    					MainFrame.STANDARD_LINE_BORDER,
    					Resource.getLabel("lois")));

    	// The law list borrows its model and renderer from GroupiePlusAdvancedFamilyDataPanel, so
    	// both panels list the variant's laws the same way.
    	this.lawList = new JList(new GroupiePlusAdvancedFamilyDataPanel.LawListModel(this.variant));
    	lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	lawList.setCellRenderer(new GroupiePlusAdvancedFamilyDataPanel.LawListRenderer());
    	// Edit, duplicate and delete are enabled together, only while a law is selected.
    	lawList.addListSelectionListener(new ListSelectionListener() {
    		public void valueChanged(ListSelectionEvent e) {
    			lawEditButton.setEnabled(! lawList.isSelectionEmpty());
    			lawDuplicateButton.setEnabled(!lawList.isSelectionEmpty());
    			lawDeleteButton.setEnabled(! lawList.isSelectionEmpty());
    		}
    	});
    	// A left double click on a selected law opens the law editor, like the edit button does.
    	lawList.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent e) {
    			if (e.getClickCount() != 2) {
    				return;
    			}
    			if (! SwingUtilities.isLeftMouseButton(e)) {
    				return;
    			}
    			if (lawList.isSelectionEmpty()) {
    				return;
    			}
    			// The editor is created for its side effects only. Afterwards the list model is
    			// replaced and every GroupiePlusAdvancedFamilyDataPanel tab is told to update,
    			// because those tabs use the same law list classes.
    			new GroupiePlusAdvancedFamilyDataPanel.LawEditor(GroupiePileDataPanel.this.variant,
    					(Law) lawList.getSelectedValue());
    			smartlySetModel(lawList,
    					new GroupiePlusAdvancedFamilyDataPanel.LawListModel(GroupiePileDataPanel.this.variant));
    			// The loop scans all data panels of the current variant panel by type, because the
    			// family tabs' positions are not tracked here.
    			for (int i = 0; i < MainFrame.getMainFrame().getInputPanel()
    					.getCurrentVariantPanel().getDataPanelCount(); i++) {
    				if (MainFrame.getMainFrame().getInputPanel()
    						.getCurrentVariantPanel()
    						.getDataPanelAt(i) instanceof
    						GroupiePlusAdvancedFamilyDataPanel) {
    					MainFrame.getMainFrame().getInputPanel()
	                        .getCurrentVariantPanel().getDataPanelAt(i)
	                        .updateDataPanel();
    				}
    			}
    			lawList.revalidate();
    			lawScrollPane.revalidate();

    			updateAffichage();
    			notifyInputPanel();
    			repaint();
    		}
    	});
    	lawList.addMouseListener(new MouseAdapter() {
    		public void mouseClicked(MouseEvent e) {
    			if (e.getClickCount() != 1) {
    				return;
    			}
    			if (! SwingUtilities.isRightMouseButton(e)) {
    				return;
    			}
    			// As with families, the law under the pointer is selected first, so the popup
    			// applies to it.
    			if (lawList.getSelectedIndex() !=
    					lawList.locationToIndex(e.getPoint())) {
    				lawList.setSelectedIndex(
    						lawList.locationToIndex(e.getPoint()));
    			}
    			if (lawList.isSelectionEmpty()) {
    				return;
    			}
    			JPopupMenu menu = new JPopupMenu();
    			JMenuItem mi;
    			mi = new JMenuItem(Resource.getLabel("modifier") + "...");
    			mi.setFont(mi.getFont().deriveFont(Font.BOLD));
    			mi.addActionListener(new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					// The menu items reuse the buttons through doClick, so the menu and the
    					// buttons share one code path and the same guards.
    					lawEditButton.doClick();
    				}
    			});
    			menu.add(mi);
    			mi = new JMenuItem(Resource.getLabel("dupliquer"));
    			mi.addActionListener(new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					lawDuplicateButton.doClick();
    				}
    			});
    			menu.add(mi);
    			menu.addSeparator();
    			mi = new JMenuItem(Resource.getLabel("supprimer"));
    			mi.addActionListener(new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					deleteLawAction();
    				}
    			});
    			menu.add(mi);
    			menu.show(lawList, e.getX(), e.getY());
    		}
    	});
    	lawScrollPane = new JScrollPane(lawList);
    	lawScrollPane.setBorder(
    			BorderFactory.createLoweredBevelBorder());
    	lawPanel.add(lawScrollPane, BorderLayout.CENTER);
    	btPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    	bt = new JButton(Images.AJOUTER.getIcon(24));
    	bt.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The editor is opened with no law, which means create. Only a non-null law from
    			// getCreatedLaw is added and triggers the refresh.
    			Law law = (new GroupiePlusAdvancedFamilyDataPanel.LawEditor(
    					GroupiePileDataPanel.this.variant, null))
    					.getCreatedLaw();
    			if (law != null) {
    				GroupiePileDataPanel.this.variant.addLaw(law);
    				smartlySetModel(lawList,
    						new GroupiePlusAdvancedFamilyDataPanel.LawListModel(GroupiePileDataPanel.this.variant));
    				for (int i = 0; i < MainFrame.getMainFrame()
    						.getInputPanel().getCurrentVariantPanel()
    						.getDataPanelCount(); i++) {
    					if (MainFrame.getMainFrame()
    							.getInputPanel().getCurrentVariantPanel()
    							.getDataPanelAt(i) instanceof
    							GroupiePlusAdvancedFamilyDataPanel) {
    						MainFrame.getMainFrame().getInputPanel()
                                .getCurrentVariantPanel().getDataPanelAt(i)
                                .updateDataPanel();
    					}
    				}
    				lawList.revalidate();
    				lawScrollPane.revalidate();

    				updateAffichage();
    				notifyInputPanel();
    				repaint();
    			}
    		}
    	});
    	btPanel.add(bt);
    	this.lawEditButton = new JButton(Images.EDITER.getIcon(24));
    	lawEditButton.setEnabled(false);
    	lawEditButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The index is checked against both bounds before use, so an empty or stale
    			// selection does nothing.
    			if (lawList.getSelectedIndex() < 0 ||
    					lawList.getSelectedIndex() >=
    					lawList.getModel().getSize()) {
    				return;
    			}
    			new GroupiePlusAdvancedFamilyDataPanel.LawEditor(GroupiePileDataPanel.this.variant,
    					(Law) lawList.getSelectedValue());
    			smartlySetModel(lawList,
    					new GroupiePlusAdvancedFamilyDataPanel.LawListModel(GroupiePileDataPanel.this.variant));
    			for (int i = 0; i < MainFrame.getMainFrame().getInputPanel()
    					.getCurrentVariantPanel().getDataPanelCount(); i++) {
    				if (MainFrame.getMainFrame().getInputPanel()
    						.getCurrentVariantPanel().getDataPanelAt(i)
    						instanceof
    						GroupiePlusAdvancedFamilyDataPanel) {
    					MainFrame.getMainFrame().getInputPanel()
	                        .getCurrentVariantPanel().getDataPanelAt(i)
	                        .updateDataPanel();
    				}
    			}
    			lawList.revalidate();
    			lawScrollPane.revalidate();

    			updateAffichage();
    			notifyInputPanel();
    			repaint();
    		}
    	});
    	btPanel.add(lawEditButton);
    	this.lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
    	lawDuplicateButton.setEnabled(false);
    	lawDuplicateButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (lawList.getSelectedIndex() < 0 ||
    					lawList.getSelectedIndex() >=
    					lawList.getModel().getSize()) {
    				return;
    			}
    			// The selected law is cloned with cloneLaw and the copy is appended. The original
    			// stays in the list, and the refresh matches the one after an edit.
    			Law law = (Law) lawList.getSelectedValue();

    			GroupiePileDataPanel.this.variant.addLaw(law.cloneLaw());
    			smartlySetModel(lawList,
    					new GroupiePlusAdvancedFamilyDataPanel.LawListModel(GroupiePileDataPanel.this.variant));
    			for (int i = 0; i < MainFrame.getMainFrame().getInputPanel()
    					.getCurrentVariantPanel().getDataPanelCount(); i++) {
    				if (MainFrame.getMainFrame().getInputPanel()
    						.getCurrentVariantPanel().getDataPanelAt(i)
    						instanceof
    						GroupiePlusAdvancedFamilyDataPanel) {
    					MainFrame.getMainFrame().getInputPanel()
	                        .getCurrentVariantPanel().getDataPanelAt(i)
	                        .updateDataPanel();
    				}
    			}
    			lawList.revalidate();
    			lawScrollPane.revalidate();

    			updateAffichage();
    			notifyInputPanel();
    			repaint();
    		}
    	});
    	btPanel.add(lawDuplicateButton);
    	this.lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
    	lawDeleteButton.setEnabled(false);
    	lawDeleteButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The button and the popup item both run deleteLawAction, which confirms and
    			// cleans up references.
    			deleteLawAction();
    		}
    	});
    	btPanel.add(lawDeleteButton);
    	lawPanel.add(btPanel, BorderLayout.SOUTH);
    	// The law panel is visible only in Plus Avancé mode, the only mode in which it is placed
    	// at CENTER.
    	lawPanel.setVisible(this.variant.isPlusMode() &&
    			this.variant.isAdvancedMode());
    	
    	// Même chose pour la partie "avancée" des paramètres.
    	// Elle concerne globalement la partie tout en bas correspondante.
    	this.advancedParametersPanel = new JPanel(null);
    	// The box is laid out vertically for the same reason as the parameter box: BoxLayout needs
    	// the panel itself.
    	advancedParametersPanel.setLayout(new BoxLayout(
    			advancedParametersPanel, BoxLayout.PAGE_AXIS));
    	advancedParametersPanel.setBorder(
    			BorderFactory.createTitledBorder(
    					MainFrame.STANDARD_LINE_BORDER,
    					Resource.getLabel("parametres_avances")));

    	// The check box starts from the variant's flag, and the five rows below start hidden or
    	// shown from that same flag.
    	this.advancedParametersCheckBox = new JCheckBox(
    			Resource.getLabel("modifier_parametres_avances"),
    			this.variant.isAdvancedParametersModified());
    	advancedParametersCheckBox.addActionListener(
    			new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					// Ticking or unticking the box shows or hides the increment, tolerance,
    					// iteration and optimized-algorithm rows together. The azimuth row is also
    					// hidden in Plus Avancé mode.
    					GroupiePileDataPanel.this.variant.setAdvancedParametersModified(
    							advancedParametersCheckBox.isSelected());
    					incrementCountPanel.setVisible(
    							GroupiePileDataPanel.this.variant.isAdvancedParametersModified());
    					relativeTolerancePanel.setVisible(
    							GroupiePileDataPanel.this.variant.isAdvancedParametersModified());
    					maximalIterationCountPanel.setVisible(
    							GroupiePileDataPanel.this.variant.isAdvancedParametersModified());
    					useAzimuthPanel.setVisible(
    							GroupiePileDataPanel.this.variant.isAdvancedParametersModified() && 
    							! GroupiePileDataPanel.this.variant.isAdvancedMode());
    					useOptimizedAlgorithmPanel.setVisible(
    							GroupiePileDataPanel.this.variant.isAdvancedParametersModified());
    					// Il est inclu dans une boite vertical.
    					advancedParametersPanel.revalidate();
    					updateAffichage();
    					notifyInputPanel();
    				}
    			});
    	JPanel ad = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	ad.add(advancedParametersCheckBox);
    	advancedParametersPanel.add(ad);

    	// The increment count is an integer from 0 to 1000000 in steps of 1, and its value is read
    	// back as an Integer.
    	this.incrementCountSpinner = GUIFactory.createSpinnerNum(
    			this.variant.getIncrementCount(), 0, 1000000, 1, 100);
    	incrementCountSpinner.addChangeListener(new ChangeListener() {
    		public void stateChanged(ChangeEvent e) {
    			GroupiePileDataPanel.this.variant.setIncrementCount(
    					(Integer) incrementCountSpinner.getValue());
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	incrementCountSpinner.setToolTipText(
    			Resource.getLabel("tip_nombre_increments"));
    	final JLabel incrementCountLabel = new JLabel(
    			Resource.getLabel("nombre_increments"));
    	incrementCountLabel.setToolTipText(
    			Resource.getLabel("tip_nombre_increments"));
    	incrementCountLabel.setPreferredSize(new Dimension(200, 20));
    	incrementCountLabel.setMinimumSize(new Dimension(200, 20));
    	this.incrementCountPanel = new JPanel();
    	// On ne rend apparent le champ que si le paramètre "avancé" est modifié
    	incrementCountPanel.setVisible(this.variant.isAdvancedParametersModified());
    	incrementCountPanel.add(incrementCountLabel);
    	incrementCountPanel.add(incrementCountSpinner);
    	advancedParametersPanel.add(incrementCountPanel);

    	// The relative tolerance stays between 0.0 and 1.0, in steps of 1e-4, and is shown in
    	// scientific notation.
    	this.relativeToleranceSpinner = GUIFactory.createSpinnerNum(
    			this.variant.getRelativeTolerance(), 0.0, 1.0, 1e-4, 100,
    			GUIFactory.SCIENTIFIC_FORMATTER_0E00);
    	relativeToleranceSpinner.addChangeListener(new ChangeListener() {
    		public void stateChanged(ChangeEvent e) {
    			GroupiePileDataPanel.this.variant.setRelativeTolerance(
    					(Double) relativeToleranceSpinner.getValue());
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	relativeToleranceSpinner.setToolTipText(
    			Resource.getLabel("tip_tolerance_relative"));
    	final JLabel relativeToleranceLabel = new JLabel(
    			Resource.getLabel("tolerance_relative"));
    	relativeToleranceLabel.setToolTipText(
    			Resource.getLabel("tip_tolerance_relative"));
    	relativeToleranceLabel.setPreferredSize(new Dimension(200, 20));
    	relativeToleranceLabel.setMinimumSize(new Dimension(200, 20));
    	this.relativeTolerancePanel = new JPanel();
    	relativeTolerancePanel.setVisible(this.variant.isAdvancedParametersModified());
    	relativeTolerancePanel.add(relativeToleranceLabel);
    	relativeTolerancePanel.add(relativeToleranceSpinner);
    	advancedParametersPanel.add(relativeTolerancePanel);

    	// The maximal iteration count uses the same integer range and step as the increment count.
    	this.maximalIterationCountSpinner = GUIFactory.createSpinnerNum(
    			this.variant.getMaximalIterationCount(), 0, 1000000, 1, 100);
    	maximalIterationCountSpinner.addChangeListener(new ChangeListener() {
    		public void stateChanged(ChangeEvent e) {
    			GroupiePileDataPanel.this.variant.setMaximalIterationCount(
    					(Integer) maximalIterationCountSpinner.getValue());
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	maximalIterationCountSpinner.setToolTipText(
    			Resource.getLabel("tip_nombre_iterations_maximal"));
    	final JLabel maximalIterationCountLabel = new JLabel(
    			Resource.getLabel("nombre_maximal_iterations"));
    	maximalIterationCountLabel.setToolTipText(
    			Resource.getLabel("tip_nombre_iterations_maximal"));
    	maximalIterationCountLabel.setPreferredSize(new Dimension(200, 20));
    	maximalIterationCountLabel.setMinimumSize(new Dimension(200, 20));
    	this.maximalIterationCountPanel = new JPanel();
    	maximalIterationCountPanel.setVisible(this.variant.isAdvancedParametersModified());
    	maximalIterationCountPanel.add(maximalIterationCountLabel);
    	maximalIterationCountPanel.add(maximalIterationCountSpinner);
    	advancedParametersPanel.add(maximalIterationCountPanel);

    	// The azimuth check box has an empty text, with a separate label beside it, and starts
    	// from the variant's flag.
    	this.useAzimuthCheckBox = new JCheckBox(
    			"", 
    			this.variant.isUseAzimuth());
    	// The box is created disabled, so the user cannot toggle it here. Its listener still
    	// copies any change into the variant.
    	useAzimuthCheckBox.setEnabled(false);
    	useAzimuthCheckBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			GroupiePileDataPanel.this.variant.setUseAzimuth(
    					useAzimuthCheckBox.isSelected());
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	useAzimuthCheckBox.setToolTipText(
    			Resource.getLabel("utiliser_azimut_tip"));
    	useAzimuthCheckBox.setPreferredSize(new Dimension(100, 20));
    	final JLabel useAzimuthLabel = new JLabel(
    			Resource.getLabel("utiliser_azimut"));
    	useAzimuthLabel.setToolTipText(
    			Resource.getLabel("utiliser_azimut_tip"));
    	useAzimuthLabel.setPreferredSize(new Dimension(200, 20));
    	useAzimuthLabel.setMinimumSize(new Dimension(200, 20));
    	this.useAzimuthPanel = new JPanel();
    	useAzimuthPanel.setVisible(this.variant.isAdvancedParametersModified() && ! 
    			this.variant.isAdvancedMode());
    	useAzimuthPanel.add(useAzimuthLabel);
    	useAzimuthPanel.add(useAzimuthCheckBox);
    	advancedParametersPanel.add(useAzimuthPanel);

    	this.useOptimizedAlgorithmCheckBox = new JCheckBox(
    			"", 
    			this.variant.getUseOptimizedAlgorithm());
    	// The optimized-algorithm choice is written into the variant at once and followed by the
    	// usual refresh.
    	useOptimizedAlgorithmCheckBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			GroupiePileDataPanel.this.variant.setUseOptimizedAlgorithm(
    					useOptimizedAlgorithmCheckBox.isSelected());
    			updateAffichage();
    			notifyInputPanel();
    		}
    	});
    	useOptimizedAlgorithmCheckBox.setToolTipText(
    			Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
    	useOptimizedAlgorithmCheckBox.setPreferredSize(new Dimension(100, 20));
    	// L'algorithme optimisé n'est disponible que si l'exécutable interne est présent.
        useOptimizedAlgorithmCheckBox.setEnabled(
    		new File("groupie_interne").exists());
    	// Whether the file exists is checked once, when the panel is built, with the name resolved
    	// against the process's working directory.
    	final JLabel useOptimizedAlgorithmLabel = new JLabel(
    			Resource.getLabel("utiliser_algorithme_optimise_groupie_plus"));
    	useOptimizedAlgorithmLabel.setToolTipText(
    			Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
    	useOptimizedAlgorithmLabel.setPreferredSize(new Dimension(200, 20));
    	useOptimizedAlgorithmLabel.setMinimumSize(new Dimension(200, 20));
    	this.useOptimizedAlgorithmPanel = new JPanel();
    	useOptimizedAlgorithmPanel.setVisible(
                this.variant.isAdvancedParametersModified());
    	useOptimizedAlgorithmPanel.add(useOptimizedAlgorithmLabel);
    	useOptimizedAlgorithmPanel.add(useOptimizedAlgorithmCheckBox);
    	advancedParametersPanel.add(useOptimizedAlgorithmPanel);
    	// The advanced parameters box appears only in the two Plus modes, and the mode listener
    	// and updateDataPanel keep it that way.
    	advancedParametersPanel.setVisible(this.variant.isPlusMode());

    	// The layout is parameters at NORTH, the table, the law list or nothing at CENTER, and
    	// advanced parameters at SOUTH. The CENTER choice uses the same rule as the mode listener
    	// and updateDataPanel.
    	this.intermediatePanel = new JPanel(new BorderLayout());
    	intermediatePanel.add(this.parametersPanel, BorderLayout.NORTH);
    	if (! this.variant.isPlusMode()) {
    		intermediatePanel.add(tablePanel, BorderLayout.CENTER);
    	} else {
    		if (this.variant.isAdvancedMode()) {
    			intermediatePanel.add(lawPanel, BorderLayout.CENTER);
    		}
    	}
    	intermediatePanel.add(advancedParametersPanel, BorderLayout.SOUTH);

    	JPanel centralPanel = new JPanel(new BorderLayout());
    	centralPanel.add(intermediatePanel, BorderLayout.CENTER);

    	// Only now does mainPanel, registered at the start of the constructor, receive the
    	// content.
    	mainPanel.add(centralPanel);
    }

    /**
     * Supprime la famille sélectionnée dans la liste.
     * Un dialogue de confirmation s'ouvre systématiquement.
     */
    private void deleteFamilyAction() {
        // The index must lie inside the model, so a call without a selection does nothing.
        if (familyList.getSelectedIndex() < 0 ||
                familyList.getSelectedIndex() >= familyList.getModel()
                .getSize()) {
            return;
        }
        // Any answer other than Yes, including closing the dialog, cancels the deletion.
        if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
                Resource.getLabel("confirmation_supprimer_famille"),
                Resource.getLabel("confirmation"),
                JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return;
        }
        // Piles that point at this family, compared by identity, are detached with
        // setNewFamily(null) before it is removed from the variant, so no pile is left referring
        // to a removed family.
        Family fam = (Family) familyList.getSelectedValue();
        Pile[] piles = variant.getPilesGroup().getPiles();
        for (int i = 0; i < piles.length; i++) {
            if (piles[i].getNewFamily() == fam) {
                piles[i].setNewFamily(null);
            }
        }
        variant.removeFamily(fam);
        // The list is rebuilt and the tabs are re-prepared, since a family has gone. Only here
        // does the graphics view also get updateGraphics.
        smartlySetModel(familyList, new FamilyListModel());
        familyList.revalidate();
        familyScrollPane.revalidate();

        variant.getVariantPanelPreparator().prepare(
                MainFrame.getMainFrame().getInputPanel()
                        .getCurrentVariantPanel());
        repaint();
        MainFrame.getMainFrame().getInputPanel().updateAll();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Supprime la loi sélectionnée et retire ses références dans les couches
     * de sol et les familles.
     * A noter qu'il n'aura aucun effet si aucune loi n'est sélectionnée.
     */
    private void deleteLawAction() {
        // Nothing happens without a valid selection, for example when the delete key path is used
        // on an empty list.
        if (lawList.getSelectedIndex() < 0 ||
                lawList.getSelectedIndex() >=
                lawList.getModel().getSize()) {
            return;
        }
        if (JOptionPane.showConfirmDialog(
                MainFrame.getMainFrame(),
                Resource.getLabel("confirmation_supprimer_loi"),
                Resource.getLabel("confirmation"),
                JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return;
        }
        // Before removal, every reference to the law is cleared by identity. That covers the five
        // law slots of each soil layer in each family's terrain, the family's point law, and the
        // same five slots in the variant's own terrain layers.
        Law law = (Law) lawList.getSelectedValue();
        for (Family family : variant.getFamilies()) {
            for (SoilLayer layer :
                family.getTerrain().getSoilLayers()) {
                if (layer.getLateralLaw() == law) {
                    layer.setLateralLaw(null);
                }
                if (layer.getFrictionLaw() == law) {
                    layer.setFrictionLaw(null);
                }
                if (layer.getPointLaw() == law) {
                    layer.setPointLaw(null);
                }
                if (layer.getLateralXLaw() == law) {
                    layer.setLateralXLaw(null);
                }
                if (layer.getLateralYLaw() == law) {
                    layer.setLateralYLaw(null);
                }
            }
            if (family.getPointLaw() == law) {
                family.setPointLaw(null);
            }
        }
        // The variant's own terrain is cleaned separately, since it is not reached through the
        // families.
        for (SoilLayer layer :
            variant.getTerrain().getSoilLayers()) {
            if (layer.getLateralLaw() == law) {
                layer.setLateralLaw(null);
            }
            if (layer.getFrictionLaw() == law) {
                layer.setFrictionLaw(null);
            }
            if (layer.getPointLaw() == law) {
                layer.setPointLaw(null);
            }
            if (layer.getLateralXLaw() == law) {
                layer.setLateralXLaw(null);
            }
            if (layer.getLateralYLaw() == law) {
                layer.setLateralYLaw(null);
            }
        }
        // The law is removed only after all references are null, then the law list and every
        // GroupiePlusAdvancedFamilyDataPanel tab are refreshed.
        variant.removeLaw(law);
        smartlySetModel(lawList,
                new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
        for (int i = 0; i < MainFrame.getMainFrame().getInputPanel()
                .getCurrentVariantPanel().getDataPanelCount(); i++) {
            if (MainFrame.getMainFrame().getInputPanel()
                    .getCurrentVariantPanel().getDataPanelAt(i)
                    instanceof
                    GroupiePlusAdvancedFamilyDataPanel) {
                MainFrame.getMainFrame().getInputPanel()
                .getCurrentVariantPanel().getDataPanelAt(i)
                .updateDataPanel();
            }
        }
        lawList.revalidate();
        lawScrollPane.revalidate();

        updateAffichage();
        notifyInputPanel();
        repaint();
    }

    /**
     * There is no selection to clear in this panel.
     */
    public void clearSelections() {
    }

    /**
     * Only the 3D view is offered, and it is also the default.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList().add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    public CoordinateSystemInfo getCoordinateSystemInfo(
            ViewType viewType,
            VisibilityProvider visibilityProvider) {
        // The x axis grows rightward and the y axis is declared decreasing, labelled X and Y, with
        // graphical bounds of 0.0 on all four sides.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(
                        CoordinateSystemInfo
                        .CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(
                                CoordinateSystemInfo
                                .HorizontalCoordinateSystemType
                                .INCREASING_AXIS) // x
                                .setVerticalCoordinateSystemType(
                                        CoordinateSystemInfo
                                        .VerticalCoordinateSystemType
                                        .DECREASING_AXIS)// y
                                        .setHorizontalLabel("X")
                                        .setVerticalLabel("Y")
                                        .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
                                        .build();
    }

    /**
     * No view-specific transform is used; every view type gets the default specification.
     */
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * The family editor's combo gets a fresh model from the current standard family array, with
     * the previously selected item carried over, so newly created standard families become
     * choices.
     */
    private void updateFamilyCellEditorComboBoxList() {
        DefaultComboBoxModel model = new DefaultComboBoxModel(StandardFamily.getFamilyArray2());
        model.setSelectedItem(
                ((JComboBox) familyCellEditor.getComponent()).getModel()
                        .getSelectedItem());
        ((JComboBox) familyCellEditor.getComponent()).setModel(model);
    }

    /**
     * This pulls the variant back into the view, for example after a load or a change made
     * elsewhere. It repeats the mode-dependent placement and visibility rules of the mode
     * listener, but without touching the mode toggles or titles.
     */
    public void updateDataPanel() {
    	// Setting the text can throw IllegalStateException, as Swing does when a document is
    	// changed during its own change notification. It is swallowed so the rest of the refresh
    	// still runs.
    	try {
    		// On remet à jour le titre du calcul.
    		this.calculationTitleTextField.setText(this.variant.getCalculationTitle());
    	} catch (IllegalStateException ignored) {
			// Rien à faire.
		}

    	// Both candidates are removed and at most one is put back at CENTER, exactly as in the
    	// mode listener.
    	intermediatePanel.remove(tablePanel);
    	intermediatePanel.remove(lawPanel);
    	if (! variant.isPlusMode()) {
    		intermediatePanel.add(tablePanel, BorderLayout.CENTER);
    	} else {
    		if (variant.isAdvancedMode()) {
    			intermediatePanel.add(lawPanel, BorderLayout.CENTER);
    		}
    	}
    	tablePanel.setVisible(! variant.isPlusMode());
    	advancedParametersPanel.setVisible(variant.isPlusMode());
    	subPanel.setVisible(variant
                .isPlusMode() && variant.isAdvancedMode());
    	maximalStepPanel.setVisible(variant
                .isPlusMode() && ! variant.isAdvancedMode());
    	footingThicknessPanel.setVisible(variant
    			.isPlusMode() && ! variant.isAdvancedMode());
    	lawPanel.setVisible(variant
    			.isPlusMode() && variant.isAdvancedMode());
    	useAzimuthPanel.setVisible(variant
    			.isAdvancedParametersModified() && 
    			! variant.isAdvancedMode());
        // The law list model is always rebuilt, since laws may have changed outside this panel;
        // smartlySetModel keeps the selection where it can.
        smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
    	revalidate();
    	updateAffichage();
    }

    /**
     * This light refresh runs after most edits: it renews the family combo, shows the current row
     * count, then revalidates and repaints.
     */
    private void updateAffichage() {
        // Il va falloir propager cette mise à jour sur la ComboBox
        updateFamilyCellEditorComboBoxList();

        this.pileCountLabel.setText(" " + this.pileTable
                .getModel().getRowCount());
        this.pileScrollPane.revalidate();
        revalidate();
        repaint();
    }

    /**
     * Moins mode requires a non-blank title, at least one pile and a positive diameter for every
     * pile. Plus modes require a positive maximal step, and Plus Avancé mode also requires named,
     * distinct advanced-mode laws.
     */
    public boolean isCorrectlyFilled() {
        if (! variant.isPlusMode()) {
            boolean result = true;
            result &= ! variant.getCalculationTitle().trim().isEmpty();
            result &= variant.getPileCount() > 0;
            // The loop stops at the first pile whose diameter is zero or below, since result is
            // then false.
            for (int i = 0; i < variant.getPileCount() && result; i++) {
                if (variant.getPile(i).getDiameter() <= 0) {
                    result = false;
                }
            }
            return result;
        } else {
            boolean result = true;
            result &= variant.getMaximalStep() > 0;

            if (variant.isAdvancedMode()) {
                // Only laws flagged as advanced-mode laws are checked. Each must have a non-empty
                // name, and an empty one makes the result false.
                for (Law law : variant.getLaws()) {
                    if (law.isAdvancedModeLaw()) {
                        result &= ! law.getUserName().isEmpty();
                    }
                }

                // Each pair of advanced-mode laws is compared once, i before j. Two laws both
                // named "A" make the result false, while laws of other kinds may share names.
                for (int i = 0; i < variant.getLawCount(); i++) {
                    for (int j = i + 1; j < variant.getLawCount(); j++) {
                        if (variant.getLaw(i).isAdvancedModeLaw() &&
                                variant.getLaw(j).isAdvancedModeLaw()) {
                            result &= ! variant.getLaw(i).getUserName()
                                    .equals(variant.getLaw(j).getUserName());
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * The tooltip for an unfilled tab depends on the current mode.
     */
    public String getErrorTooltip() {
        return (variant.isPlusMode()
                ? Resource.getLabel("tip_groupie_onglet_parametres_plus")
                : Resource.getLabel("tip_groupie_onglet_parametres"));
    }

    /**
     * The print shot uses the visibilities and the view type currently active in the main window's
     * graphical panel.
     */
    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        return new GroupieGraphicsPrintShot(variant, this,
                    MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                    MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * The terrain and the pile group are both made visible, whatever the view type.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(
            ViewType viewType) {
        Sequence<FoxtaObjectVisibility> result = new SmartList()
                .add2(new DefaultFoxtaObjectVisibility(
                        variant.getTerrain(), true))
                        .add2(new DefaultFoxtaObjectVisibility(
                                variant.getPilesGroup(), true));
        return result;
    }

    /**
     * No hover information is given for this panel.
     */
    public MouseHoverInfo getMouseHoverInfo(
            Point mouseLocation, Point2D absLocation, ViewType viewType) {
        return null;
    }

    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * This replaces a list's model while keeping the selected row where possible. If the old index
     * still exists it is kept; if the list shrank, the last row is selected; for example, with
     * index 3 selected and a new size of 3, index 2 is selected. If the new model is empty or
     * nothing was selected, nothing is selected.
     */
    private static void smartlySetModel(JList list, ListModel model) {
        int i = list.getSelectedIndex();
        list.setModel(model);
        if (i == -1) {
            return;
        }
        // The second condition's first half always holds when reached. Only a non-empty model gets
        // a selection, because index size minus 1 would be -1 otherwise.
        if (i < model.getSize()) {
            list.setSelectedIndex(i);
        } else if (i >= model.getSize() && model.getSize() > 0) {
            list.setSelectedIndex(model.getSize() - 1);
        }
    }

    /**
     * Each family is shown with its name and the number of piles whose new family is that same
     * object. The count is recomputed over all piles each time a cell is drawn.
     */
    private class FamilyListRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
            Family fam = (Family) value;
            int cnt = 0;
            Pile[] piles = variant.getPilesGroup().getPiles();
            for (int i = 0; i < piles.length; i++) {
                if (piles[i].getNewFamily() == fam) {
                    cnt++;
                }
            }
            // Counts of 0 or 1 use the singular label key; 2 or more use the plural one.
            if (cnt <= 1) {
                setText(fam.toString() + " ["
                        + cnt + " " + Resource.getLabel("pieu_minuscules") + "]");
            } else {
                setText(fam.toString() + " ["
                        + cnt + " " + Resource.getLabel("pieux_minuscules") + "]");
            }
            return this;
        };
    }

    /**
     * The model reads the variant live for size and elements and ignores listener registration. A
     * change therefore shows up only once a new instance is installed, which is why each family
     * change calls smartlySetModel with a fresh model.
     */
    private class FamilyListModel implements ListModel {
        public int getSize() {
            return variant.getFamilyCount();
        }

        public Object getElementAt(int index) {
            return variant.getFamily(index);
        }

        public void addListDataListener(ListDataListener l) {
        }

        public void removeListDataListener(ListDataListener l) {
        }
    }
}
