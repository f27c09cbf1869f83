/*
 * Draws a coordinate-system marker, either as arrowed X and Y axes with unit captions on a Java2D
 * canvas or as textured jPCT axis and letter objects for 3D views. A static initializer renders
 * every axis and letter texture once into the shared jPCT TextureManager, under names built from
 * "axis", "axis_groupie" and "label", and paint3D later looks these textures up by name.
 * setCoordinateSystemInfo copies type, directions, captions, units, ratio and origin offsets into
 * fields that paintAxes reads, so it must run before painting; the constructor does this with the
 * default info. paint picks the path by view type: 2D views call paintAxes once for a global view,
 * or twice with a transform in between for a local view, and other views go to paint3D. paint3D
 * sizes the axes from the current module's data and hands a small sphere, linked to the axis
 * objects, to the caller's reference.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.DoublePolygon;
import evrilio.common.GUIFactory;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Every instance shares the static textures registered below, while all drawing settings live in
 * the instance fields, which are filled by setCoordinateSystemInfo.
 */
public class StandardCoordinateSystem extends AbstractFoxtaObject implements CoordinateSystem {

    /** Type */
    private CoordinateSystemInfo.CoordinateSystemType _type;
    /** unite de l'axe horizontal (m) */
    private String _uniteX = "m";
    /** unite de l'axe vertical (m) */
    private String _uniteY = "m";
    /** sens en X */
    private CoordinateSystemInfo.HorizontalCoordinateSystemType _sensX;
    /** sens en Y */
    private CoordinateSystemInfo.VerticalCoordinateSystemType _sensY;
    /** positionnement en X du 0 (par rapport au centre de l'axe - positif vers la droite, en unites d'ecran) (0) */
    private double _xMin = 0;
    /** positionnement en Y du 0 (par rapport au centre de l'axe - positif vers le bas, en unites d'ecran) (0) */
    private double _yMin = 0;
    /**
     * Caption of the horizontal axis; paintAxes draws it followed by the suffix and the unit in
     * parentheses, so a caption "X" with unit "m" becomes "X (m)" in the global frame and "X' (m)"
     * in the local one.
     */
    private String horizontalLabel;
    /**
     * Caption of the vertical axis, built the same way as the horizontal one with _uniteY.
     */
    private String verticalLabel;
    /** rapport entre unite X et unite Y */
    private double xyRatio;
    /**
     * Appended to captions of the global frame; being empty, it leaves the caption text unchanged.
     */
    private static final String GLOBAL_SUFFIX_TEXT = "";
    /**
     * Appended to captions of the local frame, so the local axes read as primed names next to the
     * light-gray global ones.
     */
    private static final String LOCAL_SUFFIX_TEXT = "'";

    /**
     * Axis half-lengths, in 3D units, that have a prebuilt texture named "axis" plus the value.
     * paint3D takes the first entry that is at least 2 more than the data extent and falls back to
     * the last one, so the list must stay in ascending order, and any value added here gets its
     * texture from the loop below.
     */
    private static final int[] AXIS_SIZES = new int[] {3, 5, 8, 11, 15, 20, 25, 30, 40, 50};

    static {

        // Default stroke of width 1, kept so that the thicker tick stroke can be swapped back
        // before the arrowhead is filled.
        final BasicStroke standardStroke = new BasicStroke();

        // Axes 2D en fonction de la taille du quadrillage
        for (int MAX_X : AXIS_SIZES) {

            // Each axis texture is 4096 by 128 pixels; despite its name, ARROW_HEIGHT is simply
            // the vertical middle row (64), where the main line and arrow sit.
            final int TEXTURE_HEIGHT = 128;
            final double ARROW_HEIGHT = (double) TEXTURE_HEIGHT / 2;
            final double TICK_HALF_HEIGHT = 10;
            // HALF_WIDTH is the x pixel of the zero tick. Since paint3D stretches the full texture
            // width over -N to +N units, one unit covers 2048 / N pixels, for example 81.92 px
            // when N is 25.
            final double HALF_WIDTH = 2048;
            final int TEXTURE_WIDTH = (int) (2 * HALF_WIDTH);

            // Creation de l'image pour l'axe
            BufferedImage bufferedImage = new BufferedImage(TEXTURE_WIDTH, TEXTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            // A new image per size; its pixels start at zero, and everything below is drawn with
            // the default graphics color.
            Graphics2D g2d = (Graphics2D) bufferedImage.createGraphics();
            // Quality hints for antialiased, precise strokes, because the image is later scaled by
            // the 3D renderer.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            // Etape 1 : Definition de l'image courante

            // Trait principal
            g2d.draw(new Line2D.Double(0, ARROW_HEIGHT, TEXTURE_WIDTH, ARROW_HEIGHT));

            // Tick zero
            g2d.draw(new Line2D.Double(HALF_WIDTH, ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH, ARROW_HEIGHT + TICK_HALF_HEIGHT));


            // Epaisseur de trait sup si possible
            g2d.setStroke(new BasicStroke(50f/ MAX_X));

            // Tick secondaire
            for (int nbPas = 0 ; nbPas < MAX_X - 1 ; nbPas++) {
                // Draws the tick for step nbPas + 1 on each side of zero, offset by HALF_WIDTH *
                // (nbPas + 1) / N. For N = 5 the right-hand ticks fall at 2457.6, 2867.2, 3276.8
                // and 3686.4 px, one per unit, and the N-th step is left out because it would land
                // on the image edge where the arrow is. The stroke width of 50 / N keeps ticks
                // visible after the larger textures are squeezed, for example 10 px for N = 5 and
                // 1 px for N = 50.
                g2d.draw(new Line2D.Double(HALF_WIDTH + (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH + (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT + TICK_HALF_HEIGHT));
                g2d.draw(new Line2D.Double(HALF_WIDTH - (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH - (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT + TICK_HALF_HEIGHT));
            }

            // Remise a l'epaisseur de trait classique
            g2d.setStroke(standardStroke);

            // The arrowhead is 1024 / N pixels long, which is half of one unit spacing (2048 / N),
            // so it always covers half a unit whatever the size; its half-height is a fixed 20 px.
            final double ARROW_FACTOR = 1024;
            DoublePolygon polygon = new DoublePolygon() ;
            // Triangle tip at the right edge of the image, which ends up at the +N end of the axis
            // in 3D.
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH, ARROW_HEIGHT)) ;
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH - (ARROW_FACTOR/MAX_X), ARROW_HEIGHT - 20)) ;
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH - (ARROW_FACTOR/MAX_X), ARROW_HEIGHT + 20)) ;
            g2d.fill(polygon) ;

            // Generation de l'image
            g2d.dispose() ;

            // Registered once per size as "axis3", "axis5" and so on up to "axis50"; paint3D
            // builds the same names from AXIS_SIZES, so the two must agree or setTexture will not
            // find the texture.
            TextureManager.getInstance().addTexture("axis" + MAX_X, new Texture(bufferedImage));
        }

