/*
 * Swing panel that edits the soil side of a TasplaqVariant: the soil layer table, the reference
 * elevation, the initial stress, an optional reload modulus, the detachment and plastification
 * thresholds and the iterative computation flag. Each control's listener writes its value straight
 * into the variant and then calls notifyInputPanel. updateDataPanel does the reverse: it pushes
 * the variant's values back into the controls and shows, hides or relabels widgets according to
 * the plate mode. isCorrectlyFilled checks layer order and material ranges. The remaining
 * overrides give the graphical panel its view types, local transform, visibilities and coordinate
 * bounds, built from entity positions, the automatic mesh and the plate's zone thicknesses.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 * Every listener in this class writes into the inherited variant field, and updateDataPanel reads
 * from it. The widgets therefore mirror the variant rather than keep separate copies of the
 * values, apart from the table model built on the same variant.
 */
@SuppressWarnings("deprecation")
public class TasplaqSoilDataPanel extends AbstractDataPanel<TasplaqVariant> {

    // Contrainte Initiale
    private final JSpinner jsContrainteIni;
    /**
     * The text and tooltip of jlContrainteIni are switched by plate mode in updateDataPanel.
     * xkurLabel is enabled only while the reload modulus checkbox is selected.
     */
    private final JLabel xkurLabel, jlContrainteIni;

    // Table des couches de terrain
    private final DynamicXTable _tableCouches;
    // Boutons Add, Remove, Modify
    private final ARMIEButtonsPanel pnlAjoutSuppCouches;

    // Calcul iteratif
    private final JCheckBox jchbCalculAuto;

    /**
     * Opens the X dip help image. It is enabled in Tasplaq or Tasplan plate modes; the constructor
     * and updateDataPanel apply the same rule.
     */
    private final JButton helpButton1;
    /**
     * Opens the Y dip help image. It is enabled only in Tasplaq plate modes.
     */
    private final JButton helpButton2;

    // Definition du seuil de decollement
    private final JSpinner jsDecollement;

    // Definition du seuil de plastification
    private final JSpinner jsPlastification, jsZref;

    /**
     * The warning label and databaseButton take turns being visible: updateLowValueLabel shows
     * exactly one of them.
     */
    private final JLabel lowValueLabel; 
    /**
     * jpZref is visible only in Tasplaq 3D mode. databasePanel holds the database button and the
     * warning label and is revalidated whenever they swap.
     */
    private final JPanel databasePanel, jpZref;
    private final JButton databaseButton; 
    
    /**
     * The reload modulus spinner accepts 0 to 1e10 in steps of 0.1. It is enabled in step with the
     * definition checkbox.
     */
    private final JSpinner xkurSpinner;

