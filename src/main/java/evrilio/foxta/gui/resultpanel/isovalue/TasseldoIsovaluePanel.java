/*
 * Shows one result field of a Tasseldo computation as a filled isovalue map, with a grid, a colour
 * legend and a cursor readout. The constructor stores one colour range per result type and the x,
 * y and z extents. prepareInstantaneousIsovalues samples the shared decoder for a key's view and
 * result type, then hands the points to the inherited prepareIsovalues. paintComponent later
 * fetches that key's pack through getIsovaluePack. The view type picks which two coordinates form
 * the drawn plane: x-y for the top view, y-z for the x front view, and x-z otherwise.
 * getDefaultColorRange, getColors and getFormatter feed the pack and the legend, and getClone
 * copies the panel together with its already built packs.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;

import org.jfree.data.Range;

import evrilio.common.Dimension2D;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.mesh.IsovalueZone;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.FontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.resultpanel.DefaultIsovaluePack;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;

public class TasseldoIsovaluePanel extends AbstractIsovaluePanel<TasseldoIsovaluePanel, TasseldoIsovalueKey> {
    /**
     * Kept only so getClone can hand it to the new panel; nothing else here reads it.
     */
    private final TasseldoVariant variant;
    /**
     * Default colour scale for each result type, chosen in getDefaultColorRange; after the
     * constructor runs, each has a min strictly below its max.
     */
    private final ColorRange verticalSettlementRange, xLateralDisplacementRange, yLateralDisplacementRange,
            effectiveConstraintRange, constraintIncrement1DRange, constraintIncrement3DRange, horizontalXXConstraintRange,
            horizontalYYConstraintRange, shearXYConstraintRange, deformationModulusRange;
    /**
     * Model extents on each axis; paintComponent takes two of them as the bounds of the drawn
     * plane, according to the view type.
     */
    private final Range xRange, yRange, zRange;
    /**
     * Source of sample coordinates and results, shared with any clone made by getClone.
     */
    private final TasseldoISODecoder isoDecoder;
    /**
     * Set through setNoResult and read only when painting the top view; it stays false until set.
     */
    private boolean noZResult;


    public TasseldoIsovaluePanel(TasseldoVariant variant, Range xRange, Range yRange, Range zRange,
                                 ColorRange verticalSettlementRange, ColorRange xLateralDisplacementRange, ColorRange yLateralDisplacementRange,
                                 ColorRange effectiveConstraintRange, ColorRange constraintIncrement1DRange, ColorRange constraintIncrement3DRange,
                                 ColorRange horizontalXXConstraintRange, ColorRange horizontalYYConstraintRange, ColorRange shearXYConstraintRange,
                                 ColorRange deformationModulusRange, TasseldoISODecoder isoDecoder) {
        // if ranges are not correctly set, fix them
        this.isoDecoder = isoDecoder;

        // An empty or inverted range (min >= max) would give a zero or negative colour span, so it
        // is widened to min..min+1e-10; for example 3..3 becomes 3..3.0000000001. Each range below
        // gets the same check.
        if (verticalSettlementRange.getMin() >= verticalSettlementRange.getMax()) {
            verticalSettlementRange =
                    new ColorRange(verticalSettlementRange.getMin(), verticalSettlementRange.getMin() + 1e-10);
        }

        if (xLateralDisplacementRange.getMin() >= xLateralDisplacementRange.getMax()) {
            xLateralDisplacementRange =
                    new ColorRange(xLateralDisplacementRange.getMin(), xLateralDisplacementRange.getMin() + 1e-10);
        }

        if (yLateralDisplacementRange.getMin() >= yLateralDisplacementRange.getMax()) {
            yLateralDisplacementRange =
                    new ColorRange(yLateralDisplacementRange.getMin(), yLateralDisplacementRange.getMin() + 1e-10);
        }

        if (effectiveConstraintRange.getMin() >= effectiveConstraintRange.getMax()) {
            effectiveConstraintRange =
                    new ColorRange(effectiveConstraintRange.getMin(), effectiveConstraintRange.getMin() + 1e-10);
        }

        if (constraintIncrement1DRange.getMin() >= constraintIncrement1DRange.getMax()) {
            constraintIncrement1DRange =
                    new ColorRange(constraintIncrement1DRange.getMin(), constraintIncrement1DRange.getMin() + 1e-10);
        }

        if (constraintIncrement3DRange.getMin() >= constraintIncrement3DRange.getMax()) {
            constraintIncrement3DRange =
                    new ColorRange(constraintIncrement3DRange.getMin(), constraintIncrement3DRange.getMin() + 1e-10);
        }

        if (horizontalXXConstraintRange.getMin() >= horizontalXXConstraintRange.getMax()) {
            horizontalXXConstraintRange = new ColorRange(horizontalXXConstraintRange.getMin(),
                    horizontalXXConstraintRange.getMin() + 1e-10);
        }

        if (horizontalYYConstraintRange.getMin() >= horizontalYYConstraintRange.getMax()) {
            horizontalYYConstraintRange = new ColorRange(horizontalYYConstraintRange.getMin(),
                    horizontalYYConstraintRange.getMin() + 1e-10);
        }

        if (shearXYConstraintRange.getMin() >= shearXYConstraintRange.getMax()) {
            shearXYConstraintRange =
                    new ColorRange(shearXYConstraintRange.getMin(), shearXYConstraintRange.getMin() + 1e-10);
        }

        if (deformationModulusRange.getMin() >= deformationModulusRange.getMax()) {
            deformationModulusRange = new ColorRange(deformationModulusRange.getMin(), deformationModulusRange.getMin() + 1e-10);
        }

        // The fields are assigned after the checks so they hold the widened ranges; the three axis
        // ranges are stored as given, without any check.
        this.variant = variant;
        this.verticalSettlementRange = verticalSettlementRange;
        this.xLateralDisplacementRange = xLateralDisplacementRange;
        this.yLateralDisplacementRange = yLateralDisplacementRange;
        this.effectiveConstraintRange = effectiveConstraintRange;
        this.constraintIncrement1DRange = constraintIncrement1DRange;
        this.constraintIncrement3DRange = constraintIncrement3DRange;
        this.horizontalXXConstraintRange = horizontalXXConstraintRange;
        this.horizontalYYConstraintRange = horizontalYYConstraintRange;
        this.shearXYConstraintRange = shearXYConstraintRange;
        this.deformationModulusRange = deformationModulusRange;
        this.xRange = xRange;
        this.yRange = yRange;
        this.zRange = zRange;
    }

    /**
     * Fills a raw result container for the key's result type and view, then hands it to
     * prepareIsovalues. The fixed-axis item holds the coordinate kept constant: the third decoder
     * argument in the top view, x in the x front view, and y otherwise.
     */
    @Override
    protected void prepareInstantaneousIsovalues(TasseldoIsovalueKey key) {
        TasseldoISODecoder.Result tRes;
        DoubleComboBoxItem fixedAxisItem = key.getItem();
        TasseldoIsovalueType tasseldoIsovalueType = key.getTasseldoIsovalueType();
        // Named after the result type with an empty unit; each sample below is added as
        // (horizontal, vertical, value) in the view's plane.
        DefaultIsovalueResultContainer brutResultContainer =
                new DefaultIsovalueResultContainer(tasseldoIsovalueType.toString(), "");// name and unit
        double isovalue;
        double[] xPoints = this.isoDecoder.getXPoints();
        double[] yPoints = this.isoDecoder.getYPoints();
        // Top view: every pair of decoder x and y points is queried at the fixed value, giving at
        // most one sample per grid point; for example 4 x points and 3 y points give at most 12
        // samples.
        if (key.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            for (double x : xPoints) {
                for (double y : yPoints) {
                    tRes = this.isoDecoder.getResult(x, y, fixedAxisItem.getValue());
                    // Points for which the decoder returns no result are skipped rather than
                    // added.
                    if (tRes == null) continue;
                    // The type chain picks one result getter; any type not named, including
                    // deformation modulus, falls to the last branch. The two section views below
                    // repeat the same chain.
                    if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
                        isovalue = tRes.getVerticalSettlement();
                        // Plots the result's own x and y rather than the loop's grid values.
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralXDisplacement();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralYDisplacement();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
                        isovalue = tRes.getEffectiveConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
                        isovalue = tRes.getConstraintIncrement1D();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
                        isovalue = tRes.getConstraintIncrement3D();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
                        isovalue = tRes.getHorizontalXXConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
                        isovalue = tRes.getHorizontalYYConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
                        isovalue = tRes.getShearXYConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    } else {
                        isovalue = tRes.getDeformationModulus();
                        brutResultContainer.addValue(tRes.getX(), tRes.getY(), isovalue);
                    }
                }
            }
        } else if (key.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            // x front view: x is fixed, and for each y every computation point the decoder returns
            // at (x, y) is added at (y, z), so the samples run down the depth.
            double x = fixedAxisItem.getValue();
            for (double y : yPoints) {
                for (TasseldoISODecoder.Result calculPointResult : this.isoDecoder.getCalculPointResults(x, y)) {
                    tRes = calculPointResult;
                    if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
                        isovalue = tRes.getVerticalSettlement();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralXDisplacement();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralYDisplacement();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
                        isovalue = tRes.getEffectiveConstraint();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
                        isovalue = tRes.getConstraintIncrement1D();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
                        isovalue = tRes.getConstraintIncrement3D();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
                        isovalue = tRes.getHorizontalXXConstraint();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
                        isovalue = tRes.getHorizontalYYConstraint();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
                        isovalue = tRes.getShearXYConstraint();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    } else {
                        isovalue = tRes.getDeformationModulus();
                        brutResultContainer.addValue(tRes.getY(), tRes.getZ(), isovalue);
                    }
                }
            }
        } else { // Coupe transversale (X-Z)
            // Any other view is a section at fixed y, where each x contributes its computation
            // points at (x, z).
            double y = fixedAxisItem.getValue();
            for (double x : xPoints) {
                for (TasseldoISODecoder.Result calculPointResult : this.isoDecoder.getCalculPointResults(x, y)) {
                    tRes = calculPointResult;
                    if (tasseldoIsovalueType == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
                        isovalue = tRes.getVerticalSettlement();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralXDisplacement();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
                        isovalue = tRes.getLateralYDisplacement();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
                        isovalue = tRes.getEffectiveConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
                        isovalue = tRes.getConstraintIncrement1D();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
                        isovalue = tRes.getConstraintIncrement3D();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
                        isovalue = tRes.getHorizontalXXConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
                        isovalue = tRes.getHorizontalYYConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else if (tasseldoIsovalueType == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
                        isovalue = tRes.getShearXYConstraint();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    } else {
                        isovalue = tRes.getDeformationModulus();
                        brutResultContainer.addValue(tRes.getX(), tRes.getZ(), isovalue);
                    }
                }
            }
        }
        // The container is turned into isovalue data for this key only after all samples have been
        // added.
        prepareIsovalues(key, brutResultContainer);
    }

    /**
     * Each pack wraps the result container together with the chosen colour range and colours.
     */
    @Override
    protected AbstractIsovaluePack createIsovaluePack(IsovalueResultContainer resultContainer, ColorRange colorRange,
                                                      Color[] colors) {
        return new DefaultIsovaluePack(resultContainer, colorRange, colors);
    }

    @Override
    public Formatter getFormatter(TasseldoIsovalueKey key) {
        // Every key uses the same scientific format, for both the legend labels and the cursor's
        // value.
        return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }

    @Override
    public Color[] getColors(TasseldoIsovalueKey key) {
        // Every key gets the rainbow palette in reversed order; paintComponent reverses it again
        // to lay out the legend.
        return (Color[]) Tools.reverseArray(RAINBOW_COLORS);
    }

    @Override
    public ColorRange getDefaultColorRange(TasseldoIsovalueKey key) {
        // Maps the key's result type to its stored range. Types not listed fall to the deformation
        // modulus range, matching the getter chain in prepareInstantaneousIsovalues.
        if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
            return this.verticalSettlementRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
            return this.xLateralDisplacementRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
            return this.yLateralDisplacementRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
            return this.effectiveConstraintRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
            return this.constraintIncrement1DRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
            return this.constraintIncrement3DRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
            return this.horizontalXXConstraintRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
            return this.horizontalYYConstraintRange;
        } else if (key.getTasseldoIsovalueType() == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
            return this.shearXYConstraintRange;
        } else {
            return this.deformationModulusRange;
        }
    }

    /**
     * Draws, in this order: a white background, a dashed grid with integer labels, either a
     * waiting message or the coloured zones, the legend, and the cursor readout. Each later step
     * paints over the earlier ones.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Quality hints for smooth grid lines, zone edges and LCD text.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        Rectangle tableRect = getBounds();

        // The panel is too small for the grid and the 145 px legend column, so only the white
        // background is left.
        if (tableRect.getWidth() <= 180 || tableRect.getHeight() <= 30)
            return;

        // No key is selected yet, so there is no pack to look up.
        if (currentKey == null)
            return;
        AbstractIsovaluePack pack = getIsovaluePack(currentKey);
        double minX = -1, maxX = 1, minY = -1, maxY = 1;
        // Chooses the real bounds of the horizontal and vertical axes from the view; they match
        // the coordinate pairs added in prepareInstantaneousIsovalues.
        if (currentKey.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            minX = xRange.getLowerBound();
            maxX = xRange.getUpperBound();
            minY = yRange.getLowerBound();
            maxY = yRange.getUpperBound();
        } else if (currentKey.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            minX = yRange.getLowerBound();
            maxX = yRange.getUpperBound();
            minY = zRange.getLowerBound();
            maxY = zRange.getUpperBound();
        } else {
            minX = xRange.getLowerBound();
            maxX = xRange.getUpperBound();
            minY = zRange.getLowerBound();
            maxY = zRange.getUpperBound();
        }

        // Usable pixels per real unit on each axis, divided by 15. The smaller of the two decides
        // which side fills the panel, so both axes share one scale. For example, 500 by 300 usable
        // px over a 10 by 10 span gives scaleX about 3.33 and scaleY 2, so height is the limit.
        double scaleX = ((tableRect.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / ((maxX - minX) * 15));
        double scaleY = ((tableRect.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) / ((maxY - minY) * 15));

        // The drawn extent is held as offsets from the minimum, so offset 0 maps to minX or minY.
        double[] xReal = {0, (maxX - minX)};			// must be increasing
        double[] yReal = {0, (maxY - minY)};


        double[] xFeet = new double[xReal.length];
        double[] yFeet = new double[yReal.length];
        // Only the lengths of this mesh are used, and they are passed to the convert methods.
        VirtualMesh virtualMesh = new VirtualMesh(0, maxX - minX, 0, maxY - minY);
        // Width-limited case: x spans the full usable width, and y uses the same pixels per unit,
        // flipped so that larger y is drawn higher.
        if (scaleX < scaleY) {
            for (int i = 0; i < xFeet.length; i++) {
                xFeet[i] = xReal[i] / (maxX - minX) * (tableRect.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN;
            }
            for (int i = 0; i < yFeet.length; i++) {
                yFeet[i] = (yReal[yReal.length - 1] / (maxX - minX) - yReal[i] / (maxX - minX))
                        * (tableRect.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + TOP_MARGIN;
            }
            // Pixel height of the drawn extent, used to find the vertical slack to split above and
            // below.
            double dyFeet = Math.abs(yFeet[0] - yFeet[yFeet.length - 1]);
            // On centre le rectangle x,y
            for (int i = 0; i < yFeet.length; i++)
                yFeet[i] += (tableRect.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - dyFeet) / 2;
        } else {
            // Height-limited case: y fills the usable height and x uses the same pixels per unit.
            // In the example above, xFeet runs from LEFT_MARGIN to LEFT_MARGIN + 300, and centring
            // then adds (500 - 300) / 2 = 100.
            for (int i = 0; i < xFeet.length; i++)
                xFeet[i] = (xReal[i] / (maxY - minY)) * (tableRect.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + LEFT_MARGIN;
            for (int i = 0; i < yFeet.length; i++)
                yFeet[i] = (1 - yReal[i] / (maxY - minY)) * (tableRect.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + TOP_MARGIN;
            double dxFeet = Math.abs(xFeet[0] - xFeet[xFeet.length - 1]);
            // Centrage du rectangle x,y
            for (int i = 0; i < xFeet.length; i++)
                xFeet[i] += (tableRect.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - dxFeet) / 2;
        }

        g2.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
        // Dashed stroke, 3 px on and 3 px off, for the grid lines.
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[]{3}, 0));
        // Whole-number bounds are widened outward first, then snapped inward to the chosen step.
        int minXValue = (int) Math.floor(minX);
        int maxXValue = (int) Math.ceil(maxX);
        System.out.println(minXValue + " " + maxXValue);
        int stepIndex;
        // Picks the first AXIS_STEPS entry whose grid spacing, estimated from the panel width, is
        // at least 70 px, or the last entry if none is. The loop has no body; it only advances
        // stepIndex.
        for (stepIndex = 0; (tableRect.getWidth() - 15) / (((double) (maxXValue - minXValue + 1)) / AXIS_STEPS[stepIndex]) < 70 && stepIndex < AXIS_STEPS.length - 1;
             stepIndex++)
            ;
        System.out.println(stepIndex);
        // Snaps the bounds inward to multiples of the step. Java's remainder is negative for
        // negative values but is zero at exact multiples, so this also works below zero. For
        // example, -4..13 with step 5 becomes 0..10, giving lines at 0, 5 and 10.
        while (minXValue % AXIS_STEPS[stepIndex] != 0)
            minXValue++;
        while (maxXValue % AXIS_STEPS[stepIndex] != 0)
            maxXValue--;
        System.out.println(minXValue + " " + maxXValue);
        for (int j = minXValue; j <= maxXValue; j += AXIS_STEPS[stepIndex]) {
            // The grid value is shifted by minX because the conversion takes offsets from the
            // minimum.
            double x = convertAbscissa((double) j - minX, scaleX, scaleY, tableRect, virtualMesh.getXLength(),
                    virtualMesh.getYWidth(), xReal, yReal, xFeet, yFeet);
            // Vertical line from just under the label row down to the bottom, with its label
            // centred at the top.
            g2.draw(new Line2D.Double(x, 15, x, tableRect.getHeight()));
            g2.fill(new FontShape("" + (j), x, 3, 13, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2));
        }
        int minYValue = (int) Math.floor(minY);
        int maxYValue = (int) Math.ceil(maxY);
        // The vertical axis uses the same step choice and snapping, based on the panel height.
        for (stepIndex = 0; (tableRect.getHeight() - 15) / (((double) (maxYValue - minYValue + 1)) / AXIS_STEPS[stepIndex]) < 70 && stepIndex < AXIS_STEPS.length - 1;
             stepIndex++)
            ;
        while (minYValue % AXIS_STEPS[stepIndex] != 0)
            minYValue++;
        while (maxYValue % AXIS_STEPS[stepIndex] != 0)
            maxYValue--;
        for (int j = minYValue; j <= maxYValue; j += AXIS_STEPS[stepIndex]) {
            double y = convertOrdinate(j - minY, scaleX, scaleY, tableRect, virtualMesh.getXLength(),
                    virtualMesh.getYWidth(), xReal, yReal, xFeet, yFeet);
            // Horizontal lines start right of the label column, and their labels are anchored at
            // the left edge.
            g2.draw(new Line2D.Double(15, y, tableRect.getWidth(), y));
            g2.fill(new FontShape("" + (j), 3, y, 13, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2));
        }
        // An empty pack is shown as still being generated, with the message centred in the area
        // left of the legend.
        if (pack.isEmpty()) {
            Font oldFont = g2.getFont();
            g2.setFont(g2.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
            g2.setColor(Color.BLACK);
            String msg = Resource.getLabel("generation_isovaleurs") + "...";
            Dimension2D dim = Tools.getStringBounds(msg, g2.getFont(), g2.getFontRenderContext());
            g2.drawString(msg, (getWidth() - 145) / 2 - (int) dim.getWidth() / 2, getHeight() / 2 - (int) dim.getHeight() / 2);
            g2.setFont(oldFont);

        } else {
            // Pixel position of real coordinate (0, 0). The zone areas are drawn in real units, so
            // translating there and scaling by pixels per unit places them on the grid.
            Point2D zeroPoint = new Point2D.Double(-minX, -minY);
            Point2D feetZeroPoint = convertPoint(zeroPoint, scaleX, scaleY, tableRect, virtualMesh.getXLength(),
                    virtualMesh.getYWidth(), xReal, yReal, xFeet, yFeet);
            g2.translate(feetZeroPoint.getX(), feetZeroPoint.getY());

            // 15 times the smaller scale is the pixels per real unit on both axes; in the
            // height-limited example this is 15 * 2 = 30 px per unit, that is 300 px over 10
            // units.
            double factor = 15 * Math.min(scaleX, scaleY);
            g2.scale(factor, factor);
            for (Iterator it = pack.getIsovalueZoneMap().getIsovalueZones().iterator(); it.hasNext(); ) {
                IsovalueZone zone = (IsovalueZone) it.next();
                g2.setPaint(zone.getValuedColor());
                g2.fill(zone.getReturnedArea());
            }
            // Undoes the scale and then the translation, in reverse order, so the text and legend
            // below are drawn in plain pixels.
            g2.scale(1 / factor, 1 / factor);
            g2.translate(-feetZeroPoint.getX(), -feetZeroPoint.getY());
            // The insufficient-data notice is drawn over the zones, only in the top view and only
            // after setNoResult(true).
            if (currentKey.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
                if (this.noZResult) {
                    Font oldFont = g2.getFont();
                    g2.setFont(g2.getFont().deriveFont(Font.BOLD | Font.ITALIC, 16));
                    g2.setColor(Color.BLACK);
                    String msg = Resource.getLabel("donnees_insuffisantes_isovaleurs_tasseldo");
                    Dimension2D dim = Tools.getStringBounds(msg, g2.getFont(), g2.getFontRenderContext());
                    g2.drawString(msg, (getWidth() - 145) / 2 - (int) dim.getWidth() / 2, getHeight() / 2 - (int) dim.getHeight() / 2);
                    g2.setFont(oldFont);
                }
            }
        }

        // recadrage et variation des barres de legendes
        double startX = tableRect.getWidth() - 145;
        // The legend column starts 145 px from the right edge; the white box behind it covers any
        // grid lines or zones drawn there.
        double startY = 70;

        g2.setPaint(Color.WHITE);
        g2.fill(new Rectangle2D.Double(startX - 10, startY - 20, 80, 360));
        g2.setPaint(Color.BLACK);
        g2.setFont(new Font("sans serif", Font.BOLD, 10));
        // The title sits above the white box, at startY - 30.
        g2.drawString(Tools.convertToPretty(pack.getName()), (int) (startX - 10), (int) (startY - 30));
        g2.setFont(new Font("sans serif", Font.PLAIN, 10));
        // Reversing the palette from getColors gives the legend its top-to-bottom colour order.
        Color[] colors = (Color[]) Tools.reverseArray(getColors(currentKey));
        Color color;
        // Each colour except the last starts a 22 px gradient band that blends into the next
        // colour, so n colours make n - 1 bands. Each colour's label sits at the top edge of its
        // band.
        for (int i = 0; i < colors.length; i++) {
            color = colors[i];
            if (i < colors.length - 1) {
                g2.setPaint(new GradientPaint(new Point2D.Double(startX, startY), color,
                        new Point2D.Double(startX, startY + 22), colors[i + 1]));
                g2.fill(new Rectangle2D.Double(startX, startY, 25, 22));
            }
            if (i % 1 == 0) {
                g2.setPaint(Color.BLACK);
                // Label values run linearly from the range max at the top to the min at the
                // bottom. For example, 11 colours over 0..10 give 10 at i = 0, 5 at i = 5 and 0 at
                // i = 10.
                g2.drawString(getFormatter(currentKey).getFormat().format(
                        ((1 - (double) i / (colors.length - 1)) * (pack.getColorRange().getMax() - pack.getColorRange().getMin()) + pack
                                .getColorRange().getMin())), (int) (startX + 30), (int) (startY + 4));
            }
            startY += 22;
        }

        // Curseur : reticule et infobulle avec la position et la valeur la plus proche
        if (mouseX >= 0 && mouseX < startX) {
            // The crosshair and tooltip appear only while the cursor is left of the legend column;
            // mouseX and mouseY are inherited, not declared in this class.
            g2.setPaint(Color.BLACK);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50, new float[]
                    {3}, 0));
            g2.draw(new Line2D.Double(mouseX, 0, mouseX, tableRect.getHeight()));
            g2.draw(new Line2D.Double(0, mouseY, tableRect.getWidth() - RIGHT_MARGIN, mouseY));
            g2.setStroke(new BasicStroke());
            // Near the top edge the tooltip moves 64 px down, so it sits below the cursor instead
            // of running off the top.
            double offset = (mouseY < 64) ? 64 : 0;
            int transpRectSize = 20;
            // Two sample real offsets used to recover the linear real-to-pixel mapping, which is
            // then inverted to find the cursor's position.
            double realX1 = 1, realX2 = 9, realY1 = 1, realY2 = 9;
            double descreenX1 = convertAbscissa(realX1, scaleX, scaleY, tableRect, virtualMesh.getXLength(), virtualMesh
                    .getYWidth(), xReal, yReal, xFeet, yFeet);
            double descreenX2 = convertAbscissa(realX2, scaleX, scaleY, tableRect, virtualMesh.getXLength(), virtualMesh
                    .getYWidth(), xReal, yReal, xFeet, yFeet);
            // Solves pixel = a * real + b from the two samples, where a is the slope and b the
            // intercept, then takes real = (mouseX - b) / a and shifts it back by minX. For
            // example, pixels 110 and 190 for offsets 1 and 9 give a = 10 and b = 100, so mouseX
            // 150 maps to offset 5.
            double xValue = (mouseX - (realX1 * descreenX2 - realX2 * descreenX1) / (realX1 - realX2))
                    / ((descreenX1 - descreenX2) / (realX1 - realX2)) + minX;
            String xTxt = "x=";
            try {
                // If formatting fails, # is shown instead of a number.
                xTxt += GUIFactory.DECIMAL_FORMATTER_00.valueToString(xValue);
            } catch (ParseException pe) {
                xTxt += "#";
            }
            double descreenY1 = convertOrdinate(realY1, scaleX, scaleY, tableRect, virtualMesh.getXLength(), virtualMesh
                    .getYWidth(), xReal, yReal, xFeet, yFeet);
            double descreenY2 = convertOrdinate(realY2, scaleX, scaleY, tableRect, virtualMesh.getXLength(), virtualMesh
                    .getYWidth(), xReal, yReal, xFeet, yFeet);
            // The same inversion for the vertical axis; here the slope can be negative, because
            // larger y is drawn higher.
            double yValue = (mouseY - (realY1 * descreenY2 - realY2 * descreenY1)
                    / (realY1 - realY2))
                    / ((descreenY1 - descreenY2) / (realY1 - realY2)) + minY;
            String yTxt = "y=";
            try {
                yTxt += GUIFactory.DECIMAL_FORMATTER_00.valueToString(yValue);
            } catch (ParseException pe) {
                yTxt += "#";
            }
            // Valeur du resultat le plus proche
            String zTxt = "z=";
            // Asks the pack's result container for the value nearest the cursor's real position.
            double interpolValue = pack.getResultContainer().getNearestValue(xValue, yValue, false);
            zTxt += getFormatter(currentKey).getFormat().format(interpolValue);
            zTxt += " (" + Resource.getLabel("resultat_plus_proche") + ")";
            g2.setFont(g2.getFont().deriveFont(Font.BOLD, 13));
            // The tooltip is as wide as the widest of its three lines, plus 10 px of padding.
            double textWidth = Tools.max(new double[]{Tools.getStringWidth(xTxt, g2.getFont(),
                        g2.getFontRenderContext()), Tools.getStringWidth(yTxt, g2.getFont(), g2.getFontRenderContext()),
                    Tools.getStringWidth(zTxt, g2.getFont(), g2.getFontRenderContext())});
            // The box sits 25 px right of the cursor and 57 px above it, or 7 px below it when the
            // offset applies.
            Rectangle2D rect = new Rectangle2D.Double(mouseX + 25, mouseY - 57 + offset, textWidth + 10, 44);

            // Soft shadow made of 20 rounded rectangles, drawn largest first, each 1 px smaller
            // with alpha rising from 0 to 19/400, so the overlapping edges fade outward.
            for (int i1 = 0; i1 < transpRectSize; i1++) {
                g2.setPaint(new Color(0f, 0f, 0f, i1 / (transpRectSize * 20f)));
                g2.fill(new RoundRectangle2D.Double(mouseX + 25 - (transpRectSize - i1) / 4.0, mouseY - 57 - (transpRectSize - i1)
                        / 4.0 + offset, rect.getWidth() + (transpRectSize - i1), 44 + (transpRectSize - i1),
                        (transpRectSize - i1) * 2, (transpRectSize - i1) * 2));
            }
            g2.setPaint(GUIConstants.VERT_PALE);
            g2.fill(rect);
            g2.setPaint(Color.BLACK);
            g2.draw(rect);
            // The three text lines sit 14 px apart inside the 44 px box.
            g2.drawString(xTxt, mouseX + 29, (int) (mouseY - 45 + offset));
            g2.drawString(yTxt, mouseX + 29, (int) (mouseY - 31 + offset));
            g2.drawString(zTxt, mouseX + 29, (int) (mouseY - 17 + offset));
        }
    }

    /**
     * Builds a panel of the given size that shares the decoder, the ranges and the packs already
     * built, so the copy can paint without regenerating them.
     */
    @Override
    public TasseldoIsovaluePanel getClone(int width, int height) {
        TasseldoIsovaluePanel panel = new TasseldoIsovaluePanel(variant, xRange, yRange, zRange, verticalSettlementRange,
                xLateralDisplacementRange, yLateralDisplacementRange, effectiveConstraintRange,
                constraintIncrement1DRange, constraintIncrement3DRange, horizontalXXConstraintRange,
                horizontalYYConstraintRange, shearXYConstraintRange, deformationModulusRange, this.isoDecoder);
        panel.setSize(width, height);
        // Copies the pack map entries while holding the lock on that map; the copy refers to the
        // same pack objects.
        synchronized (isovaluePacks) {
            for (Iterator it = isovaluePacks.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                ((Map) panel.isovaluePacks).put(entry.getKey(), entry.getValue());
            }
        }
        // The current key is carried over but noZResult is not, so the copy starts with that flag
        // false.
        panel.currentKey = currentKey;
        return panel;
    }

    /**
     * Sets the flag that adds the insufficient-data notice in the top view; it shows on the next
     * paint.
     */
    public void setNoResult(boolean noResult) {
        this.noZResult = noResult;
    }
}