        // Axe 3D motif Groupie
        {
            // Fixed to 25 so that tick spacing matches the Groupie vertical axis, whose quad in
            // paint3D spans a height of 50, that is 25 units on each side of zero.
            int MAX_X = 25;

            // Same image layout as the per-size textures: 4096 by 128 with zero at x = 2048 and
            // 81.92 px per unit for N = 25.
            final int TEXTURE_HEIGHT = 128;
            final double ARROW_HEIGHT = (double) TEXTURE_HEIGHT / 2;
            final double TICK_HALF_HEIGHT = 10;
            final double HALF_WIDTH = 2048;
            final int TEXTURE_WIDTH = (int) (2 * HALF_WIDTH);

            // Creation de l'image pour l'axe
            BufferedImage bufferedImage = new BufferedImage(TEXTURE_WIDTH, TEXTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            // Separate graphics context for this texture, set up with the same rendering hints as
            // the loop above.
            Graphics2D g2d = (Graphics2D) bufferedImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            // Etape 1 : Definition de l'image courante

            // Trait principal
            g2d.draw(new Line2D.Double(1850, ARROW_HEIGHT, TEXTURE_WIDTH, ARROW_HEIGHT));

            // Tick zero
            g2d.draw(new Line2D.Double(HALF_WIDTH, ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH, ARROW_HEIGHT + TICK_HALF_HEIGHT));


            // Epaisseur de trait sup si possible
            g2d.setStroke(new BasicStroke(50f/ MAX_X));

            // Tick secondaire
            for (int nbPas = 0 ; nbPas < MAX_X - 1 ; nbPas++) {
                // Right-hand ticks are drawn for all 24 steps, as in the general textures.
                g2d.draw(new Line2D.Double(HALF_WIDTH + (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH + (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT + TICK_HALF_HEIGHT));
                // Left of zero, only two ticks are drawn, at 1966.08 and 1884.16 px, that is at -1
                // and -2 units. Together with the main line starting at 1850 px (about 2.4 units
                // left of zero) rather than 0, this leaves the negative side almost bare.
                if (nbPas < 2)
                    g2d.draw(new Line2D.Double(HALF_WIDTH - (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT - TICK_HALF_HEIGHT, HALF_WIDTH - (HALF_WIDTH * (nbPas + 1) / MAX_X), ARROW_HEIGHT + TICK_HALF_HEIGHT));
            }

            // Remise a l'epaisseur de trait classique
            g2d.setStroke(standardStroke);

            // Same half-unit arrowhead as the general textures: 1024 / 25 = 40.96 px long.
            final double ARROW_FACTOR = 1024;
            DoublePolygon polygon = new DoublePolygon() ;
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH, ARROW_HEIGHT)) ;
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH - (ARROW_FACTOR/MAX_X), ARROW_HEIGHT - 20)) ;
            polygon.addPoint(new Point2D.Double(TEXTURE_WIDTH - (ARROW_FACTOR/MAX_X), ARROW_HEIGHT + 20)) ;
            // Fills the arrowhead at the right edge of the image.
            g2d.fill(polygon) ;

            // Generation de l'image
            g2d.dispose() ;

            // Only the Groupie branch of paint3D uses this name, for its vertical axis.
            TextureManager.getInstance().addTexture("axis_groupie", new Texture(bufferedImage));
        }

