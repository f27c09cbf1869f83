/*
 * Swing data panel that edits a TasnegVariant's additional-constraint inputs: a q1 head
 * constraint, a table of per-layer base constraint supplements or a uniform flag, and an xq
 * reduction coefficient. Each control writes its value straight into the variant and then calls
 * notifyInputPanel, while updateDataPanel copies the variant's values back into the controls. An
 * import button runs a wizard, reads depth/stress pairs from one of two decoders, and sets each
 * soil layer's additional constraint either from an exact depth match or by linear interpolation
 * or extrapolation between two imported points. Selecting the uniform checkbox hides the table and
 * disables the controls that only apply to per-layer values. The graphics hooks offer a single 3D
 * view on a vertical, decreasing axis.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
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
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasnegAdditionalConstraintTableModel;
import evrilio.foxta.gui.wizard.AdditionalConstraintImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Data panel bound to one TasnegVariant; it also serves as the action listener for the table's
 * button panel, so its actionPerformed handles the add, delete, modify and delete-all buttons.
 */
public class TasnegAdditionalConstraintDataPanel extends AbstractDataPanel<TasnegVariant>
        implements ActionListener {
    /**
     * Bound to the variant's q1 constraint; its change listener writes each new value back to the
     * variant.
     */
    private final JSpinner q1ConstraintSpinner;

    /**
     * When selected, the per-layer table is hidden and the table buttons, import, help and xq
     * spinner are disabled.
     */
    private final JCheckBox uniformAdditionalConstraintCheckBox;

    private final JLabel xqCoefficientLabel;

    private final JSpinner xqCoefficientSpinner;

    /**
     * Its model is built over the variant, and every model change triggers notifyInputPanel.
     */
    private final XTable additionalConstraintTable;

    private final JScrollPane additionalConstraintScrollPane;

    /**
     * Add, delete, modify and delete-all buttons for the table; their events reach this panel's
     * actionPerformed.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;

    private final JButton importButton;

    private final JButton helpButton;

    /**
     * Builds three titled sections stacked in centralPanel: q1 constraint, layer-base supplement
     * and stress reduction. The spinner listeners are attached only after the spinners get their
     * initial values, so building the panel does not write to the variant.
     */
    public TasnegAdditionalConstraintDataPanel(final TasnegVariant variant) {
        super(Resource.getLabel("panel_data_supplement_contrainte"), variant);
        // One constraints object is reused for every grid-bag add in this constructor, so the 2/5
        // insets apply to all of those cells.
        final SmartConstraints constraints = new SmartConstraints(0, 0);
        constraints.insets = new Insets(2, 5, 2, 5);

        final JPanel centralPanel = new JPanel();

        final JPanel contraintePanel = new JPanel(new GridBagLayout());
        contraintePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("contrainte_q1_tete_profil")));
        final JLabel lblQ1Constraint =
                new JLabel(Resource.getLabel("contrainte_q1"));
        // Accepts values from -1E20 to 1E20 in steps of 10, shown with two decimals.
        q1ConstraintSpinner = GUIFactory.createSpinnerNum(
                variant.getQ1Constraint(), -1E20, 1E20, 10.0, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        contraintePanel.add(lblQ1Constraint,
                GUIFactory.buildConstraints(constraints, 0, 0, 1, 1));
        contraintePanel.add(q1ConstraintSpinner,
                GUIFactory.buildConstraints(constraints, 1, 0, 2, 1));

        // Caps the section height at 70 pixels for layouts that honor maximum sizes, leaving the
        // supplement section to take the remaining height.
        contraintePanel.setMaximumSize(new Dimension(2000, 70));

        centralPanel.add(contraintePanel);

        JPanel supplementPanel = new JPanel(new BorderLayout());

        supplementPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("supplement_contrainte_base_couche")));

        JPanel northPanel = new JPanel(new GridLayout(1, 1));
        uniformAdditionalConstraintCheckBox = GUIFactory.createCheckBox(
                "uniform_tasneg", null,
                variant.isUniformAdditionalConstraint(), "tip_uniform_tasneg");
        northPanel.add(uniformAdditionalConstraintCheckBox,
                GUIFactory.buildConstraints(constraints, 0, 0, 3, 1));

        JPanel centerPanel = new JPanel(new GridLayout(1, 1));
        final TasnegAdditionalConstraintTableModel tableModel =
                new TasnegAdditionalConstraintTableModel(variant);
        additionalConstraintTable = new XTable(tableModel);
        // Edits made through the table or its button panel change the model and so reach the input
        // panel through this listener.
        additionalConstraintTable.getModel().addTableModelListener(
                new TableModelListener() {
                    @Override
                    public void tableChanged(final TableModelEvent tableModelEvent) {
                        notifyInputPanel();
                    }
                });
        additionalConstraintScrollPane = new JScrollPane(additionalConstraintTable);
        additionalConstraintScrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        additionalConstraintScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The table starts hidden when the variant already uses a uniform additional constraint.
        additionalConstraintScrollPane.setVisible(!uniformAdditionalConstraintCheckBox
                .isSelected());

        // Integer columns use FoxtaRenderer with argument 0, and double columns use a renderer
        // that is given the table model.
        additionalConstraintTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        additionalConstraintTable.setDefaultRenderer(Double.class,
                new ColumnedFormattedRenderer(tableModel));

        additionalConstraintTable.setDefaultEditor(Integer.class,
                new SmartCellEditor());
        additionalConstraintTable.setDefaultEditor(Double.class,
                new SmartCellEditor());

        centerPanel.add(additionalConstraintScrollPane);

        pnlAjoutSupp = new ARMIEButtonsPanel(0,
                false, true, false, false);
        pnlAjoutSupp.setTable(additionalConstraintTable, Resource
                .getLabel("table_supplement_contrainte"));
        // The table buttons start disabled in uniform mode, matching the hidden table.
        pnlAjoutSupp.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());

        importButton = GUIFactory.createButton(
                null,
                Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie",
                GUIConstants.DIM_30_30);
        // Import handler. It collects depth/stress pairs from the wizard result and then maps them
        // onto the terrain's soil layers.
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                try {
                    // Pairs are kept in the order the decoder returns them. The interpolation
                    // below treats the first pair as the highest depth value and the last as the
                    // lowest.
                    final List2<AdditionalConstraintValue> additionalConstraintValues = new SmartList<AdditionalConstraintValue>();
                    final WizardResult result = new AdditionalConstraintImportWizard()
                            .getWizardResult();
                    // A B06 decoder in the result is used first. An A01 decoder is only consulted
                    // when no B06 decoder is present, and with neither the handler returns without
                    // changing anything.
                    if (result.contains(B06Decoder.class)) {
                        Common.getLogger().debug("Import from Taspie+");
                        B06Decoder b06Decoder = result.get(B06Decoder.class);
                        // Cotations and sigma0 values are paired by index, and the loop length
                        // comes from the cotation list.
                        final List2<Double> cotations = b06Decoder.get(
                                B06Decoder.Codes.CODE_COTATIONS);
                        final List2<Double> sigma0 = b06Decoder.get(
                                B06Decoder.Codes.CODE_SIGMA_0);
                        for (int i = 0; i < cotations.size(); i++) {
                            additionalConstraintValues.add(new AdditionalConstraintValue(
                                    cotations.get(i), sigma0.get(i)));
                        }
                    } else if (result.contains(A01Decoder.class)) {
                        Common.getLogger().debug("Import from Tasseldo");
                        final A01Decoder a01Decoder = result.get(A01Decoder.class);
                        // The profile chosen in the wizard is stored in the result as an Integer
                        // and selects which calculation point result supplies the Z cotations and
                        // SigZ values.
                        final int selectedProfile = result.get(Integer.class);
                        for (int i = 0; i < a01Decoder
                                .getCalculationPointResult(selectedProfile).getSize(); i++) {
                            additionalConstraintValues.add(new AdditionalConstraintValue(
                                    a01Decoder.getCalculationPointResult(selectedProfile)
                                            .getZCotations()[i], a01Decoder.getCalculationPointResult(
                                            selectedProfile).getSigZ()[i]));
                        }
                    } else {
                        return;
                    }

                    // Interpolation needs two points, so with fewer than two imported pairs no
                    // layer is changed and a warning is shown instead.
                    if (additionalConstraintValues.size() >= 2) {
                        // set each layer base constraint from the imported values,
                        // interpolating linearly where no value matches its cotation
                        final double[] rawPointCotations = variant.getTerrain()
                                .getCotationList();
                        // Drops the first terrain cotation, so pointCotations[i] belongs to soil
                        // layer i. For example, a raw list of 0, -2 and -5 gives -2 for layer 0
                        // and -5 for layer 1.
                        final double[] pointCotations = new double[rawPointCotations.length - 1];
                        System.arraycopy(rawPointCotations, 1, pointCotations, 0,
                                pointCotations.length);
                        int ag, bg;
                        for (int i = 0; i < pointCotations.length; i++) {
                            boolean foundMatchingZ = false;
                            for (int j = 0; j < additionalConstraintValues.size(); j++) {
                                // Exact double equality. A cotation that differs only by rounding
                                // falls through to interpolation, which gives nearly the same
                                // value.
                                if (pointCotations[i] == additionalConstraintValues
                                        .get(j).getZ()) {
                                    foundMatchingZ = true;
                                    variant.getTerrain().getSoilLayerAt(i)
                                            .setAdditionalConstraint(
                                                    additionalConstraintValues
                                                            .get(j).getSigma());
                                    break;
                                }
                            }
                            if (!foundMatchingZ) {
                                // Above the first imported depth, the value is extrapolated from
                                // the first two pairs.
                                if (pointCotations[i] > additionalConstraintValues
                                        .getFirst().getZ()) {
                                    ag = 0;
                                    bg = 1;
                                } else if (pointCotations[i] < additionalConstraintValues
                                        .getLast().getZ()) {
                                    // Below the last imported depth, the value is extrapolated
                                    // from the last two pairs.
                                    ag = additionalConstraintValues.size() - 2;
                                    bg = additionalConstraintValues.size() - 1;
                                } else {
                                    // Between imported depths, ag moves down from size-2 to the
                                    // nearest pair above the cotation, and bg moves up from 1 to
                                    // the nearest pair below it. With depths 0, -3, -6 and -10 and
                                    // a cotation of -4, ag stops at 1 (z -3) and bg stops at 2 (z
                                    // -6).
                                    ag = additionalConstraintValues.size() - 2;
                                    for (; ag >= 0 && !(additionalConstraintValues
                                            .get(ag).getZ() > pointCotations[i]); ag--) {
                                    }
                                    bg = 1;
                                    for (; bg < additionalConstraintValues.size(); bg++) {
                                        if (additionalConstraintValues.get(bg).getZ() < pointCotations[i]) {
                                            break;
                                        }
                                    }
                                }
                                final AdditionalConstraintValue deb = additionalConstraintValues
                                        .get(ag), fin = additionalConstraintValues
                                        .get(bg);
                                // Fits the line through the two chosen pairs. With deb at (z -3,
                                // sigma 30) and fin at (z -6, sigma 60), slope is 30 / -3 = -10
                                // and intercept is 30 - (-10)(-3) = 0, so a cotation of -4 gets
                                // 40.
                                final double slope = (fin.getSigma() - deb.getSigma())
                                        / (fin.getZ() - deb.getZ());
                                final double intercept = deb.getSigma() - slope * deb.getZ();
                                variant.getTerrain().getSoilLayerAt(i)
                                        .setAdditionalConstraint(
                                                slope * pointCotations[i] + intercept);
                            }
                        }
                        // Notifies once, after every layer has been updated, rather than once per
                        // layer.
                        notifyInputPanel();
                    } else {
                        JOptionPane
                                .showMessageDialog(
                                        MainFrame.getMainFrame(),
                                        Resource.getLabel("avertissement_contrainte_additionnelle_incalculable"));
                    }
                } catch (final Exception ex) {
                    // Any failure while reading the wizard result or decoders is only printed.
                    // Layers updated before the failure keep their new values.
                    ex.printStackTrace();
                }
            }

            // Immutable depth (z) and stress (sigma) pair, local to the import handler.
            class AdditionalConstraintValue {
                private final double z;

                private final double sigma;

                AdditionalConstraintValue(final double z, final double sigma) {
                    this.z = z;
                    this.sigma = sigma;
                }

                private double getZ() {
                    return z;
                }

                private double getSigma() {
                    return sigma;
                }
            }
        });
        final JPanel lowerInterfacePanel = new JPanel();
        lowerInterfacePanel.add(importButton);

        helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        // Opens a dialog showing the Tasneg supplement help image.
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_tasneg_supplement", false,
                        Images.AIDE_TASNEG_2.getIcon(1.0f).getImage());
            }
        });

        lowerInterfacePanel.add(Box.createHorizontalStrut(20));
        lowerInterfacePanel.add(helpButton);

        JPanel lowerPanel = new JPanel(new BorderLayout());
        // The table buttons sit on the right of the supplement section, with import and help on
        // the left.
        lowerPanel.add(pnlAjoutSupp, BorderLayout.EAST);
        lowerPanel.add(lowerInterfacePanel, BorderLayout.WEST);

        supplementPanel.add(northPanel, BorderLayout.NORTH);
        supplementPanel.add(centerPanel, BorderLayout.CENTER);
        supplementPanel.add(lowerPanel, BorderLayout.SOUTH);

        centralPanel.add(supplementPanel);

        final JPanel coefficientPanel = new JPanel(new GridBagLayout());
        coefficientPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("reduction_contraintes")));


        xqCoefficientLabel = new JLabel(Resource.getLabel("coefficient_xq"));
        xqCoefficientLabel
                .setToolTipText(Resource.getLabel("tip_coefficient_xq"));


        // The spinner allows 0 to 100 in steps of 0.1, but isCorrectlyFilled only accepts values
        // in (0, 1] when the constraint is not uniform.
        xqCoefficientSpinner = GUIFactory.createSpinnerNum(
                variant.getXqCoefficient(), 0.0, 100.0, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        coefficientPanel.add(xqCoefficientLabel,
                GUIFactory.buildConstraints(constraints, 0, 0, 1, 1));
        coefficientPanel.add(xqCoefficientSpinner,
                GUIFactory.buildConstraints(constraints, 1, 0, 2, 1));

        // The coefficient only matters for per-layer constraints, so it starts disabled in uniform
        // mode.
        xqCoefficientSpinner.setEnabled(!variant
                .isUniformAdditionalConstraint());
        coefficientPanel.setMaximumSize(new Dimension(2000, 70));
        centralPanel.add(coefficientPanel);
        addCentralPanel(centralPanel);
        pnlAjoutSupp.setActionListener(this);
        q1ConstraintSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent ae) {
                // The spinners were created with double values, so the value is cast to Double
                // before being stored in the variant.
                variant.setQ1Constraint((Double) q1ConstraintSpinner.getValue());
                notifyInputPanel();
            }
        });
        xqCoefficientSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent ae) {
                variant.setXqCoefficient((Double) xqCoefficientSpinner.getValue());
                notifyInputPanel();
            }
        });

        // Stores the flag in the variant first, then updates visibility and enabled state.
        // revalidate is needed because hiding or showing the scroll pane changes the layout.
        uniformAdditionalConstraintCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final boolean selected = uniformAdditionalConstraintCheckBox.isSelected();
                variant.setUniformAdditionalConstraint(selected);
                additionalConstraintScrollPane.setVisible(!selected);
                pnlAjoutSupp.setEnabled(!selected);
                importButton.setEnabled(!selected);
                helpButton.setEnabled(!selected);
                xqCoefficientSpinner.setEnabled(!selected);
                revalidate();

                notifyInputPanel();
            }
        });
    }

    @Override
    public void clearSelections() {
    }

    /**
     * Offers only the 3D view, which is also the default.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    /**
     * Vertical coordinate system with a decreasing axis, no horizontal axis type, and zero
     * graphical bounds.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
            final VisibilityProvider visibilityProvider) {
        return CoordinateSystemInfoBuilder
                .instance()
                .setCoordinateSystemType(
                        CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(
                        CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(
                        CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
                .setHorizontalLabel("X").setVerticalLabel("Y")
                .setGraphicalBounds(
                        new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
                .build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(
            final ViewType viewTYpe) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Valid when the constraint is uniform. Otherwise the xq coefficient must be in (0, 1]: 0 and
     * 1.5 fail, and 0.5 and 1.0 pass.
     */
    @Override
    public boolean isCorrectlyFilled() {
        if (!variant.isUniformAdditionalConstraint()
                && (variant.getXqCoefficient() <= 0.0 || variant
                .getXqCoefficient() > 1.0)) {
            return false;
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasneg_onglet_supplements_contrainte");
    }

    /**
     * Dispatches on which button of the panel fired. Delete does nothing without a selected row,
     * and notifyInputPanel is called in every case, even when nothing changed.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        final Object source = ae.getSource();
        if (source == pnlAjoutSupp.addButton) {
            additionalConstraintTable.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            if (additionalConstraintTable.getSelectedRow() != -1) {
                additionalConstraintTable.getDirectTableModel().removeRow(additionalConstraintTable.getSelectedRow());
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // Opens the advanced editor on the same table, passing this panel.
            new AdvancedTableEditor(
                    MainFrame.getMainFrame(), additionalConstraintTable, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            additionalConstraintTable.getDirectTableModel().removeAllRows();
        }
        notifyInputPanel();
    }

    /**
     * Copies the variant's values into the controls. Setting a spinner to a different value fires
     * its change listener, which writes that same value back and notifies the input panel.
     */
    @Override
    public void updateDataPanel() {
        q1ConstraintSpinner.setValue(variant.getQ1Constraint());
        uniformAdditionalConstraintCheckBox.setSelected(variant.isUniformAdditionalConstraint());
        xqCoefficientSpinner.setValue(variant.getXqCoefficient());
        // Import and help follow the checkbox state, and the xq spinner follows the variant's
        // flag. After the setSelected call above, both give the same result.
        importButton.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());
        helpButton.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());
        xqCoefficientSpinner.setEnabled(!variant.isUniformAdditionalConstraint());
    }

    @Override
    public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
        // Captures the variant together with the main frame's current object visibilities and view
        // type.
        return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        // Terrain, variable piles and groundwater are all shown as visible in every view type.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(final Point mousePoint,
            final Point2D modelMousePoint, final ViewType viewType) {
        // This panel provides no hover information.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        // This panel has no configuration panel for any view type.
        return null;
    }
}