    /**
     * Builds the widgets and wires their listeners first, then calls updateDataPanel as its last
     * step so that every control shows the variant's current state. This includes the
     * mode-dependent visibility of the reference panel and the text of the initial stress label.
     */
    public TasplaqSoilDataPanel(TasplaqVariant tasplaqVariant) {

        // Initialisation des composantes
        super(Resource.getLabel("panel_data_couches"), tasplaqVariant);

        // Modele de la table principale
        TasplaqSoilTableModel tableModel = new TasplaqSoilTableModel(this.variant);
        // Table de l'interface, contenant le modele
        _tableCouches = new DynamicXTable(tableModel);
        // A null tooltip removes the tooltip, so the hint appears only while the terrain is
        // synchronized with the database.
        _tableCouches.setToolTipText(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Every model change, whether a cell edit or a row being added or removed, refreshes the
        // low modulus warning and notifies the input panel. Edits made directly in cells therefore
        // get the same follow-up as the buttons.
        _tableCouches.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                updateLowValueLabel();
                notifyInputPanel();
            }
        });
        // Conteneur de la table
        JScrollPane scrollPane = new JScrollPane(_tableCouches);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Rendus et editeurs des cellules de la table
        _tableCouches.setDefaultRenderer(Color.class, new ColorRenderer());
        // Only the Double renderer is given the table model. The other renderers are built without
        // it.
        _tableCouches.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
        _tableCouches.setDefaultRenderer(String.class, new FoxtaRenderer());
        _tableCouches.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        // String, Double and Integer cells share SmartCellEditor; colour cells get their own
        // ColorEditor.
        _tableCouches.setDefaultEditor(String.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Color.class, new ColorEditor());

        // Cote de reference
        jpZref = new JPanel(new BorderLayout());
        JLabel jlZref = new JLabel(Resource.getLabel("cote_de_reference"));
        // Width 175 matches jlContrainteIni and xkurLabel, so the spinners in the different rows
        // line up.
        jlZref.setPreferredSize(new Dimension(175, 20));
        // Range of plus or minus 1e7 in steps of 1.0. The listener that writes this value back to
        // the terrain is attached near the end of the constructor.
        jsZref = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -10000000.0, 10000000.0, 1.0, 75, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel jpZref2 = new JPanel();
        jpZref2.add(jlZref);
        jpZref2.add(jsZref);
        jpZref.add(jpZref2, BorderLayout.WEST);

        // Panel des couches
        JPanel couchesPanel = new JPanel(new BorderLayout());
        // The reference elevation row sits above the table; updateDataPanel hides it outside 3D
        // mode.
        couchesPanel.add(jpZref, BorderLayout.NORTH);
        couchesPanel.add(scrollPane, BorderLayout.CENTER);

        // Ajout du titre
        couchesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
        
        // Created before updateLowValueLabel is first called, because that method toggles both
        // this label and databaseButton.
        lowValueLabel = new JLabel(Resource.getLabel("valeur_faible"), Images.ATTENTION.getIcon(0.04f), SwingConstants.CENTER);
        // Minimum and preferred sizes are both fixed at 150 by 20 pixels.
        lowValueLabel.setMinimumSize(new Dimension(150,20));
        lowValueLabel.setPreferredSize(new Dimension(150,20));
        lowValueLabel.setForeground(Color.RED.brighter().brighter());
        
        // panel de bas dans le panneau des couches
        JPanel bottomPanel = new JPanel(new BorderLayout());

        // Panel des boutons
        pnlAjoutSuppCouches = new ARMIEButtonsPanel(0, false, true);
        // Ajout de la table et des contraintes de mise a jour
        pnlAjoutSuppCouches.setTable(_tableCouches, Resource.getLabel("table_couches"));
        // Active les boutons si le terrain n'est pas syncho avec la base
        pnlAjoutSuppCouches.setEnabled(!this.variant.isDatabaseSynchronized());
        // Must come after setEnabled. Export stays available even when synchronization with the
        // database disables the other buttons.
        pnlAjoutSuppCouches.exportButton.setEnabled(true);
        // The same synchronization hint as the table tooltip, applied to the buttons.
        pnlAjoutSuppCouches.setTemporarilyCommonTooltip(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

        // Boutons de la base de données
        databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        // The first step shows a progress message in the glass pane. The viewer is built in a
        // later event via invokeLater, which lets Swing handle pending events, such as painting
        // the message, first.
        databaseButton.addActionListener(new ActionListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(final ActionEvent e) {
            	MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
            	SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							// Clears the message before the viewer is constructed.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						} 
						catch (Throwable t) {
							// Any Throwable, errors included, is logged with the main frame rather
							// than propagated out of the event thread.
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
            	});
            }
        });
        // Default flow layout with the button, the warning label and a 50 pixel strut, in that
        // order.
        databasePanel = new JPanel();
        databasePanel.add(databaseButton);
        databasePanel.add(lowValueLabel);
        databasePanel.add(Box.createHorizontalStrut(50));

        JPanel helpPanel = new JPanel();
        // Uses the question mark icon at a 0.4 scale; the second argument is the tooltip key.
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_x");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Shows the French image when the manager's language equals "FR" and the English
                // one for any other language.
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_X_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_X_TASPLAQ_EN.getIcon(1.0f).getImage());
            }
        });
        // Must stay in sync with the identical rule in updateDataPanel, which re-applies it when
        // the plate mode changes.
        helpButton1.setEnabled(this.variant.getPlate().getPlateMode().isUsableInTasplaq() || this.variant.getPlate().getPlateMode().isUsableInTasplan());
        helpPanel.add(helpButton1);

        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_y");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_Y_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_Y_TASPLAQ_EN.getIcon(1.0f).getImage());
            }
        });
        // Narrower than helpButton1: Tasplan modes enable only the X help button.
        helpButton2.setEnabled(this.variant.getPlate().getPlateMode().isUsableInTasplaq());
        helpPanel.add(helpButton2);

        // Sets the initial warning state from the layers already in the variant.
        updateLowValueLabel();

        bottomPanel.add(helpPanel, BorderLayout.WEST);
        bottomPanel.add(databasePanel, BorderLayout.CENTER);
        bottomPanel.add(pnlAjoutSuppCouches, BorderLayout.EAST);

        // Actions des boutons de la table
        pnlAjoutSuppCouches.setActionListener(event -> {
            // One listener serves all four table buttons and tells them apart by comparing the
            // event source by identity.
            Object source = event.getSource();
            if (source == pnlAjoutSuppCouches.addButton) {
                // Adding or removing rows changes the layer count. updateExternalLoadPanel then
                // refreshes the following data panel, but only in Tasplaq 2D mode.
                _tableCouches.getDirectTableModel().addDefaultRow();
                updateLowValueLabel();
                updateExternalLoadPanel();
            } else if (source == pnlAjoutSuppCouches.deleteButton) {
                //suppression
                if (_tableCouches.getSelectedRow()>-1)
                    _tableCouches.getDirectTableModel().removeRow(_tableCouches.getSelectedRow());
                // Runs even when no row was selected and nothing was removed, so a click with no
                // selection still refreshes both panels.
                updateLowValueLabel();
                updateExternalLoadPanel();
            } else if (source == pnlAjoutSuppCouches.modifyButton) {
                // Edits go through AdvancedTableEditor on this panel. Unlike add and delete, this
                // branch does not refresh the external load panel.
                new AdvancedTableEditor(MainFrame.getMainFrame(), _tableCouches, this);
                updateLowValueLabel();
            } else if (source == pnlAjoutSuppCouches.deleteAllButton) {
                //suppression de tout
                _tableCouches.getDirectTableModel().removeAllRows();
                // Called after all rows are removed, so the label is hidden and the database
                // button shown, since an empty terrain has no low modulus.
                updateLowValueLabel();
                updateExternalLoadPanel();
            }
            // Mise a jour
            updatePanel();
        });

        // The buttons, help icons and database row form the bottom strip under the table.
        couchesPanel.add(bottomPanel, BorderLayout.SOUTH);

        // Panneau de la contrainte initiale et du module de rechargement
        JPanel numSegIniPanel = new JPanel(new GridLayout(2, 2));
        // A 2 by 2 grid filled in row-major order: the initial stress row at (0,0), the reload
        // checkbox at (0,1) and the reload modulus row at (1,0). The fourth cell stays empty.
        numSegIniPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_initiale")));

        // Control de la contraine initiale
        jlContrainteIni = new JLabel(Resource.getLabel("contrainte_initiale_surface"));
        jlContrainteIni.setPreferredSize(new Dimension(175, 20));
        // Range of plus or minus 1e7 in steps of 1.0. In 3D mode the same spinner and variant
        // field appear under a different label.
        jsContrainteIni = GUIFactory.createSpinnerNum(variant.getContrainteIni(), -10000000.0, 10000000.0, 1.0, 75, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pnlConstIni = new JPanel();
        pnlConstIni.add(jlContrainteIni);
        pnlConstIni.add(jsContrainteIni);
        numSegIniPanel.add(pnlConstIni);

        // definition module de rechargement
        final JCheckBox xkurDefinedCheck = new JCheckBox(Resource.getLabel("definition_module_rechargement"), variant.isXkurDefined());
        // The checkbox travels as argument 0 of ActionListenerWithArguments. The listener uses
        // xkurLabel and xkurSpinner, which are assigned further down; this works because
        // actionPerformed can only run after construction is complete.
        xkurDefinedCheck.addActionListener(new ActionListenerWithArguments(xkurDefinedCheck) {
            @SuppressWarnings({"synthetic-access"})
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Reads the new selection state that was just produced by the click.
                boolean value = ((JCheckBox)getArgument(0)).isSelected();
                variant.setXkurDefined(value);
                // Enabling only greys the widgets. The stored xkur value stays in the variant
                // while the flag is off.
                xkurLabel.setEnabled(value);
                xkurSpinner.setEnabled(value);
                notifyInputPanel();
            }
        });
        numSegIniPanel.add(xkurDefinedCheck);

        JPanel xkurPanel = new JPanel();
        xkurLabel = new JLabel(Resource.getLabel("xkur_label"));
        xkurLabel.setPreferredSize(new Dimension(175, 20));
        xkurLabel.setToolTipText(Resource.getLabel("xkur_tip"));
        xkurLabel.setEnabled(variant.isXkurDefined());
        // The initial value comes from the variant even when the modulus is not defined, so
        // switching the flag on again restores the previous value.
        xkurSpinner = GUIFactory.createSpinnerNum(variant.getXkur(), 0.0, 10000000000.0, 0.1, 75, GUIFactory.DECIMAL_FORMATTER_000);
        xkurSpinner.setToolTipText(Resource.getLabel("xkur_tip"));
        xkurSpinner.addChangeListener(new ChangeListener() {
            @SuppressWarnings({"synthetic-access"})
            @Override
            public void stateChanged(final ChangeEvent e) {
                // The spinner's model holds Double values, so the cast unboxes directly into the
                // variant's setter.
                variant.setXkur(((Double) xkurSpinner.getValue()).doubleValue());
                notifyInputPanel();
            }
        });
        // The initial enabled state mirrors the stored flag, just as the checkbox listener does on
        // change.
        xkurSpinner.setEnabled(variant.isXkurDefined());
        xkurPanel.add(xkurLabel);
        xkurPanel.add(xkurSpinner);
        numSegIniPanel.add(xkurPanel);

        // Panneau correspondant a la moitie nord du layout (couches)
        JPanel CentaleHaut = new JPanel(new BorderLayout());
        // The layer table takes the remaining height; the initial stress grid sits below it.
        CentaleHaut.add(couchesPanel, BorderLayout.CENTER);
        CentaleHaut.add(numSegIniPanel, BorderLayout.SOUTH);

        // Panneau central
        JPanel Centrale = new JPanel(new BorderLayout());

        // Panneau des seuils

        JPanel seuilsPanel = new JPanel(new GridBagLayout());
        // GridBag layout with three columns: each label spans columns 0 and 1, each spinner sits
        // in column 2, and the checkbox spans all three columns on row 2.
        seuilsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("seuils_elastiques")));
        JLabel jlDecollement = new JLabel(Resource.getLabel("seuil_decollement"));
        jlDecollement.setToolTipText(Resource.getLabel("message_interface_tasplaq"));
        GridBagConstraints gbc = new GridBagConstraints();
        // Two pixel gaps on every side of each cell, shared by all constraints built from gbc.
        gbc.insets = new Insets(2, 2, 2, 2);

        final int LABEL_ANCHOR = GridBagConstraints.WEST;
        final int FIELD_ANCHOR = GridBagConstraints.EAST;
        final int COLUMN_LABEL_SEPARATION = 10;
        final int SPINNER_FIELD_WIDTH = 100;

        // Range 0 to 100000 in steps of 1, 100 pixels wide, integer formatted.
        jsDecollement = GUIFactory.createSpinnerNum(variant.getSeuilDecollement(), 0f, 100000f, 1f, SPINNER_FIELD_WIDTH, GUIFactory.INTEGER_FORMATTER);

        JLabel jlPlastification = new JLabel(Resource.getLabel("seuil_plastification"));
        jlPlastification.setToolTipText(Resource.getLabel("message_interface_tasplaq"));
        // Same range as the detachment spinner but in steps of 100.
        jsPlastification = GUIFactory.createSpinnerNum(variant.getSeuilPlastification(), 0f, 100000f, 100f, SPINNER_FIELD_WIDTH, GUIFactory.INTEGER_FORMATTER);

        // The initial state comes from needsCalculIteratif; the shared tooltip key is used for all
        // three threshold controls.
        jchbCalculAuto = GUIFactory.createCheckBox("calcul_automatique", null, variant.needsCalculIteratif(), "message_interface_tasplaq");

        // buildConstraints reuses and mutates the same gbc object for each add, with grid x, grid
        // y, width, height and anchor passed on each call.
        seuilsPanel.add(jlDecollement, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1, LABEL_ANCHOR));

        seuilsPanel.add(jsDecollement, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1, FIELD_ANCHOR));

        seuilsPanel.add(jlPlastification, GUIFactory.buildConstraints(gbc, 0, 1, 2, 1, LABEL_ANCHOR));
        seuilsPanel.add(jsPlastification, GUIFactory.buildConstraints(gbc, 2, 1, 1, 1, FIELD_ANCHOR));

        seuilsPanel.add(jchbCalculAuto, GUIFactory.buildConstraints(gbc, 0, 2, 3, 1, FIELD_ANCHOR));

        // Assemblage des panneau suds et nord
        Centrale.add(CentaleHaut, BorderLayout.CENTER);
        // Thresholds go at the bottom of the central panel, below the layers and initial stress.
        Centrale.add(seuilsPanel, BorderLayout.SOUTH);

        // Ajout du panneau central
        addCentralPanel(Centrale);
        
        // The reference elevation drives the first check in isCorrectlyFilled and the vertical
        // bounds in getCoordinateSystemInfo.
        jsZref.addChangeListener(new ChangeListener() {
        	@Override
            public void stateChanged(final ChangeEvent e) {
                variant.getTerrain().setReferenceCotation((Double)jsZref.getValue());
                notifyInputPanel();
            }
        });

        // Writes the initial stress, which in 3D mode is the value shown under the gamma_0 label,
        // into the variant.
        jsContrainteIni.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                variant.setContrainteIni((Double) jsContrainteIni.getValue());
                notifyInputPanel();
            }
        });

        // Keeps detachment strictly below plastification. If the new detachment value is at or
        // above plastification, the spinner is reset to plastification minus 1 and nothing is
        // stored. That setValue fires this listener again, and the second pass stores the clamped
        // value. Example: plastification 500, user enters 600, spinner set to 499, second pass
        // stores 499.
        jsDecollement.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {

                double decol = ((Double) jsDecollement.getValue());
                double plas = ((Double) jsPlastification.getValue());

                if (decol >= plas) {
                    jsDecollement.setValue(Double.valueOf(plas - 1.0));
                } else {
                    variant.setSeuilDecollement(decol);
                }
                // Runs on both passes of a clamp, so the input panel is notified twice in that
                // case.
                notifyInputPanel();

            }
        });

        // The mirror of the detachment rule: plastification at or below detachment is pushed to
        // detachment plus 1. Example: detachment 300, user enters 200, spinner set to 301, and the
        // re-fired listener stores 301.
        jsPlastification.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {

                double decol = ((Double) jsDecollement.getValue());
                double plas = ((Double) jsPlastification.getValue());

                if (decol >= plas) {
                    jsPlastification.setValue(Double.valueOf(decol + 1.0));
                } else {
                    variant.setSeuilPlastification(plas);
                }

                notifyInputPanel();
            }
        });

        /**
         * Recherche iterative
         */
        jchbCalculAuto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Stores the checkbox state as the iterative computation flag.
                variant.setCalculIteratif(jchbCalculAuto.isSelected());
                notifyInputPanel();
            }
        });

        // Chargement des donnees
        updateDataPanel();
    }

    /**
     * Scans every layer and shows the warning if any Young modulus is at most 100.0. Example:
     * moduli 5000 and 80 show it, while 5000 and 150 do not. An empty terrain leaves it hidden and
     * the database button visible.
     */
    private void updateLowValueLabel() {
    	boolean showLowValueLabel = false;
    	
    	for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
    		// Keeps looping after a match; the result only depends on whether at least one layer
    		// qualifies.
    		if (variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 100.0)
    			showLowValueLabel = true;
    	}
    	
    	lowValueLabel.setVisible(showLowValueLabel);
    	databaseButton.setVisible(!showLowValueLabel);
    	// Revalidation is needed because hiding one component and showing the other changes the
    	// preferred layout of databasePanel.
    	databasePanel.revalidate();
    }
    
    /**
     * Only used after rows are added or removed. It refreshes the data panel at the index after
     * the currently selected one, and does nothing outside Tasplaq 2D mode.
     */
    private void updateExternalLoadPanel() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            // On suppose qu'un panel de chargements existe apres le panel des couches
            int selectedDataPanelIndex = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getSelectedDataPanelIndex();
            MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(selectedDataPanelIndex + 1).updateDataPanel();
        }
    }
    
    @Override
    public void clearSelections() {
        // Only the layer table holds a selection in this panel.
        _tableCouches.clearSelection();
    }

    /**
     * Each check below must pass for the tab to count as filled. An empty terrain skips the first
     * check and the loop, so it returns true.
     */
    @Override
    public boolean isCorrectlyFilled() {
    	// returns false if the table is not filled correctly.
    	
    	// First layer top cotation must be under the reference cotation
    	if (!variant.getTerrain().isEmpty() && variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
    		return false;
    		
    	// Elevations must strictly decrease down the table. Example: reference 0 with tops -1, -3,
    	// -2 fails at the third layer because -2 >= -3. Tops -1, -3, -5 with moduli above 0 and
    	// Poisson values such as 0.3 pass.
    	for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
    		String name = variant.getTerrain().getSoilLayerAt(i).getName();
    		// getCotationAt(i) is compared both with the previous layer and, for i equal to 0,
    		// with the reference elevation above.
    		double val = variant.getTerrain().getCotationAt(i);
    		double youngModulus = variant.getTerrain().getSoilLayerAt(i).getYoungModulus();
    		double poissonCoefficient = variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient();

    		// Inside the table, the next layer top cotation must be under the previous layer top cotation.
    		if ((i > 0 && val >= variant.getTerrain().getCotationAt(i-1))
    		    // Young modulus must be strictly positive.
    		     ||  youngModulus <= 0.0
    		    // Poisson coefficient must be positive and below 0.5.
    		     ||  poissonCoefficient < 0.0 || poissonCoefficient >= 0.5
    		    // Name cannot be empty or null.
    		     ||  name == null || name.trim().isEmpty())
    			return false;
    	}
    	
        return true;
    }

    @Override
    public String getErrorTooltip() {
    	// One fixed message is returned whichever rule in isCorrectlyFilled failed.
    	return Resource.getLabel("tip_tasplaq_onglet_couches");
    }
 
    private void updatePanel() {
        // Kept as the single follow-up step after every table button action.
        notifyInputPanel();
    }

    @Override
    public void updateDataPanel() {
        // mise a jour des seuils
        jsDecollement.setValue(variant.getSeuilDecollement());
        jsPlastification.setValue(variant.getSeuilPlastification());

        // Mise a jour du calcul Auto
        jchbCalculAuto.setSelected(variant.needsCalculIteratif());

        // synchronisation de la table
        pnlAjoutSuppCouches.setEnabled(!variant.isDatabaseSynchronized());
        // As in the constructor, export is re-enabled after setEnabled, because the
        // synchronization state may have changed since.
        pnlAjoutSuppCouches.exportButton.setEnabled(true);
        pnlAjoutSuppCouches.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Table and button tooltips follow the same synchronization flag.
        _tableCouches.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

        // contrainte initiale
        jsContrainteIni.setValue(variant.getContrainteIni());
        // Re-applies the constructor's rules, since the plate mode can change after the panel is
        // built.
        helpButton1.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq() || variant.getPlate().getPlateMode().isUsableInTasplan());
        helpButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq());

        // The reference elevation only matters in 3D mode, where it also bounds the material scans
        // in getCoordinateSystemInfo.
        jpZref.setVisible(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        // In 3D mode the same spinner and variant field appear under a different label and
        // tooltip. Otherwise the label and tooltip both use the surface initial stress text.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            jlContrainteIni.setText(Resource.getLabel("gamma_0"));
            jlContrainteIni.setToolTipText(Resource.getLabel("poids_volumique_sol_au_dessus_base_plaque"));
        } else {
            jlContrainteIni.setText(Resource.getLabel("contrainte_initiale_surface"));
            jlContrainteIni.setToolTipText(Resource.getLabel("contrainte_initiale_surface"));
        }
        
        // Run last, so the warning reflects any layers loaded from the variant.
        updateLowValueLabel();
    }

    // ----------------------------------------------------------------------
    // ----------------------- Methodes a implementer -----------------------
    // ----------------------------------------------------------------------

    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        // Takes the visibilities and view type currently shown by the main graphical panel, not
        // the ones built by getFoxtaObjectVisibilities here.
        return new TasplaqGraphicsPrintShot(variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
    	// Tasdisq is tested first, so a mode usable in both Tasdisq and Tasplan gets the two
    	// Tasdisq views. Any other mode gets the X and Y front views.
    	List2<ViewType> output = new SmartList<ViewType>();
    	
    	if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
    		output.add(ViewType.GLOBAL_TOP_REAL_VIEW);
    		output.add(ViewType.GLOBAL_FRONT_ARBITRARY_VIEW);
    	} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
    		output.add(ViewType.GLOBAL_TOP_REAL_VIEW);
    		output.add(ViewType.LOCAL_TOP_REAL_VIEW);
    		output.add(ViewType.GLOBAL_FRONT_ARBITRARY_VIEW);
    	} else {
    		output.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
    		output.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
    	}
    	
    	return output;
    }

    @Override
    public ViewType getDefaultViewType() {
    	// Tasplaq modes open on the Y front view; every other mode opens on the arbitrary front
    	// view.
    	if (variant.getPlate().getPlateMode().isUsableInTasplaq())
    		return ViewType.GLOBAL_Y_FRONT_REAL_VIEW;
    	else
    		return ViewType.GLOBAL_FRONT_ARBITRARY_VIEW;
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
    	// The view type argument is ignored. Only Tasplaq without symmetry uses the plate's
    	// orientation and X and Y position. Tasplan shifts by plate X alone with zero rotation,
    	// and every other case uses the default specification.
    	if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
    		if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
    			return new DefaultLocalTransformSpecification(
    					variant.getPlate().getOrientation(),
    					variant.getPlate().getCoordinates().getX(),
    					variant.getPlate().getCoordinates().getY());
    		} else {
    			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    		}
    	} else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
    		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    	} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
    		return new DefaultLocalTransformSpecification(
    				0.0,
    				variant.getPlate().getCoordinates().getX(),
    				0.0);
    	} else {
    		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    	}
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    	// Terrain and plate are always listed as visible, whatever the view type.
    	List2<FoxtaObjectVisibility> output = new SmartList<FoxtaObjectVisibility>();
    	output.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
    	output.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
        return output;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
                                                        final VisibilityProvider foxtaObjectVisibilities) {
        // Front views fall into three branches: arbitrary views use fixed bounds;
        // GLOBAL_Y_FRONT_REAL_VIEW and GLOBAL_FRONT_REAL_VIEW use an X span; all other front views
        // use a Y span. Views that are not front views use a plan span.
        if (viewType.isFrontView()) {
            if (viewType.isArbitrary()) {
                // Horizontal bounds are fixed at 0 to 23. Vertical bounds run from the top
                // elevation of the last layer, or the reference when the table is empty, up to the
                // reference. Example: reference 0 with tops -1 and -4 gives a vertical range of -4
                // to 0.
                return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.VERTICAL)
                        .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A)
                        .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X").setVerticalLabel("Z")
                        .setGraphicalBounds(
                                new DefaultGraphicalBounds(0.0, 23.0,
                                                           (!variant.getTerrain().isEmpty() ?
                                                                    variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)
                                                                    :variant.getTerrain().getReferenceCotation()),
                                                           variant.getTerrain().getReferenceCotation()))
                        .build();
            } else if (viewType != ViewType.GLOBAL_Y_FRONT_REAL_VIEW && viewType != ViewType.GLOBAL_FRONT_REAL_VIEW) {
                // recherche du domaine horizontal
                // ATTENTION : ne prend pas en compte la geometrie des
                // elements, mais
                // seulement la position
                double min = 1.0e100;
                // The sentinels of plus and minus 1e100 mean no position has been found yet; the
                // check after the scan relies on min still equalling 1.0e100.
                double max = -1.0e100;
                // In 3D mode the horizontal span is the range of Y positions of material entities.
                // Other modes size the view from the mesh and the zone thicknesses instead.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    for (Entity entite : ((TasplaqVariant)variant).entitiesProperty()) {
                        // Only entities whose role is a Material are counted.
                        if (entite.getRole() instanceof Material) {
                            for (Geometry g : entite.getGeometries()) {
                                if (g instanceof Punctual) {
                                    // This branch reads Y coordinates, even where the local
                                    // variable is named x.
                                    double y = ((Punctual) g).getY();
                                    if (y < min) {
                                        min = y;
                                    }
                                    if (y > max) {
                                        max = y;
                                    }
                                } else if (g instanceof Discretizable) {
                                    // Each discretizable geometry is discretized with the
                                    // variant's settings for it, and every node's Y is folded into
                                    // min and max.
                                    final Discretizable d = (Discretizable) g;
                                    Discretized dl = d.discretize(variant
                                            .getDiscretizationInfoFor(d));
                                    for (int i = 0; i < dl.getNodeCount(); i++) {
                                        double x = dl.getY(i);
                                        if (x < min) {
                                            min = x;
                                        }
                                        if (x > max) {
                                            max = x;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // No material position was found, so a unit box from 0 to 1 on both axes is
                    // returned.
                    if (min == 1.0e100) {
                        return CoordinateSystemInfoBuilder
                                .instance()
                                .setCoordinateSystemType(
                                        CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                                .setHorizontalCoordinateSystemType(
                                        HorizontalCoordinateSystemType.INCREASING_AXIS)
                                .setVerticalCoordinateSystemType(
                                        VerticalCoordinateSystemType.INCREASING_AXIS)
                                .setHorizontalLabel("X").setVerticalLabel("Y")
                                .setGraphicalBounds(
                                        new DefaultGraphicalBounds(0.0, 1.0,
                                                0.0, 1.0)).build();
                    } else {
                        // Horizontal span from the smallest to the largest Y found. Vertical span
                        // from the last layer's top, or the reference when the table is empty, up
                        // to the reference.
                        return CoordinateSystemInfoBuilder
                                .instance()
                                .setCoordinateSystemType(
                                        CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                                .setHorizontalCoordinateSystemType(
                                        HorizontalCoordinateSystemType.INCREASING_AXIS)
                                .setVerticalCoordinateSystemType(
                                        VerticalCoordinateSystemType.INCREASING_AXIS)
                                .setHorizontalLabel("X").setVerticalLabel("Y")
                                .setGraphicalBounds(
                                        new DefaultGraphicalBounds(min, max,
                                        (!variant.getTerrain().isEmpty() ?
                                                 variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)
                                                 :variant.getTerrain().getReferenceCotation()),
                                                
                                        variant.getTerrain()
                                                .getReferenceCotation())).build();
                    }
                } else {

                    // Any exception, including a failed cast to Automatic3DMesh or an error in
                    // generateAutomaticMesh, leaves the length at 0. The check below then replaces
                    // it.
                    double totalYLength;
                    try {
                        totalYLength = ((Automatic3DMesh)variant.generateAutomaticMesh())
                                .getTotalYLength();
                    } catch (Exception e) {
                        totalYLength = 0.0;
                    }
                    // Zero from a failed or empty mesh falls back to a fixed length of 13.33.
                    if (totalYLength == 0.0) {
                        totalYLength = 13.33;
                    }

                    // totalZLength ends up as the largest EPAISSEUR_ZONE among the compiled zone
                    // values, each read with 1.0 passed as the second argument. With no zones it
                    // stays at 0.
                    double totalZLength = 0.0;
                    for (ZoneValue zv : AbstractPaintZone
                            .getCompiledZoneValuesFor2D(variant
                                    .getPlate()
                                    .getZonesMateriau()
                                    .toArray(
                                            new ZoneValue[variant.getPlate()
                                                    .getZonesMateriau()
                                                    .size()]))) {
                        if (zv.get(
                                ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > totalZLength) {
                            totalZLength = zv
                                    .get(
                                            ZoneValue.ValueType.EPAISSEUR_ZONE,
                                            1.0);
                        }
                    }
                    // Zero thickness is replaced by 1.0, which keeps the ratio below from being 0
                    // and the bounds from dividing by 0.
                    if (totalZLength == 0.0) {
                        totalZLength = 1.0;
                    }

                    // l'epaisseur max represente 10% du domaine horizontal
                    final double ratio = (10.0 * totalZLength)
                            / totalYLength;

                    // Vertical bounds are the reference and the reference plus the thickness, each
                    // divided by ratio. Example: thickness 0.5 and length 20 give a ratio of 0.25;
                    // with reference 0 the vertical range becomes 0 to 2. The same ratio is handed
                    // to the builder as the XY ratio.
                    DefaultGraphicalBounds db = new DefaultGraphicalBounds(
                            variant.getPlate().getCoordinates().getY(),
                            variant.getPlate().getCoordinates().getY()
                                    + totalYLength,
                            variant.getTerrain().getReferenceCotation()
                                    / ratio,
                            (variant.getTerrain().getReferenceCotation() + totalZLength)
                                    / ratio);

                    // In this branch the horizontal label is "Y" and the vertical label is "Z".
                    return CoordinateSystemInfoBuilder
                            .instance()
                            .setCoordinateSystemType(
                                    CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(
                                    HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(
                                    VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("Y").setVerticalLabel("Z")
                            .setGraphicalBounds(db).setXYRatio(ratio).build();

                }
            } else {
                // GLOBAL_Y_FRONT_REAL_VIEW and GLOBAL_FRONT_REAL_VIEW in 3D mode use the same
                // material scan as above, but over X coordinates. Both results return early, so
                // the mesh code below runs only outside 3D mode.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    // recherche du domaine horizontal
                    // ATTENTION : ne prend pas en compte la geometrie des
                    // elements, mais
                    // seulement la position
                    double min = 1.0e100;
                    double max = -1.0e100;

                    for (Entity entite : ((TasplaqVariant)variant).entitiesProperty()) {
                        if (entite.getRole() instanceof Material) {
                            for (Geometry g : entite.getGeometries()) {
                                if (g instanceof Punctual) {
                                    double x = ((Punctual) g).getX();
                                    if (x < min) {
                                        min = x;
                                    }
                                    if (x > max) {
                                        max = x;
                                    }
                                } else if (g instanceof Discretizable) {
                                    final Discretizable d = (Discretizable) g;
                                    Discretized dl = d.discretize(variant
                                            .getDiscretizationInfoFor(d));
                                    for (int i = 0; i < dl.getNodeCount(); i++) {
                                        double x = dl.getX(i);
                                        if (x < min) {
                                            min = x;
                                        }
                                        if (x > max) {
                                            max = x;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // No material position found, so a unit box is returned.
                    if (min == 1.0e100) {
                        return CoordinateSystemInfoBuilder
                                .instance()
                                .setCoordinateSystemType(
                                        CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                                .setHorizontalCoordinateSystemType(
                                        HorizontalCoordinateSystemType.INCREASING_AXIS)
                                .setVerticalCoordinateSystemType(
                                        VerticalCoordinateSystemType.INCREASING_AXIS)
                                .setHorizontalLabel("X").setVerticalLabel("Y")
                                .setGraphicalBounds(
                                        new DefaultGraphicalBounds(0.0, 1.0,
                                                0.0, 1.0)).build();
                    } else {
                        // Horizontal span from the smallest to the largest X found; vertical span
                        // as in the other material scans.
                        return CoordinateSystemInfoBuilder
                                .instance()
                                .setCoordinateSystemType(
                                        CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                                .setHorizontalCoordinateSystemType(
                                        HorizontalCoordinateSystemType.INCREASING_AXIS)
                                .setVerticalCoordinateSystemType(
                                        VerticalCoordinateSystemType.INCREASING_AXIS)
                                .setHorizontalLabel("X").setVerticalLabel("Y")
                                .setGraphicalBounds(
                                        new DefaultGraphicalBounds(min, max,
                                                (!variant.getTerrain().isEmpty() ?
                                                		   variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)
                                                         :variant
                                                		           .getTerrain()
                                                		           .getReferenceCotation()),
                                                variant.getTerrain()
                                                        .getReferenceCotation()))
                                .build();
                    }
                }

                // Tries a 2D mesh first. On ClassCastException it generates the mesh again and
                // tries a 3D mesh, and any exception in that retry gives 0. Other exceptions from
                // the first attempt propagate out of this method.
                double totalXLength;
                try {
                    totalXLength = ((Automatic2DMesh)variant.generateAutomaticMesh())
                            .getTotalXLength();
                } catch (ClassCastException ccce) {
                    try {
                        totalXLength = ((Automatic3DMesh)variant
                                .generateAutomaticMesh()).getTotalXLength();
                    } catch (Exception e) {
                        totalXLength = 0.0f;
                    }
                }
                // Same fixed 13.33 fallback used when the mesh gives no length.
                if (totalXLength == 0.0) {
                    // probleme de maillage
                    totalXLength = 13.33;
                }

                // Largest zone thickness, computed as in the Y-span branch, with 1.0 used when
                // none is found.
                double totalZLength = 0.0;
                for (ZoneValue zv : AbstractPaintZone
                        .getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau()
                                .toArray(
                                        new ZoneValue[variant.getPlate()
                                                .getZonesMateriau().size()]))) {
                    if (zv.get(
                            ZoneValue.ValueType.EPAISSEUR_ZONE,
                            1.0) > totalZLength) {
                        totalZLength = zv.get(
                                ZoneValue.ValueType.EPAISSEUR_ZONE,
                                1.0);
                    }
                }
                if (totalZLength == 0.0) {
                    totalZLength = 1.0;
                }

                // l'epaisseur max represente 10% du domaine horizontal
                final double ratio = (10.0 * totalZLength) / totalXLength;

                // Example: thickness 1 and length 20 give a ratio of 0.5, so with reference 0 the
                // vertical range is 0 to 2.
                DefaultGraphicalBounds db;

                // Tasdisq spans start at 0. Other modes start at the plate's X, so plate X 5 with
                // length 10 gives 5 to 15.
                if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                    db = new DefaultGraphicalBounds(0, totalXLength,
                            variant.getTerrain().getReferenceCotation()
                                    / ratio,
                            (variant.getTerrain().getReferenceCotation() + totalZLength)
                                    / ratio);
                } else {
                    db = new DefaultGraphicalBounds(
                            variant.getPlate().getCoordinates().getX(),
                            variant.getPlate().getCoordinates().getX()
                                    + totalXLength,
                            variant.getTerrain().getReferenceCotation()
                                    / ratio,
                            (variant.getTerrain().getReferenceCotation() + totalZLength)
                                    / ratio);
                }

                // Unlike the arbitrary view, this result carries the ratio so the vertical axis is
                // stretched by it.
                return CoordinateSystemInfoBuilder
                        .instance()
                        .setCoordinateSystemType(
                                CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(
                                HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(
                                VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X").setVerticalLabel("Y")
                        .setGraphicalBounds(db).setXYRatio(ratio).build();
            }
        } else {
            // Plan views in 3D mode scan every entity, not only materials, and track X and Y
            // together. The result is a box from minX to maxX by minY to maxY, or a unit box when
            // nothing was found.
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                // recherche du domaine horizontal
                // ATTENTION : ne prend pas en compte la geometrie des
                // elements, mais
                // seulement la position
                double minX = 1.0e100;
                double maxX = -1.0e100;
                double minY = 1.0e100;
                double maxY = -1.0e100;
                for (Entity entite : ((TasplaqVariant)variant).entitiesProperty()) {
                    for (Geometry g : entite.getGeometries()) {
                        if (g instanceof Punctual) {
                            Punctual p = (Punctual) g;
                            double x = p.getX();
                            double y = p.getY();
                            if (x < minX) {
                                minX = x;

                            }
                            if (x > maxX) {
                                maxX = x;
                            }
                            if (y < minY) {
                                minY = y;
                            }
                            if (y > maxY) {
                                maxY = y;
                            }
                        } else if (g instanceof Discretizable) {
                            final Discretizable d = (Discretizable) g;
                            Discretized dl = d.discretize(variant
                                    .getDiscretizationInfoFor(d));
                            for (int i = 0; i < dl.getNodeCount(); i++) {
                                double x = dl.getX(i);
                                double y = dl.getY(i);
                                if (x < minX) {
                                    minX = x;
                                }
                                if (x > maxX) {
                                    maxX = x;
                                }
                                if (y < minY) {
                                    minY = y;
                                }
                                if (y > maxY) {
                                    maxY = y;
                                }
                            }

                        }
                    }
                }
                // Testing only minX is enough, because X and Y are always updated together for
                // each position.
                if (minX == 1.0e100) {
                    return CoordinateSystemInfoBuilder
                            .instance()
                            .setCoordinateSystemType(
                                    CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(
                                    HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(
                                    VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("X").setVerticalLabel("Y")
                            .setGraphicalBounds(
                                    new DefaultGraphicalBounds(0.0, 1.0, 0.0,
                                            1.0)).build();
                } else {
                    return CoordinateSystemInfoBuilder
                            .instance()
                            .setCoordinateSystemType(
                                    CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(
                                    HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(
                                    VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("X").setVerticalLabel("Y")
                            .setGraphicalBounds(
                                    new DefaultGraphicalBounds(minX, maxX,
                                            minY, maxY)).build();
                }
            }

            // recherche du domaine horizontal
            final Automatic2DMesh mesh = (Automatic2DMesh)variant
                    .generateAutomaticMesh();
            final Plate plate = variant.getPlate();

            // Outside 3D mode, generateAutomaticMesh is cast to Automatic2DMesh with no fallback,
            // so another mesh type or a generation failure propagates from this method. A zero
            // length falls back to 13.33.
            double totalXLength = mesh.getTotalXLength();
            if (totalXLength == 0.0) {
                // probleme de maillage
                totalXLength = 13.33;
            }

            DefaultGraphicalBounds db = null;

            // Tasdisq plan views are square and centred on 0: a length of 10 gives -10 to 10 on
            // both axes.
            if (plate.getPlateMode().isUsableInTasdisq()) {
                db = new DefaultGraphicalBounds(-totalXLength, totalXLength,
                         -totalXLength, totalXLength);
            } else {
                // Other modes run from plate X to plate X plus the length horizontally, with a
                // fixed vertical range of -13.33 to 20.
                db = new DefaultGraphicalBounds(plate.getCoordinates().getX(),
                        plate.getCoordinates().getX() + totalXLength, -13.33,
                        20);
            }

            // Local views shift the box by minus plate X, matching the plate X offset that
            // getLocalTransformSpecification uses for Tasplan. Example: plate X 5 with bounds 5 to
            // 15 becomes 0 to 10. BoundsShapeBridge lets AffineTransform move the bounds as a
            // Shape.
            if (viewType.isLocal()) {
                db = new DefaultGraphicalBounds(
                        AffineTransform.getTranslateInstance(
                                -plate.getCoordinates().getX(), 0.0)
                                .createTransformedShape(new BoundsShapeBridge(db))
                                .getBounds2D());
            }

            // Plan views get no XY ratio, unlike the front views built from the mesh.
            return CoordinateSystemInfoBuilder
                    .instance()
                    .setCoordinateSystemType(
                            CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(
                            HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(
                            VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X").setVerticalLabel("Y")
                    .setGraphicalBounds(db).build();

        }
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(final Point mouseEventCoordinates,
                                            final Point2D worldPoint, final ViewType viewType) {
        // No hover information is offered for any point or view.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(final ViewType viewType) {
        // No configuration panel is offered for any view.
        return null;
    }

}
