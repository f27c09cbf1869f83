/*
 * Builds the data panel where the mechanical characteristics of a TASPLAQ plate variant are edited
 * in a table and shown in 2D views. The constructor wires a table model over the variant's plate,
 * listeners that keep the "modify" wizard button in step with the selected row, and a bottom bar
 * of wizard, composite-section and add/remove buttons whose clicks all go to actionPerformed. The
 * remaining methods answer the graphical panel: which views exist, the default view, the drawing
 * bounds and axis labels, the local transform and which objects are shown. A static data bank
 * remembers the last plate wizard result so the next wizard run can start from it. Rows made by
 * the plate wizard carry a producible-set serial that links them into a group, and deleting or
 * re-editing a group acts on every row sharing that serial.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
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
import evrilio.foxta.gui.tablemodel.TasplaqPlateTableModel;
import evrilio.foxta.gui.wizard.CompositeSectionWizard;
import evrilio.foxta.gui.wizard.TasplaqPlateWizard;

/**
 *<p><b> Classe <code>TasplaqPlateDataPanel</code></b> :
 * Panel 2D pour la définition de la structure du test TASPLAQ<br>
 * Cette classe est chargée d'instancier, d'initialiser les composants graphiques
 * du panneau et d'en assurer la gestion
 *</p>
 */
