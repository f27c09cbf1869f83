/*
 * Builds the Swing panel that edits the pile part of a TaspieVariant. It has two item-with-action
 * combo boxes for the refoulement choice and the section shape, an inclination spinner,
 * checkbox/spinner pairs for constant E, diameter, section and perimeter values, and a per-layer
 * table. Every edit writes into the shared variant and then runs calculateEQPieu, calculateYpMax
 * and notifyInputPanel, in that order. While a constant checkbox is selected, its value is copied
 * into every soil layer of the terrain. The panel also supplies the drawing bounds, the view type,
 * object visibilities and a validity check over the same variant state.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspiePileTableModel;

/**
 * The variant field used throughout is inherited from AbstractDataPanel; the listeners reach it
 * through TaspiePileDataPanel.this because they are anonymous inner classes.
 */
public class TaspiePileDataPanel extends AbstractDataPanel<TaspieVariant> {

    /**
     * Bound to a TaspiePileTableModel over the variant; the model listener added in the
     * constructor triggers the recalculation chain after any table change.
     */
    private final DynamicXTable _table;
	private final JScrollPane tableScrollPane;
    /**
     * Each item carries its own action(), so selecting an item both updates the variant and
     * recalculates; item order is relied on by the setSelectedIndex calls.
     */
    private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> refoulementComboBox;
    private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> sectionComboBox;
    private final JLabel jlInclinaison;
    private final JSpinner jsInclinaison;
    private final JCheckBox jchbEConstant;
    private final JSpinner jsEConstant;
    private final JCheckBox jchbDiametreConstant;
    private final JSpinner jsDiametreConstant;
    private final JCheckBox jchbSectionConstante;
    private final JSpinner jsSectionConstante;
    private final JCheckBox jchbPerimetreConstant;
    private final JSpinner jsPerimetreConstant;
    private final JCheckBox jchbFamille;
    private final GUIFactory.PJComboBox<Family> jcbFamille;
    /**
     * A grid whose rows are inclination, constant E, then either the diameter row (circular, 3
     * rows) or the section and perimeter rows (4 rows); updateParamPieuPanel rebuilds it when the
     * shape changes.
     */
    private final JPanel jpParamPieu;
	/**
	 * Kept as a field so updateParamPieuPanel can revalidate it after the parameter grid changes
	 * size.
	 */
	private final JPanel jpCentral;

    //************************************************************************
    //*** CONSTRUCTORS
    //************************************************************************