        // Labels 3D
        for(String label : new String[] {"X", "Y", "Z"}) {
            // Each letter texture is a 64 by 64 pixel square and is mapped onto a 1 by 1 unit quad
            // in paint3D.
            final int TEXTURE_HEIGHT = 64;
            final int TEXTURE_WIDTH = 64;

            // Creation du texte pour l'axe
            BufferedImage bufferedImage = new BufferedImage(TEXTURE_WIDTH, TEXTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            // Same quality hints as the axis textures, including LCD text antialiasing for the
            // glyph.
            Graphics2D g2d = (Graphics2D) bufferedImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);


            // Etape 1 : Definition de l'image courante

            final Font font = g2d.getFont().deriveFont(80F);
            // The font is derived at 80 points from the context's default font, larger than the 64
            // px image.
            g2d.setFont(font);
            // The baseline is placed one pixel above the bottom edge and the glyph starts one
            // pixel from the left edge.
            g2d.drawString(label, 1, TEXTURE_HEIGHT - 1);

            // Generation de l'image
            g2d.dispose();

            // Produces "labelX", "labelY" and "labelZ", the names paint3D passes to setTexture for
            // its letter quads.
            TextureManager.getInstance().addTexture("label" + label, new Texture(bufferedImage));
        }
    }

    /**
     * The name goes to AbstractFoxtaObject, and default settings are then applied so that every
     * field paintAxes reads is filled before the first paint.
     */
    public StandardCoordinateSystem(String name) {
        super(name);

        // Without this call _type, _sensX, _sensY and the captions would stay null, and paintAxes
        // would fail on _type.isAtLeastHorizontal().
        setCoordinateSystemInfo(DEFAULT_COORDINATE_SYSTEM_INFO);
    }

    /**
     * Returns the ratio copied by the last setCoordinateSystemInfo call, which paintAxes also uses
     * to build the scale caption.
     */
    @Override
    public double getXYRatio() {
        return xyRatio;
    }

    /**
     * Replaces every drawing setting at once from the given info; nothing from an earlier call is
     * kept. The origin offsets come from the graphical bounds' minima, and paintAxes multiplies
     * them by 15 for line positions.
     */
    @Override
    public void setCoordinateSystemInfo(CoordinateSystemInfo coordinateSystemInfo) {

        // The type decides which axes paintAxes draws, through isAtLeastHorizontal and
        // isAtLeastVertical.
        _type = coordinateSystemInfo.getCoordinateSystemType();
        // The directions choose, in paintAxes, whether each arrow points toward increasing or
        // decreasing screen coordinates.
        _sensX = coordinateSystemInfo.getHorizontalCoordinateSystemType();
        _sensY = coordinateSystemInfo.getVerticalCoordinateSystemType();
        horizontalLabel = coordinateSystemInfo.getHorizontalLabel();
        verticalLabel = coordinateSystemInfo.getVerticalLabel();
        _uniteX = coordinateSystemInfo.getUnitX();
        _uniteY = coordinateSystemInfo.getUnitY();
        // With a ratio approximately equal to 1, paintAxes shows no scale caption.
        xyRatio = coordinateSystemInfo.getXYRatio();
        // Stored as offsets in the same units the fields' own notes describe, relative to the axis
        // centre.
        _xMin = coordinateSystemInfo.getGraphicalBounds().getXMin();
        _yMin = coordinateSystemInfo.getGraphicalBounds().getYMin();
    }

    /**
     * Paints onto the given Graphics2D in 2D views and leaves the graphics transform as it found
     * it. Every other view type is delegated to paint3D, which ignores g2d.
     */
    @Override
    public void paint(final Graphics2D g2d, final O3DReference reference, final PaintInfo paintInfo) {
        // Only 2D view types take the Java2D path; anything else goes to paint3D.
        if (paintInfo.getViewType().is2D()) {
            // AdaptiveStroke is built from paintInfo, and the stroke set here is what paintAxes
            // draws its lines with.
            g2d.setStroke(new AdaptiveStroke(paintInfo));
            double lineLengthZoomFactor = 15.0;
            double arrowZoomFactor = 5.0;
            // Half-length of the small origin cross: 15 / zoom / 5, so 3 at zoom 1 and 1.5 at zoom
            // 2, which keeps its on-screen size constant as the zoom changes.
            double strokeWidth = lineLengthZoomFactor/paintInfo.getZoomFactor()/arrowZoomFactor;
            // In a global view only one black frame is drawn, with no suffix on its captions.
            if (paintInfo.getViewType().isGlobal()) {
                g2d.setColor(Color.BLACK);
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, paintInfo);
                // Draws a short horizontal then vertical stroke crossing at the user-space origin.
                g2d.draw(new Line2D.Double(-strokeWidth, 0, strokeWidth, 0));
                g2d.draw(new Line2D.Double(0, -strokeWidth, 0, strokeWidth));
            } else {
                // In a local view the global frame is drawn first in light gray as a backdrop for
                // the black local frame drawn after it.
                g2d.setColor(Color.LIGHT_GRAY);
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, paintInfo);
                g2d.draw(new Line2D.Double(-strokeWidth, 0, strokeWidth, 0));
                g2d.draw(new Line2D.Double(0, -strokeWidth, 0, strokeWidth));
                // Gives the offset and angle of the local frame relative to the global one.
                LocalTransformSpecification transformSpecification = paintInfo.getLocalTransformSpecification();
                // Moves to the local origin: the translation is scaled by the same factor of 15
                // used for axis positions, and Y is negated because Java2D y grows downward. For
                // example, a translation of (2, 1) moves to (30, -15).
                g2d.translate(transformSpecification.getTranslationX()*lineLengthZoomFactor,-transformSpecification.getTranslationY()*lineLengthZoomFactor);
                // The angle is in degrees and is converted to radians; it is negated for the same
                // downward-y reason, so a positive angle turns the local axes counter-clockwise on
                // screen.
                g2d.rotate(-transformSpecification.getRotationAngle()*Math.PI/180.0);
                g2d.setColor(Color.BLACK);
                // Local axes carry the "'" suffix, so "X (m)" becomes "X' (m)".
                paintAxes(LOCAL_SUFFIX_TEXT, g2d, paintInfo);
                g2d.draw(new Line2D.Double(-strokeWidth, 0, strokeWidth, 0));
                g2d.draw(new Line2D.Double(0, -strokeWidth, 0, strokeWidth));
                // Undoes the rotation and then the translation, the reverse of the order applied.
                // Otherwise later drawing on the same g2d would stay in the local frame.
                g2d.rotate(transformSpecification.getRotationAngle()*Math.PI/180.0);
                g2d.translate(-transformSpecification.getTranslationX()*lineLengthZoomFactor,transformSpecification.getTranslationY()*lineLengthZoomFactor);
            }
        } else {
            // 3D views do not use g2d; the result is delivered through the reference.
            paint3D(reference, paintInfo);
        }
    }

    /**
     * Draws the axis lines, arrowheads and captions in the current user space of g2d. Lengths are
     * divided by the zoom factor so that on screen the axes keep a constant size. At zoom 1 each
     * arrow is 30 long, its head runs from 22.5 to 30, and the head is 3.75 wide on each side.
     */
    private void paintAxes(String suffix,
                           Graphics2D g2d,
                           PaintInfo paintInfo) {

        // Scale between coordinate-system units and user-space units; it must match the factor
        // that paint uses for the local translation.
        double lineLengthZoomFactor = 15.0;

        double zoomFactor = paintInfo.getZoomFactor();

        // Stays empty when the ratio is 1 or cannot be formatted, and the captions for the scale
        // are only drawn when it is not empty.
        String ratioLabelText = "";

        // A special case for Tasplaq plates usable in its 3D mode when seen from the top. The
        // module is compared by identity with the module singleton.
        if (paintInfo.getCurrentModule() == Tasplaq.getModule() && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D() && paintInfo.getViewType().isTopView()) {

            // In this special case both axes start at the user-space origin and ignore _xMin,
            // _yMin, the axis directions and _type.
            g2d.draw(new Line2D.Double(0, 0, 2 * lineLengthZoomFactor / zoomFactor, 0));
            g2d.fill(new DoublePolygon(
                    new Point2D[]{
                            new Point2D.Double(2 * lineLengthZoomFactor / zoomFactor, 0),
                            new Point2D.Double(1.5 * lineLengthZoomFactor / zoomFactor, 0.25 * lineLengthZoomFactor / zoomFactor),
                            new Point2D.Double(1.5 * lineLengthZoomFactor / zoomFactor, -0.25 * lineLengthZoomFactor / zoomFactor)}));

            // The caption is anchored 1.4 / zoom along the axis and 0.35 / zoom below it, centred
            // horizontally under the arrow.
            g2d.fill(new AdaptiveFontShape(horizontalLabel + suffix + " (" + _uniteX + ")", 1.4 / zoomFactor, -0.35 / zoomFactor, 10, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));

            // Axe Y
            g2d.draw(new Line2D.Double(0, 0, 0, -2 * lineLengthZoomFactor / zoomFactor));
            g2d.fill(new DoublePolygon(
                    new Point2D[]{
                            new Point2D.Double(0, -2 * lineLengthZoomFactor / zoomFactor),
                            new Point2D.Double(0.25 * lineLengthZoomFactor / zoomFactor, -1.5 * lineLengthZoomFactor / zoomFactor),
                            new Point2D.Double(-0.25 * lineLengthZoomFactor / zoomFactor, -1.5 * lineLengthZoomFactor / zoomFactor)}));

            // The vertical caption is anchored right-aligned, 0.3 / zoom left of the axis.
            g2d.fill(new AdaptiveFontShape(verticalLabel + suffix + " (" + _uniteY + ")", -0.3 / zoomFactor, 1.2 / zoomFactor, 10, AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));

            // Returns early, so this view gets no scale caption and no rail drawing.
            return;
        }

        // Determination du ratio d'echelle
        if (!Tools.areApproximatelyEqual(xyRatio, 1)) {
            try {
                if ((1 / xyRatio) < 0.1) {
                    ratioLabelText = "x" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(1 / xyRatio);
                } else if ((1 / xyRatio) < 10) {
                    ratioLabelText = "x" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(1 / xyRatio);
                } else {
                    ratioLabelText = "x" + GUIFactory.INTEGER_FORMATTER.valueToString(1 / xyRatio);
                }
                // A value that formats the same as 1.0, such as 1 / 0.98, would show a useless "x"
                // scale, so the caption is cleared.
                if (ratioLabelText.equals("x" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(1.0)))
                    ratioLabelText = "";
            } catch (ParseException e) {
                // Ratio d'echelle inintelligible
            }
        }

        // Types that include a horizontal axis draw it here; the vertical axis is handled
        // independently below, so a type may produce either axis or both.
        if (_type.isAtLeastHorizontal()) {
            // Axe X
            double yPosition;
            // The X axis is drawn at the height of the vertical origin. With an increasing
            // vertical axis, _yMin is negated to match the downward y of Java2D; for example,
            // _yMin = 2 puts the X axis at y = -30.
            if (_sensY == CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                yPosition = -_yMin;
            else
                yPosition = _yMin;
            // An increasing X axis points right from _xMin * 15; otherwise it points left from
            // -_xMin * 15.
            if (_sensX == CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS) {
                // Shaft from the origin offset, 2 * 15 / zoom long, ending where the arrowhead tip
                // is placed.
                g2d.draw(new Line2D.Double(_xMin * lineLengthZoomFactor, yPosition * lineLengthZoomFactor, _xMin * lineLengthZoomFactor + 2 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{
                                new Point2D.Double(_xMin * lineLengthZoomFactor + 2 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor + 1.5 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor + 0.25 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor + 1.5 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor - 0.25 * lineLengthZoomFactor / zoomFactor)}));
        
                // The caption position passes _xMin and _yMin without the factor of 15, while the
                // line positions above are multiplied by it.
                g2d.fill(new AdaptiveFontShape(horizontalLabel + suffix + " (" + _uniteX + ")", _xMin + 1.4 / zoomFactor, _yMin - 0.35 / zoomFactor, 10, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));
            } else {
                // Decreasing direction: the shaft and arrowhead mirror the branch above, pointing
                // toward negative x.
                g2d.draw(new Line2D.Double(-_xMin * lineLengthZoomFactor, yPosition * lineLengthZoomFactor, -_xMin * lineLengthZoomFactor - 2 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{
                                new Point2D.Double(-_xMin * lineLengthZoomFactor - 2 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor),
                                new Point2D.Double(-_xMin * lineLengthZoomFactor - 1.5 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor + 0.25 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(-_xMin * lineLengthZoomFactor - 1.5 * lineLengthZoomFactor / zoomFactor, yPosition * lineLengthZoomFactor - 0.25 * lineLengthZoomFactor / zoomFactor)}));

                // Caption 1.4 / zoom to the left of _xMin, on the arrow side for this direction.
                g2d.fill(new AdaptiveFontShape(horizontalLabel + suffix + " (" + _uniteX + ")", _xMin - 1.4 / zoomFactor, _yMin - 0.35 / zoomFactor, 10, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, paintInfo));
            }
        }
        // The vertical axis is drawn at x = _xMin * 15, whatever the horizontal direction.
        if (_type.isAtLeastVertical()) {
            // Axe Y
            if (_sensY == CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS) {
                // Increasing: the shaft goes from -_yMin * 15 toward smaller y, which is upward on
                // screen, over 2 * 15 / zoom.
                g2d.draw(new Line2D.Double(_xMin * lineLengthZoomFactor, -_yMin * lineLengthZoomFactor, _xMin * lineLengthZoomFactor, -_yMin * lineLengthZoomFactor - 2 * lineLengthZoomFactor / zoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{
                                new Point2D.Double(_xMin * lineLengthZoomFactor, -_yMin * lineLengthZoomFactor - 2 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor + 0.25 * lineLengthZoomFactor / zoomFactor, -_yMin * lineLengthZoomFactor - 1.5 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor - 0.25 * lineLengthZoomFactor / zoomFactor, -_yMin * lineLengthZoomFactor - 1.5 * lineLengthZoomFactor / zoomFactor)}));
        
                // The caption sits 1.2 / zoom from _yMin and is right-anchored 0.3 / zoom left of
                // the axis.
                g2d.fill(new AdaptiveFontShape(verticalLabel + suffix + " (" + _uniteY + ")", _xMin - 0.3 / zoomFactor, _yMin + 1.2 / zoomFactor, 10, AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
        
                // Ratio d'echelle
                if (!ratioLabelText.isEmpty()) {
                    // The scale caption is placed one more unit beyond the axis caption (2.2
                    // versus 1.2, over zoom) on the same side.
                    g2d.fill(new AdaptiveFontShape(ratioLabelText, _xMin - 0.3 / zoomFactor, _yMin + 2.2 / zoomFactor, 10, AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
                }
            } else {
                // Decreasing: the shaft starts at +_yMin * 15 and runs toward larger y, downward
                // on screen.
                g2d.draw(new Line2D.Double(_xMin * lineLengthZoomFactor, _yMin * lineLengthZoomFactor, _xMin * lineLengthZoomFactor, _yMin * lineLengthZoomFactor + 2 * lineLengthZoomFactor / zoomFactor));
                g2d.fill(new DoublePolygon(
                        new Point2D[]{
                                new Point2D.Double(_xMin * lineLengthZoomFactor, _yMin * lineLengthZoomFactor + 2 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor + 0.25 * lineLengthZoomFactor / zoomFactor, _yMin * lineLengthZoomFactor + 1.5 * lineLengthZoomFactor / zoomFactor),
                                new Point2D.Double(_xMin * lineLengthZoomFactor - 0.25 * lineLengthZoomFactor / zoomFactor, _yMin * lineLengthZoomFactor + 1.5 * lineLengthZoomFactor / zoomFactor)}));

                // Caption and scale use -1.2 and -2.2 here, the opposite offsets of the increasing
                // branch.
                g2d.fill(new AdaptiveFontShape(verticalLabel + suffix + " (" + _uniteY + ")", _xMin - 0.3 / zoomFactor, _yMin - 1.2 / zoomFactor, 10, AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));

                // Ratio d'echelle
                if (!ratioLabelText.isEmpty()) {
                    g2d.fill(new AdaptiveFontShape(ratioLabelText, _xMin - 0.3 / zoomFactor, _yMin - 2.2 / zoomFactor, 10, AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d, paintInfo));
                }
            }
            // Perfo en front view
            if (paintInfo.getCurrentModule() == Tasplaq.getModule() && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasdisq() && paintInfo.getViewType().isFrontView() && paintInfo.getViewType().isReal()) {
                try {
                    // Maps device pixels (0, 0) and (0, panel height) back to user space, giving
                    // the y range of the visible panel so that the dashed line spans the whole
                    // view at any zoom or pan.
                    Point2D debutRail = g2d.getTransform().inverseTransform(new Point2D.Double(0, 0), null);
                    Point2D finRail = g2d.getTransform().inverseTransform(new Point2D.Double(0, paintInfo.getPaintPanelDimensions().getHeight()), null);
                    // The dash pattern is 1.5 / zoom on and 4 / zoom off, so its on-screen rhythm
                    // stays fixed under zoom.
                    g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {(float)(1.5 / zoomFactor),(float)(4 / zoomFactor)}, 0, paintInfo));
                    g2d.setPaint(Color.GRAY);
                    // Vertical dashed line at user x = 0 across the visible height.
                    g2d.draw(new Line2D.Double(new Point2D.Double(0, debutRail.getY()), new Point2D.Double(0, finRail.getY())));

                    // Anchor for the mark drawn below: the user-space y of the point 50 device
                    // pixels below the top of the panel.
                    Point2D tick0 = g2d.getTransform().inverseTransform(new Point2D.Double(0, 50), null);
                    g2d.setPaint(Color.BLACK);
                    // The stroke and paint set here stay on g2d after return, so paint's origin
                    // cross is drawn with them.
                    g2d.setStroke(new AdaptiveStroke(paintInfo));
                    // Four segments in two mirrored pairs about x = 0, sized in multiples of 15 /
                    // zoom and measured from tick0's y.
                    g2d.draw(new Line2D.Double(-0.6 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.1 * lineLengthZoomFactor / zoomFactor, -0.3 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.5 * lineLengthZoomFactor / zoomFactor));
                    g2d.draw(new Line2D.Double(-0.3 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.5 * lineLengthZoomFactor / zoomFactor, 0.7 * lineLengthZoomFactor / zoomFactor, tick0.getY()));
                    g2d.draw(new Line2D.Double(0.6 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.1 * lineLengthZoomFactor / zoomFactor, 0.3 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.5 * lineLengthZoomFactor / zoomFactor));
                    g2d.draw(new Line2D.Double(0.3 * lineLengthZoomFactor / zoomFactor, tick0.getY() - 1.5 * lineLengthZoomFactor / zoomFactor, -0.7 * lineLengthZoomFactor / zoomFactor, tick0.getY()));

                } catch (NoninvertibleTransformException e) {
                    // Ne sera jamais atteint (telle transformation est a priori inversible)
                }
            }
        }
    }

    /**
     * Builds the 3D axis objects for the current module and stores them through the reference. For
     * a module other than the three handled below, only the bare sphere is produced.
     */
    @Override
    public void paint3D(final O3DReference reference, final PaintInfo paintInfo) {

        // With no reference to hold the result, nothing is built.
        if (reference == null) {
            return;
        }

        // Small sphere of radius 0.1. Every axis and letter object adds it as a child, and it is
        // the object handed back through the reference.
        Object3D sphere = Primitives.getSphere(0.1F);

        // Groupie: the X and Y axes are sized from the pile footprints, and Z gets the fixed
        // 50-unit axis.
        if (paintInfo.getCurrentModule() == Groupie.getModule()) {
            // Sentinels of plus and minus one million; if they survive the loop, there were no
            // piles.
            double minX = 1000000;
            double maxX = -1000000;
            double minY = 1000000;
            double maxY = -1000000;
            // Each pile extends its centre by half its diameter in X and Y; a pile at (3, 0) with
            // diameter 1 gives maxX 3.5 and minX 2.5.
            for (int i = 0 ; i < paintInfo.getCurrentVariant(GroupieVariant.class).getPileCount() ; i++) {
                Pile currentPile = paintInfo.getCurrentVariant(GroupieVariant.class).getPile(i);
                if (currentPile.getCoordinates().getX()-currentPile.getDiameter()/2 < minX) {
                    minX = currentPile.getCoordinates().getX()-currentPile.getDiameter()/2;
                }
                if (currentPile.getCoordinates().getX()+currentPile.getDiameter()/2 > maxX) {
                    maxX = currentPile.getCoordinates().getX()+currentPile.getDiameter()/2;
                }
                if (currentPile.getCoordinates().getY()-currentPile.getDiameter()/2 < minY) {
                    minY = currentPile.getCoordinates().getY()-currentPile.getDiameter()/2;
                }
                if (currentPile.getCoordinates().getY()+currentPile.getDiameter()/2 > maxY) {
                    maxY = currentPile.getCoordinates().getY()+currentPile.getDiameter()/2;
                }
            }

            double finalMinX;
            double finalMaxX;
            double finalMinY;
            double finalMaxY;
            // With no piles, the extents default to -1 and 1 on both axes.
            if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000) {
                finalMinX = -1;
                finalMaxX = 1;
                finalMinY = -1;
                finalMaxY = 1;
            } else {
                // The 10% margin multiplies each bound, so -3 and 5 become -3.3 and 5.5.
                finalMinX = minX*1.1;
                finalMaxX = maxX*1.1;
                finalMinY = minY*1.1;
                finalMaxY = maxY*1.1;
            }

            // Makes the range symmetric about zero using the larger magnitude: -3.3 and 5.5 become
            // -5.5 and 5.5. The size lookup only reads the maximum.
            if (finalMaxX > -finalMinX)
                finalMinX = -finalMaxX;
            else
                finalMaxX = -finalMinX;

            if (finalMaxY > -finalMinY)
                finalMinY = -finalMaxY;
            else
                finalMaxY = -finalMinY;

            // Looks up the first AXIS_SIZES entry with finalMaxX + 2 <= entry. For 5.5 the test
            // value is 7.5, so the result is 8 and the texture is "axis8".
            int ligneAxeIndexX = 0;
            for (; ligneAxeIndexX < AXIS_SIZES.length; ligneAxeIndexX++) {
                if (finalMaxX + 2 <= AXIS_SIZES[ligneAxeIndexX]) {
                    break;
                }
            }
            // If the extent exceeds every entry (for example 60), the loop ends at the array
            // length and the last size, 50, is used.
            if (ligneAxeIndexX >= AXIS_SIZES.length) {
                ligneAxeIndexX = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureX = AXIS_SIZES[ligneAxeIndexX];

            int ligneAxeIndexY = 0;
            for (; ligneAxeIndexY < AXIS_SIZES.length; ligneAxeIndexY++) {
                if (finalMaxY + 2 <= AXIS_SIZES[ligneAxeIndexY]) {
                    break;
                }
            }
            if (ligneAxeIndexY >= AXIS_SIZES.length) {
                ligneAxeIndexY = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureY = AXIS_SIZES[ligneAxeIndexY];

            // The X axis is built along 3D Z from -size to +size as two crossed quads, one in the
            // plane x = 0 and one in y = 0, so it keeps a visible face from most viewing angles.
            // The capacity of 4 matches the 4 triangles.
            Object3D axeX = new Object3D(4);
            // u runs from 0 at -size to 1 at +size, so the arrowhead at the right of the texture
            // lands at +Z, and the tick spacing of 2048 / N pixels becomes one per unit.
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, -1, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(0, 1, -sizeAxeTextureX), 0.0F, 0.0F);
            // Second quad of the cross, rotated 90 degrees around the axis line, with the same
            // texture coordinates.
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(-1, 0, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(1, 0, -sizeAxeTextureX), 0.0F, 0.0F);
            // Uses the texture whose tick count matches the chosen size, so the ticks stay one
            // unit apart.
            axeX.setTexture("axis" + AXIS_SIZES[ligneAxeIndexX]);
            axeX.setTransparency(10);
            // Colour tints tell the axes apart: red for X, green for Y and blue for Z, and each
            // letter uses its axis colour.
            axeX.setAdditionalColor(Color.RED);
            // Culling is off so that each quad is seen from both sides.
            axeX.setCulling(false);
            // Makes the sphere a child of this axis in jPCT's object hierarchy.
            axeX.addChild(sphere);

            // The Y axis runs along 3D X, with u going from 0 at -size to 1 at +size, so here its
            // arrow points to +X.
            Object3D axeY = new Object3D(4);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, -1, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 1.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 1.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 1, 0), 0.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, 1), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 1), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, -1), 1.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, 1), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, -1), 1.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 0, -1), 0.0F, 0.0F);
            axeY.setTexture("axis" + AXIS_SIZES[ligneAxeIndexY]);
            axeY.setTransparency(10);
            axeY.setAdditionalColor(Color.GREEN);
            axeY.setCulling(false);
            axeY.addChild(sphere);

            // Fixed span of the vertical axis, 25 units each way, matching the 25-tick
            // "axis_groupie" texture.
            final double height = 50;
            Object3D axeZ = new Object3D(4);
            // Before rotation, u = 0 sits at y = +25 and u = 1 (the arrow) at y = -25.
            axeZ.addTriangle(new SimpleVector(0, height / 2, -1), 0.0F, 1.0F, new SimpleVector(0, -height / 2, -1), 1.0F, 1.0F, new SimpleVector(0, -height / 2, 1), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(0, height / 2, -1), 0.0F, 1.0F, new SimpleVector(0, -height / 2, 1), 1.0F, 0.0F, new SimpleVector(0, height / 2, 1), 0.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, height / 2, 0), 0.0F, 1.0F, new SimpleVector(-1, -height / 2, 0), 1.0F, 1.0F, new SimpleVector(1, -height / 2, 0), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, height / 2, 0), 0.0F, 1.0F, new SimpleVector(1, -height / 2, 0), 1.0F, 0.0F, new SimpleVector(1, height / 2, 0), 0.0F, 0.0F);
            // The half-turn about X flips the quad's Y (and Z), which swaps the end of Y that the
            // arrow tip lies on.
            axeZ.rotateX((float)Math.PI);
            // The only Groupie axis that uses the special texture, whose negative side shows just
            // two ticks.
            axeZ.setTexture("axis_groupie");
            axeZ.setTransparency(10);
            axeZ.setAdditionalColor(Color.BLUE);
            axeZ.setCulling(false);
            axeZ.addChild(sphere);

            // Each letter is a 1 by 1 quad just past the arrow end of its axis. labelX sits at z =
            // size + 0.5, between x 0 and 1 and y -1 and 0.
            Object3D labelX = new Object3D(2);
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, -1, sizeAxeTextureX+0.5), 1.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F);
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F, new SimpleVector(0, 0, sizeAxeTextureX+0.5), 0.0F, 1.0F);
            labelX.setTexture("labelX");
            labelX.setTransparency(10);
            labelX.setAdditionalColor(Color.RED);
            labelX.setCulling(false);
            // Billboarding keeps the letter quad facing the camera, so the letter stays readable
            // as the view turns.
            labelX.setBillboarding(true);
            labelX.addChild(sphere);

            Object3D labelY = new Object3D(2);
            // In this module the Y letter sits at x from size to size + 1, on the +X side where
            // the Y arrow points.
            labelY.addTriangle(new SimpleVector(sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(sizeAxeTextureY+1, -1, 0), 1.0F, 0.0F, new SimpleVector(sizeAxeTextureY+1, 0, 0), 1.0F, 1.0F);
            labelY.addTriangle(new SimpleVector(sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(sizeAxeTextureY+1, 0, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 0), 0.0F, 1.0F);
            labelY.setTexture("labelY");
            labelY.setTransparency(10);
            labelY.setAdditionalColor(Color.GREEN);
            labelY.setCulling(false);
            labelY.setBillboarding(true);
            labelY.addChild(sphere);

            Object3D labelZ = new Object3D(2);
            // The Z letter spans y from 25 to 26, the end of the vertical range toward which the
            // rotation moves the arrow tip.
            labelZ.addTriangle(new SimpleVector(0, height / 2, 0), 0.0F, 0.0F, new SimpleVector(1, height / 2, 0), 1.0F, 0.0F, new SimpleVector(1, height / 2+1, 0), 1.0F, 1.0F);
            labelZ.addTriangle(new SimpleVector(0, height / 2, 0), 0.0F, 0.0F, new SimpleVector(1, height / 2+1, 0), 1.0F, 1.0F, new SimpleVector(0, height / 2+1, 0), 0.0F, 1.0F);
            labelZ.setTexture("labelZ");
            labelZ.setTransparency(10);
            labelZ.setAdditionalColor(Color.BLUE);
            labelZ.setCulling(false);
            labelZ.setBillboarding(true);
            labelZ.addChild(sphere);

        } else if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {
            // Tasseldo: the extents come from the calculation points in all three axes, with Z
            // widened to include the terrain and the groundwater level.
            double minX = 1000000;
            double maxX = -1000000;
            double minY = 1000000;
            double maxY = -1000000;
            double minZ = 1000000;
            double maxZ = -1000000;

            // The calculation points are read from the current variant's property on each pass; X,
            // Y and Z each keep their own minimum and maximum.
            for (int i = 0 ; i < paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount() ; i++) {
                CalculationPoint currentCalculationPoint = paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
                if (currentCalculationPoint.getX() < minX) {
                    minX = currentCalculationPoint.getX();
                }
                if (currentCalculationPoint.getX() > maxX) {
                    maxX = currentCalculationPoint.getX();
                }
                if (currentCalculationPoint.getY() < minY) {
                    minY = currentCalculationPoint.getY();
                }
                if (currentCalculationPoint.getY() > maxY) {
                    maxY = currentCalculationPoint.getY();
                }
                if (currentCalculationPoint.getZ() < minZ) {
                    minZ = currentCalculationPoint.getZ();
                }
                if (currentCalculationPoint.getZ() > maxZ) {
                    maxZ = currentCalculationPoint.getZ();
                }
            }

            // getCotationList must contain at least one entry, since both index 0 and the last
            // index are read. Its first value can only raise maxZ and its last value can only
            // lower minZ.
            double terrainStartCotation = paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList()[0];
            if (terrainStartCotation > maxZ) {
                maxZ = terrainStartCotation;
            }
            // Lowest terrain cotation, taken from the last entry of the list.
            double terrainLowerCotation = paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList()[paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList().length - 1];
            if (terrainLowerCotation < minZ) {
                minZ = terrainLowerCotation;
            }

            // The groundwater cotation minus the terrain reference cotation puts the water table
            // in the same relative frame as the other Z values, and it may raise the top or lower
            // the bottom of the range.
            double groundwaterSheetCotation = paintInfo.getCurrentVariant(TasseldoVariant.class).groundwaterProperty().get().cotationProperty().get() - paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getReferenceCotation();
            if (groundwaterSheetCotation > maxZ) {
                maxZ = groundwaterSheetCotation;
            }
            if (groundwaterSheetCotation < minZ) {
                minZ = groundwaterSheetCotation;
            }

            double finalMinX;
            double finalMaxX;
            double finalMinY;
            double finalMaxY;
            // The X and Y fallback is tested only on the four X and Y sentinels, so with no points
            // both become -1 to 1 even when Z has data.
            if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000) {
                finalMinX = -1;
                finalMaxX = 1;
                finalMinY = -1;
                finalMaxY = 1;
            } else {
                finalMinX = minX*1.1;
                finalMaxX = maxX*1.1;
                finalMinY = minY*1.1;
                finalMaxY = maxY*1.1;
            }

            // Z has its own fallback and margin, handled like X and Y.
            double finalMinZ;
            double finalMaxZ;
            if (minZ == 1000000 && maxZ == -1000000) {
                finalMinZ = -1;
                finalMaxZ = 1;
            } else {
                finalMinZ = minZ*1.1;
                finalMaxZ = maxZ*1.1;
            }

            if (finalMaxX > -finalMinX)
                finalMinX = -finalMaxX;
            else
                finalMaxX = -finalMinX;

            if (finalMaxY > -finalMinY)
                finalMinY = -finalMaxY;
            else
                finalMaxY = -finalMinY;

            // Z is made symmetric in the same way; only finalMaxZ is read by the lookup below.
            if (finalMaxZ > -finalMinZ)
                finalMinZ = -finalMaxZ;
            else
                finalMaxZ = -finalMinZ;

            int ligneAxeIndexX = 0;
            for (; ligneAxeIndexX < AXIS_SIZES.length; ligneAxeIndexX++) {
                if (finalMaxX + 2 <= AXIS_SIZES[ligneAxeIndexX]) {
                    break;
                }
            }
            if (ligneAxeIndexX >= AXIS_SIZES.length) {
                ligneAxeIndexX = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureX = AXIS_SIZES[ligneAxeIndexX];

            int ligneAxeIndexY = 0;
            for (; ligneAxeIndexY < AXIS_SIZES.length; ligneAxeIndexY++) {
                if (finalMaxY + 2 <= AXIS_SIZES[ligneAxeIndexY]) {
                    break;
                }
            }
            if (ligneAxeIndexY >= AXIS_SIZES.length) {
                ligneAxeIndexY = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureY = AXIS_SIZES[ligneAxeIndexY];

            // Same first-fit lookup as for X and Y: with finalMaxZ = 12, the test value is 14, so
            // Z uses 15 and "axis15".
            int ligneAxeIndexZ = 0;
            for (; ligneAxeIndexZ < AXIS_SIZES.length; ligneAxeIndexZ++) {
                if (finalMaxZ + 2 <= AXIS_SIZES[ligneAxeIndexZ]) {
                    break;
                }
            }
            if (ligneAxeIndexZ >= AXIS_SIZES.length) {
                ligneAxeIndexZ = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureZ = AXIS_SIZES[ligneAxeIndexZ];

            Object3D axeX = new Object3D(4);
            // The X axis is identical to the Groupie one: along 3D Z with the arrow at +Z.
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, -1, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(0, 1, -sizeAxeTextureX), 0.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(-1, 0, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(1, 0, -sizeAxeTextureX), 0.0F, 0.0F);
            axeX.setTexture("axis" + AXIS_SIZES[ligneAxeIndexX]);
            axeX.setTransparency(10);
            axeX.setAdditionalColor(Color.RED);
            axeX.setCulling(false);
            axeX.addChild(sphere);

            Object3D axeY = new Object3D(4);
            // Unlike Groupie, u is reversed here (1 at -size, 0 at +size), so the Y arrowhead
            // points to -X.
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, -1, 0), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 0.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 1, 0), 1.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, -1), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, -1), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 1), 0.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, -1), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 1), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 0, 1), 1.0F, 0.0F);
            axeY.setTexture("axis" + AXIS_SIZES[ligneAxeIndexY]);
            axeY.setTransparency(10);
            axeY.setAdditionalColor(Color.GREEN);
            axeY.setCulling(false);
            axeY.addChild(sphere);

            // The Z axis runs along 3D Y with u = 1, the arrow, at y = -size. In jPCT, whose Y
            // axis points down, that end is the upper one. This axis is not rotated, unlike the
            // Groupie one.
            Object3D axeZ = new Object3D(4);
            axeZ.addTriangle(new SimpleVector(0, sizeAxeTextureZ, -1), 0.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, -1), 1.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, 1), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(0, sizeAxeTextureZ, -1), 0.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, 1), 1.0F, 0.0F, new SimpleVector(0, sizeAxeTextureZ, 1), 0.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(-1, -sizeAxeTextureZ, 0), 1.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 0.0F, new SimpleVector(1, sizeAxeTextureZ, 0), 0.0F, 0.0F);
            // The Z texture comes from the per-size set, so its ticks also fall one per unit.
            axeZ.setTexture("axis" + AXIS_SIZES[ligneAxeIndexZ]);
            axeZ.setTransparency(10);
            axeZ.setAdditionalColor(Color.BLUE);
            axeZ.setCulling(false);
            axeZ.addChild(sphere);

            Object3D labelX = new Object3D(2);
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, -1, sizeAxeTextureX+0.5), 1.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F);
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F, new SimpleVector(0, 0, sizeAxeTextureX+0.5), 0.0F, 1.0F);
            labelX.setTexture("labelX");
            labelX.setTransparency(10);
            labelX.setAdditionalColor(Color.RED);
            labelX.setCulling(false);
            labelX.setBillboarding(true);
            labelX.addChild(sphere);

            Object3D labelY = new Object3D(2);
            // The Y letter sits on the -X side, from -size to -size - 1, following the reversed Y
            // arrow.
            labelY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, -1, 0), 1.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, 0, 0), 1.0F, 1.0F);
            labelY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, 0, 0), 1.0F, 1.0F, new SimpleVector(-sizeAxeTextureY, 0, 0), 0.0F, 1.0F);
            labelY.setTexture("labelY");
            labelY.setTransparency(10);
            labelY.setAdditionalColor(Color.GREEN);
            labelY.setCulling(false);
            labelY.setBillboarding(true);
            labelY.addChild(sphere);

            Object3D labelZ = new Object3D(2);
            // The Z letter sits just past y = -size, the arrow end. Its v coordinates are flipped
            // relative to the other letters to match the vertical placement.
            labelZ.addTriangle(new SimpleVector(0, -sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ-1, 0), 1.0F, 0.0F);
            labelZ.addTriangle(new SimpleVector(0, -sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ-1, 0), 1.0F, 0.0F, new SimpleVector(0, -sizeAxeTextureZ-1, 0), 0.0F, 0.0F);
            labelZ.setTexture("labelZ");
            labelZ.setTransparency(10);
            labelZ.setAdditionalColor(Color.BLUE);
            labelZ.setCulling(false);
            labelZ.setBillboarding(true);
            labelZ.addChild(sphere);

        } else if (paintInfo.getCurrentModule() == Tasneg.getModule()) {
            // Tasneg: the same steps as Tasseldo, except that the X and Y extents come from pile
            // points widened by the largest hole diameter of any soil layer.
            double minX = 1000000;
            double maxX = -1000000;
            double minY = 1000000;
            double maxY = -1000000;
            double minZ = 1000000;
            double maxZ = -1000000;

            // Starts at 0, so with no soil layers the piles count as points with no width.
            double maxHoleDiameter = 0;
            for (int i = 0 ; i < paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerCount() ; i++) {
                if (paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxHoleDiameter) {
                    maxHoleDiameter = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }

            // Each pile point grows by half the largest hole diameter: a point at (4, 2) with a
            // 0.8 diameter gives maxX 4.4 and minY 1.6.
            for (Point2D pilePoint : paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints()) {
                Point2D currentPilePoint = pilePoint;
                if (currentPilePoint.getX()-maxHoleDiameter/2 < minX) {
                    minX = currentPilePoint.getX()-maxHoleDiameter/2;
                }
                if (currentPilePoint.getX()+maxHoleDiameter/2 > maxX) {
                    maxX = currentPilePoint.getX()+maxHoleDiameter/2;
                }
                if (currentPilePoint.getY()-maxHoleDiameter/2 < minY) {
                    minY = currentPilePoint.getY()-maxHoleDiameter/2;
                }
                if (currentPilePoint.getY()+maxHoleDiameter/2 > maxY) {
                    maxY = currentPilePoint.getY()+maxHoleDiameter/2;
                }
            }

            // The same precondition as in Tasseldo: the terrain's cotation list must not be empty.
            double terrainStartCotation = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getCotationList()[0];
            if (terrainStartCotation > maxZ) {
                maxZ = terrainStartCotation;
            }
            double terrainLowerCotation = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getCotationList()[paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getCotationList().length - 1];
            if (terrainLowerCotation < minZ) {
                minZ = terrainLowerCotation;
            }

            // Here the groundwater comes from getGroundwater() instead of a property, but it is
            // offset by the reference cotation in the same way.
            double groundwaterSheetCotation = paintInfo.getCurrentVariant(TasnegVariant.class).getGroundwater().cotationProperty().get() - paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
            if (groundwaterSheetCotation > maxZ) {
                maxZ = groundwaterSheetCotation;
            }
            if (groundwaterSheetCotation < minZ) {
                minZ = groundwaterSheetCotation;
            }

            double finalMinX;
            double finalMaxX;
            double finalMinY;
            double finalMaxY;
            // With no pile points, X and Y fall back to -1 and 1.
            if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000) {
                finalMinX = -1;
                finalMaxX = 1;
                finalMinY = -1;
                finalMaxY = 1;
            } else {
                finalMinX = minX*1.1;
                finalMaxX = maxX*1.1;
                finalMinY = minY*1.1;
                finalMaxY = maxY*1.1;
            }

            double finalMinZ;
            double finalMaxZ;
            if (minZ == 1000000 && maxZ == -1000000) {
                finalMinZ = -1;
                finalMaxZ = 1;
            } else {
                finalMinZ = minZ*1.1;
                finalMaxZ = maxZ*1.1;
            }

            if (finalMaxX > -finalMinX)
                finalMinX = -finalMaxX;
            else
                finalMaxX = -finalMinX;

            if (finalMaxY > -finalMinY)
                finalMinY = -finalMaxY;
            else
                finalMaxY = -finalMinY;

            if (finalMaxZ > -finalMinZ)
                finalMinZ = -finalMaxZ;
            else
                finalMaxZ = -finalMinZ;

            // The size lookups and the objects below repeat the Tasseldo construction, with the Y
            // arrow and letter on the -X side and Z on the -Y side.
            int ligneAxeIndexX = 0;
            for (; ligneAxeIndexX < AXIS_SIZES.length; ligneAxeIndexX++) {
                if (finalMaxX + 2 <= AXIS_SIZES[ligneAxeIndexX]) {
                    break;
                }
            }
            if (ligneAxeIndexX >= AXIS_SIZES.length) {
                ligneAxeIndexX = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureX = AXIS_SIZES[ligneAxeIndexX];

            int ligneAxeIndexY = 0;
            for (; ligneAxeIndexY < AXIS_SIZES.length; ligneAxeIndexY++) {
                if (finalMaxY + 2 <= AXIS_SIZES[ligneAxeIndexY]) {
                    break;
                }
            }
            if (ligneAxeIndexY >= AXIS_SIZES.length) {
                ligneAxeIndexY = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureY = AXIS_SIZES[ligneAxeIndexY];

            int ligneAxeIndexZ = 0;
            for (; ligneAxeIndexZ < AXIS_SIZES.length; ligneAxeIndexZ++) {
                if (finalMaxZ + 2 <= AXIS_SIZES[ligneAxeIndexZ]) {
                    break;
                }
            }
            if (ligneAxeIndexZ >= AXIS_SIZES.length) {
                ligneAxeIndexZ = AXIS_SIZES.length - 1;
            }
            double sizeAxeTextureZ = AXIS_SIZES[ligneAxeIndexZ];

            Object3D axeX = new Object3D(4);
            // The X axis is along 3D Z with the arrow at +Z, as in the other modules.
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, -1, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(0, -1, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(0, 1, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(0, 1, -sizeAxeTextureX), 0.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(-1, 0, sizeAxeTextureX), 1.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F);
            axeX.addTriangle(new SimpleVector(-1, 0, -sizeAxeTextureX), 0.0F, 1.0F, new SimpleVector(1, 0, sizeAxeTextureX), 1.0F, 0.0F, new SimpleVector(1, 0, -sizeAxeTextureX), 0.0F, 0.0F);
            axeX.setTexture("axis" + AXIS_SIZES[ligneAxeIndexX]);
            axeX.setTransparency(10);
            axeX.setAdditionalColor(Color.RED);
            axeX.setCulling(false);
            axeX.addChild(sphere);

            Object3D axeY = new Object3D(4);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, -1, 0), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 0.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 1, 0), 1.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, -1), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, -1), 0.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 1), 0.0F, 0.0F);
            axeY.addTriangle(new SimpleVector(-sizeAxeTextureY, 0, -1), 1.0F, 1.0F, new SimpleVector(sizeAxeTextureY, 0, 1), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY, 0, 1), 1.0F, 0.0F);
            axeY.setTexture("axis" + AXIS_SIZES[ligneAxeIndexY]);
            axeY.setTransparency(10);
            axeY.setAdditionalColor(Color.GREEN);
            axeY.setCulling(false);
            axeY.addChild(sphere);

            // The Z axis is built as in Tasseldo, from +size to -size along Y with no rotation.
            Object3D axeZ = new Object3D(4);
            axeZ.addTriangle(new SimpleVector(0, sizeAxeTextureZ, -1), 0.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, -1), 1.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, 1), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(0, sizeAxeTextureZ, -1), 0.0F, 1.0F, new SimpleVector(0, -sizeAxeTextureZ, 1), 1.0F, 0.0F, new SimpleVector(0, sizeAxeTextureZ, 1), 0.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(-1, -sizeAxeTextureZ, 0), 1.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 0.0F);
            axeZ.addTriangle(new SimpleVector(-1, sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 0.0F, new SimpleVector(1, sizeAxeTextureZ, 0), 0.0F, 0.0F);
            axeZ.setTexture("axis" + AXIS_SIZES[ligneAxeIndexZ]);
            axeZ.setTransparency(10);
            axeZ.setAdditionalColor(Color.BLUE);
            axeZ.setCulling(false);
            axeZ.addChild(sphere);

            Object3D labelX = new Object3D(2);
            // Letter placement repeats the Tasseldo layout for X, Y and Z.
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, -1, sizeAxeTextureX+0.5), 1.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F);
            labelX.addTriangle(new SimpleVector(0, -1, sizeAxeTextureX+0.5), 0.0F, 0.0F, new SimpleVector(1, 0, sizeAxeTextureX+0.5), 1.0F, 1.0F, new SimpleVector(0, 0, sizeAxeTextureX+0.5), 0.0F, 1.0F);
            labelX.setTexture("labelX");
            labelX.setTransparency(10);
            labelX.setAdditionalColor(Color.RED);
            labelX.setCulling(false);
            labelX.setBillboarding(true);
            labelX.addChild(sphere);

            Object3D labelY = new Object3D(2);
            labelY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, -1, 0), 1.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, 0, 0), 1.0F, 1.0F);
            labelY.addTriangle(new SimpleVector(-sizeAxeTextureY, -1, 0), 0.0F, 0.0F, new SimpleVector(-sizeAxeTextureY-1, 0, 0), 1.0F, 1.0F, new SimpleVector(-sizeAxeTextureY, 0, 0), 0.0F, 1.0F);
            labelY.setTexture("labelY");
            labelY.setTransparency(10);
            labelY.setAdditionalColor(Color.GREEN);
            labelY.setCulling(false);
            labelY.setBillboarding(true);
            labelY.addChild(sphere);

            Object3D labelZ = new Object3D(2);
            labelZ.addTriangle(new SimpleVector(0, -sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ, 0), 1.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ-1, 0), 1.0F, 0.0F);
            labelZ.addTriangle(new SimpleVector(0, -sizeAxeTextureZ, 0), 0.0F, 1.0F, new SimpleVector(1, -sizeAxeTextureZ-1, 0), 1.0F, 0.0F, new SimpleVector(0, -sizeAxeTextureZ-1, 0), 0.0F, 0.0F);
            labelZ.setTexture("labelZ");
            labelZ.setTransparency(10);
            labelZ.setAdditionalColor(Color.BLUE);
            labelZ.setCulling(false);
            labelZ.setBillboarding(true);
            labelZ.addChild(sphere);

        }

        // The sphere carries this coordinate system as its user object, so whatever receives the
        // sphere can get back to this instance.
        sphere.setUserObject(this);

        // The sphere is the single object handed over, even when the axis objects above were built
        // and linked to it.
        reference.set(sphere);
    }

    /**
     * A new SimpleNameProvider is built on each call, and the paintInfo argument is not used.
     */
    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new SimpleNameProvider();
    }

    /**
     * No thumbnail is provided for any paintInfo; the method always returns null.
     */
    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        return null;
    }
}
