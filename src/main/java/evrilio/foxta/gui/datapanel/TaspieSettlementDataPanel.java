/*
 * Lets the user switch imposed settlements on or off for a TASPIE variant, edit them in a table,
 * or replace them with points imported through a wizard from Taspie+ or Tasseldo results. Table
 * model events, the import and the checkbox each recompute calculateEQPieu and calculateYpMax on
 * the variant and then call notifyInputPanel, so derived pile values follow the settlement list.
 * The pile mode gates everything: with PILE_ON_INFINITE_NETWORK the checkbox, table, buttons and
 * import are disabled or hidden, and updateDataPanel re-applies this from the variant whenever it
 * is called. The panel also provides the single front view, which objects it draws, and drawing
 * bounds that widen for an inclined pile.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspieSettlementTableModel;
import evrilio.foxta.gui.wizard.SettlementImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Panel where, for TASPIE, the user can configure settlements.
 */
public class TaspieSettlementDataPanel extends AbstractDataPanel<TaspieVariant> {

    /**
     * Imposed-settlement table whose model is built on the variant; each event that model fires
     * triggers the recalculation registered below.
     */
    private final XTable _tableTassement;
    private final JPanel jpTassement;
    /**
     * Its state reaches the variant only through its action listener; updateDataPanel changes the
     * box without writing the flag back.
     */
    private final JCheckBox jchbActiverTassements;
    private final JScrollPane tableTassementScrollPane;
    private final JButton importButton;
    private final ARMIEButtonsPanel pnlArdsTassement;

