/*
 * Builds an interactive 3D view of plate results. The constructor reads values from the decoder
 * set and creates one jPCT surface per physical quantity over the variant's triangular or
 * rectangular mesh, each with its own gradient texture, plus a frame, graduation strips and
 * billboard axis labels; a side component paints the matching colour key. Each vertex height is
 * its value mapped to -1..1 and multiplied by a scale taken from the mesh extent, and its texture
 * point is its place in the mesh bounding box, so the painted gradients line up with the geometry.
 * updateScene fills the World for the selected quantity, and setPhysicalQuantity only records the
 * choice and repaints the key, so a caller needs both to change the view. A background thread
 * renders into a FrameBuffer about every five milliseconds, a resize listener rebuilds that buffer
 * and a mouse manager orbits and zooms the camera, with lockObject serializing the buffer and the
 * scene between these threads.
 */
package evrilio.foxta.gui.resultpanel;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.math3.util.FastMath;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.GradientManager;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.TriangularGradient;
import evrilio.common.task.Styles;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.file.RES10Decoder;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.FontShape;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * 3D panel that draws the surface and coordinate labels of the selected physical quantity,
 * with mouse-driven camera control.
 */
public class Tasplaq3DPanel extends JPanel
{
	//----- Variables d'instance.
	private final World world;

	/**
	 * Off-screen target of the render thread. The resize listener replaces it and sets it to null
	 * while the 3D area has no width or height. Each read and replacement happens under
	 * lockObject, because the render thread, the resize listener, getOffscreenImage and clean all
	 * touch it.
	 */
	private FrameBuffer frameBuffer;

	/**
	 * Mouse, motion and wheel listener registered on this panel. It must be created after the
	 * World and after the first updateScene call, because its constructor reads the World's camera
	 * and aims it at the surface of the current quantity.
	 */
	private final MouseManager mouseManager;

	/**
	 * Surface for the fleche values read from the RES09 element results. A mesh triangle or
	 * rectangle reaches it only when every corner value is non-zero, so parts of the mesh without
	 * fleche results leave holes instead of being drawn at height zero.
	 */
	private final Object3D flecheSurface;

	/**
	 * Surface for the tassement values read from the RES02 node results. It is the only surface
	 * that receives every mesh element with no non-zero check, so it always covers the whole mesh.
	 */
	private final Object3D tassementSurface;

	/**
	 * Surface for the Rsol values of the RES02 node results. Like the other filtered surfaces, it
	 * gets an element only when all of that element's corner values are non-zero.
	 */
	private final Object3D reactionSurface;

	/**
	 * Surface for the Mx values of the RES10 point results, added to the World only while MOMENT_X
	 * is the selected quantity.
	 */
	private final Object3D momentXSurface;

	/**
	 * Surface for the My values of the RES10 point results, added to the World only while MOMENT_Y
	 * is selected.
	 */
	private final Object3D momentYSurface;

	/**
	 * Surface for the Mxy values of the RES10 point results, added to the World only while
	 * MOMENT_XY is selected.
	 */
	private final Object3D momentXYSurface;

	/**
	 * Surface for the Q values of the RES05 element results, shown for
	 * REACTION_APPUIS_SURFACIQUES.
	 */
	private final Object3D reactionAppuisSurfaciquesSurface;

	/**
	 * Surface for the Ks values of the RES02 node results. updateScene and getLookAtObject fall
	 * through to it for any quantity not matched before, not only for a reaction-coefficient
	 * value.
	 */
	private final Object3D coefficientReactionSurface;

	/**
	 * Eight-triangle frame of four vertical walls around the mesh bounding box, with a height from
	 * -scale to +scale. That height is the full range a normalized surface can reach, so every
	 * surface fits inside the frame.
	 */
	private final Object3D cube;

	/**
	 * Flat strip along the X edge of the mesh, at height +scale, textured with evenly spaced tick
	 * lines. The Y and Z strips below use the same texture.
	 */
	private final Object3D xCoordinateSystemGraduations;

	/**
	 * Flat strip along the Y edge of the mesh, pushed outwards by five percent of the X extent and
	 * textured with the shared tick lines.
	 */
	private final Object3D yCoordinateSystemGraduations;

	/**
	 * Vertical strip at the mesh corner from -scale to +scale. Its texture coordinate u runs along
	 * the height, so the shared tick lines become level marks on the value axis.
	 */
	private final Object3D zCoordinateSystemGraduations;

	/**
	 * Ten billboard labels for X: entries 0 to 8 show distances from the smallest X at each tick,
	 * and entry 9 shows the axis title.
	 */
	private final Object3D[] xCoordinateSystemLabels;

	/**
	 * Ten billboard labels for Y, laid out like the X labels: nine tick values, then the axis
	 * title in the last entry.
	 */
	private final Object3D[] yCoordinateSystemLabels;

	/**
	 * Ten billboard labels for the fleche value axis: entries 0 to 8 go from the minimum to the
	 * maximum used for normalization, and entry 9 is the title read from the resources. Only the
	 * array for the selected quantity is added to the World.
	 */
	private final Object3D[] flecheZCoordinateSystemLabels;

	/**
	 * Value-axis labels for tassement, laid out like the fleche labels but using the unfiltered
	 * tassement minimum and maximum.
	 */
	private final Object3D[] tassementZCoordinateSystemLabels;

	/**
	 * Value-axis labels for the Rsol reaction. Their tick texts become zero when either bound
	 * holds the int extreme checked in the constructor.
	 */
	private final Object3D[] reactionZCoordinateSystemLabels;

	/**
	 * Value-axis labels for Mx, with no decimals.
	 */
	private final Object3D[] momentXZCoordinateSystemLabels;

	/**
	 * Value-axis labels for My. Their text is drawn at a fixed height of 30 pixels in the label
	 * image, not at its vertical centre.
	 */
	private final Object3D[] momentYZCoordinateSystemLabels;

	/**
	 * Value-axis labels for Mxy, with the same 30-pixel text placement as the My labels.
	 */
	private final Object3D[] momentXYZCoordinateSystemLabels;

	/**
	 * Value-axis labels for the Q surfacic support reaction, using the same int-extreme guard as
	 * the Rsol labels.
	 */
	private final Object3D[] reactionAppuisSurfaciquesZCoordinateSystemLabels;

	/**
	 * Value-axis labels for Ks, also guarded against int-extreme bounds.
	 */
	private final Object3D[] coefficientReactionZCoordinateSystemLabels;

	/**
	 * Currently selected quantity, FLECHE by default. It drives the key colours and values, the
	 * objects updateScene adds and the surface the camera aims at. The key reads it on the event
	 * thread and updateScene reads it under the lock.
	 */
	private PhysicalQuantity physicalQuantity;

	/**
	 * Set by clean and read by the render thread before each frame. Once true, the loop ends and
	 * the thread frees the buffer and the World.
	 */
	private boolean disposed;

	/**
	 * Smallest non-zero W over all RES09 element results, or 0 when none is non-zero. Together
	 * with the maximum it sets the normalization range, the gradient range and the key ticks for
	 * fleche.
	 */
	private final double flecheMinWithoutNullValue;

	/**
	 * Largest non-zero W, or 1 when none exists, so a result set that is empty or all zero gives
	 * the range 0..1.
	 */
	private final double flecheMaxWithoutNullValue;

	/**
	 * Smallest Ysol over all RES02 node results. Unlike the other bounds, zeros are kept, so a
	 * zero tassement takes part in the range.
	 */
	private final double tassementMinValue;

	/**
	 * Largest Ysol over all node results, or 1 when there are no node results.
	 */
	private final double tassementMaxValue;

	/**
	 * Non-zero Rsol bounds. They default to 0 and 1 like the other filtered pairs, and the key and
	 * labels also test them against the int extremes.
	 */
	private final double reactionMinWithoutNullValue;

	/**
	 * Largest non-zero Rsol, the top of the reaction gradient and the top of the key.
	 */
	private final double reactionMaxWithoutNullValue;

	/**
	 * Non-zero Mx bounds, read from the RES10 point results.
	 */
	private final double momentXMinWithoutNullValue;

	/**
	 * Largest non-zero Mx. It becomes the top tick of the key when MOMENT_X is shown.
	 */
	private final double momentXMaxWithoutNullValue;

	/**
	 * Smallest non-zero My over the point results.
	 */
	private final double momentYMinWithoutNullValue;

	/**
	 * Largest non-zero My over the point results.
	 */
	private final double momentYMaxWithoutNullValue;

	/**
	 * Smallest non-zero Mxy over the point results.
	 */
	private final double momentXYMinWithoutNullValue;

	/**
	 * Largest non-zero Mxy over the point results.
	 */
	private final double momentXYMaxWithoutNullValue;

	/**
	 * Smallest non-zero Q over the RES05 element results.
	 */
	private final double reactionAppuisSurfaciquesMinWithoutNullValue;

	/**
	 * Largest non-zero Q over the RES05 element results.
	 */
	private final double reactionAppuisSurfaciquesMaxWithoutNullValue;

	/**
	 * Smallest non-zero Ks over the RES02 node results.
	 */
	private final double coefficientReactionMinWithoutNullValue;

	/**
	 * Largest non-zero Ks over the RES02 node results.
	 */
	private final double coefficientReactionMaxWithoutNullValue;

	/**
	 * Empty component in the centre of the layout. Its size sets the FrameBuffer size, and the
	 * render thread draws onto its Graphics instead of painting it through Swing.
	 */
	private final JComponent threeDimensionsPanel;

	/**
	 * East-side key, 130 pixels wide by preference. getOffscreenImage also paints it to the right
	 * of the rendered frame when building an exported image.
	 */
	private final JComponent keyPanel;

	/**
	 * Monitor shared by the render thread, the resize listener, updateScene, getOffscreenImage and
	 * clean. It keeps frames from being drawn while the buffer is being replaced or the World's
	 * objects are being swapped.
	 */
	private final Object lockObject;

	//---- Variables d'instance de suivi de la progression.
	private int total;

	/**
	 * Number of mesh elements processed so far. With total, it drives the percentage shown on the
	 * whiteboard while the surfaces are built.
	 */
	private int count;

	/**
	 * Offset added to the progress percentage. It stays at 0 here, so the element loop reports
	 * values from 0 to 99 and the end of the constructor writes 100%.
	 */
	private int base;

	//------ Constantes.
	private static final Dimension TEXTURE_DIMENSIONS = new Dimension(1024, 1024);

	/**
	 * Nine colours from blue to dark red shared by the key and the gradient managers. Depending on
	 * the quantity, the array is used as is or reversed, so the order of this table sets which
	 * extreme is blue.
	 */
	protected static final Color[] STANDARD_COLORS =
	{
		Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0), new Color(255,
				225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()
	};

	/**
	 * Key of the whiteboard text whose value is replaced with the progress percentage while the
	 * surfaces are built.
	 */
	private static final VariableText.Key CREATING_3D_KEY = new VariableText.DefaultKey("creating_3d");

