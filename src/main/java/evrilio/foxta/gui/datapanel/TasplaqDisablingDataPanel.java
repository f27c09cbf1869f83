/*
 * Shows and edits a TasplaqVariant plate's list of disabling zones in a table, and gives the
 * graphical view its view types, coordinate bounds, local transforms and object visibilities for
 * that variant. The table model wraps the variant, and selected row indices are passed straight to
 * getZonesDesactivees on the plate. Every button reports to actionPerformed, which changes the
 * plate directly or through the table model. It then refreshes the group-edit button, the scroll
 * pane and the input panel. Zones made by a wizard carry a non-zero producible-set serial that
 * ties them to a ProducibleSet on the plate, and that serial drives group deletion and group
 * re-editing. The last accepted wizard data bank is kept in a static field that all instances
 * share and that each constructor clears.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqDisablingTableModel;
import evrilio.foxta.gui.wizard.TasplaqDisablingWizard;

/**
 * Data panel for Tasplaq module : computation variant object for zone disabling.
 */
@SuppressWarnings("serial")
public class TasplaqDisablingDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener {

   
    /**
     * Table over the plate's zone list; view row indices are used directly as indices into
     * getZonesDesactivees everywhere below, so the row order must match the plate's list order.
     */
    private final DynamicXTable _table;
    /**
     * Button strip bound to the table in the constructor; actionPerformed compares the event
     * source by identity against its addButton, deleteButton, modifyButton and deleteAllButton.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
   
    /**
     * Opens a new-group wizard whose resulting zones are appended to the plate; enabled only when
     * the plate mode is usable in Tasplaq 3D.
     */
    private final JButton wizardButton;
    /**
     * Reopens the wizard for the group of the selected row. It is enabled only while a selected
     * row's zone has a non-zero producible-set serial. Both table listeners, the end of
     * actionPerformed and updateDataPanel recompute that state.
     */
    private final JButton wizardButton2;

   
    /**
     * Data bank from the most recent accepted wizard run. Because it is static, every instance
     * shares it. actionPerformed restores it into the next new-group wizard, and both wizard
     * branches overwrite it after an accepted run.
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * Constructor.
     */
    public TasplaqDisablingDataPanel(final TasplaqVariant tasplaqVariant) {
        // The title comes from resources; the variant field read by every method below is
        // inherited from AbstractDataPanel.
        super(Resource.getLabel("panel_data_desactivation_elts"), tasplaqVariant);
        // Runs on every construction, so a panel built later never sees a data bank left behind by
        // an earlier panel, even one built for another variant.
        wizardDataBank = null;

        // Table panel
        TasplaqDisablingTableModel tableModel = new TasplaqDisablingTableModel(variant);

        // The table is built on the model before listeners, editors and renderers are attached;
        // later code reaches the model through getDirectTableModel.
        _table = new DynamicXTable(tableModel);

        // listeners
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            // Supplies the SelectableContainer that XTable.SelectableListenerBridge uses to mirror
            // the table selection; here it is the variant's disabling zone.
            public SelectableContainer getSelectableContainer() {
                return variant.getDisablingZone();
            }
        });

        // Toggles the group-edit button on every selection change. A selected row whose zone has a
        // non-zero serial enables it. No selection, a zero serial, or any exception while reading
        // the zone, such as an index beyond the plate's list, disables it.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled((_table.getSelectedRow() > -1)
                            && (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0));
                } catch (Exception e2) {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Applies the same toggle after any model change, since adding or removing rows can move
        // or drop the selected zone. It then calls notifyInputPanel on every data change, not only
        // on selection changes.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                try {
                    wizardButton2.setEnabled((_table.getSelectedRow() > -1)
                            && (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0));
                } catch (Exception e2) {
                    wizardButton2.setEnabled(false);
                }
                notifyInputPanel();
            }

        });
        // Scroll bars appear only when needed; actionPerformed later reaches this scroll pane as
        // the table's parent's parent to revalidate it after rows change.
        JScrollPane tableScrollPane = new JScrollPane(_table);
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // editeurs - renderers
        _table.setDefaultEditor(String.class, new SmartCellEditor());
        // String, Double and Integer cells each get their own SmartCellEditor instance.
        _table.setDefaultEditor(Double.class, new SmartCellEditor());
        _table.setDefaultEditor(Integer.class, new SmartCellEditor());

        // String and Integer columns share identical FoxtaRenderer settings, while Double columns
        // use a ColumnedFormattedRenderer that is given the table model.
        _table.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));

        // Assemblage
        JPanel datasPanel = new JPanel(new BorderLayout());
        // The table fills the centre of the titled panel; the wizard buttons and the button strip
        // go in supportPanel below it.
        datasPanel.add(tableScrollPane, BorderLayout.CENTER);
        datasPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("desactivation_elements")));

        JPanel supportPanel = new JPanel(new BorderLayout());

        JPanel assistantPanel = new JPanel();
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS.getIcon(0.25f),
                "tip_assistant_desactivations", GUIConstants.DIM_30_30);

        wizardButton.addActionListener(this);
        // The new-group wizard is available only for plates whose mode is usable in Tasplaq 3D;
        // updateDataPanel applies the same rule again later.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());


        // The second wizard button edits the selected zone's existing group instead of adding a
        // new one.
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS_MODIFIER.getIcon(0.25f),
                "tip_assistant_desactivations_modifier", GUIConstants.DIM_30_30);

        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet; the listeners above enable it once a
        // grouped row is selected.
        wizardButton2.setEnabled(false);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.add(wizardButton);
        buttonsPanel.add(wizardButton2);
        assistantPanel.add(buttonsPanel);

        // setTable gives the strip the table and a resource label for it.
        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_desactivation"));

        // Wizard buttons sit on the left and the strip's buttons on the right.
        supportPanel.add(assistantPanel, BorderLayout.WEST);
        supportPanel.add(pnlAjoutSupp, BorderLayout.EAST);
        // Routes the strip's buttons to actionPerformed, where they are told apart by source
        // identity.
        pnlAjoutSupp.setActionListener(this);

        JPanel table = new JPanel(new BorderLayout());
        table.add(datasPanel, BorderLayout.CENTER);
        table.add(supportPanel, BorderLayout.SOUTH);

        // The table panel and its buttons are wrapped in one more BorderLayout panel before being
        // passed to addCentralPanel.
        JPanel table2 = new JPanel(new BorderLayout());
        table2.add(table, BorderLayout.CENTER);
        addCentralPanel(table2);
    }

    @Override
    public void clearSelections() {
        // Only the table selection is cleared; the selection listener then disables the group-edit
        // button if the selection actually changed.
        _table.clearSelection();
    }

    /**
     * Checks that no disabling zone has a negative coordinate.
     */
    @Override
    public boolean isCorrectlyFilled() {
        // check coordinates
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            // In Tasplaq 2D mode only getMinX is tested: a zone with minX -0.5 fails the panel,
            // while a negative minY is ignored.
            for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                if (variant.getPlate().getZonesDesactivees(i).getMinX()
                        < 0) {
                    return false;
                }
            }
        } else {
            // Every other mode tests both minima, so a zone with minX 2 and minY -1 is enough to
            // return false.
            for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                if ((variant.getPlate().getZonesDesactivees(i).getMinX()
                        < 0) || (variant.getPlate().getZonesDesactivees(i).getMinY()
                        < 0)) {
                    return false;
                }
            }
        }

        // Also reached when the plate has no zones at all, so an empty list counts as correctly
        // filled.
        return true;
    }

    @Override
    public String getErrorTooltip() {
        // The same resource label is returned whichever zone failed the check.
        return Resource.getLabel("tip_tasplaq_onglet_desactivation");
    }

    /**
     * @see AbstractDataPanel#getViewTypes()
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        // Tasdisq is tested before Tasplan, so a mode usable in both gets the two-view Tasdisq
        // list. Only the Tasplan branch offers the local top view. Any other mode gets the global
        // top view alone.
        List2<ViewType> viewTypes = new SmartList<ViewType>();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.LOCAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
        }
        return viewTypes;
    }

    /**
     * @see AbstractDataPanel#getDefaultViewType()
     */
    @Override
    public ViewType getDefaultViewType() {
        // Tasplaq 2D plates open on the global front view; every other mode opens on the global
        // top view.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    /**
     * @see AbstractDataPanel#getCoordinateSystemInfo(ViewType, VisibilityProvider)
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
        // Front views plot X against a vertically scaled Z; every other view type is a plan in X
        // and Y.
        if (viewType.isFrontView()) {
            // Compute bounds
            double width = ((Automatic2DMesh) variant.generateAutomaticMesh()).getTotalXLength();
            // generateAutomaticMesh is called on every bounds request; a mesh with zero total X
            // length falls back to a width of 13.33, keeping xyRatio finite.
            if (width == 0) {
                width = 13.33;
            }
            double thickness = 0;
            // Thickness is the largest EPAISSEUR_ZONE among the compiled 2D material zone values;
            // the running maximum starts at 0, so it is never negative.
            for (ZoneValue zv : AbstractPaintZone.getCompiledZoneValuesFor2D((ZoneValue[]) variant.getPlate().getZonesMateriau().toArray(
                    new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (zv.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > thickness) {
                    thickness = zv.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            // With no material zones or only zero thicknesses, thickness becomes 1, which keeps
            // xyRatio non-zero for the divisions below.
            if (thickness == 0) {
                thickness = 1;
            }
            // Vertical values are divided by xyRatio, so the thickness always spans a tenth of the
            // width on screen. For example, width 20 and thickness 0.5 give ratio 0.25, and 0.5 /
            // 0.25 = 2, which is 20 / 10.
            final double xyRatio = 10 * thickness / width;
            GraphicalBounds bounds;
            // Tasdisq bounds start at X 0, and other modes start at the plate's X. Vertically,
            // both run from the scaled terrain reference level to that level plus thickness.
            // Reference 2 with ratio 0.25 gives 8 to 10.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                bounds = new DefaultGraphicalBounds(0, width, variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + thickness) / xyRatio);
            } else {
                bounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getX() + width,
                        variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + thickness) / xyRatio);
            }

            // Take into account external loads
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                // Each external load is counted only when external loads are enabled and their
                // group is visible. It widens the bounds to its X span and to a band from its
                // scaled Z up by 3.33 units.
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad load = variant.getExternalLoad(i);
                    bounds.setAsUnionWith(new DefaultGraphicalBounds(load.getCoordinates().getX(), load.getCoordinates().getX() + load.getXLength(), 
                            load.getCoordinates().getZ() / xyRatio, load.getCoordinates().getZ() / xyRatio + 3.33));    
                }
            }

            // Take into account node loads
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                // Node loads add a zero-width box at their minimum X, shifted by the plate X when
                // the mode needs X translation. Vertically it reaches 3.33*width/5 beyond the
                // plate on both sides, so width 20 adds 13.32 above and below.
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue charge = variant.getPlate().getChargesNoeuds(i);
                    // An IndexOutOfBoundsException only skips that one load; the loop goes on with
                    // the next index.
                    try {
                        bounds.setAsUnionWith(new DefaultGraphicalBounds(charge.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant
                                .getPlate().getCoordinates().getX() : 0), charge.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0), variant.getPlate().getCoordinates().getZ()
                                / xyRatio
                                - 3.33 * width / 5.0, (variant.getPlate().getCoordinates().getZ() + thickness) / xyRatio
                                + 3.33 * width / 5.0));
                    } catch (IndexOutOfBoundsException e) {
                        // do nothing if already out of index --> no longer any
                        // bound...
                    }

                }
            }

            // distributed loads
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                // Distributed loads use the same vertical margin but cover their full minX to maxX
                // span, with the same optional plate X shift and the same per-load exception
                // handling.
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue charge = variant.getPlate().getChargementsRepartis(i);

                    try {
                        bounds.setAsUnionWith(new DefaultGraphicalBounds(charge.getMinX()
                                + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                charge.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0), variant.getPlate().getCoordinates().getZ()
                                        / xyRatio
                                        - 3.33 * width / 5.0, (variant.getPlate().getCoordinates().getZ() + thickness) / xyRatio
                                        + 3.33 * width / 5.0));
                    } catch (IndexOutOfBoundsException e) {
                        // do nothing if already out of index --> no longer any
                        // bound...
                    }
                }
            }

            // Front views label the axes X and Z and pass the same xyRatio that was used to scale
            // the vertical bounds.
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
                    .setGraphicalBounds(bounds).setXYRatio(xyRatio).build();
        } else {
            // Compute bounds
            Automatic2DMesh mesh = (Automatic2DMesh) variant.generateAutomaticMesh();
            Plate plate = variant.getPlate();

            double width = mesh.getTotalXLength();
            // Plan views use the same mesh width and 13.33 fallback as front views but need no
            // thickness or ratio.
            if (width == 0) {
                width = 13.33;
            }

            GraphicalBounds bounds;
            // Tasdisq plans are a square centred on the origin, from -width to width on both axes.
            // Other modes span the plate's X to X plus width, with a fixed Y range from -13.33 to
            // 20.
            if (plate.getPlateMode().isUsableInTasdisq()) {
                bounds = new DefaultGraphicalBounds(-width, width, -width, width);
            } else {
                bounds = new DefaultGraphicalBounds(plate.getCoordinates().getX(), plate.getCoordinates().getX() + width, -13.33, 20.0);
            }

            // Take into account external loads
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad load = variant.getExternalLoad(i);
                    // In Tasdisq mode, each load grows the square symmetrically to its far edge on
                    // both axes: a load at X 4 with length 3 ensures -7 to 7. Other modes add its
                    // X span with the same fixed Y range.
                    if (plate.getPlateMode().isUsableInTasdisq()) {
                        bounds.setAsUnionWith(new DefaultGraphicalBounds(-load.getCoordinates().getX() - load.getXLength(), load.getCoordinates().getX() + load.getXLength(), -load.getCoordinates()
                                .getX()
                                - load.getXLength(), load.getCoordinates().getX() + load.getXLength()));
                    } else {
                        bounds.setAsUnionWith(new DefaultGraphicalBounds(load.getCoordinates().getX(), load.getCoordinates().getX() + load.getXLength(), -13.33, 20.0));
                    }
                }
            }

            // Local views shift the bounds left by the plate's X so that the plate starts at 0:
            // with plate X 5, bounds 5 to 25 become 0 to 20. BoundsShapeBridge is passed where a
            // Shape is required, which lets AffineTransform move the bounds.
            if (viewType.isLocal()) {
                bounds = new DefaultGraphicalBounds(
                        AffineTransform.getTranslateInstance(-plate.getCoordinates().getX(), 0).createTransformedShape(new BoundsShapeBridge(bounds))
                                .getBounds2D());
            }

            // Plan views label the vertical axis Y and set no xyRatio.
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y")
                    .setGraphicalBounds(bounds).build();
        }
    }

    /**
     * @see AbstractDataPanel#getLocalTransformSpecification(ViewType)
     */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        // Only the Tasplaq mode without symmetry gets the plate's orientation and its X and Y
        // offset. Other Tasplaq modes and Tasdisq use the default. Tasplan shifts by the plate X
        // alone, with zero orientation and zero Y.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(variant.getPlate().getOrientation(), variant.getPlate().getCoordinates().getX(), variant
                        .getPlate().getCoordinates().getY());
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            return new DefaultLocalTransformSpecification(0.0, variant.getPlate().getCoordinates().getX(), 0.0);
        } else {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    /**
     * Events handling.
     */
    public void actionPerformed(final ActionEvent e) {
        // The source identity picks the handler. The four strip buttons form one if/else chain and
        // the two wizard buttons a second one. A shared refresh runs at the end unless the
        // group-edit branch returns early.
        Object source = e.getSource();

        // Traitement du bouton d'ajout
        if (source == pnlAjoutSupp.addButton) {
            // The new row comes from the model's addDefaultRow, so the model listener fires as for
            // any other edit.
            _table.getDirectTableModel().addDefaultRow();
        }

        // Traitement du bouton de suppression
        else if (source == pnlAjoutSupp.deleteButton) {
            // Deleting does nothing without a selected row.
            if (_table.getSelectedRow() > -1) {
                // showOptionDialog returns the index of the chosen option: the first choice maps
                // to YES_OPTION (0), the second to NO_OPTION (1) and the third to CANCEL_OPTION
                // (2). Closing the dialog returns CLOSED_OPTION, which removes nothing.
                String[] choixOptions = {Resource.getLabel("tout_le_groupe"),
                        Resource.getLabel("juste_le_selectionne"),
                        Resource.getLabel("menu_annuler")};
                int reponse;
                // A zone with serial 0 belongs to no wizard group, so the dialog is skipped and
                // the row is removed on its own.
                if (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial()!= 0) {
                    reponse = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"),
                                                           Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE, null, choixOptions, choixOptions[0]);
                } else {
                    reponse = JOptionPane.NO_OPTION;
                }

                if (reponse == JOptionPane.NO_OPTION) {
                    _table.getDirectTableModel().removeRow(_table.getSelectedRow());
                } else if (reponse == JOptionPane.YES_OPTION) {
                    // Whole-group removal deletes every zone with the selected zone's serial
                    // straight from the plate. It scans from the end, so a removal never shifts
                    // indices still to be visited: group members at 1 and 3 are removed as 3, then
                    // 1.
                    long id = variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial();
                    for (int i = variant.getPlate().getNbZonesDesactivees() - 1; i >= 0; i--) {
                        if (variant.getPlate().getZonesDesactivees(i).getProducibleSetSerial() == id) {
                            variant.getPlate().removeZonesDesactivees(i);
                        }
                    }
                }
            }
        }

        // Traitement du bouton de modification "avancée"
        else if (source == pnlAjoutSupp.modifyButton) {
            // The advanced editor is given the main frame, the table and this panel.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        }

        // Traitement du bouton de suppression totale
        else if (source == pnlAjoutSupp.deleteAllButton) {
            // Removes every row through the model, with no confirmation dialog.
            _table.getDirectTableModel().removeAllRows();
        }

        // Traitement du bouton de l assistant
        if (source == wizardButton) {
            TasplaqDisablingWizard wizard = new TasplaqDisablingWizard();
            // A data bank saved from an earlier accepted run seeds the wizard. If restoring throws
            // InvalidDataBankException, the exception is ignored and the wizard is still shown.
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException e1) {
                }
            }

            wizard.setVisible(true);
            // The result is read immediately after setVisible(true) returns.
            TasplaqDisablingWizard.WizardResult wizardResult = wizard.getWizardResult();
            // DO_NOTHING leaves the plate and the stored data bank unchanged. Any other import
            // type stores the new data bank, registers a fresh ProducibleSet built from it, and
            // appends each returned zone tagged with that set's serial.
            if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();

                ProducibleSet pe = new DefaultProducibleSet(wizardDataBank);
                variant.getPlate().addProducibleSet(pe);
                ZoneValue[] disablings = wizardResult.getDisablings();
                for (int i = 0; i < disablings.length; i++) {
                    disablings[i].setProducibleSetSerial(pe.getSerial());
                    variant.getPlate().addZonesDesactivees(disablings[i]);
                }
            }

        } else if (source == wizardButton2) {
            int row_selected = -1;
            // The selection, the index range and a non-zero serial are all checked again at click
            // time. If any test fails, the button is disabled and the method returns before the
            // shared refresh.
            if (((row_selected = _table.getSelectedRow()) >= 0) && (_table.getSelectedRow() < variant.getPlate().getNbZonesDesactivees())
                    && (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0)) {
                // The selected zone's serial finds its ProducibleSet. The wizard opens with that
                // set's index on the plate and is seeded from the set's data bank. If restoring
                // throws InvalidDataBankException, an unseeded wizard for the same index is opened
                // instead.
                ProducibleSet pe = variant.getPlate().getProducibleSet(variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial());

                TasplaqDisablingWizard wizard;
                try {
                    wizard = new TasplaqDisablingWizard(variant.getPlate().getIndexOfProducibleSet(pe));
                    wizard.restoreFromDataBank(pe.getDataBank());
                    wizard.setVisible(true);
                } catch (WizardDataBank.InvalidDataBankException e1) {
                    wizard = new TasplaqDisablingWizard(variant.getPlate().getIndexOfProducibleSet(pe));
                    wizard.setVisible(true);
                }

                TasplaqDisablingWizard.WizardResult wizardResult = wizard.getWizardResult();

                if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                    // An accepted edit also becomes the shared data bank for the next new-group
                    // wizard.
                    wizardDataBank = wizardResult.getDataBank();

                    ProducibleSet newPe = new DefaultProducibleSet(wizardDataBank);
                    // index keeps the position of the old group's first member, so the replacement
                    // zones go back where the group began.
                    int index = -1;
                    List2<Integer> indexSerial = new SmartList<Integer>();

                    // Every member of the old group has its serial reset to 0, and its position is
                    // collected in ascending order.
                    for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                        ZoneValue disabling = variant.getPlate().getZonesDesactivees(i);
                        if (disabling.getProducibleSetSerial() == pe.getSerial()) {
                            if (index == -1) {
                                index = i;
                            }
                            indexSerial.add(new Integer(i));
                            disabling.setProducibleSetSerial(0);
                        }
                    }

                    // Members are removed from the highest index down so that earlier positions
                    // stay valid: members at 2, 3 and 5 are removed as 5, 3, then 2.
                    for (int i = indexSerial.size() - 1; i >= 0; i--) {
                        variant.getPlate().removeZonesDesactivees(indexSerial.get(i));
                    }

                    // The old set is replaced by the new one on the plate before the new zones are
                    // tagged with newPe's serial.
                    variant.getPlate().replaceProducibleSetBy(pe, newPe);

                    ZoneValue[] disablings = wizardResult.getDisablings();

                    // New zones are inserted one after another, starting at the old first
                    // position. With index 2 and three results, they land at 2, 3 and 4, ahead of
                    // the zones that followed the old group.
                    for (int i = 0; i < disablings.length; i++) {
                        disablings[i].setProducibleSetSerial(newPe.getSerial());
                        variant.getPlate().addZonesDesactiveesAtIndex(disablings[i], index++);
                    }
                }

            } else {
                // Returning here also skips notifyInputPanel and the scroll pane revalidation,
                // since the plate was not changed.
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }

        }

        // Shared refresh after any handled button: the group-edit button is re-evaluated as the
        // listeners do, the enclosing scroll pane is revalidated so changed row counts resize it,
        // the input panel is notified, and the panel is repainted.
        try {
            wizardButton2.setEnabled((_table.getSelectedRow() > -1)
                    && (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0));
        } catch (Exception e2) {
            wizardButton2.setEnabled(false);
        }

        ((JScrollPane) _table.getParent().getParent()).revalidate();
        notifyInputPanel();
        this.repaint();

    }

    /**
     * update graphic component availability.
     */
    @Override
    public void updateDataPanel() {
        // Both wizard buttons require a plate usable in Tasplaq 3D; the group-edit button also
        // needs a selected row whose zone has a non-zero serial.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && (_table.getSelectedRow() > -1)
                && (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        // The print shot takes the visibilities and view type currently set on the main frame's
        // graphical panel, not the ones computed by this panel.
        return new TasplaqGraphicsPrintShot(variant, this, 
                                            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                                            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * @see AbstractDataPanel#getFoxtaObjectVisibilities(ViewType viewType)
     */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        // The list is built from three flags. Enabled external loads add the external-loads group.
        // isAvancesActive together with isDecollementPlastificationManuel adds the plasticized and
        // unstuck node zones. A Tasplaq 3D plate adds the horizontal and vertical lineic load
        // groups. Only the plate zone and the disabling zone are marked true.
        List2<FoxtaObjectVisibility> visibilities = new SmartList<FoxtaObjectVisibility>();

        // All eight branches list the shared entries in the same relative order, and the optional
        // entries appear only where their flag holds. The smallest list has five entries and the
        // largest has ten.
        if (variant.isExternalLoadsEnabled()) {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    visibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }

        return visibilities;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point windowPoint, Point2D relativePoint, ViewType viewType) {
        // No hover information is produced for any point or view type.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        // No configuration panel is offered for any view type.
        return null;
    }

}