    /**
     * Creates a TaspieSettlementDataPanel for tassement
     */
    public TaspieSettlementDataPanel(final TaspieVariant variant) {

        super(Resource.getLabel("panel_data_tassements"), variant);

        final JPanel pnlResult = new JPanel(new BorderLayout());

        // The tooltip label key depends on the pile mode. In PILE_ON_INFINITE_NETWORK mode the box
        // is also disabled just below, so the user cannot tick it.
        jchbActiverTassements = GUIFactory.createCheckBox("activer_tassements", null, false,
                variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ? "activer_tassements"
                : "activer_tassements_uniquement_pieu_isole");
        pnlResult.add(jchbActiverTassements, BorderLayout.WEST);
        // Initial selection mirrors the variant even when the box is disabled. The table
        // visibility below still hides the table in infinite-network mode.
        jchbActiverTassements.setSelected(variant.isTassementImposeActive());
        jchbActiverTassements.setEnabled(variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);

        final TaspieSettlementTableModel tableTassementModel = new TaspieSettlementTableModel(variant);
        _tableTassement = new DynamicXTable(tableTassementModel);
        // Every model event reruns both derived calculations before the input panel is notified,
        // so those values cannot lag behind the table contents.
        _tableTassement.getDirectTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                TaspieSettlementDataPanel.this.variant.calculateEQPieu();
                TaspieSettlementDataPanel.this.variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        tableTassementScrollPane = new JScrollPane(_tableTassement);
        tableTassementScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableTassementScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Visible only outside infinite-network mode and only while the box is ticked. For
        // example, any other mode with the box unticked hides it.
        tableTassementScrollPane.setVisible(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK ? false : jchbActiverTassements.isSelected());

        // The same editor type serves text, decimal and integer columns. Decimals render per
        // column through the model, and integers render with 0 decimals.
        _tableTassement.setDefaultEditor(String.class, new SmartCellEditor());
        _tableTassement.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableTassement.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableTassement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableTassementModel));
        _tableTassement.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

        final JPanel pnlTassement = new JPanel(new BorderLayout());
        final JPanel pnlControlTassement = new JPanel(null);
        pnlControlTassement.setLayout(new BoxLayout(pnlControlTassement, BoxLayout.Y_AXIS));
        // Row buttons for the table; the handlers below revalidate the scroll pane after each
        // change so its height follows the row count.
        pnlArdsTassement = new ARMIEButtonsPanel(1, false, true, true, false);
        pnlArdsTassement.setTable(_tableTassement, Resource.getLabel("table_tassements_imposes"));
        pnlArdsTassement.setEnabled(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK ? false : jchbActiverTassements.isSelected());
        pnlArdsTassement.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, (l) -> {
            _tableTassement.getDirectTableModel().addDefaultRow();
            tableTassementScrollPane.revalidate();
            notifyInputPanel();
        });
        pnlArdsTassement.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, (l) -> {
            // When no row is selected the check is false and nothing is removed, but the pane is
            // still revalidated and the input panel notified.
            if (_tableTassement.getSelectedRow() > -1) {
                _tableTassement.getDirectTableModel().removeRow(_tableTassement.getSelectedRow());
            }
            tableTassementScrollPane.revalidate();
            notifyInputPanel();
        });
        pnlArdsTassement.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, (l) -> {
            _tableTassement.getDirectTableModel().removeAllRows();
            tableTassementScrollPane.revalidate();
            notifyInputPanel();
        });
        pnlArdsTassement.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                (l) -> {
                    // Opens the advanced editor on this same table, with this panel passed in.
                    new AdvancedTableEditor(MainFrame.getMainFrame(), _tableTassement, this);
                });
        // This later call replaces the state set at creation, so the buttons start enabled from
        // the variant flag alone, whatever the pile mode.
        pnlArdsTassement.setEnabled(variant.isTassementImposeActive());

        final JPanel pnlAutoAMT = new JPanel();
        pnlAutoAMT.add(pnlArdsTassement);
        pnlControlTassement.add(pnlAutoAMT);
        importButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Collects imported points in read order. They replace the variant's
                    // settlements only after the size check below.
                    List2<SettlementValue> result = new SmartList();
                    WizardResult wizardResult = new SettlementImportWizard().getWizardResult();

                    // The wizard result decides the source: Taspie+ results, a Tasseldo file, or
                    // neither. In the last case the handler returns and the variant is untouched.
                    if (wizardResult.contains(TaspieRes02Decoder.class)) {
                        Common.getLogger().debug("Import from Taspie+");
                        TaspieRes02Decoder res02 = wizardResult.get(TaspieRes02Decoder.class);
                        TaspieRes03Decoder res03 = wizardResult.get(TaspieRes03Decoder.class);
                        List2<Double> listZ = new SmartList();
                        List2<Double> listT = new SmartList();
                        List2<Double> listS = new SmartList();
                        // The loop runs over res02's count and reads res03 at the same index, so
                        // the two results are paired entry by entry: depth and ys from res02,
                        // sigma from res03.
                        for (int i = 0; i < res02.getResultCount(); i++) {
                            listZ.add(res02.getResult(i).getZn());
                            listT.add(res02.getResult(i).getYs());
                            listS.add(res03.getResult(i).getSigmaS());
                        }
                        for (int i = 0; i < listZ.size(); i++) {
                            result.add(new SettlementValue(listZ.get(i), listT.get(i), listS.get(i)));
                        }

                    } else if (wizardResult.contains(TasseldoTASSDecoder.class)) {
                        Common.getLogger().debug("Import from Tasseldo");
                        TasseldoTASSDecoder res02 = wizardResult.get(TasseldoTASSDecoder.class);
                        // The wizard's Integer is the chosen calculation point. Results are kept
                        // where the point index equals it plus one, so a selection of 0 keeps
                        // index 1.
                        int selectedNumber = wizardResult.get(Integer.class);
                        res02.getResultStream().filter((result1) -> (result1.getCalculationPointIndex() == selectedNumber + 1)).forEach((result1) -> {
                            // Each kept result becomes (cotation, vertical settlement divided by
                            // 1000, effective constraint plus the 1D increment). For example, a
                            // settlement of 12 becomes 0.012.
                            result.add(
                                    new SettlementValue(result1.getCotation(), result1.getVerticalSettlement() / 1000.0,
                                            result1.getEffectiveConstraint() + result1.getConstraintIncrement1D()));
                        });
                    } else {
                        return;
                    }

                    // At least two points are required. With zero or one, the current settlements
                    // are kept and a warning dialog is shown instead.
                    if (result.size() >= 2) {
                        TaspieVariant variant = (TaspieVariant) TaspieSettlementDataPanel.this.variant;
                        // The list is replaced, not merged. The recalculation and notification
                        // after it repeat what the table listener does.
                        variant.getSettlements().clear();

                        for (int i = 0; i < result.size(); i++) {
                            variant.getSettlements().add(new SettlementLevel(result.get(i).getZ(), result.get(i).getT(), result.get(i).getS()));
                        }

                        TaspieSettlementDataPanel.this.variant.calculateEQPieu();
                        TaspieSettlementDataPanel.this.variant.calculateYpMax();
                        notifyInputPanel();
                    } else {
                        JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                                Resource.getLabel("avertissement_tassement_incalculable"));
                    }

                } catch (Exception ex) {
                    // Failures during reading or import are printed to the error stream and the
                    // handler ends without a dialog.
                    ex.printStackTrace();
                }

            }

            // Holds one imported point (z, t, s) until the size check, after which it is copied
            // into a SettlementLevel in that argument order.
            class SettlementValue {

                private final double z;
                private final double t;
                private final double s;

                SettlementValue(double z, double t, double s) {
                    this.z = z;
                    this.t = t;
                    this.s = s;
                }

                private double getZ() {
                    return this.z;
                }

                private double getT() {
                    return this.t;
                }

                private double getS() {
                    return this.s;
                }
            }
        });

        final JPanel pnlImport = new JPanel();
        pnlImport.add(importButton);
        pnlControlTassement.add(pnlImport);

        pnlTassement.add(tableTassementScrollPane, BorderLayout.CENTER);
        pnlTassement.add(pnlControlTassement, BorderLayout.EAST);
        pnlTassement.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("tassement_impose_bordure")));

        jpTassement = new JPanel(new BorderLayout());
        jpTassement.add(pnlResult, BorderLayout.NORTH);
        jpTassement.add(pnlTassement, BorderLayout.CENTER);
        JPanel pnlCentral = new JPanel();
        pnlCentral.add(jpTassement);
        pnlCentral.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(pnlCentral);

        // Writes the flag into the variant before recalculating, so the calculations and the
        // graphical refresh see the new state. updateAll is needed because
        // getFoxtaObjectVisibilities lists the settlement curve only while the flag is set.
        jchbActiverTassements.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TaspieSettlementDataPanel.this.variant.setTassementImposeActive(jchbActiverTassements.isSelected());
                tableTassementScrollPane.setVisible(jchbActiverTassements.isSelected());
                pnlArdsTassement.setEnabled(jchbActiverTassements.isSelected());
                importButton.setEnabled(jchbActiverTassements.isSelected());
                tableTassementScrollPane.revalidate();
                TaspieSettlementDataPanel.this.variant.calculateEQPieu();
                TaspieSettlementDataPanel.this.variant.calculateYpMax();
                revalidate();
                repaint();
                notifyInputPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            }
        });
    }

    @Override
    public void clearSelections() {
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // Only the global front real view is offered, which is also the default below.
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Always reports the tab as filled; settlement rows are not validated here.
        return true;
    }

    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_taspie_onglet_tassement_impose");
    }

    @Override
    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        // Uses the graphical panel's current visibilities and view type, not the list built by
        // getFoxtaObjectVisibilities.
        return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().
                getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Terrain and pile are drawn and the pile subdivisioning is listed as hidden.
        List2<FoxtaObjectVisibility> result = new SmartList();
        result.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
        result.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
        result.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
        // The settlement curve is added only outside infinite-network mode and while imposed
        // settlements are active. Otherwise it is absent from the list rather than listed as
        // hidden.
        if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) {
            if (variant.isTassementImposeActive()) {
                result.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), true));
            }
        }
        return result;
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider fov) {
        // Both horizontal extents start at 6.67, and only the side the pile leans toward grows.
        double tassementImposeLeftExtent = 6.67;
        double tassementImposeRightExtent = 6.67;
        final double[] terrainCotations = variant.getTerrain().getCotationList();
        // An empty cotation array throws on index 0; the catch then keeps both extents at 6.67.
        try {
            // Inclinations of ±90 or beyond are skipped, which keeps tan finite. An inclination of
            // 0 takes the else branch and adds nothing, since tan(0) is 0.
            if (variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90) {
                if (variant.getPile().getInclinaison() < 0) {
                    tassementImposeLeftExtent += (terrainCotations[0] - terrainCotations[terrainCotations.length - 1])
                            * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180);
                } else {
                    // Adds the horizontal offset of the pile over the terrain height: first
                    // cotation minus last, times tan of the angle. For example, 0 and -10 at 10
                    // degrees give 10 × 0.1763 ≈ 1.76, so the right extent becomes about 8.43.
                    tassementImposeRightExtent += (terrainCotations[0] - terrainCotations[terrainCotations.length - 1])
                            * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180);
                }
            }
        } catch (final IndexOutOfBoundsException iooe) {
        }
        // The horizontal range runs from 8.67 - left - 2.00 to 8.67 + right + 10.67, so a vertical
        // pile gives 0.00 to 26.01. Vertically it spans from the last soil layer's cotation (or
        // the reference cotation on an empty terrain) up to the reference cotation.
        final GraphicalBounds result = new DefaultGraphicalBounds(
                8.67 - tassementImposeLeftExtent - 2.00,
                8.67 + tassementImposeRightExtent + 10.67,
                !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
                : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation());
        // When the curve is visible and active, the bounds also take in 8.67 to 15.33 over the
        // full terrain depth. That band already lies inside 0.00 to 26.01 for a vertical pile.
        if (fov.isFoxtaObjectVisible(variant.getSettlementCurve())) {
            if (variant.isTassementImposeActive()) {
                result.setAsUnionWith(new DefaultGraphicalBounds(
                        8.67,
                        15.33,
                        variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                        variant.getTerrain().getReferenceCotation()));
            }
        }

        // Vertical coordinate system with an increasing Z axis, labels X and Z, and no horizontal
        // axis type.
        return CoordinateSystemInfoBuilder.instance().
                setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).
                setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).
                setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
                setHorizontalLabel("X").setVerticalLabel("Z").
                setGraphicalBounds(result).build();
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point mousePixel, Point2D mouseWorld, ViewType viewType) {
        // No hover information is given for this tab, and no configuration panel either.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    @Override
    public void updateDataPanel() {
        // Resynchronises the controls with the variant. Outside infinite-network mode the box
        // follows the variant flag, and the table, buttons and import follow the box.
        if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) {
            jchbActiverTassements.setEnabled(true);
            jchbActiverTassements.setSelected(variant.isTassementImposeActive());
            jchbActiverTassements.setToolTipText(Resource.getLabel("activer_tassements"));
            tableTassementScrollPane.setVisible(jchbActiverTassements.isSelected());
            pnlArdsTassement.setEnabled(jchbActiverTassements.isSelected());
            importButton.setEnabled(jchbActiverTassements.isSelected());
        } else {
            // setSelected does not fire action listeners, so the variant's flag is left as it was;
            // only the controls are forced off.
            jchbActiverTassements.setSelected(false);
            jchbActiverTassements.setEnabled(false);
            jchbActiverTassements.setToolTipText(Resource.getLabel("activer_tassements_uniquement_pieu_isole"));
            tableTassementScrollPane.setVisible(false);
            pnlArdsTassement.setEnabled(false);
            importButton.setEnabled(false);
        }
        tableTassementScrollPane.revalidate();
        _tableTassement.repaint();
        // Data tab index 4 of the current variant panel is enabled only outside infinite-network
        // mode.
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().
                setEnabledAt(4, variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);

        // If that tab is selected when it becomes disabled, selection moves to index 5 so a
        // disabled tab is not left showing.
        if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK && MainFrame.getMainFrame().getInputPanel().
                getCurrentVariantPanel().getSelectedDataPanelIndex() == 4) {
            MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(5);
        }
    }

}