    public TaspiePileDataPanel(TaspieVariant variant) {
        super(Resource.getLabel("panel_data_domaine_pieu_titre"), variant);

        // A 2x2 grid holding the label/combo pair for refoulement on the first row and for section
        // on the second.
        JPanel topPanel = new JPanel(new GridLayout(2, 2));
        topPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_pieu")));

        this.refoulementComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(new GUIFactory.ItemWithAction[]{
                new GUIFactory.ItemWithAction(Resource.getLabel("btn_avec_refoulement"), Images.PIEU_REFOULANT.getIcon(24)) {
                    public void action() {
                        TaspiePileDataPanel.this.variant.setAvecRefoulement(true);
                        TaspiePileDataPanel.this.variant.calculateEQPieu();
                        TaspiePileDataPanel.this.variant.calculateYpMax();
                        TaspiePileDataPanel.this.notifyInputPanel();
                    }
                },
                new GUIFactory.ItemWithAction(Resource.getLabel("btn_sans_refoulement"), Images.PIEU_NON_REFOULANT.getIcon(24)) {
                    public void action() {
                        TaspiePileDataPanel.this.variant.setAvecRefoulement(false);
                        TaspiePileDataPanel.this.variant.calculateEQPieu();
                        TaspiePileDataPanel.this.variant.calculateYpMax();
                        TaspiePileDataPanel.this.notifyInputPanel();
                    }
                }
        }));
        this.refoulementComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
        this.refoulementComboBox.setSelectedIndex(this.variant.isAvecRefoulement() ? 0 : 1);
        // Index 0 means circular and index 1 non-circular; the actions call updateParamPieuPanel
        // before recalculating, so the grid shows the right constant rows for the new shape.
        this.sectionComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(new GUIFactory.ItemWithAction[]{
                new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_circulaire"), Images.FORME_CIRCULAIRE.getIcon(24)) {
                    public void action() {
                        TaspiePileDataPanel.this.variant.getPile().setCircular(true);
                        updateParamPieuPanel();
                        TaspiePileDataPanel.this.variant.calculateEQPieu();
                        TaspiePileDataPanel.this.variant.calculateYpMax();
                        TaspiePileDataPanel.this.notifyInputPanel();
                    }
                },
                new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_quelconque"), Images.FORME_QUELCONQUE.getIcon(24)) {
                    public void action() {
                        TaspiePileDataPanel.this.variant.getPile().setCircular(false);
                        updateParamPieuPanel();
                        TaspiePileDataPanel.this.variant.calculateEQPieu();
                        TaspiePileDataPanel.this.variant.calculateYpMax();
                        TaspiePileDataPanel.this.notifyInputPanel();
                    }
                }
        }));
        this.sectionComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
        this.sectionComboBox.setSelectedIndex(this.variant.getPile().isCircular() ? 0 : 1);
        topPanel.add(new JLabel(Resource.getLabel("refoulement") + " : "));
        topPanel.add(this.refoulementComboBox);
        topPanel.add(new JLabel(Resource.getLabel("section") + " : "));
        topPanel.add(this.sectionComboBox);

        // One row per label/control pair: 3 rows for a circular pile (inclination, E, diameter)
        // and 4 otherwise (inclination, E, section, perimeter).
        this.jpParamPieu = new JPanel(new GridLayout(this.variant.getPile().isCircular() ? 3 : 4, 2));
        this.jpParamPieu.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_pieu")));
        this.jlInclinaison = GUIFactory.createLabel("inclinaison_txt", "tip_inclinaison_txt");

        // Inclination can be edited only in SINGLE_PILE mode; updateDataPanel re-applies this rule
        // for the label and the spinner.
        this.jlInclinaison.setEnabled(this.variant.getPileMode() == PileMode.SINGLE_PILE);
        // Range -90 to 90 in steps of 1; the spinner accepts both endpoints, but isCorrectlyFilled
        // rejects them, and getCoordinateSystemInfo skips its tangent at them.
        this.jsInclinaison = GUIFactory.createSpinnerNum(this.variant.getPile().getInclinaison(), -90.0, 90.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
        this.jsInclinaison.setToolTipText(Resource.getLabel("tip_inclinaison_txt"));
        this.jsInclinaison.setEnabled(this.variant.getPileMode() == PileMode.SINGLE_PILE);
        this.jchbEConstant = GUIFactory.createCheckBox("valeur_e_constante", null, this.variant.isModuleConstant(), "affecter_valeur_constante_e");
        // If the variant already has a constant E, it is pushed into every layer at construction,
        // so the table starts with the constant; with no layers the loop does nothing.
        if(this.jchbEConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileModule(this.variant.getModuleConstant());
        	}
        }
        // The range is ±1e20 in steps of 1000 with a scientific format; zero and negative values
        // can be entered, but isCorrectlyFilled rejects them while the constant flag is on.
        this.jsEConstant = GUIFactory.createSpinnerNum(this.variant.getModuleConstant(), -1.0e20, 1.0E20, 1000.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        this.jsEConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_e"));
        // Each constant spinner is visible only while its checkbox is selected; the checkbox
        // listeners below toggle this.
        this.jsEConstant.setVisible(this.variant.isModuleConstant());
        this.jchbDiametreConstant = GUIFactory.createCheckBox("valeur_diametre_constante", null, this.variant.isDiametreConstant(), "affecter_valeur_constante_diametre");
        if(this.jchbDiametreConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileDiameter(this.variant.getDiametreConstant());
        	}
        }
        this.jsDiametreConstant = GUIFactory.createSpinnerNum(this.variant.getDiametreConstant(), 0.0, 100.0, 0.10000000000000001D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        this.jsDiametreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_diametre"));
        this.jsDiametreConstant.setVisible(this.variant.isDiametreConstant());
        this.jchbSectionConstante = GUIFactory.createCheckBox("valeur_section_constante", null, this.variant.isSectionConstante(), "affecter_valeur_constante_section");
        if(this.jchbSectionConstante.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileSection(this.variant.getSectionConstante());
        	}
        }
        this.jsSectionConstante = GUIFactory.createSpinnerNum(this.variant.getSectionConstante(), 0.0D, 10000.0D, 0.10000000000000001D, 100, GUIFactory.DECIMAL_FORMATTER_00000);
        this.jsSectionConstante.setToolTipText(Resource.getLabel("affecter_valeur_constante_section"));
        this.jsSectionConstante.setVisible(this.variant.isSectionConstante());
        this.jchbPerimetreConstant = GUIFactory.createCheckBox("valeur_perimetre_constante", null, this.variant.isPerimetreConstant(), "affecter_valeur_constante_perimetre");
        if(this.jchbPerimetreConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPilePerimeter(this.variant.getPerimetreConstant());
        	}
        }
        this.jsPerimetreConstant = GUIFactory.createSpinnerNum(this.variant.getPerimetreConstant(), 0.0, 1000.0, 0.10000000000000001D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        this.jsPerimetreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_perimetre"));
        this.jsPerimetreConstant.setVisible(this.variant.isPerimetreConstant());
        this.jchbFamille = GUIFactory.createCheckBox("ranger_pieu_famille", null, false, "tip_famille_pieu");
        this.jchbFamille.setEnabled(false);
        this.jcbFamille = GUIFactory.createComboBox(StandardFamily.getFamilyArray2());
        this.jcbFamille.setVisible(false);
        // GridLayout fills row by row, left to right, so the add order puts each label or checkbox
        // directly left of its control.
        this.jpParamPieu.add(this.jlInclinaison);
        this.jpParamPieu.add(this.jsInclinaison);
        this.jpParamPieu.add(this.jchbEConstant);
        this.jpParamPieu.add(this.jsEConstant);
        // Only the constant controls for the current shape are added; the others exist but stay
        // out of the panel until updateParamPieuPanel swaps them in.
        if(this.variant.getPile().isCircular()) {
        	this.jpParamPieu.add(this.jchbDiametreConstant);
        	this.jpParamPieu.add(this.jsDiametreConstant);
        } else {
        	this.jpParamPieu.add(this.jchbSectionConstante);
        	this.jpParamPieu.add(this.jsSectionConstante);
        	this.jpParamPieu.add(this.jchbPerimetreConstant);
        	this.jpParamPieu.add(this.jsPerimetreConstant);
        }

        final TaspiePileTableModel tsmx = new TaspiePileTableModel(this.variant);
        this._table = new DynamicXTable(tsmx);
        // Any model event, whether a cell edit or a change made through AdvancedTableEditor,
        // re-runs the same recalculation and notification chain as the other controls.
        this._table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        this.tableScrollPane = new JScrollPane(this._table);
        // No horizontal scroll bar is ever shown; a vertical one appears only when the rows exceed
        // the visible height.
        this.tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Double cells use SmartCellEditor and a per-column formatted renderer; SoilLayer cells
        // are drawn by SoilRenderer.
        this._table.setDefaultEditor(Double.class, new SmartCellEditor());
        this._table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tsmx));
        this._table.setDefaultRenderer(SoilLayer.class, new SoilRenderer());

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieu_dans_chaque_couche")));
        JPanel tableButtonsPanel = new JPanel();
        ARMIEButtonsPanel armiePanel = new ARMIEButtonsPanel(1, false, true, false, false);
        armiePanel.setTable(this._table, Resource.getLabel("table_pieu"));
        // The MODIFY_TABLE button opens an AdvancedTableEditor on this table and panel; the
        // created editor is not kept in a field.
        armiePanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), TaspiePileDataPanel.this._table, TaspiePileDataPanel.this);
            }
        });
        tableButtonsPanel.add(armiePanel);
        tablePanel.add(this.tableScrollPane, BorderLayout.CENTER);
        tablePanel.add(tableButtonsPanel, BorderLayout.EAST);
        this.jpCentral = new JPanel();
        this.jpCentral.add(topPanel);
        this.jpCentral.add(this.jpParamPieu);
        this.jpCentral.add(tablePanel);
        // A small minimum size lets the enclosing container shrink the central panel below its
        // preferred size.
        this.jpCentral.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(this.jpCentral);

        // One listener instance serves both combo boxes; it is attached only after their initial
        // setSelectedIndex calls, so construction fires no item actions.
        final GUIFactory.ItemWithActionListener _comboBoxListener = new GUIFactory.ItemWithActionListener();
        this.refoulementComboBox.addItemListener(_comboBoxListener);
        this.sectionComboBox.addItemListener(_comboBoxListener);
        // Reads the spinner value as a Double, stores it as the pile inclination, then
        // recalculates.
        this.jsInclinaison.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TaspiePileDataPanel.this.variant.getPile().setInclinaison(((Double) TaspiePileDataPanel.this.jsInclinaison.getValue()).doubleValue());
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // The spinner value is stored in the variant even when the constant flag is off, but it is
        // copied into the layers only while the flag is on, so it is kept until the checkbox is
        // ticked.
        this.jsEConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TaspiePileDataPanel.this.variant.setModuleConstant(((Double) TaspiePileDataPanel.this.jsEConstant.getValue()).doubleValue());
                if(TaspiePileDataPanel.this.variant.isModuleConstant()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileModule(TaspiePileDataPanel.this.variant.getModuleConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Ticking copies the stored constant E into every layer. Unticking only hides the spinner
        // and clears the flag, so the layers keep the copied value until they are edited in the
        // table.
        this.jchbEConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TaspiePileDataPanel.this.repaint();
                TaspiePileDataPanel.this.jsEConstant.setVisible(TaspiePileDataPanel.this.jchbEConstant.isSelected());
                TaspiePileDataPanel.this.variant.setModuleConstant(TaspiePileDataPanel.this.jchbEConstant.isSelected());
                if(TaspiePileDataPanel.this.jchbEConstant.isSelected()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileModule(TaspiePileDataPanel.this.variant.getModuleConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Same pattern as constant E: always store the value, and copy it into every layer's pile
        // diameter only while the diameter flag is set.
        this.jsDiametreConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TaspiePileDataPanel.this.variant.setDiametreConstant(((Double) TaspiePileDataPanel.this.jsDiametreConstant.getValue()).doubleValue());
                if(TaspiePileDataPanel.this.variant.isDiametreConstant()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileDiameter(TaspiePileDataPanel.this.variant.getDiametreConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Toggles the diameter spinner and flag; on selection, the stored diameter overwrites each
        // layer's diameter before recalculation.
        this.jchbDiametreConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TaspiePileDataPanel.this.repaint();
                TaspiePileDataPanel.this.jsDiametreConstant.setVisible(TaspiePileDataPanel.this.jchbDiametreConstant.isSelected());
                TaspiePileDataPanel.this.variant.setDiametreConstant(TaspiePileDataPanel.this.jchbDiametreConstant.isSelected());
                if(TaspiePileDataPanel.this.jchbDiametreConstant.isSelected()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileDiameter(TaspiePileDataPanel.this.variant.getDiametreConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Stores the constant section and, while its flag is set, writes it into every layer's
        // pile section.
        this.jsSectionConstante.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TaspiePileDataPanel.this.variant.setSectionConstante(((Double) TaspiePileDataPanel.this.jsSectionConstante.getValue()).doubleValue());
                if(TaspiePileDataPanel.this.variant.isSectionConstante()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileSection(TaspiePileDataPanel.this.variant.getSectionConstante());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Toggles the section spinner and flag; ticking overwrites each layer's section with the
        // stored constant.
        this.jchbSectionConstante.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TaspiePileDataPanel.this.repaint();
                TaspiePileDataPanel.this.jsSectionConstante.setVisible(TaspiePileDataPanel.this.jchbSectionConstante.isSelected());
                TaspiePileDataPanel.this.variant.setSectionConstante(TaspiePileDataPanel.this.jchbSectionConstante.isSelected());
                if(TaspiePileDataPanel.this.jchbSectionConstante.isSelected()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPileSection(TaspiePileDataPanel.this.variant.getSectionConstante());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Stores the constant perimeter and, while its flag is set, writes it into every layer's
        // pile perimeter.
        this.jsPerimetreConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TaspiePileDataPanel.this.variant.setPerimetreConstant(((Double) TaspiePileDataPanel.this.jsPerimetreConstant.getValue()).doubleValue());
                if(TaspiePileDataPanel.this.variant.isPerimetreConstant()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPilePerimeter(TaspiePileDataPanel.this.variant.getPerimetreConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
        // Toggles the perimeter spinner and flag; ticking overwrites each layer's perimeter with
        // the stored constant.
        this.jchbPerimetreConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TaspiePileDataPanel.this.repaint();
                TaspiePileDataPanel.this.jsPerimetreConstant.setVisible(TaspiePileDataPanel.this.jchbPerimetreConstant.isSelected());
                TaspiePileDataPanel.this.variant.setPerimetreConstant(TaspiePileDataPanel.this.jchbPerimetreConstant.isSelected());
                if(TaspiePileDataPanel.this.jchbPerimetreConstant.isSelected()) {
                	for(int index = 0; index < TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerCount(); index++) {
                		TaspiePileDataPanel.this.variant.getTerrain().getSoilLayerAt(index).setPilePerimeter(TaspiePileDataPanel.this.variant.getPerimetreConstant());
                	}
                }
                TaspiePileDataPanel.this.variant.calculateEQPieu();
                TaspiePileDataPanel.this.variant.calculateYpMax();
                TaspiePileDataPanel.this.notifyInputPanel();
            }
        });
    }

    //************************************************************************
    //*** METHODS
    //************************************************************************

	private void updateParamPieuPanel() {
		// All six shape-dependent controls are removed first; Container.remove does nothing for a
		// component that is not a child, so this works whichever set is present and keeps the
		// re-add order fixed.
		this.jpParamPieu.remove(this.jchbDiametreConstant);
		this.jpParamPieu.remove(this.jsDiametreConstant);
		this.jpParamPieu.remove(this.jchbSectionConstante);
		this.jpParamPieu.remove(this.jsSectionConstante);
		this.jpParamPieu.remove(this.jchbPerimetreConstant);
		this.jpParamPieu.remove(this.jsPerimetreConstant);

        if(this.variant.getPile().isCircular()) {
        	this.jpParamPieu.add(this.jchbDiametreConstant);
        	this.jpParamPieu.add(this.jsDiametreConstant);
        } else {
        	this.jpParamPieu.add(this.jchbSectionConstante);
        	this.jpParamPieu.add(this.jsSectionConstante);
        	this.jpParamPieu.add(this.jchbPerimetreConstant);
        	this.jpParamPieu.add(this.jsPerimetreConstant);
        }
        // The row count must match the number of re-added pairs (3 for circular, 4 otherwise), or
        // GridLayout would redistribute the components into the wrong columns.
        this.jpParamPieu.setLayout(new GridLayout(this.variant.getPile().isCircular() ? 3 : 4, 2));
        // Revalidating both the grid and its parent makes the layout recompute after the row count
        // changes.
        this.jpParamPieu.revalidate();
        this.jpCentral.revalidate();
	}

    //************************************************************************
    //*** INHERITANCE
    //************************************************************************

    @Override
    public void clearSelections() {
    }

    /**
     * Only one view is offered, and it is also the default.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    /**
     * Horizontal bounds start at 6.67-6.67 = 0 and 19.34+6.67 = 26.01, and one side is widened by
     * the pile's horizontal offset, depth × tan(|angle|). Example: cotations 0 and -10 at 30° add
     * 10 × 0.577 ≈ 5.77 to _xmax, giving right bound ≈ 31.78; a negative angle widens the left
     * side instead.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        double _horizontalShift1 = 8.67d - 2.0d;
        double _horizontalShift2 = 8.67d + 10.67d;
        double _xmin = 6.67d;
        double _xmax = 6.67d;
        double cotations[] = this.variant.getTerrain().getCotationList();
        // With no cotations, cotations[0] throws an ArrayIndexOutOfBoundsException, which is
        // caught here, so the bounds keep their default width.
        try {
	        // The strict bounds exclude ±90°, where the tangent diverges; this matches the
	        // isCorrectlyFilled rule.
	        if((this.variant.getPile().getInclinaison() > -90d) && (this.variant.getPile().getInclinaison() < 90d)) {
		        if(this.variant.getPile().getInclinaison() < 0.0d) {
		            _xmin += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-this.variant.getPile().getInclinaison() * Math.PI / 180d);
		        } else {
		            _xmax += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(this.variant.getPile().getInclinaison() * Math.PI / 180d);
		        }
	        }
        } catch(IndexOutOfBoundsException e) {}
        // Vertically, the bounds run from the last layer's cotation up to the reference cotation;
        // an empty terrain falls back to the reference cotation for both ends.
        GraphicalBounds bounds = new DefaultGraphicalBounds(_horizontalShift1 - _xmin, _horizontalShift2 + _xmax, !this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1) : this.variant.getTerrain().getReferenceCotation(), this.variant.getTerrain().getReferenceCotation());
        // The settlement curve's box is united in only when the curve is visible and imposed
        // settlement is active, which keeps the drawing wide enough for it.
        if(visibilityProvider.isFoxtaObjectVisible(this.variant.getSettlementCurve()) && this.variant.isTassementImposeActive()) {
		    bounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33, this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1), this.variant.getTerrain().getReferenceCotation()));
        }
        // A vertical system with an increasing Z axis and labels X and Z; the horizontal type is
        // N_A.
        return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(bounds).build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Zero counts as invalid everywhere. Constants are checked first, only when their flag is on
     * and only for the current shape. Then each layer's non-constant values are checked, and
     * finally the inclination must lie strictly inside (-90, 90). Example: a circular pile without
     * constant diameter and with one layer at diameter 0 returns false.
     */
    @Override
    public boolean isCorrectlyFilled() {
		if(this.variant.isModuleConstant()) {
			if(this.variant.getModuleConstant() <= 0) {
				return false;
			}
		}

        if(this.variant.getPile().isCircular()) {
			if(this.variant.isDiametreConstant()) {
				if(this.variant.getDiametreConstant() <= 0) {
					return false;
				}
			}
        } else {
			if(this.variant.isPerimetreConstant()) {
				if(this.variant.getPerimetreConstant() <= 0) {
					return false;
				}
			}
			if(this.variant.isSectionConstante()) {
				if(this.variant.getSectionConstante() <= 0) {
					return false;
				}
			}
        }

        // With an empty terrain this loop is skipped, and only the constants and the inclination
        // decide the result.
        for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
			if(!this.variant.isModuleConstant()) {
				if(this.variant.getTerrain().getSoilLayerAt(index).getPileModule() <= 0) {
					return false;
				}
			}
			
	        if(this.variant.getPile().isCircular()) {
				if(!this.variant.isDiametreConstant()) {
					if(this.variant.getTerrain().getSoilLayerAt(index).getPileDiameter() <= 0) {
						return false;
					}
				}
	        } else {
				if(!this.variant.isPerimetreConstant()) {
					if(this.variant.getTerrain().getSoilLayerAt(index).getPilePerimeter() <= 0) {
						return false;
					}
				}
				if(!this.variant.isSectionConstante()) {
					if(this.variant.getTerrain().getSoilLayerAt(index).getPileSection() <= 0) {
						return false;
					}
				}
	        }
        }
		if(this.variant.getPile().getInclinaison() >= 90.0) {
			return false;
		} else if(this.variant.getPile().getInclinaison() <= -90.0) {
			return false;
		} else {
			return true;
		}
    }

    /**
     * The same message key is returned whichever check in isCorrectlyFilled failed.
     */
    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_taspie_onglet_pieu");
    }

    /**
     * Pushes the variant state back into the controls. A setSelectedIndex, setSelected or setValue
     * that changes a control's state fires that control's listener, which can write back and
     * recalculate before the explicit copy loops below run.
     */
    @Override
    public void updateDataPanel() {
        this.refoulementComboBox.setSelectedIndex(this.variant.isAvecRefoulement() ? 0 : 1);
        this.sectionComboBox.setSelectedIndex(this.variant.getPile().isCircular() ? 0 : 1);
        this.jsInclinaison.setValue(this.variant.getPile().getInclinaison());
        this.jsInclinaison.setEnabled(this.variant.getPileMode() == PileMode.SINGLE_PILE);
        this.jlInclinaison.setEnabled(this.variant.getPileMode() == PileMode.SINGLE_PILE);
        this.jchbEConstant.setSelected(this.variant.isModuleConstant());
        // The explicit copy repeats the listener's work for the case where the checkbox state did
        // not change, so no event fired.
        if(this.jchbEConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileModule(this.variant.getModuleConstant());
        	}
        }
        this.jsEConstant.setValue(this.variant.getModuleConstant());
        this.jchbDiametreConstant.setSelected(this.variant.isDiametreConstant());
        if(this.jchbDiametreConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileDiameter(this.variant.getDiametreConstant());
        	}
        }
        this.jsDiametreConstant.setValue(this.variant.getDiametreConstant());
        this.jchbSectionConstante.setSelected(this.variant.isSectionConstante());
        if(this.jchbSectionConstante.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPileSection(this.variant.getSectionConstante());
        	}
        }
        this.jsSectionConstante.setValue(this.variant.getSectionConstante());
        this.jchbPerimetreConstant.setSelected(this.variant.isPerimetreConstant());
        if(this.jchbPerimetreConstant.isSelected()) {
        	for(int index = 0; index < this.variant.getTerrain().getSoilLayerCount(); index++) {
        		this.variant.getTerrain().getSoilLayerAt(index).setPilePerimeter(this.variant.getPerimetreConstant());
        	}
        }
        this.jsPerimetreConstant.setValue(this.variant.getPerimetreConstant());
        // Called unconditionally because the section combo fires no action when its index is
        // unchanged, and the grid must still match the pile shape.
        updateParamPieuPanel();
		this.tableScrollPane.revalidate();
    }

    /**
     * The print shot takes the visibilities and the view type currently used by the main frame's
     * graphical panel.
     */
    @Override
    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        return new TaspieGraphicsPrintShot(this.variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * A null return means this panel offers no view configuration panel.
     */
    @Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

	/**
	 * A null return means no hover information is shown for this panel.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point mousePosition,
			Point2D mousePositionInModel, ViewType viewType) {
		return null;
	}

	/**
	 * The terrain and pile start visible and the subdivisioning hidden. The settlement curve is
	 * listed, initially hidden, only outside PILE_ON_INFINITE_NETWORK mode with imposed settlement
	 * active; getCoordinateSystemInfo widens the bounds for it only once it is visible.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		List2 visibilities = (List2) new SmartList();

		visibilities.add(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true));
		visibilities.add(new DefaultFoxtaObjectVisibility(this.variant.getPile(), true));
		visibilities.add(new DefaultFoxtaObjectVisibility(this.variant.getPile().getSubdivisioning(), false));
		if((this.variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) && this.variant.isTassementImposeActive()) {
			visibilities.add(new DefaultFoxtaObjectVisibility(this.variant.getSettlementCurve(), false));
		}
		return visibilities;
	}
}
