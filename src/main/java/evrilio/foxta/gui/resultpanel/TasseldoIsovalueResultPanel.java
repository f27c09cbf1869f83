/*
 * Builds a Swing panel that shows isovalue maps of decoded Tasseldo results and lets the user pick
 * which quantity, which view and which slice level to show. The constructor scans every decoded
 * result once to find the extent of the X, Y and Z coordinates and of each of the ten plotted
 * quantities. It turns these extents into fixed per-quantity color ranges and hands them, with the
 * decoder, to a TasseldoIsovaluePanel. Each selector calls updateIsovalues, which picks the range
 * for the chosen quantity and the level combo that matches the chosen view, then asks the panel to
 * draw that key. The print-shot and image methods draw on a clone of the panel obtained with
 * getClone and read the image from that clone.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeCustomizer;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovalueKey;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovaluePanel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Holds the decoder's slice levels as combo items, one ColorRange per plotted quantity, and five
 * selectors whose current values together form the key that is drawn.
 */
public class TasseldoIsovalueResultPanel extends JPanel {
    /**
     * Combo items for the X, Y and Z slice levels, built once in the constructor and returned
     * as-is by the getters below.
     */
    private final DoubleComboBoxItem[] xItems;
    private final DoubleComboBoxItem[] yItems;
    private final DoubleComboBoxItem[] zItems;
    /**
     * Kept only to be passed on to each print shot.
     */
    private final TasseldoVariant variant;

    /**
     * Child panel that does the drawing. Every selector change, color edit, export and print shot
     * goes through it.
     */
    private final TasseldoIsovaluePanel isovaluePanel;
    private final PJComboBox<DoubleComboBoxItem> zComboBox;
    private final PJComboBox<DoubleComboBoxItem> xComboBox;
    private final PJComboBox<DoubleComboBoxItem> yComboBox;
    /**
     * Chooses the quantity. updateIsovalues maps it to one of the ColorRange fields.
     */
    private final PJComboBox<TasseldoIsovalueType> dataComboBox;
    /**
     * Chooses one of three views. The view decides whether the Z, X or Y combo supplies the level
     * used in the key.
     */
    private final PJComboBox<ViewType> viewTypeComboBox;

    /**
     * Color ranges fixed at construction from the min and max found over all results, or 0 to 1
     * when a quantity saw no values. The color customizer below never writes back into them.
     */
    private final ColorRange verticalSettlementRange;
    private final ColorRange xLateralDisplacementRange;
    private final ColorRange yLateralDisplacementRange;
    private final ColorRange effectiveConstraintRange;
    private final ColorRange constraintIncrement1DRange;
    private final ColorRange constraintIncrement3DRange;
    private final ColorRange horizontalXXConstraintRange;
    private final ColorRange horizontalYYConstraintRange;
    private final ColorRange shearXYConstraintRange;
    private final ColorRange deformationModulusRange;