public class TasplaqPlateDataPanel
        extends AbstractDataPanel<TasplaqVariant>
        implements ActionListener {

    // TABLEAU
    /**
     * Tableau associe au panneau
     */
    private final DynamicXTable _table;

    // PANNEAU
    /**
     * Panel permettant de facilement modifier le tableau de caracteristiques mecaniques
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;

    /**
     * Dernier wizard executé
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * Bouton d'acces a l'assistant de calcul sur les sections mixtes
     */
    private final JButton jbAssistantCalcul;

    /**
     * Bouton pour lancer l'assistant de connaissance de la structure de la plaque
     */
    private final JButton wizardButton;

    /**
     * Bouton pour lancer l'éditeur de producibleset
     */
    private final JButton wizardButton2;

    /**
     * Constructeur de classe
     *
     * @param variant Variante Foxta a laquelle le panel est lie
     */
    public TasplaqPlateDataPanel(final TasplaqVariant variant) {
        // The panel title comes from a resource label, and the variant handed to the superclass is
        // what every later call reaches through this.variant.
        super(Resource.getLabel("panel_data_caracs_plaque"), variant);
        // The remembered wizard data bank is static and so shared by all panels of this class;
        // clearing it here means a freshly built panel never pre-fills the plate wizard with data
        // from an earlier one.
        wizardDataBank = null;

        /////////////////
        // INSTANCIATIONS //
        ///////////////////
        final TasplaqPlateTableModel model =
                new TasplaqPlateTableModel(this.variant);
        // The dynamic table shows the model built over this variant; both the row editors and the
        // add/remove buttons act on it through getDirectTableModel().
        _table = new DynamicXTable(model);
        // Bridges row selection in the table to selection in the variant's plate zone container,
        // so selecting rows here selects the matching objects in the drawing.
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            public SelectableContainer getSelectableContainer() {
                return TasplaqPlateDataPanel.this.variant.getPlateZone();
            }
        });
        // Each selection change recomputes whether the "modify wizard group" button applies: it is
        // enabled only for a selected row whose characteristics carry a non-zero producible-set
        // serial, meaning the row was produced by the plate wizard.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent ev) {
                try {
                    // A selected row index of -1 short-circuits the test, so getCaracsMeca is only
                    // called with a real row index.
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && TasplaqPlateDataPanel.this.variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (final Exception e) {
                    // Any failure while reading the row, such as an index that no longer exists in
                    // the plate data, leaves the button disabled rather than letting the listener
                    // throw.
                    wizardButton2.setEnabled(false);
                }
            }
        });

        // Data edits re-run the same enable test as selection changes, because adding, removing or
        // editing rows can change which row is selected or what its serial is.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                try {
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && TasplaqPlateDataPanel.this.variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (final Exception e2) {
                    wizardButton2.setEnabled(false);
                }
                // Tells the enclosing input panel that the data changed, after the button state
                // has been updated.
                notifyInputPanel();
            }
        });

        // Both scroll bars appear only when needed, so a short table shows none.
        final JScrollPane scroll = new JScrollPane(_table);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Integer and Double cells share the same smart editor class, each with its own instance.
        _table.setDefaultEditor(Integer.class, new SmartCellEditor());
        _table.setDefaultEditor(Double.class, new SmartCellEditor());

        _table.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        // Doubles use a renderer given the model, so formatting can depend on the column, while
        // strings and integers use a plain renderer.
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

        final JPanel panTableau = new JPanel(new BorderLayout());
        panTableau.add(scroll, BorderLayout.CENTER);
        panTableau.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("caracteristiques_mecaniques_plaque"))
        );

        final JPanel pnlAssistant = new JPanel();
        final JPanel pnlAssistantBtn = new JPanel(new GridLayout(1, 1));
        // The composite-section assistant button has no text, only an icon scaled to a quarter of
        // its size, a tooltip key and a fixed 30 by 30 size.
        jbAssistantCalcul = GUIFactory.createButton(null, Images.ASSISTANT_SECTION_MIXTE.getIcon(0.25f), "tip_btn_assistant_calcul_section_mixte", GUIConstants.DIM_30_30);
        jbAssistantCalcul.addActionListener(this);
        pnlAssistantBtn.add(jbAssistantCalcul);
        pnlAssistantBtn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pnlAssistant.add(pnlAssistantBtn);

        final JPanel pnlBottom = new JPanel(new BorderLayout());
        final JPanel pnlBtn1 = new JPanel();

        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES.getIcon(0.25f), "tip_assistant_plaques", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // The plate wizard applies only to plates whose mode is usable in TASPLAQ 3D;
        // updateDataPanel re-evaluates this when the mode changes.
        wizardButton.setEnabled(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES_MODIFIER.getIcon(0.25f), "tip_assistant_plaques_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet; the listeners above enable it once a
        // wizard-made row is selected.
        wizardButton2.setEnabled(false);

        final JPanel pnlAllWizardBtn = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlAllWizardBtn.add(wizardButton);
        pnlAllWizardBtn.add(wizardButton2);
        pnlBtn1.add(pnlAllWizardBtn);

        // The add/remove/modify/delete-all bar is bound to this table, and its buttons are
        // compared by identity in actionPerformed.
        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_caracs_meca"));

        pnlBottom.add(pnlBtn1, BorderLayout.WEST);
        pnlBottom.add(pnlAssistant, BorderLayout.CENTER);
        pnlBottom.add(pnlAjoutSupp, BorderLayout.EAST);

        // This panel is the single listener for the bar and for the three icon buttons, so
        // actionPerformed dispatches on the event source.
        pnlAjoutSupp.setActionListener(this);

        /////////////////////
        // CABLAGE GENERAL //
        /////////////////////
        final JPanel pnlMain = new JPanel(new BorderLayout());
        // The table takes the centre and the button bar the bottom, so extra height goes to the
        // table.
        pnlMain.add(panTableau, BorderLayout.CENTER);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);

        final JPanel tmpPanel = new JPanel(new BorderLayout());
        tmpPanel.add(pnlMain, BorderLayout.CENTER);

        // The assembled panel is handed to the superclass as its central content.
        this.addCentralPanel(tmpPanel);
    }

    /**
     * Clears only the table's own selection; the selection bridge above then passes the empty
     * selection on to the plate zone.
     */
    public void clearSelections() {
        this._table.clearSelection();
    }

    /**
     * The set of views depends on the plate mode, tested in order: TASDISQ gives top and front
     * global views, TASPLAN adds a local top view, and any other mode offers only the global top
     * view.
     */
    public Sequence<ViewType> getViewTypes() {
        final List2<ViewType> list = new SmartList<ViewType>();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.LOCAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
        }
        return list;
    }

    /**
     * Plates usable in TASPLAQ 2D open on the front view; every other mode opens on the global top
     * view.
     */
    public ViewType getDefaultViewType() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        }
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }

    /**
     * Computes the axes and drawing bounds for a view: front views get an X/Z system with a
     * vertical scale ratio, and top views get an X/Y system, shifted to the plate origin for local
     * views.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
        if (viewType.isFrontView()) {
            // The automatic mesh is regenerated on each call and only its total X length is used
            // here; the cast assumes the variant returns a 2D mesh.
            final Automatic2DMesh automates2D = (Automatic2DMesh) variant.generateAutomaticMesh();

            double length = automates2D.getTotalXLength();
            // A zero mesh length is replaced by a fixed non-zero width so the ratio below never
            // divides by zero and the view keeps some width.
            if (length == 0.0) {
                length = 13.33;
            }

            double height = 0.0;
            // The height is the largest thickness among the compiled 2D material zones, so the
            // drawn band covers the thickest zone.
            for (final ZoneValue plateZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (plateZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > height) {
                    height = plateZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            // A zero height is set to 1 so the ratio is never zero and the vertical bounds are not
            // divided by zero.
            if (height == 0) {
                height = 1;
            }

            // Vertical values are divided by this ratio to stretch a thin plate for display: with
            // height 0.5 and length 20 the ratio is 0.25, so the band from cotation 0 to 0.5 is
            // drawn from 0 to 2.
            final double ratio = (10 * height) / length;

            final GraphicalBounds graphicalBounds;
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                // For TASDISQ plates the horizontal range starts at 0; the other branch starts at
                // the plate's X coordinate, and both span the mesh length vertically from the
                // terrain reference cotation up by the height, scaled by the ratio.
                graphicalBounds = new DefaultGraphicalBounds(0, length, (variant.getTerrain().getReferenceCotation()) / ratio, (variant.getTerrain().getReferenceCotation() + height) / ratio);
            } else {
                graphicalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getX() + length, (variant.getTerrain().getReferenceCotation()) / ratio, (variant.getTerrain().getReferenceCotation() + height) / ratio);
            }

            //Si on affiche les charges reparties
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                // Each external load widens the bounds to cover its X extent and a fixed 3.33
                // above its scaled Z, so loads drawn above the plate stay in view.
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    final SoilDistributedLoad external_load = variant.getExternalLoad(i);
                    graphicalBounds.setAsUnionWith(
                            new DefaultGraphicalBounds(
                                    external_load.getCoordinates().getX(), external_load.getCoordinates().getX() + external_load.getXLength(),
                                    (external_load.getCoordinates().getZ() / ratio), (external_load.getCoordinates().getZ() / ratio) + 3.33
                            )
                    );
                }
            }

            //Si on donne la valeur de nombreCharge
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                // Each concentrated load adds a zero-width box at its minimum X, shifted by the
                // plate X only when the plate mode needs an X translation.
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    final ZoneValue plateZone = variant.getPlate().getChargesNoeuds(i);
                    try {
                        // Vertically the box reaches 3.33·length/5 beyond the scaled plate band on
                        // both sides; with length 10 that margin is 6.66, leaving room for the
                        // load arrows.
                        graphicalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        plateZone.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0), plateZone.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                        (variant.getPlate().getCoordinates().getZ() / ratio) - 3.33 * length / 5.0, (variant.getPlate().getCoordinates().getZ() + height) / ratio + 3.33 * length / 5.0
                                )
                        );
                    } catch (final IndexOutOfBoundsException _e) {
                    }
                }
            }

            //Si on donne la valeur de chargeRep
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                // Distributed loads are handled like concentrated ones but span from their minimum
                // to their maximum X, with the same optional X shift and vertical margin.
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    final ZoneValue plateZone = variant.getPlate().getChargementsRepartis(i);
                    // An IndexOutOfBoundsException while reading a zone's extent skips only that
                    // load, so the bounds computed so far are kept.
                    try {
                        graphicalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        plateZone.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0), plateZone.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                        (variant.getPlate().getCoordinates().getZ() / ratio) - 3.33 * length / 5.0, (variant.getPlate().getCoordinates().getZ() + height) / ratio + 3.33 * length / 5.0
                                )
                        );
                    } catch (final IndexOutOfBoundsException _e) {
                    }
                }
            }

            // The front view is labelled X and Z and carries the ratio, so the drawing uses the
            // same vertical stretch as these bounds.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(graphicalBounds)
                    .setXYRatio(ratio)
                    .build();
        } else {
            // The top view recomputes the mesh length with the same zero fallback as the front
            // view.
            final Automatic2DMesh automates2D = (Automatic2DMesh) variant.generateAutomaticMesh();
            final Plate plate = variant.getPlate();

            double length = automates2D.getTotalXLength();
            if (length == 0.0) {
                length = 13.33;
            }

            final GraphicalBounds graphicalBounds;

            // TASDISQ plates are centred on the origin, so the bounds are a square from -length to
            // length on both axes.
            if (plate.getPlateMode().isUsableInTasdisq()) {
                graphicalBounds = new DefaultGraphicalBounds(
                        -length, length,
                        -length, length
                );
            } else {
                // Other modes span the mesh length from the plate's X, with a fixed vertical range
                // that does not depend on the data.
                graphicalBounds = new DefaultGraphicalBounds(
                        plate.getCoordinates().getX(), plate.getCoordinates().getX() + length,
                        -13.33, 20.0
                );
            }

            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    final SoilDistributedLoad externalLoad = variant.getExternalLoad(i);
                    // For TASDISQ each external load widens the square symmetrically to its X plus
                    // its length on both axes, keeping the view centred.
                    if (plate.getPlateMode().isUsableInTasdisq()) {
                        graphicalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        -externalLoad.getCoordinates().getX() - externalLoad.getXLength(), externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                                        -externalLoad.getCoordinates().getX() - externalLoad.getXLength(), externalLoad.getCoordinates().getX() + externalLoad.getXLength()
                                )
                        );
                    } else {
                        // Otherwise each load widens only the X range, keeping the same fixed
                        // vertical range.
                        graphicalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        externalLoad.getCoordinates().getX(), externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                                        -13.33, 20.0
                                )
                        );
                    }
                }
            }

            // A local view moves the bounds by minus the plate X so the plate starts at 0: with
            // plate X 5 and bounds 5 to 25, the local bounds become 0 to 20.
            if (viewType.isLocal()) {
                final AffineTransform txNegative = AffineTransform.getTranslateInstance(
                        -plate.getCoordinates().getX(),
                        0.0
                );
                // The bounds are wrapped as a Shape so the AffineTransform can move them, and the
                // moved shape's 2D bounding box becomes the new bounds.
                final Shape graphicalBoundsShape = new BoundsShapeBridge(graphicalBounds);
                final Shape transformedShape = txNegative.createTransformedShape(graphicalBoundsShape);
                final GraphicalBounds newGraphicalBounds = new DefaultGraphicalBounds(transformedShape.getBounds2D());
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(newGraphicalBounds)
                        .build();
            } else {
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(graphicalBounds)
                        .build();
            }
        }
    }

    /**
     * Picks the transform that places the plate in local views according to its mode, tested in
     * order.
     */
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            // Only a TASPLAQ plate without symmetry is rotated by its orientation and moved to its
            // X and Y coordinates; other TASPLAQ modes use the default transform.
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(
                        variant.getPlate().getOrientation(),
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getY()
                );
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            // TASDISQ plates use the default transform, matching the origin-centred top view
            // bounds.
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            // TASPLAN plates are moved along X by the plate X only, with no rotation, matching the
            // shift applied to local top view bounds.
            return new DefaultLocalTransformSpecification(
                    0.0,
                    variant.getPlate().getCoordinates().getX(),
                    0.0
            );
        } else {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    /**
     * Lists the drawable objects and their initial visibility; in all four branches only the plate
     * zone starts visible and every other entry starts hidden.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        final List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        // The external loads group is listed only when external loads are enabled for the variant.
        if (variant.isExternalLoadsEnabled()) {
            // Plasticized and unstuck node zones are listed only when advanced options are active
            // and unsticking/plastification is set manually on the plate.
            if (variant.isAvancesActive() == true && variant.getPlate().isDecollementPlastificationManuel() == true) {
                // Horizontal and vertical lineic load groups are listed only for plates usable in
                // TASPLAQ 3D.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                // Without the manual node options, the list drops the plasticized and unstuck node
                // zones but keeps the same mode-dependent lineic groups.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            // With external loads disabled the same four combinations are built, each without the
            // external loads group.
            if (variant.isAvancesActive() == true && variant.getPlate().isDecollementPlastificationManuel() == true) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                // This is the smallest case for 3D plates: plate zone, distributed and
                // concentrated loads, lineic groups, disabling zone and the plate itself.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    // This is the smallest list overall: plate zone, distributed and concentrated
                    // loads, disabling zone and the plate.
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }
        return list;
    }

    /**
     * No hover information is given in any view, so callers receive null.
     */
    public MouseHoverInfo getMouseHoverInfo(
            final Point point, final Point2D realPoint, final ViewType viewType) {
        return null;
    }

    /**
     * No configuration panel is offered for any view type.
     */
    public JPanel getConfigurationPanel(final ViewType viewType) {
        return null;
    }

    /**
     * Re-evaluates both wizard buttons from the current plate mode, so switching the mode away
     * from TASPLAQ 3D disables both.
     */
    public void updateDataPanel() {
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        // Unlike the table listeners this test is not wrapped in a try block; the mode test and
        // the selected-row test are checked first, so the row is read only when both hold.
        wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && _table.getSelectedRow() > -1 && variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0);
    }

    /**
     * Definit si les informations sur ce panel sont completes pour passer a un autre panneau d'entrees
     *
     * @return VRAI si correctement rempli<br>FAUX sinon
     */
    public boolean isCorrectlyFilled() {
        // A plate with no material zone is never complete.
        if (variant.getPlate().getNbZonesMateriau() <= 0) {
            return false;
        }
        // Every zone needs positive thickness and modulus, a Poisson ratio in [0, 0.5) and a
        // non-negative minimum X; for example a ratio of 0.5 fails and 0.49 passes.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D() == true) {
            for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++) {
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.EPAISSEUR_ZONE) <= 0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.MODULE_ZONE) <= 0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) < 0 || variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) >= 0.5) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinX() < 0) {
                    return false;
                }

            }
        } else {
            // Non-2D modes apply the same checks and also require a non-negative minimum Y.
            for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++) {
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.EPAISSEUR_ZONE) <= 0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.MODULE_ZONE) <= 0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) < 0 || variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) >= 0.5) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinX() < 0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinY() < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The tooltip shown when the panel is incomplete is a fixed resource label, whichever check
     * failed.
     */
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_plaque");
    }

    /**
     * Implementation de l'interface ActionListener<br>
     * Cette methode traite les clics sur les boutons du panel <code>pnlAjoutSupp</code>
     * et sur les boutons des assistants
     */
    public void actionPerformed(final ActionEvent ev) {
        // The source is compared by identity with each button; the first chain covers the table
        // bar and the composite-section assistant, the second the two plate wizard buttons.
        final Object source = ev.getSource();
        int buttonValue;
        if (source == pnlAjoutSupp.addButton) {
            // Adds a default row through the table model, which makes the model listener refresh
            // the wizard button state and notify the input panel.
            _table.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {

            // Delete acts only when a row is selected; with no selection the click falls through
            // to the final refresh.
            if (_table.getSelectedRow() > -1) {
                final String[] listButtons = {
                        Resource.getLabel("tout_le_groupe"),
                        Resource.getLabel("juste_le_selectionne"),
                        Resource.getLabel("menu_annuler")
                };

                // Only rows made by the wizard, with a non-zero serial, ask whether to delete the
                // whole group; plain rows go straight to single-row deletion.
                if (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0) {
                    // The returned index follows the option array: 0 for the whole group, 1 for
                    // only the selected row, and 2 for cancel; closing the dialog returns -1,
                    // which matches neither branch.
                    buttonValue = JOptionPane.showOptionDialog(MainFrame.getMainFrame(),
                            Resource.getLabel("suppression_question"),
                            Resource.getLabel("suppression"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            listButtons,
                            listButtons[0]);
                } else {
                    buttonValue = 1;
                }

                if (buttonValue == 1) { // Juste le ligne selectionné
                    // Deletion goes through the table model, which removes the selected row.
                    _table.getDirectTableModel().removeRow(_table.getSelectedRow());

                } else if (buttonValue == 0) {// Tout le groupe
                    // The serial is read before any removal, since the selected row is itself one
                    // of the rows removed.
                    final long serial = variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial();

                    // Rows are walked from the last to the first so that each removal shifts only
                    // rows already visited; for serials [0,7,7] rows 2 and then 1 are removed,
                    // leaving [0].
                    for (int i = variant.getPlate().getNbZonesMateriau() - 1; i >= 0; i--) {
                        if (variant.getPlate().getCaracsMeca(i).getProducibleSetSerial() == serial) {
                            variant.getPlate().removeCaracsMeca(i);
                        }
                    }
                } // else, alors l'utilisateur a appuy sur cancel
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // The advanced editor opens on the table, with this panel passed as a constructor
            // argument.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            // Removes every row in one call through the table model, whatever their serials.
            _table.getDirectTableModel().removeAllRows();
        } else if (source == jbAssistantCalcul) {
            // The composite-section wizard receives this panel and the current row count; it
            // writes back through createNewRowFromAssistant and modifyRowFromAssistant.
            new CompositeSectionWizard(this, _table.getRowCount());
        }

        // NOUVEAU WIZARD

        if (source == wizardButton) {
            // Each click builds a new plate wizard, pre-filled from the last remembered data bank
            // when there is one.
            final TasplaqPlateWizard wizard = new TasplaqPlateWizard();
            if (wizardDataBank != null) {
                try {
                    // An invalid data bank is ignored, so the wizard simply opens without the
                    // remembered values.
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (final WizardDataBank.InvalidDataBankException _e) {
                }
            }
            wizard.setVisible(true);
            // The result is read right after setVisible returns; a DO_NOTHING import type leaves
            // the plate and the remembered data bank unchanged.
            final TasplaqPlateWizard.WizardResult result = wizard.getWizardResult();
            if (result.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                // ON SAUVEGARDE LE WIZARD
                wizardDataBank = result.getDataBank();

                // ON CREE LE PRODUCIBLE SET
                final ProducibleSet set = new DefaultProducibleSet(wizardDataBank);

                // ON AJOUTE LE PS A LA PLAQUE
                this.variant.getPlate().addProducibleSet(set);

                // ON RECUPERE LES PLAQUES
                final ZoneValue[] plates = result.getPlates();

                // ON AJOUTE LES PLAQUES-LA A LA FIN DES AUTRES ET ON LEUR ATTRIBUE LE PS
                for (int i = 0; i < plates.length; i++) {
                    // Each new row is tagged with the new set's serial before being appended after
                    // the existing rows, which is what later groups them for deletion and
                    // re-editing.
                    plates[i].setProducibleSetSerial(set.getSerial());
                    this.variant.getPlate().addCaracsMeca(plates[i]);
                }

            }
        } else if (source == wizardButton2) {

            // The "modify group" button edits the producible set behind the selected row.
            final int index = this._table.getSelectedRow();

            // The index is checked against both the table and the plate data, and the row must
            // belong to a set; otherwise the else branch below disables the button.
            if (index >= 0 && index < this.variant.getPlate().getNbZonesMateriau() && this.variant.getPlate().getCaracsMeca(index).getProducibleSetSerial() != 0) {
                // The set is found by the serial stored on the row, and its position among the
                // plate's sets is passed to the wizard.
                final ProducibleSet ps = this.variant.getPlate().getProducibleSet(this.variant.getPlate().getCaracsMeca(index).getProducibleSetSerial());

                // ON CHARGE LE WIZARD AVEC LE PS EN QUESTION
                TasplaqPlateWizard.WizardResult result;
                try {
                    final int plateIndex = this.variant.getPlate().getIndexOfProducibleSet(ps);
                    final TasplaqPlateWizard wizard = new TasplaqPlateWizard(plateIndex);
                    // The wizard is pre-filled from this set's own data bank rather than the last
                    // remembered one.
                    wizard.restoreFromDataBank(ps.getDataBank());
                    wizard.setVisible(true);

                    result = wizard.getWizardResult();
                } catch (final WizardDataBank.InvalidDataBankException _e) {
                    // If that data bank is invalid, a fresh wizard is opened for the same set
                    // position so the user can still define the group again.
                    final int plateIndex = this.variant.getPlate().getIndexOfProducibleSet(ps);
                    final TasplaqPlateWizard wizard = new TasplaqPlateWizard(plateIndex);
                    wizard.setVisible(true);
                    result = wizard.getWizardResult();
                }

                // ON FAIT LES CALCULS
                if (result.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                    // ON SAUVEGARDE LE WIZARD
                    wizardDataBank = result.getDataBank();

                    // ON CREE UN NOUVEAU PS
                    final ProducibleSet newPS = new DefaultProducibleSet(wizardDataBank);
                    // Records where the first row of the old group sits, so the replacement rows
                    // go back at that position rather than at the end.
                    int firstIndex = -1;
                    // ON SUPPRIME TOUTES LES REFERENCES AUX ANCIENS PLS
                    final List2<Integer> indexesToRemove = new SmartList<Integer>();
                    // Rows of the old group have their serial cleared and their indexes collected
                    // in ascending order, since removing them during this walk would shift the
                    // indexes.
                    for (int i = 0; i < this.variant.getPlate().getNbZonesMateriau(); i++) {
                        final ZoneValue plate = this.variant.getPlate().getCaracsMeca(i);
                        if (plate.getProducibleSetSerial() == ps.getSerial()) {
                            if (firstIndex == -1) {
                                firstIndex = i;
                            }
                            plate.setProducibleSetSerial(0);
                            indexesToRemove.add(new Integer(i));
                        }
                    }

                    // Collected indexes are removed from the last to the first so earlier ones
                    // stay valid; for serials [0,7,7,0] rows 2 and then 1 go, leaving [0,0] with
                    // firstIndex 1.
                    for (int i = indexesToRemove.size() - 1; i >= 0; i--) {
                        this.variant.getPlate().removeCaracsMeca(indexesToRemove.get(i).intValue());
                    }

                    // ON AJOUTE LE NOUVEAU PS
                    this.variant.getPlate().replaceProducibleSetBy(ps, newPS);

                    // ON AJOUTE LES NOUVELLES CARACS A LA PLACE DE L'ANCIEN PS ET DANS LA TABLE
                    final ZoneValue[] plates = result.getPlates();
                    for (int i = 0; i < plates.length; i++) {
                        plates[i].setProducibleSetSerial(newPS.getSerial());
                        // New rows are inserted one after another from firstIndex; inserting three
                        // rows into [0,0] at 1, 2 and 3 gives [0,n,n,n,0].
                        this.variant.getPlate().addCaracsMecaAtIndex(plates[i], firstIndex++);
                    }
                }
            } else {
                // When the selected row no longer belongs to a set, the button is disabled and the
                // method returns early, skipping the refresh and notification below.
                this.wizardButton2.setEnabled(false);
                repaint();
                return;
            }
        }

        // After any action the modify button is re-derived from the current selection, since a
        // removal or insertion can change the selected row or its serial.
        try {
            if (_table.getSelectedRow() > -1 && variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0) {
                wizardButton2.setEnabled(true);
            } else {
                wizardButton2.setEnabled(false);
            }
        } catch (final Exception e2) {
            // A selection pointing past the plate data after a removal lands here and disables the
            // button.
            wizardButton2.setEnabled(false);
        }

        ((JScrollPane) _table.getParent().getParent()).revalidate();
        // The scroll pane two parents above the table is revalidated so it picks up the new row
        // count, and the input panel is notified even for changes made directly on the plate data.
        this.notifyInputPanel();
        repaint();
    }

    /**
     * Fonction appelee par le <code>CompositeSectionWizard</code> pour creer une nouvelle ligne
     *
     * @param source  Wizard source
     * @param value_A Valeur de a - Attention a distinguer cette valeur de la valeur venant de l'aide a la definition des caracteristiques mecaniques avec une section
     * @param value_h Valeur de h
     * @param value_e Valeur de e
     *
     * @return Position de la nouvelle ligne, c-a-d nombre de lignes
     */
    public int createNewRowFromAssistant(final CompositeSectionWizard source, final double value_A, final double value_h, final double value_e) {
        // The new row is appended with defaults, so its index is the row count minus one after the
        // add.
        _table.getDirectTableModel().addDefaultRow();
        final int index = _table.getRowCount() - 1;
        // The target columns depend on the plate mode: 5, 6 and 7 in TASPLAQ 3D mode, and 3, 4 and
        // 5 otherwise, matching the different column layouts of the table.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(value_A, index, 5);
            _table.getDirectTableModel().setValueAt(value_h, index, 6);
            _table.getDirectTableModel().setValueAt(value_e, index, 7);
        } else {
            _table.getDirectTableModel().setValueAt(value_A, index, 3);
            _table.getDirectTableModel().setValueAt(value_h, index, 4);
            _table.getDirectTableModel().setValueAt(value_e, index, 5);
        }
        // Returns the row count after the add, one more than the new row's index: with 3 rows
        // before, the row lands at index 3 and 4 is returned.
        return _table.getRowCount();
    }

    /**
     * Fonction appelee par le <code>CompositeSectionWizard</code> pour modifier une ligne existante
     *
     * @param source  Wizard source
     * @param index   Index de la ligne a modifier
     * @param value_A Valeur de a - Attention a distinguer cette valeur de la valeur venant de l'aide a la definition des caracteristiques mecaniques avec une section
     * @param value_h Valeur de h
     * @param value_e Valeur de e
     */
    public void modifyRowFromAssistant(final CompositeSectionWizard source, final int index, final double value_A, final double value_h, final double value_e) {
        // Writes the same three values into the existing row with the same mode-dependent column
        // choice as row creation; the index is not checked here.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(value_A, index, 5);
            _table.getDirectTableModel().setValueAt(value_h, index, 6);
            _table.getDirectTableModel().setValueAt(value_e, index, 7);
        } else {
            _table.getDirectTableModel().setValueAt(value_A, index, 3);
            _table.getDirectTableModel().setValueAt(value_h, index, 4);
            _table.getDirectTableModel().setValueAt(value_e, index, 5);
        }
    }

    /**
     * The print shot uses the variant, this panel and the main frame graphical panel's current
     * visibilities and view type, so printing reproduces what is shown on screen.
     */
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(
                variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType()
        );
    }
}
