/*
 * Each constant is a quantity that can be plotted over a plate mesh. It supplies a localized label
 * through toString, a display unit, and a pair of factories that build, for one triangle or
 * rectangle, a function of (x, y) reading values from the decoded result files held in a
 * DecoderSet. A caller picks a constant, calls getFunction once per element with that element's
 * mesh and decoder set, and then evaluates the returned function at plane coordinates. Only
 * DISTORTION_ANGULAIRE keeps state: setValueProvider stores the node accessor it later hands to
 * its bilinear functions, so the provider must be set before getFunction is called. Every other
 * constant ignores setValueProvider.
 */
package evrilio.foxta.gui.result;

import java.util.function.ToDoubleFunction;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.result.tasplaq.ContinuousRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.ContinuousTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES02BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES02BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES03BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES03BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES08BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES08BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.graph.Unit;
import evrilio.foxta.gui.result.tasplaq.graph.Units;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueKey;

/**
 * Enumeration of all physical quantities usable to draw isovalues.
 *
 */
public enum PhysicalQuantity implements IsovalueKey {
    /**
     * Placeholder choice whose functions evaluate to zero everywhere, so a plot of it is flat; its
     * unit is unitless.
     */
    NONE {

        // Like every constant here, toString returns the localized label looked up by key rather
        // than the enum name, so it is display text; getDebugName gives the stable identifier.
        @Override
        public String toString() {
            return Resource.getLabel("aucune");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // A constant lambda is enough because BivariateFunction needs only value(x, y), and
            // the element, mesh and decoder set are not needed for a zero field.
            return (x, y) -> 0;
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }

        // Does nothing; the value provider only matters for DISTORTION_ANGULAIRE.
        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {
        }
    },
    /**
     * Built from per-element values of the RES06 decoder (getAlphaN) rather than from node values,
     * via the Continuous* function classes, and shown in metres.
     */
    FLECHE {

        @Override
        public String toString() {
            return Resource.getLabel("fleche");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // The element, its mesh and the decoder set are passed so the function can locate this
            // element's RES06 result itself; the accessor picks which field of that result is
            // plotted.
            return new ContinuousTriangleFunction(t, mesh, decoderSet,
                                                  RES06Decoder.ElementResult::getAlphaN);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new ContinuousRectangleFunction(t, mesh, decoderSet,
                                                   RES06Decoder.ElementResult::getAlphaN);
        }

        @Override
        public Unit getUnit() {
            return Units.METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Interpolates the getYsol field of RES02 node results over the element through the RES02
     * bilinear functions; unit is metres.
     */
    TASSEMENT {

        @Override
        public String toString() {
            return Resource.getLabel("tassements");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // The method reference selects the node field; the same bilinear class is reused by
            // REACTION, COEFFICIENT_REACTION, THETA_X, THETA_Y, ROTATION_X and ROTATION_Y with a
            // different accessor each.
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getYsol);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getYsol);
        }

        @Override
        public Unit getUnit() {
            return Units.METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Same RES02 node interpolation as TASSEMENT, reading getRsol instead and shown in
     * kilopascals.
     */
    REACTION {

        @Override
        public String toString() {
            return Resource.getLabel("reactions_sol");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getRsol);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getRsol);
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Reads getMx from RES03 element results through the RES03 bilinear functions; the three
     * moment constants MOMENT_X, MOMENT_Y and MOMENT_XY differ only in accessor and label and
     * share the kilonewton-metre per linear metre unit.
     */
    MOMENT_X {

        @Override
        public String toString() {
            return Resource.getLabel("moments_mx");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES03Decoder.ElementResult::getMx);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearRectangleFunction(t, mesh, decoderSet,
                                                     RES03Decoder.ElementResult::getMx);
        }

        @Override
        public Unit getUnit() {
            // Per-linear-metre unit, unlike MOMENT_R and MOMENT_T, which report plain
            // kilonewton-metres.
            return Units.KILONEWTON_METER_PER_LINEARMETER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Same construction as MOMENT_X but plotting getMy.
     */
    MOMENT_Y {

        @Override
        public String toString() {
            return Resource.getLabel("moments_my");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES03Decoder.ElementResult::getMy);
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES03Decoder.ElementResult::getMy);
        }

        @Override
        public Unit getUnit() {
            return Units.KILONEWTON_METER_PER_LINEARMETER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Same construction as MOMENT_X but plotting getMxy.
     */
    MOMENT_XY {

        @Override
        public String toString() {
            return Resource.getLabel("moments_mxy");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES03Decoder.ElementResult::getMxy);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES03BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES03Decoder.ElementResult::getMxy);
        }

        @Override
        public Unit getUnit() {
            return Units.KILONEWTON_METER_PER_LINEARMETER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Returns a zero field for both element shapes, so its plot is flat whatever the results
     * contain; the unit is plain kilonewton-metres.
     */
    MOMENT_R {

        @Override
        public String toString() {
            return Resource.getLabel("moments_radiaux");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public Unit getUnit() {
            return Units.KILONEWTON_METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Same as MOMENT_R: zero functions for both shapes, with its own label.
     */
    MOMENT_T {

        @Override
        public String toString() {
            return Resource.getLabel("moments_tangentiels");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public Unit getUnit() {
            return Units.KILONEWTON_METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Zero functions for both shapes with a kilopascal unit; the per-axis values come from
     * EFFORT_TRANCHANT_X and EFFORT_TRANCHANT_Y.
     */
    EFFORT_TRANCHANT {

        @Override
        public String toString() {
            return Resource.getLabel("efforts_tranchants");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> 0;
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Uses one value per element from the RES04 decoder, so the field is constant inside each
     * triangle or rectangle and jumps across element borders.
     */
    EFFORT_TRANCHANT_X {

        @Override
        public String toString() {
            return Resource.getLabel("efforts_tranchants_x");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // The lambda ignores x and y and repeats the decoder and element lookup on every
            // evaluation. The element number is the zero-based position from indexOf2 plus one, so
            // result numbering is one-based: the triangle at index 2 reads element result 3.
            return (x, y) -> decoderSet.getDecoder(RES04Decoder.class)
                    .getElementResultWithNumber(
                            mesh.getTriangles().indexOf2(t) + 1)
                    .getTx();
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            // Same lookup as the triangle case but the position comes from the mesh's rectangle
            // list, so rectangles are numbered within their own list.
            return (x, y) -> decoderSet.getDecoder(RES04Decoder.class)
                    .getElementResultWithNumber(
                            mesh.getRectangles().indexOf2(t) + 1)
                    .getTx();
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Mirrors EFFORT_TRANCHANT_X, reading getTy instead of getTx from the same RES04 element
     * result.
     */
    EFFORT_TRANCHANT_Y {

        @Override
        public String toString() {
            return Resource.getLabel("efforts_tranchants_y");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // Same one-based lookup as EFFORT_TRANCHANT_X; each call goes through the decoder set
            // again.
            return (x, y) -> decoderSet.getDecoder(RES04Decoder.class)
                    .getElementResultWithNumber(
                            mesh.getTriangles().indexOf2(t) + 1)
                    .getTy();
        }

        @Override
        public RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return (x, y) -> decoderSet.getDecoder(RES04Decoder.class)
                    .getElementResultWithNumber(
                            mesh.getRectangles().indexOf2(t) + 1)
                    .getTy();
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * RES02 node interpolation of getKs, shown in kilopascals per metre.
     */
    COEFFICIENT_REACTION {

        @Override
        public String toString() {
            return Resource.getLabel("coefficient_reaction");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getKs);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getKs);
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL_PER_METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Element-level RES06 values like FLECHE, but reading getKAlphaN and shown in kilopascals.
     */
    REACTION_APPUIS_SURFACIQUES {

        @Override
        public String toString() {
            return Resource.getLabel("reaction_appuis_surfaciques");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new ContinuousTriangleFunction(t, mesh, decoderSet,
                                                  RES06Decoder.ElementResult::getKAlphaN);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new ContinuousRectangleFunction(t, mesh, decoderSet,
                                                   RES06Decoder.ElementResult::getKAlphaN);
        }

        @Override
        public Unit getUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * RES02 node interpolation of getThetaX with no unit; ROTATION_X builds the same functions
     * under another label.
     */
    THETA_X {

        @Override
        public String toString() {
            return Resource.getLabel("theta_x");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getThetaX);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getThetaX);
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * RES02 node interpolation of getThetaY with no unit; ROTATION_Y builds the same functions
     * under another label.
     */
    THETA_Y {

        @Override
        public String toString() {
            return Resource.getLabel("theta_y");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getThetaY);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getThetaY);
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Reads getT from RES08 point results through the RES08 bilinear functions instead of the
     * RES02 node results; unit is metres.
     */
    TASSEMENT_NOEUDS_IMPOSES {

        @Override
        public String toString() {
            return Resource.getLabel("tassements_noeuds_imposes");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES08BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES08Decoder.PointResult::getT);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES08BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES08Decoder.PointResult::getT);
        }

        @Override
        public Unit getUnit() {
            return Units.METER;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {
        }
    },
    /**
     * Post-processed quantity: the plotted node value comes from a provider set at run time
     * instead of from a fixed accessor, interpolated with the same RES02 bilinear functions as the
     * other node quantities.
     */
    DISTORTION_ANGULAIRE {

        @Override
        public String toString() {
            return Resource.getLabel("distortion_angulaire");
        }

        // Field of the constant's body; since the constant is a single shared instance, the last
        // provider set is seen by every caller until replaced, and it stays null if
        // setValueProvider was never called.
        private ToDoubleFunction<RES02Decoder.NodeResult> _valueProvider;

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {
            // Replaces any earlier provider; functions already built keep the provider they were
            // created with.
            _valueProvider = valueProvider;
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            // Reads the field when the function is created, so calling this before
            // setValueProvider passes null to the bilinear function, and a later provider change
            // doesn't reach this instance.
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     _valueProvider);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                     _valueProvider);
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }
    },
    /**
     * Builds exactly the same functions and unit as THETA_X; only the label differs.
     */
    ROTATION_X {
        @Override
        public String toString() {
            return Resource.getLabel("rotation_selon_x");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getThetaX);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getThetaX);
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    },
    /**
     * Builds exactly the same functions and unit as THETA_Y; only the label differs.
     */
    ROTATION_Y {
        @Override
        public String toString() {
            return Resource.getLabel("rotation_selon_y");
        }

        @Override
        public TriangleFunction getFunction(
                Triangle t, TriangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearTriangleFunction(t, mesh, decoderSet,
                                                     RES02Decoder.NodeResult::getThetaY);
        }

        @Override
        public RectangleFunction getFunction(
                Rectangle t, RectangularMesh mesh, DecoderSet decoderSet) {
            return new RES02BilinearRectangleFunction(t, mesh, decoderSet,
                                                      RES02Decoder.NodeResult::getThetaY);
        }

        @Override
        public Unit getUnit() {
            return Units.NO_UNIT;
        }

        @Override
        public void setValueProvider(
                ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

        }
    };

    /**
     * Returns the constant name, which unlike the localized label from toString doesn't change
     * with the language.
     */
    @Override
    public String getDebugName() {
        return name();
    }

    /**
     * Every constant overrides this; the result is meant to be evaluated only at points inside the
     * given triangle, whose mesh and result files were passed here.
     */
    public abstract TriangleFunction getFunction(
            Triangle t, TriangularMesh mesh, DecoderSet decoderSet);

    /**
     * Rectangle counterpart of the triangle factory, also overridden by every constant, so each
     * quantity can be plotted on both mesh kinds.
     */
    public abstract RectangleFunction getFunction(Rectangle t, RectangularMesh mesh, DecoderSet decoderSet);

    /**
     * @return Unité de mesure de la grandeur physique.
     */
    public abstract Unit getUnit();

    /**
     * Sets the value provider.
     * <p/>
     * It is used for post-processed quantities such as the angular distortion.
     *
     * @param valueProvider value provider
     */
    public abstract void setValueProvider(
            ToDoubleFunction<RES02Decoder.NodeResult> valueProvider);
}