    /**
     * Order matters here. The ranges must exist before the isovalue panel is built, and the panel
     * must exist before the Z points are checked. All five combos must exist before the closing
     * updateIsovalues call, since that method reads every combo.
     */
    public TasseldoIsovalueResultPanel(JButton perspectiveButton, TasseldoVariant variant,
                                       DecoderSet decoderSet) {
        super();
        this.variant = variant;
        setLayout(new BorderLayout());

        // Looks up the ISO decoder by class. The results scanned below, the X, Y and Z level lists
        // and the panel's data all come from this one decoder.
        final TasseldoISODecoder decoder =
                decoderSet.getDecoder(TasseldoISODecoder.class);

        final JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31F));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // Each click builds a new print shot from the current selection and adds it to the main
        // frame's print-shot manager.
        printShotButton.addActionListener(event ->
                        MainFrame.getMainFrame().getPrintShotManager().add(getIsovaluesPrintShot())
        );

        // Integer bounds are used as "not yet set" markers for each min/max pair
        double minX = Integer.MAX_VALUE;
        double maxX = Integer.MIN_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxY = Integer.MIN_VALUE;
        double minZ = Integer.MAX_VALUE;
        double maxZ = Integer.MIN_VALUE;

        double verticalSettlementMin = Integer.MAX_VALUE;
        double verticalSettlementMax = Integer.MIN_VALUE;
        double xLateralDisplacementMin = Integer.MAX_VALUE;
        double xLateralDisplacementMax = Integer.MIN_VALUE;
        double yLateralDisplacementMin = Integer.MAX_VALUE;
        double yLateralDisplacementMax = Integer.MIN_VALUE;
        double effectiveConstraintMin = Integer.MAX_VALUE;
        double effectiveConstraintMax = Integer.MIN_VALUE;
        double constraintIncrement1DMin = Integer.MAX_VALUE;
        double constraintIncrement1DMax = Integer.MIN_VALUE;
        double constraintIncrement3DMin = Integer.MAX_VALUE;
        double constraintIncrement3DMax = Integer.MIN_VALUE;
        double horizontalXXConstraintMin = Integer.MAX_VALUE;
        double horizontalXXConstraintMax = Integer.MIN_VALUE;
        double horizontalYYConstraintMin = Integer.MAX_VALUE;
        double horizontalYYConstraintMax = Integer.MIN_VALUE;
        double shearXYConstraintMin = Integer.MAX_VALUE;
        double shearXYConstraintMax = Integer.MIN_VALUE;
        double deformationModulusMin = Integer.MAX_VALUE;
        double deformationModulusMax = Integer.MIN_VALUE;

        // One pass over the results. Each element is cast to TasseldoISODecoder.Result, so any
        // other element type fails with a ClassCastException. Example: X values 2, -3 and 7 leave
        // minX at -3 and maxX at 7, while a single result leaves min equal to max.
        final Sequence results = decoder.getResults();
        for (int i = 0; i < results.size(); i++) {
            if (((TasseldoISODecoder.Result) results.get(i)).getX() < minX) minX = ((TasseldoISODecoder.Result) results.get(i)).getX();
            if (((TasseldoISODecoder.Result) results.get(i)).getX() > maxX) maxX = ((TasseldoISODecoder.Result) results.get(i)).getX();
            if (((TasseldoISODecoder.Result) results.get(i)).getY() < minY) minY = ((TasseldoISODecoder.Result) results.get(i)).getY();
            if (((TasseldoISODecoder.Result) results.get(i)).getY() > maxY) maxY = ((TasseldoISODecoder.Result) results.get(i)).getY();
            if (((TasseldoISODecoder.Result) results.get(i)).getZ() < minZ) minZ = ((TasseldoISODecoder.Result) results.get(i)).getZ();
            if (((TasseldoISODecoder.Result) results.get(i)).getZ() > maxZ) maxZ = ((TasseldoISODecoder.Result) results.get(i)).getZ();


            // The same min/max update repeats for each of the ten quantities. Each pair is tracked
            // separately, so a quantity's range depends only on its own values.
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getVerticalSettlement() < verticalSettlementMin)
                verticalSettlementMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getVerticalSettlement();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getVerticalSettlement()  > verticalSettlementMax)
                verticalSettlementMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getVerticalSettlement();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getLateralXDisplacement() < xLateralDisplacementMin)
                xLateralDisplacementMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getLateralXDisplacement();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getLateralXDisplacement()  > xLateralDisplacementMax)
                xLateralDisplacementMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getLateralXDisplacement();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getLateralYDisplacement() < yLateralDisplacementMin)
                yLateralDisplacementMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getLateralYDisplacement();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getLateralYDisplacement()  > yLateralDisplacementMax)
                yLateralDisplacementMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getLateralYDisplacement();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getEffectiveConstraint() < effectiveConstraintMin)
                effectiveConstraintMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getEffectiveConstraint();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getEffectiveConstraint()  > effectiveConstraintMax)
                effectiveConstraintMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getEffectiveConstraint();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getConstraintIncrement1D() < constraintIncrement1DMin)
                constraintIncrement1DMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getConstraintIncrement1D();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getConstraintIncrement1D()  > constraintIncrement1DMax)
                constraintIncrement1DMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getConstraintIncrement1D();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getConstraintIncrement3D() < constraintIncrement3DMin)
                constraintIncrement3DMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getConstraintIncrement3D();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getConstraintIncrement3D()  > constraintIncrement3DMax)
                constraintIncrement3DMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getConstraintIncrement3D();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getHorizontalXXConstraint() < horizontalXXConstraintMin)
                horizontalXXConstraintMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getHorizontalXXConstraint();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getHorizontalXXConstraint()  > horizontalXXConstraintMax)
                horizontalXXConstraintMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getHorizontalXXConstraint();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getHorizontalYYConstraint() < horizontalYYConstraintMin)
                horizontalYYConstraintMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getHorizontalYYConstraint();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getHorizontalYYConstraint()  > horizontalYYConstraintMax)
                horizontalYYConstraintMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getHorizontalYYConstraint();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getShearXYConstraint() < shearXYConstraintMin)
                shearXYConstraintMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getShearXYConstraint();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getShearXYConstraint()  > shearXYConstraintMax)
                shearXYConstraintMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getShearXYConstraint();

            if (((TasseldoISODecoder.Result) results.get(i))
                    .getDeformationModulus() < deformationModulusMin)
                deformationModulusMin  =
                        ((TasseldoISODecoder.Result) results.get(i)).getDeformationModulus();
            if (((TasseldoISODecoder.Result) results.get(i))
                    .getDeformationModulus()  > deformationModulusMax)
                deformationModulusMax  = ((TasseldoISODecoder.Result) results.get(i))
                        .getDeformationModulus();
        }

        // No results: fall back to default bounds
        if (minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE &&
                minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE) {
            // Only the X and Y pairs are tested, but all three coordinates are updated together
            // for each result, so untouched X and Y mean Z is untouched too. The -1 to 1 defaults
            // keep each coordinate Range's lower bound below its upper bound, which JFreeChart's
            // Range requires, since it rejects a lower bound above the upper one.
            minX = -1;
            maxX = 1;
            minY = -1;
            maxY = 1;
            minZ = -1;
            maxZ = 1;
        }

        // Each quantity falls back to 0 to 1 on its own when neither of its sentinels moved. That
        // happens when there are no results at all.
        if (verticalSettlementMin == Integer.MAX_VALUE
                && verticalSettlementMax == Integer.MIN_VALUE){
            verticalSettlementMin = 0;
            verticalSettlementMax = 1;
        }

        if (xLateralDisplacementMin == Integer.MAX_VALUE
                && xLateralDisplacementMax == Integer.MIN_VALUE){
            xLateralDisplacementMin = 0;
            xLateralDisplacementMax = 1;
        }

        if (yLateralDisplacementMin == Integer.MAX_VALUE
                && yLateralDisplacementMax == Integer.MIN_VALUE){
            yLateralDisplacementMin = 0;
            yLateralDisplacementMax = 1;
        }

        if (effectiveConstraintMin == Integer.MAX_VALUE
                && effectiveConstraintMax == Integer.MIN_VALUE){
            effectiveConstraintMin = 0;
            effectiveConstraintMax = 1;
        }

        if (constraintIncrement1DMin == Integer.MAX_VALUE
                && constraintIncrement1DMax == Integer.MIN_VALUE){
            constraintIncrement1DMin = 0;
            constraintIncrement1DMax = 1;
        }

        if (constraintIncrement3DMin == Integer.MAX_VALUE
                && constraintIncrement3DMax == Integer.MIN_VALUE){
            constraintIncrement3DMin = 0;
            constraintIncrement3DMax = 1;
        }

        if (horizontalXXConstraintMin == Integer.MAX_VALUE
                && horizontalXXConstraintMax == Integer.MIN_VALUE){
            horizontalXXConstraintMin = 0;
            horizontalXXConstraintMax = 1;
        }

        if (horizontalYYConstraintMin == Integer.MAX_VALUE
                && horizontalYYConstraintMax == Integer.MIN_VALUE){
            horizontalYYConstraintMin = 0;
            horizontalYYConstraintMax = 1;
        }

        if (shearXYConstraintMin == Integer.MAX_VALUE
                && shearXYConstraintMax == Integer.MIN_VALUE){
            shearXYConstraintMin = 0;
            shearXYConstraintMax = 1;
        }

        if (deformationModulusMin == Integer.MAX_VALUE
                && deformationModulusMax == Integer.MIN_VALUE){
            deformationModulusMin = 0;
            deformationModulusMax = 1;
        }

        // Built only after the fallbacks, so no ColorRange ever receives a sentinel pair.
        verticalSettlementRange  = new ColorRange(verticalSettlementMin ,
                verticalSettlementMax);
        xLateralDisplacementRange  = new ColorRange(xLateralDisplacementMin ,
                xLateralDisplacementMax);
        yLateralDisplacementRange  = new ColorRange(yLateralDisplacementMin ,
                yLateralDisplacementMax);
        effectiveConstraintRange  = new ColorRange(effectiveConstraintMin ,
                effectiveConstraintMax);
        constraintIncrement1DRange  = new ColorRange(constraintIncrement1DMin ,
                constraintIncrement1DMax);
        constraintIncrement3DRange  = new ColorRange(constraintIncrement3DMin ,
                constraintIncrement3DMax);
        horizontalXXConstraintRange  = new ColorRange(horizontalXXConstraintMin ,
                horizontalXXConstraintMax);
        horizontalYYConstraintRange  = new ColorRange(horizontalYYConstraintMin ,
                horizontalYYConstraintMax);
        shearXYConstraintRange  = new ColorRange(shearXYConstraintMin ,
                shearXYConstraintMax);
        deformationModulusRange  = new ColorRange(deformationModulusMin ,
                deformationModulusMax);

        Range xRange = new Range(minX, maxX);
        Range yRange = new Range(minY, maxY);
        Range zRange = new Range(minZ, maxZ);
        // The panel gets the coordinate extents, all ten color ranges and the decoder. These are
        // the same range objects that updateIsovalues later selects and passes back in with each
        // key.
        isovaluePanel = new TasseldoIsovaluePanel(variant, xRange, yRange,
                zRange, verticalSettlementRange, xLateralDisplacementRange,
                yLateralDisplacementRange, effectiveConstraintRange, constraintIncrement1DRange,
                constraintIncrement3DRange, horizontalXXConstraintRange,
                horizontalYYConstraintRange, shearXYConstraintRange,
                deformationModulusRange, decoder);

        // Only these three views are offered. updateIsovalues and the key-building code treat any
        // view other than the top and X-front views as the Y-front view.
        viewTypeComboBox = GUIFactory.createComboBox(
                new ViewType[]{ViewType.GLOBAL_TOP_REAL_VIEW,
                        ViewType.GLOBAL_X_FRONT_REAL_VIEW,
                        ViewType.GLOBAL_Y_FRONT_REAL_VIEW});
        viewTypeComboBox.addItemListener(event -> updateIsovalues());

        final double[] xPoints = decoder.getXPoints();
        // One item per decoder X point, in the decoder's order, each labelled with the "X = "
        // prefix. The Y items below are built the same way.
        xItems = new DoubleComboBoxItem[xPoints.length];
        for (int i = 0; i < xItems.length; i++)
            xItems[i] = new DoubleComboBoxItem(xPoints[i], "X = ");
        xComboBox = GUIFactory.createComboBox(xItems);
        xComboBox.addItemListener(event -> updateIsovalues());

        final double[] yPoints = decoder.getYPoints();
        yItems = new DoubleComboBoxItem[yPoints.length];
        for (int i = 0; i < yItems.length; i++)
            yItems[i] = new DoubleComboBoxItem(yPoints[i], "Y = ");
        yComboBox = GUIFactory.createComboBox(yItems);
        yComboBox.addItemListener(event -> updateIsovalues());

        double[] zPoints = decoder.getZPoints();
        // A null Z list flags the panel as having no result and substitutes a single level of 0.
        // This keeps the Z combo non-empty, so the top view still has an item to put in its key.
        if (zPoints == null) {
            isovaluePanel.setNoResult(true);
            zPoints = new double[]{0D};
        } else {
            isovaluePanel.setNoResult(false);
        }
        // Example: Z points {0, 5, 10} give items Z = 10, Z = 5, Z = 0, because item i takes point
        // length - 1 - i.
        zItems = new DoubleComboBoxItem[zPoints.length];
        // Z levels are listed in reverse order
        for (int i = 0; i < zItems.length; i++)
            zItems[i] = new DoubleComboBoxItem(zPoints[zItems.length - 1 - i], "Z = ");
        zComboBox = GUIFactory.createComboBox(zItems);
        zComboBox.addItemListener(event -> updateIsovalues());

        // Offers every TasseldoIsovalueType value, in enum order. The first value is what the
        // initial updateIsovalues call draws.
        dataComboBox = GUIFactory.createComboBox(TasseldoIsovalueType.values());
        dataComboBox.addItemListener(event -> updateIsovalues());

        // The selectors are added first, and the color, print and export buttons are appended
        // after them further down, so the buttons sit to the right in the flow.
        final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controlPanel.add(dataComboBox);
        controlPanel.add(viewTypeComboBox);
        controlPanel.add(zComboBox);
        controlPanel.add(xComboBox);
        controlPanel.add(yComboBox);

        final JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.add(controlPanel, BorderLayout.CENTER);
        // The caller's perspective button sits at the east end of the selector row, outside the
        // flow panel.
        comboPanel.add(perspectiveButton, BorderLayout.EAST);

        final JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24),
                "tip_btn_exporter_nuage");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Mouse handling on the panel is stopped first. The export wizard is then
                // constructed with the panel as its only component.
                isovaluePanel.killMouse();
                new TableExportWizard("export_isovaleurs", false,
                        new JComponent[]{isovaluePanel});
            }
        });

        final JButton modifyColorsButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
        modifyColorsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Builds the key the same way updateIsovalues does: the top view takes the Z item,
                // the X-front view the X item, and any other view the Y item. Keep the three
                // copies of this choice in step.
                final TasseldoIsovalueType type = (TasseldoIsovalueType) dataComboBox.getSelectedItem2();
                final TasseldoIsovalueKey key =
                        new TasseldoIsovalueKey(
                                type,
                                (DoubleComboBoxItem)
                                        (viewTypeComboBox.getSelectedItem2() ==
                                                ViewType.GLOBAL_TOP_REAL_VIEW ? zComboBox : (
                                                viewTypeComboBox.getSelectedItem2() ==
                                                        ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xComboBox : yComboBox))
                                                .getSelectedItem2(),
                                (ViewType) viewTypeComboBox.getSelectedItem2());
                final ColorRangeCustomizer<?, ?> colorRangeCustomizer =
                        new ColorRangeCustomizer<>(MainFrame.getMainFrame(), isovaluePanel, key);

                // Only a validated dialog changes the display. The chosen bounds go to the panel
                // as a new ColorRange and are not stored in this class's range fields, so the next
                // updateIsovalues call passes the stored range for that quantity again.
                if (colorRangeCustomizer.isValidated()) {
                    isovaluePanel.showIsovalues(key,
                            new ColorRange(colorRangeCustomizer.getLowerBound(),
                                    colorRangeCustomizer.getUpperBound()));
                    MainFrame.getMainFrame().repaint();
                }
            }
        });

        controlPanel.add(modifyColorsButton);

        controlPanel.add(printShotButton);
        controlPanel.add(exportButton);

        final JPanel northPanel = new JPanel(new BorderLayout());
        // The north area holds the selector row, and the isovalue panel fills the center.
        northPanel.add(comboPanel, BorderLayout.CENTER);

        add(isovaluePanel, BorderLayout.CENTER);
        add(northPanel, BorderLayout.NORTH);

        // Draws the first key from the combos' default selections, before any listener has fired.
        updateIsovalues();
    }

    /**
     * Called by every selector listener and once at the end of construction. It reads the current
     * quantity and view, shows only the level combo that view uses, and hands the panel a new key
     * together with the stored range for that quantity.
     */
    private void updateIsovalues() {
        final TasseldoIsovalueType type = (TasseldoIsovalueType) dataComboBox.getSelectedItem2();
        final ColorRange range;
        // Compares against each quantity in turn. Any type not matched above, including
        // DEFORMATION_MODULUS and a null selection, falls through to deformationModulusRange.
        if (type == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
            range = verticalSettlementRange;
        } else if (type == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
            range = xLateralDisplacementRange;
        } else if (type == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
            range = yLateralDisplacementRange;
        } else if (type == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
            range = effectiveConstraintRange;
        } else if (type == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
            range = constraintIncrement1DRange;
        } else if (type == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
            range = constraintIncrement3DRange;
        } else if (type == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
            range = horizontalXXConstraintRange;
        } else if (type == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
            range = horizontalYYConstraintRange;
        } else if (type == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
            range = shearXYConstraintRange;
        } else {
            range = deformationModulusRange;
        }

        // The top view keys on the Z level, the X-front view on the X level, and any other view on
        // the Y level. Hiding a combo with setVisible does not clear its selection, so switching
        // back restores the previous level.
        if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            zComboBox.setVisible(true);
            xComboBox.setVisible(false);
            yComboBox.setVisible(false);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(type, (DoubleComboBoxItem) zComboBox.getSelectedItem2(),
                    (ViewType) viewTypeComboBox.getSelectedItem2()), range);
            repaint();
        } else if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            zComboBox.setVisible(false);
            xComboBox.setVisible(true);
            yComboBox.setVisible(false);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(type, (DoubleComboBoxItem) xComboBox.getSelectedItem2(),
                    (ViewType) viewTypeComboBox.getSelectedItem2()), range);
            repaint();
        } else {
            zComboBox.setVisible(false);
            xComboBox.setVisible(false);
            yComboBox.setVisible(true);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(type, (DoubleComboBoxItem) yComboBox.getSelectedItem2(),
                    (ViewType) viewTypeComboBox.getSelectedItem2()), range);
            repaint();
        }
    }

    /**
     * Returns the field array itself, not a copy. The Y and Z getters below behave the same way.
     */
    public DoubleComboBoxItem[] getXItems() {
        return xItems;
    }

    public DoubleComboBoxItem[] getYItems() {
        return yItems;
    }

    public DoubleComboBoxItem[] getZItems() {
        return zItems;
    }

    /**
     * Draws the current selection on a clone of the panel created at a fixed 996 by 596 size,
     * using showIsovaluesAndWait with the visible panel's current color range. The clone's key and
     * range then label the print shot.
     */
    public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
        final TasseldoIsovaluePanel temp =
                isovaluePanel.getClone(996, 596);
        temp.showIsovaluesAndWait(new TasseldoIsovalueKey(
                (TasseldoIsovalueType) dataComboBox.getSelectedItem2(),
                (DoubleComboBoxItem) (viewTypeComboBox.getSelectedItem2() ==
                        ViewType.GLOBAL_TOP_REAL_VIEW ? zComboBox : (
                        viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ?
                                xComboBox : yComboBox)).getSelectedItem2(),
                (ViewType) viewTypeComboBox.getSelectedItem2()),
                isovaluePanel.getCurrentColorRange());
        // The level item, quantity, view and min/max are read from the clone after it has drawn,
        // so the labels describe the image they accompany.
        return new TasseldoIsovaluesPrintShot(
                new DivisibleImage(temp.getOffscreenImage()), variant,
                temp.getCurrentKey().getItem(),
                temp.getCurrentKey().getTasseldoIsovalueType(),
                temp.getCurrentKey().getViewType(),
                temp.getCurrentColorRange().getMin(),
                temp.getCurrentColorRange().getMax());
    }

    /**
     * Same clone-and-draw path as the print shot, but the caller chooses the size, the three key
     * parts and the range. Only the image is returned, without any labels.
     */
    public DivisibleImage getIsovaluesImage(int width, int height, DoubleComboBoxItem item,
                                            TasseldoIsovalueType type, ViewType viewType,
                                            ColorRange range) {
        final TasseldoIsovaluePanel temp =
                isovaluePanel.getClone(width, height);
        temp.showIsovaluesAndWait(new TasseldoIsovalueKey(
                type, item, viewType), range);
        return new DivisibleImage(temp.getOffscreenImage());
    }

    /**
     * Returns the live child panel, not a clone.
     */
    public TasseldoIsovaluePanel getIsovaluePanel() {
        return isovaluePanel;
    }

    /**
     * Only forwards to the isovalue panel's method of the same name.
     */
    public void stopIsovalueScheduler(){
        isovaluePanel.stopIsovalueScheduler();
    }
}