	/**
	 * Constructeur.
	 * 
	 * @param variant Variante de tasplaq dont les résultats doivent être affichés.
	 * @param set L'ensemble des fichiers de la variante de tasplaq.
	 * @param whiteboard Le tableau blanc.
	 */
	public Tasplaq3DPanel(TasplaqVariant variant, DecoderSet set, Whiteboard whiteboard)
	{
		//------ Appel du constructeur de la classe mère.
		super(new BorderLayout());

		//------ Message de progression.
		whiteboard.addContent(new VariableText(Resource.getLabel("creation_graphique_3d"), Styles.NORMAL_STYLE,
				CREATING_3D_KEY));

		//------ Initialisations.
		this.total = 1;
		// The progress counters start at zero before either mesh loop sets total to the element
		// count.
		this.count = 0;
		// base stays zero. It would shift every reported percentage by its value.
		this.base = 0;

		//------ Création du panel d'affichage des résultats en 3D.
		this.threeDimensionsPanel = new JComponent()
		{
		};

		//------ Création du panel contenant la clef de lecture des couleurs.
		this.keyPanel = new JComponent()
		{
			// Paints the colour key in the middle half of the component's height, from 25% to 75%,
			// followed by a clamped number of value ticks read from the bounds of the current
			// quantity.
			@Override
			protected void paintComponent(Graphics graphics)
			{
				//---- Appel de la méthode paintComponent de la classe mère.
				super.paintComponent(graphics);

				//---- Conversion du contexte graphique.
				final Graphics2D graphics2D = (Graphics2D) graphics;

				//---- Application d'options de rendu de haute qualité.
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// The same high-quality hints are set on every Graphics2D in this class, both for
				// the key and for the off-screen textures and labels.
				graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

				//---- Dessin de la clef.
				Color[] colors = STANDARD_COLORS;
				// For fleche and tassement the key keeps blue at the top, and for every other
				// quantity it reverses the colours. This mirrors the constructor, where those two
				// gradient managers get the reversed array and the others get it unreversed.
				if (Tasplaq3DPanel.this.physicalQuantity != PhysicalQuantity.FLECHE
						&& Tasplaq3DPanel.this.physicalQuantity != PhysicalQuantity.TASSEMENT)
				{
					// reverseArray is cast back to Color[], so it must return an array whose
					// runtime type is Color[] and not Object[].
					colors = (Color[]) Tools.reverseArray(STANDARD_COLORS);
				}
				// Draws one gradient band per pair of neighbouring colours: nine colours give
				// eight bands, each 1/16 of the height, since the key spans half the height.
				for (int index1 = 1; index1 < colors.length; index1++)
				{
					//---- Calcul de la position de la clef à dessiner.
					final double yAbsolute1 = (index1 - 1D) / (colors.length - 1) / 2 + 0.25D;
					// With nine colours and a height of 400, band one runs from y = 100 to y = 125
					// and band eight from 275 to 300.
					final double yAbsolute2 = index1 / (double) (colors.length - 1) / 2 + 0.25D;
					// The fractions become pixel rows only here, so the key follows the current
					// height each time it is painted.
					final double y1 = yAbsolute1 * getHeight();
					final double y2 = yAbsolute2 * getHeight();

					//---- Dessin du dégradé.
					graphics2D.setPaint(new GradientPaint(new Point2D.Double(0, y1), colors[index1 - 1],
							new Point2D.Double(0, y2), colors[index1]));

					//---- Dessin d'un rectangle rempli par le dégradé.
					graphics2D.fill(new Rectangle2D.Double(0, y1, 30, y2 - y1 + 1));
				}

				//---- Application de réglages conformément à la hauteur du panel.
				int step = (int) (getHeight() * 0.012) - 1;
				// step is 1.2% of the height minus one, clamped to 2..100. For a height of 500,
				// (int) 6.0 - 1 gives 5 ticks at fractions 0, 0.25, 0.5, 0.75 and 1. The lower
				// clamp keeps step - 1 from being zero in the fraction division.
				if (step < 2)
				{
					step = 2;
				}
				// The upper clamp limits the ticks to 100, whatever the height.
				if (step > 100)
				{
					step = 100;
				}

				//---- Définition des inscriptions à faire sur la clef.
				graphics2D.setStroke(new BasicStroke(2F));

				//---- Affichage d'une graduation avec sa valeur.
				for (int index = 0; index < step; index++)
				{
					//------ Calcul de la position en forme de fraction de la graduation à dessiner.
					final double fraction = index / (double) (step - 1);

					//------ Détermination de la valeur correspondant à cette fraction.
					double value;
					String valueString;
					// Each branch interpolates from max at fraction 0 to min at fraction 1, so the
					// top tick shows the largest value. A formatter ParseException turns the label
					// into "#" and painting goes on.
					try
					{
						//------- Selon la quantité physique concernée.
						if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.FLECHE)
						{
							// For fleche, with min -0.02 and max -0.001, fraction 0.5 gives 0.5 ×
							// -0.019 - 0.001 = -0.0105, shown in scientific format with metres.
							value = fraction * (Tasplaq3DPanel.this.flecheMinWithoutNullValue
									- Tasplaq3DPanel.this.flecheMaxWithoutNullValue) + Tasplaq3DPanel.this.flecheMaxWithoutNullValue;
							valueString = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(value) + " m";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.TASSEMENT)
						{
							// tassement uses its unfiltered bounds, so a zero result can be the
							// top or bottom of the key.
							value = fraction * (Tasplaq3DPanel.this.tassementMinValue - Tasplaq3DPanel.this.tassementMaxValue)
									+ Tasplaq3DPanel.this.tassementMaxValue;
							valueString = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(value) + " m";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION)
						{
							// The Rsol ticks are in kPa with no decimals.
							value = fraction * (Tasplaq3DPanel.this.reactionMinWithoutNullValue
									- Tasplaq3DPanel.this.reactionMaxWithoutNullValue) + Tasplaq3DPanel.this.reactionMaxWithoutNullValue;
							// If either Rsol bound equals the int extreme used as a marker, the
							// interpolated value is dropped and the tick shows 0.
							if (Tasplaq3DPanel.this.reactionMinWithoutNullValue == Integer.MAX_VALUE
									|| Tasplaq3DPanel.this.reactionMaxWithoutNullValue == Integer.MIN_VALUE)
							{
								value = 0;
							}
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kPa";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_X)
						{
							// Moment ticks are shown with no decimals in kN.m/ml. My and Mxy
							// follow the same pattern.
							value = fraction * (Tasplaq3DPanel.this.momentXMinWithoutNullValue
									- Tasplaq3DPanel.this.momentXMaxWithoutNullValue) + Tasplaq3DPanel.this.momentXMaxWithoutNullValue;
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kN.m/ml";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_Y)
						{
							value = fraction * (Tasplaq3DPanel.this.momentYMinWithoutNullValue
									- Tasplaq3DPanel.this.momentYMaxWithoutNullValue) + Tasplaq3DPanel.this.momentYMaxWithoutNullValue;
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kN.m/ml";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_XY)
						{
							value = fraction * (Tasplaq3DPanel.this.momentXYMinWithoutNullValue
									- Tasplaq3DPanel.this.momentXYMaxWithoutNullValue) + Tasplaq3DPanel.this.momentXYMaxWithoutNullValue;
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kN.m/ml";
						}
						else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
						{
							// Q ticks use the same int-extreme guard as Rsol and the same kPa
							// unit.
							value = fraction * (Tasplaq3DPanel.this.reactionAppuisSurfaciquesMinWithoutNullValue
									- Tasplaq3DPanel.this.reactionAppuisSurfaciquesMaxWithoutNullValue)
									+ Tasplaq3DPanel.this.reactionAppuisSurfaciquesMaxWithoutNullValue;
							if (Tasplaq3DPanel.this.reactionAppuisSurfaciquesMinWithoutNullValue == Integer.MAX_VALUE
									|| Tasplaq3DPanel.this.reactionAppuisSurfaciquesMaxWithoutNullValue == Integer.MIN_VALUE)
							{
								value = 0;
							}
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kPa";
						}
						else
						{
							// The else branch serves Ks and any quantity not tested above,
							// matching the fall-through in updateScene.
							value = fraction * (Tasplaq3DPanel.this.coefficientReactionMinWithoutNullValue
									- Tasplaq3DPanel.this.coefficientReactionMaxWithoutNullValue)
									+ Tasplaq3DPanel.this.coefficientReactionMaxWithoutNullValue;
							valueString = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kPa/m";
						}
					}
					catch (final ParseException exception)
					{
						//------ Si jamais un problème de formatage se produit.
						valueString = "#";
					}

					//------ Calcul de la position de la graduation.
					final double y = (fraction / 2D + 0.25D) * getHeight();

					//------ Affichage de la valeur.
					graphics2D.setColor(Color.BLACK);
					// The tick text is left-anchored at x = 35, just right of the 30-pixel colour
					// bar. Its y is (fraction / 2 + 0.25) × height, so with a height of 500
					// fraction 0.5 lands at y = 250, in the middle of the bar.
					graphics2D.fill(new FontShape(valueString, 35, y, 10,
							AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics2D));
				}
			}
		};

		//------ Fixation de la taille du panel contenant la clef de lecture des couleurs.
		this.keyPanel.setPreferredSize(new Dimension(130, 10));

		//------ Ajout du panel d'affichage des résultats en 3D.
		add(this.threeDimensionsPanel, BorderLayout.CENTER);

		//------ Ajout du panel contenant la clef de lecture des couleurs.
		add(this.keyPanel, BorderLayout.EAST);

		//------ Quantité physique affichée par défaut.
		this.physicalQuantity = PhysicalQuantity.FLECHE;

		//------ Création du verrou.
		this.lockObject = new Object();

		//------ Initialisation du booléen indiquant si ce panel et ses ressources ont été libérés ou non.
		this.disposed = false;

		//------ Création d'un FrameBuffer.
		synchronized (this.lockObject)
		{
			// A provisional 500×500 buffer exists before the first resize event, so the texture
			// unloads below and any early frame have a buffer to work with.
			this.frameBuffer = new FrameBuffer(500, 500, 0);
		}

		//------ Ajout d'un écouteur de taille (appelé lors du redimensionnement du panel 3D) pour resynchroniser la taille du FrameBuffer.
		addComponentListener(new ComponentAdapter()
		{
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void componentResized(ComponentEvent event)
			{
				//---- Redimensionnement du FrameBuffer.
				synchronized (Tasplaq3DPanel.this.lockObject)
				{
					// The listener sits on this panel but sizes the buffer from the centre
					// component. A zero width or height sets the buffer to null, which makes the
					// render thread and getOffscreenImage skip it.
					if (Tasplaq3DPanel.this.threeDimensionsPanel.getWidth() > 0
							&& Tasplaq3DPanel.this.threeDimensionsPanel.getHeight() > 0)
					{
						// The old buffer is disposed before it is replaced, and any failure while
						// disposing it is ignored so that the new buffer is still created.
						if (Tasplaq3DPanel.this.frameBuffer != null)
						{
							try
							{
								// This runs on the event thread while holding the lock, so the
								// render thread can never be using the buffer while it is
								// disposed.
								Tasplaq3DPanel.this.frameBuffer.dispose();
							}
							catch (final Exception exception)
							{
								//------ Rien à faire.
							}
						}
						// The new buffer matches the centre component pixel for pixel, which keeps
						// the displayed frame free of scaling.
						Tasplaq3DPanel.this.frameBuffer = new FrameBuffer(Tasplaq3DPanel.this.threeDimensionsPanel.getWidth(),
								Tasplaq3DPanel.this.threeDimensionsPanel.getHeight(), 0);
					}
					else
					{
						// Leaving null here makes later frames and exports skip drawing until a
						// positive size comes back.
						Tasplaq3DPanel.this.frameBuffer = null;
					}
				}
			}
		});

		//------ Création des surfaces (éléments du maillage spatial) de la représentation 3D.
		final TriangularMesh triangularMesh1 = variant.mesh1;
		// The triangular mesh wins when both exist, and the rectangular mesh is used only when it
		// is absent. At least one must be non-null, or the size call below throws a
		// NullPointerException.
		final RectangularMesh rectangularMesh1 = variant.mesh2;
		// Exactly one of the two sequences is used from here on, and the code tests triangles for
		// null to choose between them.
		final Sequence<Triangle> triangles = (triangularMesh1 != null) ? triangularMesh1.getTriangles() : null;
		final Sequence<Rectangle> rectangles = (rectangularMesh1 != null) ? rectangularMesh1.getRectangles() : null;
		// triangleCount holds the element count of whichever mesh was chosen. Rectangles are later
		// split into four triangles each, which the surface capacities allow for.
		final int triangleCount = (triangles != null) ? triangles.size()
				: rectangles.size();
		// Each bound is the minimum or maximum over elements of the minimum or maximum over their
		// nodes. An empty mesh makes getAsDouble throw a NoSuchElementException, so the
		// constructor needs at least one element.
		final double minX = (triangles != null) ? triangles.stream()
				.mapToDouble((final Triangle triangle) -> triangle.getNodeStream().mapToDouble(Node::getX).min().getAsDouble())
				.min().getAsDouble()
				: rectangles.stream()
						.mapToDouble(
								(final Rectangle rectangle) -> rectangle.getNodeStream().mapToDouble(Node::getX).min().getAsDouble())
						.min().getAsDouble();
		// Largest node X over the whole mesh, the far edge of the bounding box for texture
		// coordinates, frame and labels.
		final double maxX = (triangles != null) ? triangles.stream()
				.mapToDouble((final Triangle triangle) -> triangle.getNodeStream().mapToDouble(Node::getX).max().getAsDouble())
				.max().getAsDouble()
				: rectangles.stream()
						.mapToDouble(
								(final Rectangle rectangle) -> rectangle.getNodeStream().mapToDouble(Node::getX).max().getAsDouble())
						.max().getAsDouble();
		// Smallest node Y, which the layout uses as the depth axis, the third 3D coordinate.
		final double minY = (triangles != null) ? triangles.stream()
				.mapToDouble((final Triangle triangle) -> triangle.getNodeStream().mapToDouble(Node::getY).min().getAsDouble())
				.min().getAsDouble()
				: rectangles.stream()
						.mapToDouble(
								(final Rectangle rectangle) -> rectangle.getNodeStream().mapToDouble(Node::getY).min().getAsDouble())
						.min().getAsDouble();
		// Largest node Y, the far edge of the box in the depth direction.
		final double maxY = (triangles != null) ? triangles.stream()
				.mapToDouble((final Triangle triangle) -> triangle.getNodeStream().mapToDouble(Node::getY).max().getAsDouble())
				.max().getAsDouble()
				: rectangles.stream()
						.mapToDouble(
								(final Rectangle rectangle) -> rectangle.getNodeStream().mapToDouble(Node::getY).max().getAsDouble())
						.max().getAsDouble();
		// Divisor that turns the larger horizontal extent into the half-height of the value axis.
		final double delta = 3;
		// For a 12 m by 6 m plate, scale = max(12, 6) / 3 = 4. Normalized values from -1 to 1 then
		// span heights -4 to 4, a third of the plate's length on each side, and the frame, labels
		// and camera distance grow with this same number.
		final double scale = FastMath.max(maxX - minX, maxY - minY) / delta;
		// The negated midpoint moves the mesh so its box is centred on the origin. With minX 0 and
		// maxX 12, centerX is -6 and a node at x = 12 ends up at 6.
		final double centerX = -(minX + maxX) / 2;
		final double centerY = -(minY + maxY) / 2;

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) de la flèche.
		this.flecheMinWithoutNullValue = set.getDecoder(RES09Decoder.class).getElementResultStream()
				.mapToDouble(RES09Decoder.ElementResult::getW).filter((double value) -> value != 0D).min().orElse(0D);
		// The two streams for each bound re-read the decoder, so each quantity's results are
		// streamed twice. Dropping zeros keeps missing values from pulling the range towards zero.
		this.flecheMaxWithoutNullValue = set.getDecoder(RES09Decoder.class).getElementResultStream()
				.mapToDouble(RES09Decoder.ElementResult::getW).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale du tassement.
		this.tassementMinValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getYsol).min().orElse(0D);
		// tassement has no zero filter, so its range covers every node result, zeros included.
		this.tassementMaxValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getYsol).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) de la réaction.
		this.reactionMinWithoutNullValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getRsol).filter((double value) -> value != 0D).min().orElse(0D);
		// Non-zero Rsol bounds. They feed normalizeValue and gradientManager3.
		this.reactionMaxWithoutNullValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getRsol).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) du moment_x.
		this.momentXMinWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMx).filter((double value) -> value != 0D).min().orElse(0D);
		// The Mx, My and Mxy bounds all come from the same RES10 point stream, read again for each
		// getter.
		this.momentXMaxWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMx).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) du moment_y.
		this.momentYMinWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMy).filter((double value) -> value != 0D).min().orElse(0D);
		// My bounds, used for the surface heights and for gradientManager5.
		this.momentYMaxWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMy).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) du moment_xy.
		this.momentXYMinWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMxy).filter((double value) -> value != 0D).min().orElse(0D);
		// Mxy bounds, used for the surface heights and for gradientManager6.
		this.momentXYMaxWithoutNullValue = set.getDecoder(RES10Decoder.class).getPointResultStream()
				.mapToDouble(RES10Decoder.PointResult::getMxy).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) de la réaction des appuis surfaciques.
		this.reactionAppuisSurfaciquesMinWithoutNullValue = set.getDecoder(RES05Decoder.class).getElementResultStream()
				.mapToDouble(RES05Decoder.ElementResult::getQ).filter((double value) -> value != 0D).min().orElse(0D);
		// Q bounds come from the RES05 element results, the only use of that decoder here.
		this.reactionAppuisSurfaciquesMaxWithoutNullValue = set.getDecoder(RES05Decoder.class).getElementResultStream()
				.mapToDouble(RES05Decoder.ElementResult::getQ).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Calcul des valeurs minimale et maximale (sans valeur nulle) du coefficient de réaction.
		this.coefficientReactionMinWithoutNullValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getKs).filter((double value) -> value != 0D).min().orElse(0D);
		// Ks bounds come from the RES02 node results, the decoder also used for tassement and
		// Rsol.
		this.coefficientReactionMaxWithoutNullValue = set.getDecoder(RES02Decoder.class).getNodeResultStream()
				.mapToDouble(RES02Decoder.NodeResult::getKs).filter((double value) -> value != 0D).max().orElse(1D);

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager;
		try
		{
			// The fleche gradient spreads the reversed colours over min..max. If the constructor
			// rejects the bounds with IllegalArgumentException, the fallback uses the unreversed
			// colours over 0..1, so a result set with a rejected range is drawn with the other
			// orientation.
			gradientManager = new GradientManager(
					(Color[]) Tools.reverseArray(Tasplaq3DPanel.STANDARD_COLORS), this.flecheMinWithoutNullValue,
					this.flecheMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager2;
		try
		{
			// The tassement gradient also takes the reversed colours, keeping it in line with the
			// key, which does not reverse its colours for tassement.
			gradientManager2 = new GradientManager(
					(Color[]) Tools.reverseArray(Tasplaq3DPanel.STANDARD_COLORS), this.tassementMinValue,
					this.tassementMaxValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager2 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager3;
		try
		{
			// From here on the gradient managers take the colours unreversed, matching the key's
			// reversed list for these quantities. Each falls back to 0..1 if its bounds are
			// rejected.
			gradientManager3 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager3 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager4;
		try
		{
			// Mx gradient over its non-zero bounds, with the same 0..1 fallback.
			gradientManager4 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager4 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager5;
		try
		{
			// My gradient, built like the Mx gradient.
			gradientManager5 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager5 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager6;
		try
		{
			// Mxy gradient, built like the other moment gradients.
			gradientManager6 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager6 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager7;
		try
		{
			// Q gradient over the surfacic support-reaction bounds.
			gradientManager7 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.reactionAppuisSurfaciquesMinWithoutNullValue,
					this.reactionAppuisSurfaciquesMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager7 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation du gestionnaire de dégradé de couleurs.
		GradientManager gradientManager8;
		try
		{
			// Ks gradient over the reaction-coefficient bounds.
			gradientManager8 = new GradientManager(
					Tasplaq3DPanel.STANDARD_COLORS, this.coefficientReactionMinWithoutNullValue,
					this.coefficientReactionMaxWithoutNullValue);
		}
		catch (final IllegalArgumentException exception)
		{
			gradientManager8 = new GradientManager(Tasplaq3DPanel.STANDARD_COLORS, 0, 1);
		}

		//------ Initialisation des surfaces de la représentation 3D.
		this.flecheSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.tassementSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.reactionSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.momentXSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.momentYSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.momentXYSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.reactionAppuisSurfaciquesSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));
		this.coefficientReactionSurface = new Object3D(triangleCount * ((triangles != null) ? 1 : 4));

		//------ Initialisation des textures des surfaces de la représentation 3D.
		final BufferedImage flecheTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		// Each quantity gets its own 1024×1024 RGB image. A new image starts black, so any
		// triangle whose gradient fails stays black on the texture.
		final BufferedImage tassementTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage reactionTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage momentXTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage momentYTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage momentXYTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage reactionAppuisSurfaciquesTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final BufferedImage coefficientReactionTexture = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		// One Graphics2D per texture stays open for the whole element loop and is disposed only
		// after it, so the hints are set just once per image.
		final Graphics2D graphics2D = flecheTexture.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D2 = tassementTexture.createGraphics();
		graphics2D2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D2.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D2.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D3 = reactionTexture.createGraphics();
		graphics2D3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D3.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D3.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D3.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D3.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D3.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D4 = momentXTexture.createGraphics();
		graphics2D4.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D4.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D4.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D4.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D4.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D4.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D5 = momentYTexture.createGraphics();
		graphics2D5.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D5.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D5.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D5.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D5.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D5.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D6 = momentXYTexture.createGraphics();
		graphics2D6.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D6.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D6.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D6.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D6.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D6.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D7 = reactionAppuisSurfaciquesTexture.createGraphics();
		graphics2D7.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D7.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D7.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D7.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D7.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D7.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		final Graphics2D graphics2D8 = coefficientReactionTexture.createGraphics();
		graphics2D8.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D8.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D8.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D8.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D8.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D8.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

		//------ Ajout successif de chaque élément du maillage spatial pour créer les surfaces 3D.
		if (triangles != null)
		{
			// total is set before the loop so each step can report count / total.
			this.total = triangles.size();
			// Each triangle looks up all eight quantities at each of its three nodes with a linear
			// scan of the decoder streams. The work therefore grows with the number of elements
			// times the number of results.
			for (final Triangle triangle : triangles)
			{
				//---- Calcul des coordonnées de texture du sommet 1.
				final float value1 = this.computeFloatTextureCoordinate(triangle.getNode1().getX(), minX, maxX);
				// The texture coordinates are the node's fractions of the bounding box: a node at
				// minX gets u = 0 and one at maxX gets u = 1. The same values later place the node
				// in the 1024-pixel painting.
				final float value2 = this.computeFloatTextureCoordinate(triangle.getNode1().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 1.
				final double value3 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				// findFirst takes the first result whose coordinates approximately match the node,
				// and orElse(0) turns a missing match into 0. That 0 later keeps the triangle off
				// the filtered surface.
				final double flecheScale1 = Tasplaq3DPanel.normalizeValue(value3, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 1.
				final double value4 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				// A missing tassement match also gives 0, but since tassement has no zero check
				// that node is drawn at the height normalizeValue gives 0.
				final double tassementScale1 = Tasplaq3DPanel.normalizeValue(value4, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 1.
				final double value5 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				// The Rsol value is normalized with the non-zero bounds. With min 10 and max 30, a
				// value of 20 gives 2 × 10 / 20 - 1 = 0, the mid height.
				final double reactionScale1 = Tasplaq3DPanel.normalizeValue(value5, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 1.
				final double value6 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				// The Mx lookup scans the RES10 stream again, one of three scans per node over
				// that stream.
				final double momentXScale1 = Tasplaq3DPanel.normalizeValue(value6, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 1.
				final double value7 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale1 = Tasplaq3DPanel.normalizeValue(value7, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 1.
				final double value8 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale1 = Tasplaq3DPanel.normalizeValue(value8, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 1.
				final double value9 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				// A Q of 0 from a missing match maps below -1 whenever the minimum is positive,
				// but the zero check keeps such a triangle off the Q surface.
				final double reactionAppuisSurfaciquesScale1 = Tasplaq3DPanel.normalizeValue(
						value9, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 1.
				final double value10 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				// Ks is the last lookup at node 1. The same ten steps then repeat for node 2 and
				// node 3.
				final double coefficientScale1 = Tasplaq3DPanel.normalizeValue(
						value10, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du sommet 2.
				final float value11 = this.computeFloatTextureCoordinate(triangle.getNode2().getX(), minX, maxX);
				// Texture coordinates of node 2, reused for both the surface vertex and the
				// texture painting.
				final float value12 = this.computeFloatTextureCoordinate(triangle.getNode2().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 2.
				final double value13 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				// Node 2 values follow the same approximate coordinate match as node 1, so nodes
				// shared by several elements are looked up again for each element.
				final double flecheScale2 = Tasplaq3DPanel.normalizeValue(value13, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 2.
				final double value14 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale2 = Tasplaq3DPanel.normalizeValue(value14, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 2.
				final double value15 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale2 = Tasplaq3DPanel.normalizeValue(value15, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 2.
				final double value16 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale2 = Tasplaq3DPanel.normalizeValue(value16, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 2.
				final double value17 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale2 = Tasplaq3DPanel.normalizeValue(value17, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 2.
				final double value18 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale2 = Tasplaq3DPanel.normalizeValue(value18, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 2.
				final double value19 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale2 = Tasplaq3DPanel.normalizeValue(
						value19, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 2.
				final double value20 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale2 = Tasplaq3DPanel.normalizeValue(
						value20, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du sommet 3.
				final float value21 = this.computeFloatTextureCoordinate(triangle.getNode3().getX(), minX, maxX);
				// Texture coordinates of node 3.
				final float value22 = this.computeFloatTextureCoordinate(triangle.getNode3().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 3.
				final double value23 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				// The fleche value at node 3 completes the three values that decide whether this
				// triangle enters the fleche surface.
				final double flecheScale3 = Tasplaq3DPanel.normalizeValue(value23, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 3.
				final double value24 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale3 = Tasplaq3DPanel.normalizeValue(value24, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 3.
				final double value25 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale3 = Tasplaq3DPanel.normalizeValue(value25, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 3.
				final double value26 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale3 = Tasplaq3DPanel.normalizeValue(value26, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 3.
				final double value27 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale3 = Tasplaq3DPanel.normalizeValue(value27, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 3.
				final double value28 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale3 = Tasplaq3DPanel.normalizeValue(value28, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 3.
				final double value29 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale3 = Tasplaq3DPanel.normalizeValue(
						value29, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 3.
				final double value30 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(triangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale3 = Tasplaq3DPanel.normalizeValue(
						value30, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Ajout à l'objet 3D des flèches de la surface représentant le triangle.
				if (value3 != 0 && value13 != 0 && value23 != 0)
				{
					// The vertex height is minus the normalized value times scale, so the maximum
					// sits at -scale and the minimum at +scale. All three texture coordinates pass
					// to jPCT together with the positions.
					this.flecheSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -flecheScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -flecheScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -flecheScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des tassements de la surface représentant le triangle.
				this.tassementSurface.addTriangle(
						new SimpleVector(triangle.getNode1().getX() + centerX, -tassementScale1 * scale,
								triangle.getNode1().getY() + centerY), value1, value2,
						new SimpleVector(triangle.getNode2().getX() + centerX, -tassementScale2 * scale,
								triangle.getNode2().getY() + centerY), value11, value12,
						new SimpleVector(triangle.getNode3().getX() + centerX, -tassementScale3 * scale,
								triangle.getNode3().getY() + centerY), value21, value22);

				//---- Ajout à l'objet 3D des réactions de la surface représentant le triangle.
				if (value5 != 0 && value15 != 0 && value25 != 0)
				{
					// The Rsol triangle uses the same x and z positions and texture coordinates as
					// every other surface, and only its height differs.
					this.reactionSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -reactionScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -reactionScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -reactionScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des moment_xs de la surface représentant le triangle.
				if (value6 != 0 && value16 != 0 && value26 != 0)
				{
					// The Mx triangle is added only when all three Mx corner values are non-zero.
					this.momentXSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -momentXScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -momentXScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -momentXScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des moment_ys de la surface représentant le triangle.
				if (value7 != 0 && value17 != 0 && value27 != 0)
				{
					// The My triangle is added only when all three My corner values are non-zero.
					this.momentYSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -momentYScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -momentYScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -momentYScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des moment_xys de la surface représentant le triangle.
				if (value8 != 0 && value18 != 0 && value28 != 0)
				{
					// The Mxy triangle is added only when all three Mxy corner values are
					// non-zero.
					this.momentXYSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -momentXYScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -momentXYScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -momentXYScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des réactions des appuis surfaciques de la surface représentant le triangle.
				if (value9 != 0 && value19 != 0 && value29 != 0)
				{
					// The Q triangle is added only when all three Q corner values are non-zero.
					this.reactionAppuisSurfaciquesSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX,
									-reactionAppuisSurfaciquesScale1 * scale, triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX,
									-reactionAppuisSurfaciquesScale2 * scale, triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX,
									-reactionAppuisSurfaciquesScale3 * scale, triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Ajout à l'objet 3D des coefficients de réaction de la surface représentant le triangle.
				if (value10 != 0 && value20 != 0 && value30 != 0)
				{
					// The Ks triangle is added only when all three Ks corner values are non-zero.
					this.coefficientReactionSurface.addTriangle(
							new SimpleVector(triangle.getNode1().getX() + centerX, -coefficientScale1 * scale,
									triangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(triangle.getNode2().getX() + centerX, -coefficientScale2 * scale,
									triangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(triangle.getNode3().getX() + centerX, -coefficientScale3 * scale,
									triangle.getNode3().getY() + centerY), value21, value22);
				}

				//---- Détermination des coordonnées de chaque sommet du triangle sur la texture.
				double x1 = this.computeTextureCoordinate(triangle.getNode1().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				// The same fractions, now multiplied by 1024, give the pixel position of each
				// node. For a node halfway along X this is x = 512.
				double y1 = this.computeTextureCoordinate(triangle.getNode1().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				// The three points are used twice: for the triangle path and as the anchors of the
				// three-colour gradient.
				final Point2D point1 = new Point2D.Double(x1, y1);
				double x2 = this.computeTextureCoordinate(triangle.getNode2().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y2 = this.computeTextureCoordinate(triangle.getNode2().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point2 = new Point2D.Double(x2, y2);
				double x3 = this.computeTextureCoordinate(triangle.getNode3().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y3 = this.computeTextureCoordinate(triangle.getNode3().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point3 = new Point2D.Double(x3, y3);

				//---- Création du tracé vectoriel du triangle.
				final Path2D shape = new Path2D.Double();
				// One closed path serves all eight textures, since the triangle covers the same
				// pixels in each.
				shape.moveTo(point1.getX(), point1.getY());
				shape.lineTo(point2.getX(), point2.getY());
				shape.lineTo(point3.getX(), point3.getY());
				shape.closePath();

				//---- Dessin du triangle sur la texture de la fleche.
				try
				{
					// The gradient takes three texture points and the gradient manager's colours
					// for the three fleche values in the order written here. Reordering either
					// list changes which corner of the painted triangle gets which colour.
					graphics2D.setPaint(new TriangularGradient(
							point2, gradientManager.getColorForValue(value3), point3,
							gradientManager.getColorForValue(value13), point1, gradientManager.getColorForValue(value23)));
					// The fill paints the gradient inside the triangle.
					graphics2D.fill(shape);
					// Stroking the same path after filling it paints the edges with the default
					// one-pixel stroke, which closes the hairline gaps that antialiased fills of
					// neighbouring triangles can leave.
					graphics2D.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture du tassement.
				try
				{
					// The tassement texture is painted for every triangle, like its surface, with
					// colours from gradientManager2.
					graphics2D2.setPaint(new TriangularGradient(
							point2, gradientManager2.getColorForValue(value4), point3,
							gradientManager2.getColorForValue(value14), point1, gradientManager2.getColorForValue(value24)));
					graphics2D2.fill(shape);
					graphics2D2.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture de la réaction.
				try
				{
					// The Rsol texture is painted whether or not the triangle passed the Rsol zero
					// check, so the texture can hold colour where the surface has a hole.
					graphics2D3.setPaint(new TriangularGradient(
							point2, gradientManager3.getColorForValue(value5), point3,
							gradientManager3.getColorForValue(value15), point1, gradientManager3.getColorForValue(value25)));
					graphics2D3.fill(shape);
					graphics2D3.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture du moment_x.
				try
				{
					// The Mx texture uses gradientManager4, and a rejected gradient leaves that
					// triangle black.
					graphics2D4.setPaint(new TriangularGradient(
							point2, gradientManager4.getColorForValue(value6), point3,
							gradientManager4.getColorForValue(value16), point1, gradientManager4.getColorForValue(value26)));
					graphics2D4.fill(shape);
					graphics2D4.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture du moment_y.
				try
				{
					graphics2D5.setPaint(new TriangularGradient(
							point2, gradientManager5.getColorForValue(value7), point3,
							gradientManager5.getColorForValue(value17), point1, gradientManager5.getColorForValue(value27)));
					graphics2D5.fill(shape);
					graphics2D5.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture du moment_xy.
				try
				{
					graphics2D6.setPaint(new TriangularGradient(
							point2, gradientManager6.getColorForValue(value8), point3,
							gradientManager6.getColorForValue(value18), point1, gradientManager6.getColorForValue(value28)));
					graphics2D6.fill(shape);
					graphics2D6.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture de la réaction des appuis surfaciques.
				try
				{
					graphics2D7.setPaint(new TriangularGradient(
							point2, gradientManager7.getColorForValue(value9), point3,
							gradientManager7.getColorForValue(value19), point1,
							gradientManager7.getColorForValue(value29)));
					graphics2D7.fill(shape);
					graphics2D7.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du triangle sur la texture du coefficient de réaction.
				try
				{
					graphics2D8.setPaint(new TriangularGradient(
							point2, gradientManager8.getColorForValue(value10), point3,
							gradientManager8.getColorForValue(value20), point1, gradientManager8.getColorForValue(value30)));
					graphics2D8.fill(shape);
					graphics2D8.draw(shape);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Affichage de la progression sur le tableau blanc.
				this.count++;
				// progress = count / total × 99 + base. With 50 of 200 triangles this is 24.75
				// before formatting, and the last element reaches 99 until the constructor writes
				// 100%.
				double ratio = (((double) this.count / this.total) * 99D) + this.base;
				whiteboard.setVariableText(
						Tasplaq3DPanel.CREATING_3D_KEY, Tools.formatValue(ratio, GUIFactory.DECIMAL_FORMATTER_0) + "%");
			}
		}
		else
		{
			// The rectangle loop follows the same steps with a fourth node and a centre point, so
			// each rectangle becomes four triangles.
			this.total = rectangles.size();
			// Each rectangle does forty lookups at its corners and four more at its centre, each a
			// scan of a decoder stream.
			for (final Rectangle rectangle : rectangles)
			{
				//---- Calcul des coordonnées de texture du sommet 1.
				final float value1 = this.computeFloatTextureCoordinate(rectangle.getNode1().getX(), minX, maxX);
				// The corner texture coordinates are computed exactly as in the triangle loop.
				final float value2 = this.computeFloatTextureCoordinate(rectangle.getNode1().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 1.
				final double value3 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				// Missing corner matches give 0 here as well, which keeps the whole rectangle off
				// the filtered surface.
				final double flecheScale1 = Tasplaq3DPanel.normalizeValue(value3, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 1.
				final double value4 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale1 = Tasplaq3DPanel.normalizeValue(value4, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 1.
				final double value5 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale1 = Tasplaq3DPanel.normalizeValue(value5, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 1.
				final double value6 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale1 = Tasplaq3DPanel.normalizeValue(value6, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 1.
				final double value7 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale1 = Tasplaq3DPanel.normalizeValue(value7, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 1.
				final double value8 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale1 = Tasplaq3DPanel.normalizeValue(value8, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 1.
				final double value9 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale1 = Tasplaq3DPanel.normalizeValue(
						value9, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 1.
				final double value10 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode1()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale1 = Tasplaq3DPanel.normalizeValue(
						value10, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du sommet 2.
				final float value11 = this.computeFloatTextureCoordinate(rectangle.getNode2().getX(), minX, maxX);
				// Texture coordinates of corner 2.
				final float value12 = this.computeFloatTextureCoordinate(rectangle.getNode2().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 2.
				final double value13 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				final double flecheScale2 = Tasplaq3DPanel.normalizeValue(value13, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 2.
				final double value14 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale2 = Tasplaq3DPanel.normalizeValue(value14, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 2.
				final double value15 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale2 = Tasplaq3DPanel.normalizeValue(value15, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 2.
				final double value16 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale2 = Tasplaq3DPanel.normalizeValue(value16, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 2.
				final double value17 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale2 = Tasplaq3DPanel.normalizeValue(value17, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 2.
				final double value18 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale2 = Tasplaq3DPanel.normalizeValue(value18, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 2.
				final double value19 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale2 = Tasplaq3DPanel.normalizeValue(
						value19, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 2.
				final double value20 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode2()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale2 = Tasplaq3DPanel.normalizeValue(
						value20, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du sommet 3.
				final float value21 = this.computeFloatTextureCoordinate(rectangle.getNode3().getX(), minX, maxX);
				// Texture coordinates of corner 3.
				final float value22 = this.computeFloatTextureCoordinate(rectangle.getNode3().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 3.
				final double value23 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				final double flecheScale3 = Tasplaq3DPanel.normalizeValue(value23, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 3.
				final double value24 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale3 = Tasplaq3DPanel.normalizeValue(value24, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 3.
				final double value25 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale3 = Tasplaq3DPanel.normalizeValue(value25, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 3.
				final double value26 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale3 = Tasplaq3DPanel.normalizeValue(value26, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 3.
				final double value27 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale3 = Tasplaq3DPanel.normalizeValue(value27, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 3.
				final double value28 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale3 = Tasplaq3DPanel.normalizeValue(value28, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 3.
				final double value29 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale3 = Tasplaq3DPanel.normalizeValue(
						value29, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 3.
				final double value30 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode3()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale3 = Tasplaq3DPanel.normalizeValue(
						value30, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du sommet 4.
				final float value31 = this.computeFloatTextureCoordinate(rectangle.getNode4().getX(), minX, maxX);
				// Texture coordinates of corner 4, the last corner before the centre.
				final float value32 = this.computeFloatTextureCoordinate(rectangle.getNode4().getY(), minY, maxY);

				//---- Récupération de la fleche au sommet 4.
				final double value33 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				final double flecheScale4 = Tasplaq3DPanel.normalizeValue(value33, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Récupération du tassement au sommet 4.
				final double value34 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES02Decoder.NodeResult::getYsol).findFirst().orElse(0);
				final double tassementScale4 = Tasplaq3DPanel.normalizeValue(value34, this.tassementMinValue, this.tassementMaxValue);

				//---- Récupération de la réaction au sommet 4.
				final double value35 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES02Decoder.NodeResult::getRsol).findFirst().orElse(0);
				final double reactionScale4 = Tasplaq3DPanel.normalizeValue(value35, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au sommet 4.
				final double value36 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				final double momentXScale4 = Tasplaq3DPanel.normalizeValue(value36, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au sommet 4.
				final double value37 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScale4 = Tasplaq3DPanel.normalizeValue(value37, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au sommet 4.
				final double value38 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScale4 = Tasplaq3DPanel.normalizeValue(value38, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au sommet 4.
				final double value39 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				final double reactionAppuisSurfaciquesScale4 = Tasplaq3DPanel.normalizeValue(
						value39, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Récupération du coefficient de réaction au sommet 4.
				final double value40 = set.getDecoder(RES02Decoder.class).getNodeResultStream()
						.filter((RES02Decoder.NodeResult result) -> result
								.areCoordinatesApproximatelyEqualTo(rectangle.getNode4()))
						.mapToDouble(RES02Decoder.NodeResult::getKs).findFirst().orElse(0);
				final double coefficientScale4 = Tasplaq3DPanel.normalizeValue(
						value40, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Calcul des coordonnées de texture du centre du rectangle.
				final Point2D center = rectangle.computeCenter();
				// computeCenter gives the rectangle's middle point. Its texture coordinates become
				// the shared apex of the four fanned triangles.
				final float value41 = this.computeFloatTextureCoordinate(center.getX(), minX, maxX);
				final float value42 = this.computeFloatTextureCoordinate(center.getY(), minY, maxY);

				//---- Récupération de la fleche au centre du rectangle.
				final double value43 = set.getDecoder(RES09Decoder.class).getElementResultStream()
						.filter((RES09Decoder.ElementResult result) -> result.areCoordinatesApproximatelyEqualTo(center))
						.mapToDouble(RES09Decoder.ElementResult::getW).findFirst().orElse(0);
				// The fleche value at the centre is looked up directly in RES09 with the same
				// approximate coordinate match. Its zero case is not part of the rectangle's
				// check.
				final double flecheScaleCenter = Tasplaq3DPanel.normalizeValue(value43, this.flecheMinWithoutNullValue, this.flecheMaxWithoutNullValue);

				//---- Calcul du tassement au centre du rectangle (moyenne des sommets).
				final double tassementCenter = (value4 + value14 + value24 + value34) / 4;
				// tassement at the centre is the corner average. Corners 0.01, 0.02, 0.03 and 0.04
				// give 0.025.
				final double tassementScaleCenter = Tasplaq3DPanel.normalizeValue(tassementCenter, this.tassementMinValue, this.tassementMaxValue);

				//---- Calcul de la réaction au centre du rectangle (moyenne des sommets).
				final double reactionCenter = (value5 + value15 + value25 + value35) / 4;
				// Rsol at the centre is also the corner average, and it includes any corner that
				// came back as 0.
				final double reactionScaleCenter = Tasplaq3DPanel.normalizeValue(reactionCenter, this.reactionMinWithoutNullValue, this.reactionMaxWithoutNullValue);

				//---- Récupération du moment_x au centre du rectangle.
				final double value44 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result.areCoordinatesApproximatelyEqualTo(center))
						.mapToDouble(RES10Decoder.PointResult::getMx).findFirst().orElse(0);
				// The moments at the centre come from RES10 results that match the centre point,
				// not from an average.
				final double momentXScaleCenter = Tasplaq3DPanel.normalizeValue(value44, this.momentXMinWithoutNullValue, this.momentXMaxWithoutNullValue);

				//---- Récupération du moment_y au centre du rectangle.
				final double value45 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result.areCoordinatesApproximatelyEqualTo(center))
						.mapToDouble(RES10Decoder.PointResult::getMy).findFirst().orElse(0);
				final double momentYScaleCenter = Tasplaq3DPanel.normalizeValue(value45, this.momentYMinWithoutNullValue, this.momentYMaxWithoutNullValue);

				//---- Récupération du moment_xy au centre du rectangle.
				final double value46 = set.getDecoder(RES10Decoder.class).getPointResultStream()
						.filter((RES10Decoder.PointResult result) -> result.areCoordinatesApproximatelyEqualTo(center))
						.mapToDouble(RES10Decoder.PointResult::getMxy).findFirst().orElse(0);
				final double momentXYScaleCenter = Tasplaq3DPanel.normalizeValue(value46, this.momentXYMinWithoutNullValue, this.momentXYMaxWithoutNullValue);

				//---- Récupération de la réaction des appuis surfaciques au centre du rectangle.
				final double value47 = set.getDecoder(RES05Decoder.class).getElementResultStream()
						.filter((RES05Decoder.ElementResult result) -> result.areCoordinatesApproximatelyEqualTo(center))
						.mapToDouble(RES05Decoder.ElementResult::getQ).findFirst().orElse(0);
				// Q at the centre comes from the RES05 element result that matches the centre.
				final double reactionAppuisSurfaciquesScaleCenter = Tasplaq3DPanel.normalizeValue(
						value47, this.reactionAppuisSurfaciquesMinWithoutNullValue,
						this.reactionAppuisSurfaciquesMaxWithoutNullValue);

				//---- Calcul du coefficient de réaction au centre du rectangle (moyenne des sommets).
				final double coefficientCenter = (value10 + value20 + value30 + value40) / 4;
				// Ks at the centre is the average of the four corners.
				final double coefficientScaleCenter = Tasplaq3DPanel.normalizeValue(
						coefficientCenter, this.coefficientReactionMinWithoutNullValue, this.coefficientReactionMaxWithoutNullValue);

				//---- Ajout à l'objet 3D des flèches des surfaces représentant le rectangle.
				if (value3 != 0 && value13 != 0 && value23 != 0 && value33 != 0)
				{
					// The rectangle is fanned into four triangles around its centre, (1,2,C),
					// (2,3,C), (3,4,C) and (4,1,C), so the centre value can bend the surface
					// inside the rectangle.
					this.flecheSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -flecheScale1 * scale,
									rectangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -flecheScale2 * scale,
									rectangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(center.getX() + centerX, -flecheScaleCenter * scale, center.getY() + centerY), value41,
							value42);
					// Second fan triangle, from corner 2 to corner 3 through the centre.
					this.flecheSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -flecheScale2 * scale,
									rectangle.getNode2().getY() + centerY), value11, value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -flecheScale3 * scale,
									rectangle.getNode3().getY() + centerY), value21, value22,
							new SimpleVector(center.getX() + centerX, -flecheScaleCenter * scale, center.getY() + centerY), value41,
							value42);
					// Third fan triangle, from corner 3 to corner 4.
					this.flecheSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -flecheScale3 * scale,
									rectangle.getNode3().getY() + centerY), value21, value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -flecheScale4 * scale,
									rectangle.getNode4().getY() + centerY), value31, value32,
							new SimpleVector(center.getX() + centerX, -flecheScaleCenter * scale, center.getY() + centerY), value41,
							value42);
					// Fourth fan triangle, closing the fan from corner 4 back to corner 1.
					this.flecheSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -flecheScale4 * scale,
									rectangle.getNode4().getY() + centerY), value31, value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -flecheScale1 * scale,
									rectangle.getNode1().getY() + centerY), value1, value2,
							new SimpleVector(center.getX() + centerX, -flecheScaleCenter * scale, center.getY() + centerY), value41,
							value42);
				}

				//---- Ajout à l'objet 3D des tassements des surfaces représentant le rectangle.
				this.tassementSurface.addTriangle(
						new SimpleVector(rectangle.getNode1().getX() + centerX, -tassementScale1 * scale,
								rectangle.getNode1().getY() + centerY), value1, value2,
						new SimpleVector(rectangle.getNode2().getX() + centerX, -tassementScale2 * scale,
								rectangle.getNode2().getY() + centerY), value11, value12,
						new SimpleVector(center.getX() + centerX, -tassementScaleCenter * scale, center.getY() + centerY), value41,
						value42);
				// The tassement fan is added without any zero check, like the tassement triangles.
				this.tassementSurface.addTriangle(
						new SimpleVector(rectangle.getNode2().getX() + centerX, -tassementScale2 * scale,
								rectangle.getNode2().getY() + centerY), value11, value12,
						new SimpleVector(rectangle.getNode3().getX() + centerX, -tassementScale3 * scale,
								rectangle.getNode3().getY() + centerY), value21, value22,
						new SimpleVector(center.getX() + centerX, -tassementScaleCenter * scale, center.getY() + centerY), value41,
						value42);
				this.tassementSurface.addTriangle(
						new SimpleVector(rectangle.getNode3().getX() + centerX, -tassementScale3 * scale,
								rectangle.getNode3().getY() + centerY), value21, value22,
						new SimpleVector(rectangle.getNode4().getX() + centerX, -tassementScale4 * scale,
								rectangle.getNode4().getY() + centerY), value31, value32,
						new SimpleVector(center.getX() + centerX, -tassementScaleCenter * scale, center.getY() + centerY), value41,
						value42);
				this.tassementSurface.addTriangle(
						new SimpleVector(rectangle.getNode4().getX() + centerX, -tassementScale4 * scale,
								rectangle.getNode4().getY() + centerY), value31, value32,
						new SimpleVector(rectangle.getNode1().getX() + centerX, -tassementScale1 * scale,
								rectangle.getNode1().getY() + centerY), value1, value2,
						new SimpleVector(center.getX() + centerX, -tassementScaleCenter * scale, center.getY() + centerY), value41,
						value42);

				//---- Ajout à l'objet 3D des réactions des surfaces représentant le rectangle.
				if (value5 != 0 && value15 != 0 && value25 != 0 && value35 != 0)
				{
					// The Rsol fan needs all four corners non-zero. Its centre height uses the
					// corner average.
					this.reactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -reactionScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -reactionScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -reactionScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.reactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -reactionScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -reactionScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -reactionScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.reactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -reactionScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -reactionScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -reactionScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.reactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -reactionScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -reactionScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -reactionScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
				}

				//---- Ajout à l'objet 3D des moment_xs des surfaces représentant le rectangle.
				if (value6 != 0 && value16 != 0 && value26 != 0 && value36 != 0)
				{
					// The Mx fan needs non-zero corners, and its centre height comes from the
					// looked-up centre value.
					this.momentXSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentXScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentXScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -momentXScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentXScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentXScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -momentXScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentXScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentXScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -momentXScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentXScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentXScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -momentXScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
				}

				//---- Ajout à l'objet 3D des moment_ys des surfaces représentant le rectangle.
				if (value7 != 0 && value17 != 0 && value27 != 0 && value37 != 0)
				{
					// The My fan follows the same rule as the Mx fan.
					this.momentYSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentYScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentYScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -momentYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentYSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentYScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentYScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -momentYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentYSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentYScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentYScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -momentYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentYSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentYScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentYScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -momentYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
				}

				//---- Ajout à l'objet 3D des moment_xys des surfaces représentant le rectangle.
				if (value8 != 0 && value18 != 0 && value28 != 0 && value38 != 0)
				{
					// The Mxy fan follows the same rule.
					this.momentXYSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentXYScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentXYScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -momentXYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXYSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -momentXYScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentXYScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -momentXYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXYSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -momentXYScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentXYScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -momentXYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.momentXYSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -momentXYScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -momentXYScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -momentXYScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
				}

				//---- Ajout à l'objet 3D des réactions des appuis surfaciques des surfaces représentant le rectangle.
				if (value9 != 0 && value19 != 0 && value29 != 0 && value39 != 0)
				{
					// The Q fan follows the same rule, with a directly looked-up centre.
					this.reactionAppuisSurfaciquesSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -reactionAppuisSurfaciquesScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -reactionAppuisSurfaciquesScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -reactionAppuisSurfaciquesScaleCenter * scale,
									center.getY() + centerY),
							value41,
							value42);
					this.reactionAppuisSurfaciquesSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -reactionAppuisSurfaciquesScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -reactionAppuisSurfaciquesScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -reactionAppuisSurfaciquesScaleCenter * scale,
									center.getY() + centerY),
							value41,
							value42);
					this.reactionAppuisSurfaciquesSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -reactionAppuisSurfaciquesScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -reactionAppuisSurfaciquesScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -reactionAppuisSurfaciquesScaleCenter * scale,
									center.getY() + centerY),
							value41,
							value42);
					this.reactionAppuisSurfaciquesSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -reactionAppuisSurfaciquesScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -reactionAppuisSurfaciquesScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -reactionAppuisSurfaciquesScaleCenter * scale,
									center.getY() + centerY),
							value41,
							value42);
				}

				//---- Ajout à l'objet 3D des coefficients de réaction des surfaces représentant le rectangle.
				if (value10 != 0 && value20 != 0 && value30 != 0 && value40 != 0)
				{
					// The Ks fan needs non-zero corners and uses the averaged centre.
					this.coefficientReactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode1().getX() + centerX, -coefficientScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(rectangle.getNode2().getX() + centerX, -coefficientScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(center.getX() + centerX, -coefficientScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.coefficientReactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode2().getX() + centerX, -coefficientScale2 * scale,
									rectangle.getNode2().getY() + centerY),
							value11,
							value12,
							new SimpleVector(rectangle.getNode3().getX() + centerX, -coefficientScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(center.getX() + centerX, -coefficientScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.coefficientReactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode3().getX() + centerX, -coefficientScale3 * scale,
									rectangle.getNode3().getY() + centerY),
							value21,
							value22,
							new SimpleVector(rectangle.getNode4().getX() + centerX, -coefficientScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(center.getX() + centerX, -coefficientScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
					this.coefficientReactionSurface.addTriangle(
							new SimpleVector(rectangle.getNode4().getX() + centerX, -coefficientScale4 * scale,
									rectangle.getNode4().getY() + centerY),
							value31,
							value32,
							new SimpleVector(rectangle.getNode1().getX() + centerX, -coefficientScale1 * scale,
									rectangle.getNode1().getY() + centerY),
							value1,
							value2,
							new SimpleVector(center.getX() + centerX, -coefficientScaleCenter * scale, center.getY() + centerY),
							value41,
							value42);
				}

				//---- Détermination des coordonnées de chaque sommet du rectangle sur la texture.
				double x1 = this.computeTextureCoordinate(rectangle.getNode1().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y1 = this.computeTextureCoordinate(rectangle.getNode1().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point1 = new Point2D.Double(x1, y1);
				double x2 = this.computeTextureCoordinate(rectangle.getNode2().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y2 = this.computeTextureCoordinate(rectangle.getNode2().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point2 = new Point2D.Double(x2, y2);
				double x3 = this.computeTextureCoordinate(rectangle.getNode3().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y3 = this.computeTextureCoordinate(rectangle.getNode3().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point3 = new Point2D.Double(x3, y3);
				double x4 = this.computeTextureCoordinate(rectangle.getNode4().getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y4 = this.computeTextureCoordinate(rectangle.getNode4().getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D point4 = new Point2D.Double(x4, y4);
				// The centre's pixel position is the apex shared by the four painted paths.
				double x5 = this.computeTextureCoordinate(center.getX(), minX, maxX)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
				double y5 = this.computeTextureCoordinate(center.getY(), minY, maxY)
						* Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight();
				final Point2D pointCenter = new Point2D.Double(x5, y5);

				//---- Création des tracés vectoriels du quadrilatère.
				final Path2D shape1 = new Path2D.Double();
				// The four paths match the four fanned surface triangles, so each painted region
				// falls under the triangle that samples it.
				shape1.moveTo(point1.getX(), point1.getY());
				shape1.lineTo(point2.getX(), point2.getY());
				shape1.lineTo(pointCenter.getX(), pointCenter.getY());
				shape1.closePath();
				final Path2D shape2 = new Path2D.Double();
				shape2.moveTo(point2.getX(), point2.getY());
				shape2.lineTo(point3.getX(), point3.getY());
				shape2.lineTo(pointCenter.getX(), pointCenter.getY());
				shape2.closePath();
				final Path2D shape3 = new Path2D.Double();
				shape3.moveTo(point3.getX(), point3.getY());
				shape3.lineTo(point4.getX(), point4.getY());
				shape3.lineTo(pointCenter.getX(), pointCenter.getY());
				shape3.closePath();
				final Path2D shape4 = new Path2D.Double();
				shape4.moveTo(point4.getX(), point4.getY());
				shape4.lineTo(point1.getX(), point1.getY());
				shape4.lineTo(pointCenter.getX(), pointCenter.getY());
				shape4.closePath();

				//---- Dessin du quadrilatère sur la texture de la fleche.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D.setPaint(new TriangularGradient(
							point2, gradientManager.getColorForValue(value3), pointCenter,
							gradientManager.getColorForValue(value13), point1,
							gradientManager.getColorForValue(value43)));
					// All four fleche fills use value43, the centre's direct lookup, as the third
					// colour.
					graphics2D.fill(shape1);
					graphics2D.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D.setPaint(new TriangularGradient(
							point3, gradientManager.getColorForValue(value13), pointCenter,
							gradientManager.getColorForValue(value23), point2,
							gradientManager.getColorForValue(value43)));
					graphics2D.fill(shape2);
					graphics2D.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D.setPaint(new TriangularGradient(
							point4, gradientManager.getColorForValue(value23), pointCenter,
							gradientManager.getColorForValue(value33), point3,
							gradientManager.getColorForValue(value43)));
					graphics2D.fill(shape3);
					graphics2D.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D.setPaint(new TriangularGradient(
							point1, gradientManager.getColorForValue(value33), pointCenter,
							gradientManager.getColorForValue(value3), point4,
							gradientManager.getColorForValue(value43)));
					graphics2D.fill(shape4);
					graphics2D.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture du tassement.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D2.setPaint(new TriangularGradient(
							point2, gradientManager2.getColorForValue(value4), pointCenter,
							gradientManager2.getColorForValue(value14), point1,
							gradientManager2.getColorForValue(tassementCenter)));
					// The tassement painting uses the averaged centre value, consistent with the
					// centre height of its surface.
					graphics2D2.fill(shape1);
					graphics2D2.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D2.setPaint(new TriangularGradient(
							point3, gradientManager2.getColorForValue(value14), pointCenter,
							gradientManager2.getColorForValue(value24), point2,
							gradientManager2.getColorForValue(tassementCenter)));
					graphics2D2.fill(shape2);
					graphics2D2.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D2.setPaint(new TriangularGradient(
							point4, gradientManager2.getColorForValue(value24), pointCenter,
							gradientManager2.getColorForValue(value34), point3,
							gradientManager2.getColorForValue(tassementCenter)));
					graphics2D2.fill(shape3);
					graphics2D2.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D2.setPaint(new TriangularGradient(
							point1, gradientManager2.getColorForValue(value34), pointCenter,
							gradientManager2.getColorForValue(value4), point4,
							gradientManager2.getColorForValue(tassementCenter)));
					graphics2D2.fill(shape4);
					graphics2D2.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture de la réaction.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D3.setPaint(new TriangularGradient(
							point2, gradientManager3.getColorForValue(value5), pointCenter,
							gradientManager3.getColorForValue(value15), point1,
							gradientManager3.getColorForValue(reactionCenter)));
					// The Rsol painting uses reactionCenter for the apex colour.
					graphics2D3.fill(shape1);
					graphics2D3.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D3.setPaint(new TriangularGradient(
							point3, gradientManager3.getColorForValue(value15), pointCenter,
							gradientManager3.getColorForValue(value25), point2,
							gradientManager3.getColorForValue(reactionCenter)));
					graphics2D3.fill(shape2);
					graphics2D3.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D3.setPaint(new TriangularGradient(
							point4, gradientManager3.getColorForValue(value25), pointCenter,
							gradientManager3.getColorForValue(value35), point3,
							gradientManager3.getColorForValue(reactionCenter)));
					graphics2D3.fill(shape3);
					graphics2D3.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D3.setPaint(new TriangularGradient(
							point1, gradientManager3.getColorForValue(value35), pointCenter,
							gradientManager3.getColorForValue(value5), point4,
							gradientManager3.getColorForValue(reactionCenter)));
					graphics2D3.fill(shape4);
					graphics2D3.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture du moment_x.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D4.setPaint(new TriangularGradient(
							point2, gradientManager4.getColorForValue(value6), pointCenter,
							gradientManager4.getColorForValue(value16), point1,
							gradientManager4.getColorForValue(value44)));
					// The Mx painting uses the looked-up centre value value44.
					graphics2D4.fill(shape1);
					graphics2D4.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D4.setPaint(new TriangularGradient(
							point3, gradientManager4.getColorForValue(value16), pointCenter,
							gradientManager4.getColorForValue(value26), point2,
							gradientManager4.getColorForValue(value44)));
					graphics2D4.fill(shape2);
					graphics2D4.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D4.setPaint(new TriangularGradient(
							point4, gradientManager4.getColorForValue(value26), pointCenter,
							gradientManager4.getColorForValue(value36), point3,
							gradientManager4.getColorForValue(value44)));
					graphics2D4.fill(shape3);
					graphics2D4.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D4.setPaint(new TriangularGradient(
							point1, gradientManager4.getColorForValue(value36), pointCenter,
							gradientManager4.getColorForValue(value6), point4,
							gradientManager4.getColorForValue(value44)));
					graphics2D4.fill(shape4);
					graphics2D4.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture du moment_y.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D5.setPaint(new TriangularGradient(
							point2, gradientManager5.getColorForValue(value7), pointCenter,
							gradientManager5.getColorForValue(value17), point1,
							gradientManager5.getColorForValue(value45)));
					graphics2D5.fill(shape1);
					graphics2D5.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D5.setPaint(new TriangularGradient(
							point3, gradientManager5.getColorForValue(value17), pointCenter,
							gradientManager5.getColorForValue(value27), point2,
							gradientManager5.getColorForValue(value45)));
					graphics2D5.fill(shape2);
					graphics2D5.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D5.setPaint(new TriangularGradient(
							point4, gradientManager5.getColorForValue(value27), pointCenter,
							gradientManager5.getColorForValue(value37), point3,
							gradientManager5.getColorForValue(value45)));
					graphics2D5.fill(shape3);
					graphics2D5.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D5.setPaint(new TriangularGradient(
							point1, gradientManager5.getColorForValue(value37), pointCenter,
							gradientManager5.getColorForValue(value7), point4,
							gradientManager5.getColorForValue(value45)));
					graphics2D5.fill(shape4);
					graphics2D5.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture du moment_xy.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D6.setPaint(new TriangularGradient(
							point2, gradientManager6.getColorForValue(value8), pointCenter,
							gradientManager6.getColorForValue(value18), point1,
							gradientManager6.getColorForValue(value46)));
					graphics2D6.fill(shape1);
					graphics2D6.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D6.setPaint(new TriangularGradient(
							point3, gradientManager6.getColorForValue(value18), pointCenter,
							gradientManager6.getColorForValue(value28), point2,
							gradientManager6.getColorForValue(value46)));
					graphics2D6.fill(shape2);
					graphics2D6.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D6.setPaint(new TriangularGradient(
							point4, gradientManager6.getColorForValue(value28), pointCenter,
							gradientManager6.getColorForValue(value38), point3,
							gradientManager6.getColorForValue(value46)));
					graphics2D6.fill(shape3);
					graphics2D6.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D6.setPaint(new TriangularGradient(
							point1, gradientManager6.getColorForValue(value38), pointCenter,
							gradientManager6.getColorForValue(value8), point4,
							gradientManager6.getColorForValue(value46)));
					graphics2D6.fill(shape4);
					graphics2D6.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture de la réaction des appuis surfaciques.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D7.setPaint(new TriangularGradient(
							point2, gradientManager7.getColorForValue(value9), pointCenter,
							gradientManager7.getColorForValue(value19), point1,
							gradientManager7.getColorForValue(value47)));
					// The Q painting uses value47, the centre's direct RES05 lookup.
					graphics2D7.fill(shape1);
					graphics2D7.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D7.setPaint(new TriangularGradient(
							point3, gradientManager7.getColorForValue(value19), pointCenter,
							gradientManager7.getColorForValue(value29), point2,
							gradientManager7.getColorForValue(value47)));
					graphics2D7.fill(shape2);
					graphics2D7.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D7.setPaint(new TriangularGradient(
							point4, gradientManager7.getColorForValue(value29), pointCenter,
							gradientManager7.getColorForValue(value39), point3,
							gradientManager7.getColorForValue(value47)));
					graphics2D7.fill(shape3);
					graphics2D7.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D7.setPaint(new TriangularGradient(
							point1, gradientManager7.getColorForValue(value39), pointCenter,
							gradientManager7.getColorForValue(value9), point4,
							gradientManager7.getColorForValue(value47)));
					graphics2D7.fill(shape4);
					graphics2D7.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Dessin du quadrilatère sur la texture du coefficient de réaction.
				try
				{
					//------ Dessin du triangle 1 représenté sur la surface.
					graphics2D8.setPaint(new TriangularGradient(
							point2, gradientManager8.getColorForValue(value10), pointCenter,
							gradientManager8.getColorForValue(value20), point1,
							gradientManager8.getColorForValue(coefficientCenter)));
					// The Ks painting uses the averaged coefficientCenter.
					graphics2D8.fill(shape1);
					graphics2D8.draw(shape1);

					//------ Dessin du triangle 2 représenté sur la surface.
					graphics2D8.setPaint(new TriangularGradient(
							point3, gradientManager8.getColorForValue(value20), pointCenter,
							gradientManager8.getColorForValue(value30), point2,
							gradientManager8.getColorForValue(coefficientCenter)));
					graphics2D8.fill(shape2);
					graphics2D8.draw(shape2);

					//------ Dessin du triangle 3 représenté sur la surface.
					graphics2D8.setPaint(new TriangularGradient(
							point4, gradientManager8.getColorForValue(value30), pointCenter,
							gradientManager8.getColorForValue(value40), point3,
							gradientManager8.getColorForValue(coefficientCenter)));
					graphics2D8.fill(shape3);
					graphics2D8.draw(shape3);

					//------ Dessin du triangle 4 représenté sur la surface.
					graphics2D8.setPaint(new TriangularGradient(
							point1, gradientManager8.getColorForValue(value40), pointCenter,
							gradientManager8.getColorForValue(value10), point4,
							gradientManager8.getColorForValue(coefficientCenter)));
					graphics2D8.fill(shape4);
					graphics2D8.draw(shape4);
				}
				catch (final IllegalArgumentException exception)
				{
					//------ Rien à faire.
				}

				//---- Affichage de la progression sur le tableau blanc.
				this.count++;
				// Progress over rectangles uses the same formula as over triangles.
				double ratio = (((double) this.count / this.total) * 99D) + this.base;
				whiteboard.setVariableText(
						Tasplaq3DPanel.CREATING_3D_KEY, Tools.formatValue(ratio, GUIFactory.DECIMAL_FORMATTER_0) + "%");
			}
		}

		//------ Libération de la mémoire.
		graphics2D.dispose();
		// The texture Graphics objects are disposed only after both loops, once every element has
		// been painted.
		graphics2D2.dispose();
		graphics2D3.dispose();
		graphics2D4.dispose();
		graphics2D5.dispose();
		graphics2D6.dispose();
		graphics2D7.dispose();
		graphics2D8.dispose();

		//------ Suppression des anciennes textures, si elles existent déjà.
		if (TextureManager.getInstance().containsTexture("flecheTexture"))
		{
			// Texture names are global in the TextureManager singleton. A texture left under the
			// same name, for example by an earlier panel, is removed and unloaded before the new
			// image is registered, and the current buffer is passed in for the unload.
			TextureManager.getInstance().removeAndUnload("flecheTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("tassementTexture"))
		{
			TextureManager.getInstance().removeAndUnload("tassementTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("reactionTexture"))
		{
			TextureManager.getInstance().removeAndUnload("reactionTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("momentXTexture"))
		{
			TextureManager.getInstance().removeAndUnload("momentXTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("momentYTexture"))
		{
			TextureManager.getInstance().removeAndUnload("momentYTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("momentXYTexture"))
		{
			TextureManager.getInstance().removeAndUnload("momentXYTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("reactionAppuisSurfaciquesTexture"))
		{
			TextureManager.getInstance().removeAndUnload("reactionAppuisSurfaciquesTexture", this.frameBuffer);
		}
		if (TextureManager.getInstance().containsTexture("coefficientReactionTexture"))
		{
			TextureManager.getInstance().removeAndUnload("coefficientReactionTexture", this.frameBuffer);
		}

		//------ Définition des textures des objets 3D.
		TextureManager.getInstance().addTexture("flecheTexture", new Texture(flecheTexture));
		// Each image becomes a jPCT Texture under a fixed name that setTexture refers to below.
		TextureManager.getInstance().addTexture("tassementTexture", new Texture(tassementTexture));
		TextureManager.getInstance().addTexture("reactionTexture", new Texture(reactionTexture));
		TextureManager.getInstance().addTexture("momentXTexture", new Texture(momentXTexture));
		TextureManager.getInstance().addTexture("momentYTexture", new Texture(momentYTexture));
		TextureManager.getInstance().addTexture("momentXYTexture", new Texture(momentXYTexture));
		TextureManager.getInstance().addTexture("reactionAppuisSurfaciquesTexture", new Texture(reactionAppuisSurfaciquesTexture));
		TextureManager.getInstance().addTexture("coefficientReactionTexture", new Texture(coefficientReactionTexture));
		// The surface samples the matching texture through the per-vertex coordinates given when
		// its triangles were added.
		this.flecheSurface.setTexture("flecheTexture");
		// Turning culling off renders both faces, so the surface stays visible when the camera
		// orbits beneath it.
		this.flecheSurface.setCulling(false);
		this.tassementSurface.setTexture("tassementTexture");
		this.tassementSurface.setCulling(false);
		this.reactionSurface.setTexture("reactionTexture");
		this.reactionSurface.setCulling(false);
		this.momentXSurface.setTexture("momentXTexture");
		this.momentXSurface.setCulling(false);
		this.momentYSurface.setTexture("momentYTexture");
		this.momentYSurface.setCulling(false);
		this.momentXYSurface.setTexture("momentXYTexture");
		this.momentXYSurface.setCulling(false);
		this.reactionAppuisSurfaciquesSurface.setTexture("reactionAppuisSurfaciquesTexture");
		this.reactionAppuisSurfaciquesSurface.setCulling(false);
		this.coefficientReactionSurface.setTexture("coefficientReactionTexture");
		this.coefficientReactionSurface.setCulling(false);

		//------ Ajout du cube englobant le terrain.
		this.cube = new Object3D(8);
		// Two triangles per wall. The walls stand on the four edges of the bounding box, and there
		// is no top or bottom face.
		this.cube.addTriangle(
				new SimpleVector(minX + centerX, -scale, minY + centerY), 1F, 0F,
				new SimpleVector(maxX + centerX, -scale, minY + centerY), 0F, 0F,
				new SimpleVector(maxX + centerX, scale, minY + centerY), 0F, 1F);
		this.cube.addTriangle(
				new SimpleVector(minX + centerX, -scale, minY + centerY), 1F, 0F,
				new SimpleVector(maxX + centerX, scale, minY + centerY), 0F, 1F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 1F, 1F);
		this.cube.addTriangle(
				new SimpleVector(maxX + centerX, -scale, minY + centerY), 1F, 0F,
				new SimpleVector(maxX + centerX, -scale, maxY + centerY), 0F, 0F,
				new SimpleVector(maxX + centerX, scale, maxY + centerY), 0F, 1F);
		this.cube.addTriangle(
				new SimpleVector(maxX + centerX, -scale, minY + centerY), 1F, 0F,
				new SimpleVector(maxX + centerX, scale, maxY + centerY), 0F, 1F,
				new SimpleVector(maxX + centerX, scale, minY + centerY), 1F, 1F);
		this.cube.addTriangle(
				new SimpleVector(maxX + centerX, -scale, maxY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, -scale, maxY + centerY), 0F, 0F,
				new SimpleVector(minX + centerX, scale, maxY + centerY), 0F, 1F);
		this.cube.addTriangle(
				new SimpleVector(maxX + centerX, -scale, maxY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, scale, maxY + centerY), 0F, 1F,
				new SimpleVector(maxX + centerX, scale, maxY + centerY), 1F, 1F);
		this.cube.addTriangle(
				new SimpleVector(minX + centerX, -scale, maxY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, -scale, minY + centerY), 0F, 0F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 0F, 1F);
		this.cube.addTriangle(
				new SimpleVector(minX + centerX, -scale, maxY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 0F, 1F,
				new SimpleVector(minX + centerX, scale, maxY + centerY), 1F, 1F);
		// The frame texture is black with a dark-gray border four pixels wide.
		final BufferedImage textureImage = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics2D9 = textureImage.createGraphics();
		graphics2D9.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D9.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D9.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D9.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D9.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D9.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		graphics2D9.setColor(Color.BLACK);
		// The texture is filled black first, and the border lines are then drawn over it.
		graphics2D9.fillRect(0, 0, Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height);
		graphics2D9.setColor(Color.DARK_GRAY);
		graphics2D9.setStroke(new BasicStroke(4F));
		// The four lines trace the edges of the image, so each wall shows an outline of its quad.
		graphics2D9.draw(new Line2D.Double(0, 0, Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth(), 0));
		graphics2D9.draw(
				new Line2D.Double(
						Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth(), 0, Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth(),
						Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight() - 1D));
		graphics2D9.draw(
				new Line2D.Double(
						Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth(), Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight() - 1D, 0,
						Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight() - 1D));
		graphics2D9.draw(new Line2D.Double(0, Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight() - 1D, 0, 0));
		// The Graphics is released before the image is wrapped, so the texture gets the finished
		// pixels.
		graphics2D9.dispose();
		if (TextureManager.getInstance().containsTexture("cubeTexture"))
		{
			// Unlike the surface textures, this one is replaced in place when its name is already
			// registered.
			TextureManager.getInstance().replaceTexture("cubeTexture", new Texture(textureImage));
		}
		else
		{
			TextureManager.getInstance().addTexture("cubeTexture", new Texture(textureImage));
		}
		this.cube.setTexture("cubeTexture");
		this.cube.setTransparency(3);
		this.cube.setCulling(false);

		//------ Ajout des graduations des axes du système de coordonnées.
		this.xCoordinateSystemGraduations = new Object3D(2);
		this.yCoordinateSystemGraduations = new Object3D(2);
		this.zCoordinateSystemGraduations = new Object3D(2);
		// The X strip lies at height +scale, where the minimum of every surface sits, along the
		// minY edge and five percent of the Y extent beyond it.
		this.xCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX, scale, minY + centerY - (maxY - minY) * 0.05D), 0F, 1F,
				new SimpleVector(maxX + centerX, scale, minY + centerY - (maxY - minY) * 0.05D), 1F, 1F,
				new SimpleVector(maxX + centerX, scale, minY + centerY), 1F, 0F);
		this.xCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX, scale, minY + centerY - (maxY - minY) * 0.05D), 0F, 1F,
				new SimpleVector(maxX + centerX, scale, minY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 0F, 0F);
		// The Y strip runs along the minX edge at the same height, offset outwards by five percent
		// of the X extent.
		this.yCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, scale, minY + centerY), 0F, 1F,
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, scale, maxY + centerY), 1F, 1F,
				new SimpleVector(minX + centerX, scale, maxY + centerY), 1F, 0F);
		this.yCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, scale, minY + centerY), 0F, 1F,
				new SimpleVector(minX + centerX, scale, maxY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 0F, 0F);
		// The Z strip rises from -scale to +scale at the outer corner. Its u runs along the
		// height, so the tick lines mark the value axis.
		this.zCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, -scale, minY + centerY - (maxY - minY) * 0.05D), 0F, 1F,
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, scale, minY + centerY - (maxY - minY) * 0.05D), 1F, 1F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 1F, 0F);
		this.zCoordinateSystemGraduations.addTriangle(
				new SimpleVector(minX + centerX - (maxX - minX) * 0.05D, -scale, minY + centerY - (maxY - minY) * 0.05D), 0F, 1F,
				new SimpleVector(minX + centerX, scale, minY + centerY), 1F, 0F,
				new SimpleVector(minX + centerX, -scale, minY + centerY), 0F, 0F);
		// Nine lines give eight equal intervals, matching the nine numeric labels per axis.
		final int subdivisions = 9;
		final BufferedImage textureImage2 = new BufferedImage(
				Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height,
				BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics2D10 = textureImage2.createGraphics();
		graphics2D10.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D10.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		graphics2D10.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics2D10.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D10.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D10.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		graphics2D10.setColor(Color.BLACK);
		graphics2D10.fillRect(0, 0, Tasplaq3DPanel.TEXTURE_DIMENSIONS.width, Tasplaq3DPanel.TEXTURE_DIMENSIONS.height);
		graphics2D10.setColor(Color.DARK_GRAY);
		graphics2D10.setStroke(new BasicStroke(4F));
		// The lines are drawn at u = i / 8 of the texture width.
		for (int index1 = 0; index1 < subdivisions; index1++)
		{
			// Line x positions are 0, 128, 256 and so on up to 1024. The last one falls on the
			// image edge, so only half its stroke is visible.
			final double x = index1 / (double) (subdivisions - 1) * Tasplaq3DPanel.TEXTURE_DIMENSIONS.getWidth();
			graphics2D10.draw(new Line2D.Double(x, 0, x, Tasplaq3DPanel.TEXTURE_DIMENSIONS.getHeight()));
		}
		graphics2D10.dispose();
		if (TextureManager.getInstance().containsTexture("coordinateSystemGraduationsTexture"))
		{
			TextureManager.getInstance().replaceTexture("coordinateSystemGraduationsTexture", new Texture(textureImage2));
		}
		else
		{
			TextureManager.getInstance().addTexture("coordinateSystemGraduationsTexture", new Texture(textureImage2));
		}
		// All three strips share one texture, registered once and made transparent and two-sided.
		this.xCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
		this.xCoordinateSystemGraduations.setTransparency(3);
		this.xCoordinateSystemGraduations.setCulling(false);
		this.yCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
		this.yCoordinateSystemGraduations.setTransparency(3);
		this.yCoordinateSystemGraduations.setCulling(false);
		this.zCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
		this.zCoordinateSystemGraduations.setTransparency(3);
		this.zCoordinateSystemGraduations.setCulling(false);

		//------ Ajout des libellés des axes du système de coordonnées.
		this.xCoordinateSystemLabels = new Object3D[subdivisions + 1];
		// Indices 0..8 hold tick values and index 9 holds the axis title, so each array has ten
		// entries.
		for (int index1 = 0; index1 <= subdivisions; index1++)
		{
			this.xCoordinateSystemLabels[index1] = new Object3D(2);
			// Each label is a quad of scale / 4 by scale / 16 built at the origin and moved into
			// place later, so billboarding can turn it around its own position.
			this.xCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D, scale / 16D, 0), 1F, 1F);
			this.xCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			// The label image is 256 by 64 pixels, the same 4:1 ratio as its quad.
			final BufferedImage labelImage = new BufferedImage(1 << 8, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 8, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			// Index 9 is the axis title, and every other index is a tick value.
			if (index1 == subdivisions)
			{
				value = "X (m)";
			}
			else
			{
				try
				{
					// The tick text is the distance from the smallest X, not the absolute
					// coordinate. For a 12 m extent, index 2 reads 2 / 8 × 12 = 3.
					value = GUIFactory.DECIMAL_FORMATTER_0
							.valueToString((index1 / (double) (subdivisions - 1)) * (maxX - minX));
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			// Text of size 70 is centred in the image.
			graphics2D11.fill(new FontShape(
					value, (1 << 8) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, graphics2D11));
			graphics2D11.dispose();
			// Label texture names end with the index, and existing ones are replaced instead of
			// being added a second time.
			if (TextureManager.getInstance().containsTexture("xCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance().replaceTexture("xCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance().addTexture("xCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.xCoordinateSystemLabels[index1].setTexture("xCoordinateSystemLabelTexture" + index1);
			this.xCoordinateSystemLabels[index1].setTransparency(3);
			this.xCoordinateSystemLabels[index1].setCulling(false);
			// Billboarding keeps the label facing the camera from any orbit angle.
			this.xCoordinateSystemLabels[index1].setBillboarding(true);
			// X labels sit at the tick position shifted back by 0.3 of an interval. Index 9
			// therefore lands at 8.7 / 8 of the extent, past the last tick, and all labels are
			// 8.5% of the Y extent in front of the minY edge.
			this.xCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX + (maxX - minX) * ((index1 - 0.3D) / (subdivisions - 1)), scale * 0.975D,
							minY + centerY - (maxY - minY) * 0.085));
		}
		this.yCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 <= subdivisions; index1++)
		{
			this.yCoordinateSystemLabels[index1] = new Object3D(2);
			this.yCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D, scale / 16D, 0), 1F, 1F);
			this.yCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 8, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 8, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = "Y (m)";
			}
			else
			{
				try
				{
					value = GUIFactory.DECIMAL_FORMATTER_0
							.valueToString((index1 / (double) (subdivisions - 1)) * (maxY - minY));
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 8) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("yCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance().replaceTexture("yCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance().addTexture("yCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.yCoordinateSystemLabels[index1].setTexture("yCoordinateSystemLabelTexture" + index1);
			this.yCoordinateSystemLabels[index1].setTransparency(3);
			this.yCoordinateSystemLabels[index1].setCulling(false);
			this.yCoordinateSystemLabels[index1].setBillboarding(true);
			// Y labels share one X position, 12.5% of the X extent left of the mesh, and step
			// along Y by eighths of its extent.
			this.yCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.125D, scale * 0.975D,
							minY + centerY + (maxY - minY) * ((double) index1 / (subdivisions - 1))));
		}
		// Value-axis labels are built the same way for each quantity, changing only the bounds,
		// the formatter and the title resource.
		this.flecheZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 <= subdivisions; index1++)
		{
			this.flecheZCoordinateSystemLabels[index1] = new Object3D(2);
			// The value labels are 4.5 times wider than the X and Y labels, which leaves room for
			// scientific notation and titles.
			this.flecheZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.flecheZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			// A 1024 by 64 image keeps the 18:1 ratio of the wide quad.
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("fleche_3d");
			}
			else
			{
				try
				{
					// Tick i shows min + i / 8 × (max - min), so index 0 is the minimum and index
					// 8 the maximum, the same bounds used for normalization.
					value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(
							index1 / (double) (subdivisions - 1) * this.flecheMaxWithoutNullValue
									+ (1D - index1 / (double) (subdivisions - 1)) * this.flecheMinWithoutNullValue);
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("flecheZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("flecheZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("flecheZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.flecheZCoordinateSystemLabels[index1].setTexture("flecheZCoordinateSystemLabelTexture" + index1);
			this.flecheZCoordinateSystemLabels[index1].setTransparency(3);
			this.flecheZCoordinateSystemLabels[index1].setCulling(false);
			this.flecheZCoordinateSystemLabels[index1].setBillboarding(true);
			// The height is -(i / 8 × 2 - 0.975) × scale: index 0 sits at 0.975 × scale, near the
			// minimum's +scale, index 8 at -1.025 × scale, near the maximum, and the title at
			// -1.275 × scale above them.
			this.flecheZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// tassement labels use the unfiltered bounds in scientific format.
		this.tassementZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.tassementZCoordinateSystemLabels[index1] = new Object3D(2);
			this.tassementZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.tassementZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("tassement_3d");
			}
			else
			{
				try
				{
					// With tassement bounds 0 and 0.04, index 4 reads 0.02.
					value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(
							index1 / (double) (subdivisions - 1) * this.tassementMaxValue
									+ (1D - index1 / (double) (subdivisions - 1)) * this.tassementMinValue);
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("tassementZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("tassementZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("tassementZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.tassementZCoordinateSystemLabels[index1].setTexture("tassementZCoordinateSystemLabelTexture" + index1);
			this.tassementZCoordinateSystemLabels[index1].setTransparency(3);
			this.tassementZCoordinateSystemLabels[index1].setCulling(false);
			this.tassementZCoordinateSystemLabels[index1].setBillboarding(true);
			this.tassementZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// Rsol labels have no decimals.
		this.reactionZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.reactionZCoordinateSystemLabels[index1] = new Object3D(2);
			this.reactionZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.reactionZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("reaction_3d");
			}
			else
			{
				try
				{
					// When either Rsol bound equals the int extreme, every tick shows 0, matching
					// the key.
					if (this.reactionMinWithoutNullValue == Integer.MAX_VALUE
							|| this.reactionMaxWithoutNullValue == Integer.MIN_VALUE)
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(0D);
					}
					else
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
								index1 / (double) (subdivisions - 1) * this.reactionMaxWithoutNullValue
										+ (1D - index1 / (double) (subdivisions - 1)) * this.reactionMinWithoutNullValue);
					}
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("reactionZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("reactionZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("reactionZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.reactionZCoordinateSystemLabels[index1].setTexture("reactionZCoordinateSystemLabelTexture" + index1);
			this.reactionZCoordinateSystemLabels[index1].setTransparency(3);
			this.reactionZCoordinateSystemLabels[index1].setCulling(false);
			this.reactionZCoordinateSystemLabels[index1].setBillboarding(true);
			this.reactionZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// Mx labels have no decimals, with the title read from the resources.
		this.momentXZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.momentXZCoordinateSystemLabels[index1] = new Object3D(2);
			this.momentXZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.momentXZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("moment_x_3d");
			}
			else
			{
				try
				{
					value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
							index1 / (double) (subdivisions - 1) * this.momentXMaxWithoutNullValue
									+ (1D - index1 / (double) (subdivisions - 1)) * this.momentXMinWithoutNullValue);
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("momentXZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("momentXZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("momentXZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.momentXZCoordinateSystemLabels[index1].setTexture("momentXZCoordinateSystemLabelTexture" + index1);
			this.momentXZCoordinateSystemLabels[index1].setTransparency(3);
			this.momentXZCoordinateSystemLabels[index1].setCulling(false);
			this.momentXZCoordinateSystemLabels[index1].setBillboarding(true);
			this.momentXZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// My labels are built like the Mx labels.
		this.momentYZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.momentYZCoordinateSystemLabels[index1] = new Object3D(2);
			this.momentYZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.momentYZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("moment_y_3d");
			}
			else
			{
				try
				{
					value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
							index1 / (double) (subdivisions - 1) * this.momentYMaxWithoutNullValue
									+ (1D - index1 / (double) (subdivisions - 1)) * this.momentYMinWithoutNullValue);
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			// The My text is centred at y = 30 instead of half the image height.
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, 30D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("momentYZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("momentYZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("momentYZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.momentYZCoordinateSystemLabels[index1].setTexture("momentYZCoordinateSystemLabelTexture" + index1);
			this.momentYZCoordinateSystemLabels[index1].setTransparency(3);
			this.momentYZCoordinateSystemLabels[index1].setCulling(false);
			this.momentYZCoordinateSystemLabels[index1].setBillboarding(true);
			this.momentYZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// Mxy labels also use the 30-pixel text height.
		this.momentXYZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.momentXYZCoordinateSystemLabels[index1] = new Object3D(2);
			this.momentXYZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.momentXYZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("moment_xy_3d");
			}
			else
			{
				try
				{
					value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
							index1 / (double) (subdivisions - 1) * this.momentXYMaxWithoutNullValue
									+ (1D - index1 / (double) (subdivisions - 1)) * this.momentXYMinWithoutNullValue);
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, 30D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance().containsTexture("momentXYZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture("momentXYZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture("momentXYZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.momentXYZCoordinateSystemLabels[index1].setTexture("momentXYZCoordinateSystemLabelTexture" + index1);
			this.momentXYZCoordinateSystemLabels[index1].setTransparency(3);
			this.momentXYZCoordinateSystemLabels[index1].setCulling(false);
			this.momentXYZCoordinateSystemLabels[index1].setBillboarding(true);
			this.momentXYZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// Q labels use the int-extreme guard.
		this.reactionAppuisSurfaciquesZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1] = new Object3D(2);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("reaction_appuis_surfaciques_3d");
			}
			else
			{
				try
				{
					// The same guard as for Rsol forces 0 ticks for extreme Q bounds.
					if (this.reactionAppuisSurfaciquesMinWithoutNullValue == Integer.MAX_VALUE
							|| this.reactionAppuisSurfaciquesMaxWithoutNullValue == Integer.MIN_VALUE)
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(0D);
					}
					else
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
								index1 / (double) (subdivisions - 1) * this.reactionAppuisSurfaciquesMaxWithoutNullValue
										+ (1D - index1 / (double) (subdivisions - 1))
												* this.reactionAppuisSurfaciquesMinWithoutNullValue);
					}
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance()
					.containsTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture(
								"reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture(
								"reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1]
					.setTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + index1);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].setTransparency(3);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].setCulling(false);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].setBillboarding(true);
			this.reactionAppuisSurfaciquesZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}
		// Ks labels are the last array built before the World.
		this.coefficientReactionZCoordinateSystemLabels = new Object3D[subdivisions + 1];
		for (int index1 = 0; index1 < subdivisions + 1; index1++)
		{
			this.coefficientReactionZCoordinateSystemLabels[index1] = new Object3D(2);
			this.coefficientReactionZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, 0, 0), 1F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F);
			this.coefficientReactionZCoordinateSystemLabels[index1].addTriangle(
					new SimpleVector(0, 0, 0), 0F, 0F,
					new SimpleVector(scale / 4D * 4.5D, scale / 16D, 0), 1F, 1F,
					new SimpleVector(0, scale / 16D, 0), 0F, 1F);
			final BufferedImage labelImage = new BufferedImage(1 << 10, 1 << 6, BufferedImage.TYPE_INT_RGB);
			final Graphics2D graphics2D11 = labelImage.createGraphics();
			graphics2D11.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			graphics2D11.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics2D11.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D11.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics2D11.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics2D11.setColor(Color.BLACK);
			graphics2D11.fillRect(0, 0, 1 << 10, 1 << 6);
			graphics2D11.setColor(Color.DARK_GRAY);
			String value;
			if (index1 == subdivisions)
			{
				value = Resource.getLabel("coefficient_reaction_3d");
			}
			else
			{
				try
				{
					// Ks bounds are checked against the int extremes the same way.
					if (this.coefficientReactionMinWithoutNullValue == Integer.MAX_VALUE
							|| this.coefficientReactionMaxWithoutNullValue == Integer.MIN_VALUE)
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(0D);
					}
					else
					{
						value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(
								index1 / (double) (subdivisions - 1) * this.coefficientReactionMaxWithoutNullValue
										+ (1D - index1 / (double) (subdivisions - 1))
												* this.coefficientReactionMinWithoutNullValue);
					}
				}
				catch (final ParseException exception)
				{
					value = "#";
				}
			}
			graphics2D11.fill(new FontShape(
					value, (1 << 10) / 2D, (1 << 6) / 2D, 70D, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED,
					graphics2D11));
			graphics2D11.dispose();
			if (TextureManager.getInstance()
					.containsTexture("coefficientReactionZCoordinateSystemLabelTexture" + index1))
			{
				TextureManager.getInstance()
						.replaceTexture(
								"coefficientReactionZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			else
			{
				TextureManager.getInstance()
						.addTexture(
								"coefficientReactionZCoordinateSystemLabelTexture" + index1, new Texture(labelImage));
			}
			this.coefficientReactionZCoordinateSystemLabels[index1]
					.setTexture("coefficientReactionZCoordinateSystemLabelTexture" + index1);
			this.coefficientReactionZCoordinateSystemLabels[index1].setTransparency(3);
			this.coefficientReactionZCoordinateSystemLabels[index1].setCulling(false);
			this.coefficientReactionZCoordinateSystemLabels[index1].setBillboarding(true);
			this.coefficientReactionZCoordinateSystemLabels[index1].translate(
					new SimpleVector(
							minX + centerX - (maxX - minX) * 0.25D,
							-(((index1 / (double) (subdivisions - 1) * 2D) - 0.975D) * scale),
							minY + centerY - (maxY - minY) * 0.15D));
		}

		//------ Initialisation du monde 3D.
		final Random random = new Random();
		// The World is created only after all objects exist, since updateScene, which runs next,
		// adds them to it.
		this.world = new World();

		//------ Réglages du monde 3D.
		this.world.setAmbientLight(1000, 1000, 1000);
		// Strong white ambient light together with overbright lighting keeps the texture colours
		// close to how they were painted.
		this.world.getLights().setOverbrightLighting(0xFF);
		// Twenty lights are placed at random in a 10-unit cube around the origin.
		for (int index1 = 0; index1 < 20; index1++)
		{
			final SimpleVector position = new SimpleVector(
					random.nextFloat() * 10F - 5F, random.nextFloat() * 10F - 5F, random.nextFloat() * 10F - 5F);
			// Each light channel is between 0 and 9, very weak next to the ambient 1000, so the
			// random placement barely changes the look.
			this.world.addLight(position, new Color(random.nextInt(10), random.nextInt(10), random.nextInt(10)));
			// setLightRotation on each light index gives it rotation speeds, so the lights move
			// slowly over time.
			this.world.setLightRotation(
					index1, new SimpleVector(
							random.nextFloat() * 10F - 5F, random.nextFloat() * 10F - 5F, random.nextFloat() * 10F - 5F),
					0.01F, 0.007F, 0.0045F);
		}
		// The first fill of the scene uses the default FLECHE quantity, before the camera and
		// mouse manager are set up.
		updateScene();
		// The near plane at 1 and far plane at 10000 bound the depth range rendered by the camera.
		this.world.setClippingPlanes(1, 10000F);
		// The camera starts at (-3.2s, -s / 1.6, -3.2s). For scale 4 this is (-12.8, -2.5, -12.8),
		// off one corner and above the surface.
		this.world.getCamera().setPosition(
				new SimpleVector(-scale * 3.2D, -scale / 1.6D, -scale * 3.2D));

		// The mouse manager needs the World and the built scene, so it is created after
		// updateScene.
		this.mouseManager = new MouseManager();
		// The listeners are on this panel, whose area includes the 3D component and the key.
		addMouseListener(this.mouseManager);
		addMouseMotionListener(this.mouseManager);
		addMouseWheelListener(this.mouseManager);

		//------ Création du thread d'affichage de la partie 3D.
		new LoggedThread((Window) null)
		{
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void run2()
			{
				//---- Boucle d'affichage de l'objet 3D.
				try
				{
					// The loop runs until clean sets disposed. Each iteration takes fresh
					// Graphics, draws one frame and sleeps five milliseconds.
					while (!Tasplaq3DPanel.this.disposed)
					{
						//------ Récupération du contexte graphique.
						final Graphics graphics = Tasplaq3DPanel.this.threeDimensionsPanel.getGraphics();

						//------ Affichage du tracé de la structure.
						if (graphics != null && !MainFrame.getMainFrame().isGlassPaneVisible())
						{
							// Rendering and display happen under the lock, so a resize or
							// updateScene cannot swap the buffer or objects in the middle of a
							// frame.
							synchronized (Tasplaq3DPanel.this.lockObject)
							{
								if (Tasplaq3DPanel.this.frameBuffer != null)
								{
									// Each frame clears to white, renders and draws the World,
									// updates the buffer and then copies it onto the component's
									// Graphics.
									Tasplaq3DPanel.this.frameBuffer.clear(Color.WHITE);
									Tasplaq3DPanel.this.world.renderScene(Tasplaq3DPanel.this.frameBuffer);
									Tasplaq3DPanel.this.world.draw(Tasplaq3DPanel.this.frameBuffer);
									Tasplaq3DPanel.this.frameBuffer.update();
									// display draws onto the Graphics obtained from getGraphics,
									// outside Swing's paint cycle.
									Tasplaq3DPanel.this.frameBuffer.display(graphics);
								}
							}
						}

						//------ Libération des ressources.
						if (graphics != null)
						{
							// The Graphics obtained each iteration is released every time,
							// including when the glass pane skipped the frame.
							graphics.dispose();
						}

						//------ Endormissement du thread.
						Thread.sleep(5L);
					}
				}
				catch (final InterruptedException exception)
				{
					//------ Fin de la boucle.
				}
				catch (final Throwable throwable)
				{
					//------ Interception des exceptions éventuelles pour qu'elles puissent être enregistrées dans les traces d'exécution.
					Common.getLogger().error(throwable, MainFrame.getMainFrame());
				}

				//---- Libération des ressources.
				try
				{
					// After the loop, the thread frees the buffer and the World. clean may already
					// have done so, and failures here are ignored.
					if (Tasplaq3DPanel.this.frameBuffer != null)
					{
						Tasplaq3DPanel.this.frameBuffer.dispose();
					}
					// removeAll empties the World before it is disposed.
					Tasplaq3DPanel.this.world.removeAll();
					Tasplaq3DPanel.this.world.dispose();
				}
				catch (final Exception exception)
				{
					//------ Rien à faire...
				}
			}
		}.start();

		//------ Fin de la progression.
		whiteboard.setVariableText(Tasplaq3DPanel.CREATING_3D_KEY, "100%");
	}

	/**
	 * Float version of the texture coordinate, because jPCT's addTriangle takes float u and v
	 * values.
	 */
	private float computeFloatTextureCoordinate(final double value, final double min, final double max)
	{
		return (float) computeTextureCoordinate(value, min, max);
	}

	/**
	 * Returns where value lies between min and max: 0 at min, 1 at max and 0.5 at the midpoint. If
	 * min equals max, the division gives NaN or an infinity.
	 */
	private double computeTextureCoordinate(final double value, final double min, final double max)
	{
		return (value - min) / (max - min);
	}

	/**
	 * Maps min..max to -1..1. With min 2 and max 6, value 4 gives 2 × 2 / 4 - 1 = 0, and value 6
	 * gives 1. Values outside the range, such as a 0 below a positive minimum, map beyond -1..1,
	 * and equal bounds give NaN or an infinity.
	 */
	private static double normalizeValue(final double value, final double min, final double max)
	{
		return 2.0d * (value - min) / (max - min) - 1.0d;
	}

	/**
	 * Records the quantity and repaints the key. The 3D scene is left unchanged until updateScene
	 * is called.
	 */
	public void setPhysicalQuantity(final PhysicalQuantity physicalQuantity)
	{
		this.physicalQuantity = physicalQuantity;
		// The repaint makes the key read the new quantity for both colour order and tick values.
		this.keyPanel.repaint();
	}

	/**
	 * Rebuilds the World's objects under the lock: shared axes, frame and labels, then the labels
	 * and surface of the current quantity.
	 */
	public void updateScene()
	{
		synchronized (this.lockObject)
		{
			// Clearing first keeps the surface of the previous quantity from staying visible after
			// a switch.
			this.world.removeAllObjects();

			this.world.addObject(this.xCoordinateSystemGraduations);
			this.world.addObject(this.yCoordinateSystemGraduations);
			this.world.addObject(this.zCoordinateSystemGraduations);

			// One loop adds both X and Y labels, which relies on the two arrays having the same
			// length, ten here.
			for (int i = 0; i < this.xCoordinateSystemLabels.length; i++)
			{
				this.world.addObject(this.xCoordinateSystemLabels[i]);
				this.world.addObject(this.yCoordinateSystemLabels[i]);
			}

			// The frame is added after the axis parts, before the quantity-specific objects.
			this.world.addObject(this.cube);

			// Each branch adds the ten value labels and the surface of one quantity.
			if (this.physicalQuantity == PhysicalQuantity.FLECHE)
			{
				for (int i = 0; i < this.flecheZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.flecheZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.flecheSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.TASSEMENT)
			{
				for (int i = 0; i < this.tassementZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.tassementZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.tassementSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.REACTION)
			{
				for (int i = 0; i < this.reactionZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.reactionZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.reactionSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.MOMENT_X)
			{
				for (int i = 0; i < this.momentXZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.momentXZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.momentXSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.MOMENT_Y)
			{
				for (int i = 0; i < this.momentYZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.momentYZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.momentYSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.MOMENT_XY)
			{
				for (int i = 0; i < this.momentXYZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.momentXYZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.momentXYSurface);
			}
			else if (this.physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
			{
				for (int i = 0; i < this.reactionAppuisSurfaciquesZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.reactionAppuisSurfaciquesZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.reactionAppuisSurfaciquesSurface);
			}
			else
			{
				// The else branch covers Ks and any quantity not tested above.
				for (int i = 0; i < this.coefficientReactionZCoordinateSystemLabels.length; i++)
				{
					this.world.addObject(this.coefficientReactionZCoordinateSystemLabels[i]);
				}
				this.world.addObject(this.coefficientReactionSurface);
			}

			// buildAllObjects runs while still holding the lock, so the render thread sees the
			// objects only after they are built.
			this.world.buildAllObjects();
		}
	}

	/**
	 * Returns an image of the last rendered frame with the key to its right, or a 1×1 blank image
	 * when no buffer is available.
	 */
	public BufferedImage getOffscreenImage()
	{
		// The null check runs before the lock is taken, so a resize that clears the buffer in
		// between would reach the synchronized block with null.
		if (this.frameBuffer != null)
		{
			BufferedImage image;
			synchronized (this.lockObject)
			{
				// The width adds the key's current width to the buffer's output width. The
				// pre-multiplied ABGR type keeps an alpha channel.
				image = new BufferedImage(this.frameBuffer.getOutputWidth() + this.keyPanel.getWidth(), this.frameBuffer.getOutputHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
				final Graphics2D graphics = image.createGraphics();
				graphics.setColor(Color.WHITE);
				graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
				// Displaying the buffer onto the image copies the frame the render thread last
				// drew.
				this.frameBuffer.display(graphics);
				// Translating by the buffer width lets the key paint at its own origin and still
				// land to the right of the frame.
				graphics.translate(this.frameBuffer.getOutputWidth(), 0);
				// paint runs the key's paintComponent with the key's current height, so the tick
				// count follows the on-screen key.
				this.keyPanel.paint(graphics);
				graphics.translate(-this.frameBuffer.getOutputWidth(), 0);
				graphics.dispose();
			}
			return image;
		}
		else
		{
			// The 1×1 image keeps callers from ever receiving null.
			return new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		}
	}

	/**
	 * Stops rendering and frees the buffer and World. The render thread sees disposed on its next
	 * check and runs its own cleanup, which ignores failures.
	 */
	public void clean()
	{
		synchronized (this.lockObject)
		{
			// Setting the flag inside the lock waits for any frame in progress to finish first.
			this.disposed = true;
			try
			{
				if (this.frameBuffer != null)
				{
					this.frameBuffer.dispose();
				}
			}
			catch (final Exception e)
			{
			}
			try
			{
				this.world.removeAll();
				this.world.dispose();
			}
			catch (final Exception e)
			{
			}
			// An explicit garbage-collection request follows releasing the jPCT resources.
			System.gc();
		}
	}

	/**
	 * Orbits the camera on drags and zooms with the wheel, always aiming at the centre of a cached
	 * surface.
	 */
	private class MouseManager extends MouseAdapter
	{
		/**
		 * The previous pointer position, used to compute each drag step. mousePressed overwrites
		 * it before a normal drag begins.
		 */
		private int        lastX = 173;
		private int        lastY = 57;
		/**
		 * Object the camera aims at. It is cached once and never refreshed here, so after a
		 * quantity switch the camera keeps aiming at the surface that was cached.
		 */
		private Object3D   lastLookAtObject3D;

		/**
		 * Makes a tiny camera move, then caches the surface of the current quantity and aims at
		 * its transformed centre.
		 */
		private MouseManager()
		{
			final Camera camera = Tasplaq3DPanel.this.world.getCamera();
			camera.moveCamera(Camera.CAMERA_MOVERIGHT, 0.00001f);
			camera.moveCamera(Camera.CAMERA_MOVEUP, 0.00001f);
			// At construction the quantity is still the default, so the cached object is the
			// fleche surface.
			this.lastLookAtObject3D = this.getLookAtObject();
			if (this.lastLookAtObject3D != null)
			{
				final SimpleVector vector = this.lastLookAtObject3D.getTransformedCenter();
				camera.lookAt(new SimpleVector(vector.x, vector.y, vector.z));
			}
		}

		/**
		 * Aims the camera at the cached surface's centre, caching a surface first if none is held.
		 */
		private void lookAtCenter()
		{
			final Camera camera = Tasplaq3DPanel.this.world.getCamera();
			// The lazy lookup only matters while nothing is cached.
			if (this.lastLookAtObject3D == null)
			{
				this.lastLookAtObject3D = this.getLookAtObject();
			}
			if (this.lastLookAtObject3D != null)
			{
				final SimpleVector vector = this.lastLookAtObject3D.getTransformedCenter();
				camera.lookAt(new SimpleVector(vector.x, vector.y, vector.z));
			}
		}

		/**
		 * Maps the current quantity to its surface, falling through to the Ks surface like
		 * updateScene.
		 */
		private Object3D getLookAtObject()
		{
			if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.FLECHE)
			{
				return Tasplaq3DPanel.this.flecheSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.TASSEMENT)
			{
				return Tasplaq3DPanel.this.tassementSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION)
			{
				return Tasplaq3DPanel.this.reactionSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_X)
			{
				return Tasplaq3DPanel.this.momentXSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_Y)
			{
				return Tasplaq3DPanel.this.momentYSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_XY)
			{
				return Tasplaq3DPanel.this.momentXYSurface;
			}
			else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
			{
				return Tasplaq3DPanel.this.reactionAppuisSurfaciquesSurface;
			}
			else
			{
				// Any unmatched quantity gives the Ks surface, so the result is never null.
				return Tasplaq3DPanel.this.coefficientReactionSurface;
			}
		}

		/**
		 * Records the press point so the first drag step measures from where the button went down.
		 */
		@Override
		public void mousePressed(final MouseEvent me)
		{
			this.lastX = me.getX();
			this.lastY = me.getY();
		}

		/**
		 * A drag moves the camera sideways and vertically, aims it again at the centre, then pulls
		 * it in slightly.
		 */
		@Override
		public void mouseDragged(final MouseEvent me)
		{
			final Camera camera = Tasplaq3DPanel.this.world.getCamera();

			// Deltas are taken from the previous event and the stored position is updated at once,
			// so each event moves only by its own step.
			final int deltaX = me.getX() - this.lastX;
			final int deltaY = me.getY() - this.lastY;
			this.lastX = me.getX();
			this.lastY = me.getY();

			// Horizontal drag moves right by dx / 20 and vertical drag moves up by dy / 30, so a
			// 30 by 40 pixel drag moves 1.5 and about 1.33 units.
			camera.moveCamera(Camera.CAMERA_MOVERIGHT, deltaX / 20.0f);
			camera.moveCamera(Camera.CAMERA_MOVEUP, deltaY / 30.0f);

			// Aiming again after the sideways step turns the move into an orbit around the
			// surface's centre.
			this.lookAtCenter();

			// A sideways step followed by aiming again leaves the camera slightly farther from the
			// centre, and moving in by the drag length / 700 offsets that drift. A 30 by 40 drag
			// moves in 50 / 700, about 0.071.
			camera.moveCamera(Camera.CAMERA_MOVEIN, (float) FastMath.sqrt(deltaX * deltaX + deltaY * deltaY) / 700.0f);
		}

		/**
		 * Zooms by a fraction of the current distance to the cached centre, so steps shrink as the
		 * camera gets closer.
		 */
		@Override
		public void mouseWheelMoved(final MouseWheelEvent mwe)
		{
			final Camera camera = Tasplaq3DPanel.this.world.getCamera();
			// The same lazy caching as lookAtCenter.
			if (this.lastLookAtObject3D == null)
			{
				this.lastLookAtObject3D = this.getLookAtObject();
			}
			if (this.lastLookAtObject3D != null)
			{
				// Moves out by rotation × distance / 20. At distance 20, one notch moves 1 unit
				// (5%), and a negative rotation moves the camera in.
				camera.moveCamera(Camera.CAMERA_MOVEOUT, mwe.getWheelRotation() * GraphicalPanel.distance(this.lastLookAtObject3D.getTransformedCenter(), camera.getPosition()) / 20.0f);
			}
		}
	}
}
