package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoubleBinaryOperator;
import java.util.function.Supplier;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;

import smile.interpolation.Interpolation2D;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.IsovalueZone;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.resultpanel.DefaultIsovaluePack;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

public class StandardStratigraphyTopLevelPresenter implements StratigraphyTopLevelPresenter
{
	private SoilLayer soilLayer;
	
	private final Supplier<Sequence<Survey>> surveysProvider;
	private final Supplier<RecordContainer> recordContainerProvider;
	
	// Tous ces champs sont calculés à partir des données de sondages.
	private final Object lockObject;
	private DoubleBinaryOperator interpolator;
	private Bounds theoreticalBounds;
	private Bounds practicalBounds;
	private KrigingError krigingError; // sera null s'il n'y a basiquement pas d'erreur de krigeage
	private Map<Survey, Double> mappedSurveyValues; // null si krigingError != null
	private DefaultIsovaluePack isovaluePack;
	
	private boolean isovalues;
	private final InterpolationMethod interpolationMethod;
	
	// Cache de rendu
	private BufferedImage cache;
	private double cachedScale;
	private final ExecutorService executorService;
	
	// Hauteur et largeur des cellules lorsqu'en mode "valeurs"
	private static final double SQUARE_SIDE = 3; // pixels
	
	// Hauteur et largeur des cellules lorsqu'en mode "isovaleurs"
	private static final double ISO_SQUARE_SIDE = 10; // pixels
	
	// Nombre de couleurs utilisées en mode "isovaleurs"
	private static final int ISO_COLOR_COUNT = 20;
	
	private static final Color[] ISO_COLORS = new Color[ISO_COLOR_COUNT];
	static
	{
		for (int index = 0; index < ISO_COLORS.length; index++)
		{
			// Samples the continuous scale at index/19, so ISO_COLORS[0] is the scale start and
			// ISO_COLORS[19] its end. The divisor needs ISO_COLOR_COUNT > 1.
			ISO_COLORS[index] = computeColor((double) index / (ISO_COLORS.length - 1), false);
		}
	}
	
	// Hauteur du titre (en pixels)
	private static final double TITLE_HEIGHT = 50;
	
	// Largeur de la légende (en pixels)
	private static final double KEY_LEGEND_WIDTH = 100;
	
	private static final double[] TICK_OFFSETS = new double[]
	{
		1e-10,
		2e-10,
		5e-10,
		1e-9,
		2e-9,
		5e-9,
		1e-8,
		2e-8,
		5e-8,
		1e-7,
		2e-7,
		5e-7,
		1e-6,
		2e-6,
		5e-6,
		1e-5,
		2e-5,
		5e-5,
		1e-4,
		2e-4,
		5e-4,
		1e-3,
		2e-3,
		5e-3,
		1e-2,
		2e-2,
		5e-2,
		1e-1,
		2e-1,
		5e-1,
		1,
		2,
		5,
		10,
		20,
		50,
		100,
		200,
		500,
		1000,
		2000,
		5000,
		10000,
		20000,
		50000,
		100000,
		200000,
		500000,
		1_000_000,
		2_000_000,
		5_000_000,
		10_000_000,
		20_000_000,
		50_000_000,
		100_000_000,
		200_000_000,
		500_000_000,
		1_000_000_000,
		2_000_000_000,
		5_000_000_000d,
		10_000_000_000d,
		20_000_000_000d,
		50_000_000_000d
	};
	
	// Dimensions internes maximales possibles du dessin
	private static final double INTERNAL_DRAWING_WIDTH = 750;
	private static final double INTERNAL_DRAWING_HEIGHT = 750;
	
	/**
	 * Crée un presenter pour la donnée
	 * @param soilLayer Un SoilLayer indiquant la couche de sol utilisée pour la représentation
	 * cartographique ou {@code null} si la représentation cartographique est sur onglet
	 * <i>moyenne TxN</i>
	 * @param isovalues true si l'on représente en mode "isovaleurs", false si l'on préfère le
	 * mode prévu pour les représentations de type "Krigeage pour couche de sol".
	 * @param interpolationMethod La méthode d'interpolation prévue pour le krigeage.
	 * @param surveysProvider Un Supplier qui devra fournir tous les sondages utilisés au sein
	 * du projet.
	 * @param recordContainerProvider Un Supplier qui devra fournir un RecordContainer pour lequel
	 * tous les sondages utilisés sont correctement déclarés.
	 */
	public StandardStratigraphyTopLevelPresenter(SoilLayer soilLayer, boolean isovalues,
		InterpolationMethod interpolationMethod, Supplier<Sequence<Survey>> surveysProvider,
		Supplier<RecordContainer> recordContainerProvider)
	{
		this.soilLayer = soilLayer;
		this.surveysProvider = surveysProvider;
		this.recordContainerProvider = recordContainerProvider;
		this.lockObject = new Object();
		this.interpolator = null;
		this.theoreticalBounds = null;
		this.practicalBounds = null;
		this.krigingError = null;
		this.mappedSurveyValues = null;
		this.isovaluePack = null;
		this.isovalues = isovalues;
		this.interpolationMethod = interpolationMethod;
		this.cache = null;
		this.cachedScale = Double.NaN;
		this.executorService = Executors.newSingleThreadExecutor();
		// Computes every derived field before the first paint, since drawContent reads them
		// without taking the lock.
		this.refreshData();
	}
	
	/**
	 * Recalcule les données utilisées pour la représentation cartographique à partir des sondages
	 * et de la couche de sol courante.
	 */
	private void refreshData()
	{
		// Valeurs (cotes) associées à chaque sondage retenu pour le krigeage
		AtomicReference<Map<Survey, Double>> surveyValuesRef = new AtomicReference<>(new HashMap<>());
		
		// Every field derived from the surveys is written under lockObject, so a refresh replaces
		// them as a single unit.
		synchronized (this.lockObject)
		{
			SmartList<Survey> surveys = new SmartList<>();
			
			// On vérifie que l'ensemble des sondages sont uniques au niveau de leurs coordonnées
			for (int index = 0; index < this.surveysProvider.get().size(); index++)
			{
				Survey survey = this.surveysProvider.get().get(index);
				boolean duplicatedCoordinates = false;
				
				for (int examinedIndex = 0; examinedIndex < index; examinedIndex++)
				{
					Survey examined = this.surveysProvider.get().get(examinedIndex);
					
					if (survey.xProperty().get() == examined.xProperty().get()
						&& survey.yProperty().get() == examined.yProperty().get())
					{
						duplicatedCoordinates = true;
						break;
					}
				}
				
				// Si deux sondages partagent les mêmes coordonnées, le krigeage n'a pas lieu
				// d'être.
				if (duplicatedCoordinates)
				{
					surveys.clear();
					break;
				}
				
				surveys.add(survey);
			}
			
			boolean notEnoughValidSurveys = false;
			
			// S'il y a moins de trois sondages valides, le krigeage n'a pas lieu d'être.
			if (surveys.size() < 3)
			{
				surveys.clear();
				notEnoughValidSurveys = true;
			}
			else
			{
				surveys.forEach(survey -> {
					Double surveyValue;
					
					// Si soilLayer n'est pas null, on cherche la cote de base pour le sol
					// indiqué (représentation cartographique "Krigeage pour couche de sol").
					if (this.soilLayer != null)
						surveyValue = this.recordContainerProvider.get().getRecord(
							survey, this.soilLayer).baseCotationProperty().get();
					// Si soilLayer est null, on se contente de la cote de référence du sondage
					// (représentation cartographique "Moyenne TxN").
					else
						surveyValue = survey.referenceCotationProperty().get();
					
					surveyValuesRef.get().put(survey, surveyValue);
				});
				
				// surveys has not changed since the check above, so this test is never true here.
				if (surveys.size() < 3)
					surveys.clear();
				
				// On ne conserve dans la map que les sondages retenus
				Map<Survey, Double> retainedValues = new HashMap<>();
				surveys.stream().forEach(survey -> retainedValues.put(survey, surveyValuesRef.get().get(survey)));
				surveyValuesRef.set(retainedValues);
			}
			
			if (surveys.isEmpty())
			{
				this.interpolator = null;
				this.theoreticalBounds = null;
				this.practicalBounds = null;
				
				// NOT_ENOUGH_VALID_SURVEYS covers fewer than three surveys and any duplicate
				// coordinates, since a duplicate empties the list and triggers the size check too.
				// The other label is only reached if the list is emptied after that check.
				this.krigingError = notEnoughValidSurveys ?
					KrigingError.NOT_ENOUGH_VALID_SURVEYS
					:
					KrigingError.NOT_ENOUGH_CORRECT_VALUES;
				
				this.mappedSurveyValues = null;
				this.isovaluePack = null;
				return;
			}
			
			if (this.interpolationMethod == InterpolationMethod.NON_LINEAR)
			{
				double[][] x = new double[surveys.size()][];
				double[] y = new double[surveys.size()];
				
				for (int index = 0; index < surveys.size(); index++)
				{
					final Survey survey = surveys.get(index);
					x[index] = new double[] {survey.xProperty().get(), survey.yProperty().get()};
					y[index] = surveyValuesRef.get().get(survey);
				}
				
				// With all values equal the RBF system would add nothing, so a constant function
				// is used. In this branch y is never empty, so the orElse fallbacks are not
				// reached.
				final double minimalValue = Arrays.stream(y).min().orElse(0);
				
				// Si toutes les valeurs sont identiques, l'interpolation est constante.
				if (minimalValue == Arrays.stream(y).max().orElse(1))
					this.interpolator = (cx, cy) -> minimalValue;
				// Sinon, on suit le procédé normal.
				else
					this.interpolator = new DoubleBinaryOperator() {
						private final Interpolation2D interpolation = new RBFInterpolation(x, y, v -> v);

						@Override
						public double applyAsDouble(double cx, double cy)
						{
							try
							{
								// Any interpolation exception yields 0, which is then coloured
								// like any other value.
								return this.interpolation.interpolate(cx, cy);
							}
							catch (Exception ignored) {}
							
							return 0;
						}
					};
				
				this.isovaluePack = null;
			}
			else
			{
				double min = surveyValuesRef.get().values().stream().mapToDouble(Double::doubleValue).min().orElse(-Double.MAX_VALUE);
				double max = surveyValuesRef.get().values().stream().mapToDouble(Double::doubleValue).max().orElse(Double.MAX_VALUE);
				
				// On évite une plage de valeurs nulle dans le cas où les valeurs sont identiques.
				if (min == max)
					max += 1;
				
				ColorRange colorRange = new ColorRange(min, max);
				DefaultIsovalueResultContainer container = new DefaultIsovalueResultContainer("", "");
				surveyValuesRef.get().entrySet().stream().forEach(entry ->
					container.addValue(entry.getKey().xProperty().get(), entry.getKey().yProperty().get(), entry.getValue()));
				
				java.awt.Color[] isoColors = Arrays.stream(ISO_COLORS).map(StandardStratigraphyTopLevelPresenter::convertFXToSwingColor)
					.toArray(java.awt.Color[]::new);
				
				// Duplication de la dernière couleur en fin de gamme chromatique
				isoColors = Tools.append(isoColors, isoColors[isoColors.length - 1]);
				
				this.isovaluePack = new DefaultIsovaluePack(container, colorRange, isoColors);
				// The contours are computed once here, while the lock is held. drawContent only
				// reads the zones.
				this.isovaluePack.compileIsovalue(null, null);
				this.interpolator = null;
			}
			
			double minX = surveys.stream().mapToDouble(survey -> survey.xProperty().get()).min().orElse(0);
			double maxX = surveys.stream().mapToDouble(survey -> survey.xProperty().get()).max().orElse(1);
			double width = maxX - minX;
			double minY = surveys.stream().mapToDouble(survey -> survey.yProperty().get()).min().orElse(0);
			double maxY = surveys.stream().mapToDouble(survey -> survey.yProperty().get()).max().orElse(1);
			double height = maxY - minY;
			// Width or height can be 0 when all surveys are aligned. practicalBounds then has a
			// zero extent on that axis, and the scale in drawContent comes from the other axis.
			this.theoreticalBounds = new BoundingBox(minX, minY, width, height);
			
			// Par défaut, je prévois une marge de 1/10e de la longueur en X et de la
			// longueur en Y.
			double practicalMinX = minX - width / 10;
			double practicalMaxX = maxX + width / 10;
			double practicalMinY = minY - height / 10;
			double practicalMaxY = maxY + height / 10;
			this.practicalBounds = new BoundingBox(practicalMinX, practicalMinY, (practicalMaxX - practicalMinX), (practicalMaxY - practicalMinY));
			
			this.mappedSurveyValues = surveyValuesRef.get();
			this.krigingError = null;
		}
	}

	/**
	 * Renvoie le label utilisé pour la représentation cartographique
	 */
	@Override
	public String getName()
	{
		return Resource.getLabel("krigeage_pour") + " "
			// Si le soilLayer n'est pas null, on affiche le nom du SoilLayer.
			// Sinon, on affiche le label "tn".
			+ (this.soilLayer != null ? this.soilLayer.getName() : Resource.getLabel("tn"));
	}
	
	@Override
	public double getOrientation()
	{
		// Une représentation cartographique ne possède pas d'orientation, on
		// renvoie donc 0 sur cette méthode
		return 0;
	}
	@Override
	public void setOrientation(double orientation)
	{
		// Voir getOrientation()
	}
	@Override
	public Point3D getCoordinates()
	{
		// Une représentation cartographique ne possède pas de coordonnées de position,
		// on renvoie donc un Point3D par défaut sur cette méthode
		return new DefaultPoint3D();
	}
	@Override
	public void setCoordinates(Point3D coordinates)
	{
		// Voir getCoordinates()
	}
	@Override
	public void setCoordinates(double x, double y, double z)
	{
		// Voir getCoordinates()
	}
	@Override
	public double getXLength()
	{
		// Une représentation cartographique ne possède pas de taille, on renvoie donc
		// 1 sur cette méthode
		return 1;
	}
	@Override
	public void setXLength(double xLength)
	{
		// Voir getXLength()
	}
	@Override
	public double getYWidth()
	{
		// Une représentation cartographique ne possède pas de largeur, on renvoie donc
		// 1 sur cette méthode
		return 1;
	}
	@Override
	public void setYWidth(double yWidth)
	{
		// Voir getYWidth()
	}
	@Override
	public double getZHeight()
	{
		// Une représentation cartographique ne possède pas de hauteur, on renvoie donc
		// 0 sur cette méthode
		return 0;
	}
	@Override
	public void setZHeight(double zHeight)
	{
		// Voir getZHeight()
	}
	@Override
	public Point2D[] getCorners()
	{
		// Une représentation cartographique ne possède pas de taille, on renvoie donc
		// les coins d'un carré unité.
		return new Point2D[]
			{
				new Point2D.Double(),
				new Point2D.Double(1, 0),
				new Point2D.Double(1, 1),
				new Point2D.Double(0, 1)
			};
	}
	@Override
	public boolean contains(double x, double y)
	{
		// Une représentation cartographique ne possède pas de taille, on renvoie donc
		// false sur cette méthode
		return false;
	}

	@Override
	public LabelModel getNameProvider(PaintInfo info)
	{
		return new LabelModel()
		{
			public void setText(String text) {}
			
			@Override
			public String getText()
			{
				return StandardStratigraphyTopLevelPresenter.this.getName();
			}
		};
	}
	
	/**
	 * <b>Non supporté</b>, renvoie null.
	 */
	@Override
	public Image getThumbnail(PaintInfo info)
	{
		return null;
	}
	
	/**
	 * Renvoie un nouveau DefaultThumbnailProvider attaché à l'objet courant.
	 */
	@Override
	public ThumbnailProvider getThumbnailProvider()
	{
		return new DefaultThumbnailProvider(this);
	}

	/**
	 * Ne fait rien.
	 */
	@Override
	public void setAsModified(ModificationSource source)
	{
		// Les données ne dépendent que des sondages, les modifications effectuées sur
		// l'objet lui-même sont ignorées.
	}
	
	/**
	 * Renvoie false.
	 */
	@Override
	public boolean shouldRemoveResultFiles(Variant<?> oldVariant)
	{
		return false;
	}
	
	/**
	 * Permet de définir la couche de sol utilisée pour cette représentation cartographique.
	 * @param soilLayer, le nouveau SoilLayer
	 */
	@Override
	public  void setSoilLayer(SoilLayer soilLayer)
	{
		this.soilLayer = soilLayer;
		// The cached fields depend on soilLayer, so they must be recomputed whenever it changes.
		this.refreshData();
	}
	
	/**
	 * Permet de définir si la représentation cartographique est en mode "Krigeage pour
	 * couche de sol" ou "isovaleurs".
	 * @param isovalues, true pour indiquer l'usage des isovaleurs, false sinon
	 */
	@Override
	public void setIsovalues(boolean isovalues)
	{
		// Changes only the rendering mode. The cached data is not recomputed.
		this.isovalues = isovalues;
	}

	@Override
	public void paint(Graphics2D g, O3DReference reference, PaintInfo info)
	{
		if (!info.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;
		
		this.drawContent(new Graphics2DBridge(g), info);
	}
	
	/**
	 * Effectue le dessin général de la représentation cartographique : coloration, légende,
	 * quadrillage et points des sondages.
	 * @param g, le GraphicalDelegate sur lequel le dessin est effectué
	 * @param info, le contexte du dessin (informations de la vue en cours, zoom, etc.)
	 */
	private void drawContent(GraphicalDelegate g, PaintInfo info)
	{
		double scale = info.getTransform().getScaleX();
		
		g.setLineCap(StrokeLineCap.BUTT);
		g.setFill(Color.WHITE);
		g.fillRect(0, 0, INTERNAL_DRAWING_WIDTH, INTERNAL_DRAWING_HEIGHT);
		
		// -MAX_VALUE and MAX_VALUE mean "no values". The branch below returns early when it sees
		// them.
		double min = this.mappedSurveyValues != null ?
			this.mappedSurveyValues.values().stream().mapToDouble(Double::doubleValue).min().orElse(-Double.MAX_VALUE)
			: -Double.MAX_VALUE;
			
		double max = this.mappedSurveyValues != null ?
			this.mappedSurveyValues.values().stream().mapToDouble(Double::doubleValue).max().orElse(Double.MAX_VALUE)
			: Double.MAX_VALUE;
			
		// On s'assure qu'il n'y a aucun problème concernant le krigeage.
		if ((interpolator == null && this.isovaluePack == null) || this.practicalBounds == null)
		{
			g.setFill(Color.web("#FFA500"));
			final String errorMessage;
			
			if (this.krigingError == KrigingError.INCORRECT_VALUE_RANGE)
				errorMessage = Resource.getLabel("impossible_generer_champ_couleurs");
			else if (this.krigingError == KrigingError.NOT_ENOUGH_CORRECT_VALUES)
				errorMessage = Resource.getLabel("pas_assez_valeurs_correctes");
			else
				errorMessage = Resource.getLabel("veuillez_saisir_coordonnees");
			
			g.setFont(Font.font("Segoe UI", 13));
			g.fillText(errorMessage, INTERNAL_DRAWING_WIDTH / 2 - Metrics.getStringDimensions(errorMessage, g.getFont()).getWidth() / 2, TITLE_HEIGHT);
			return;
		}
		// Si le min ou le max n'a pas pu être calculé, il n'y a rien d'autre à dessiner.
		else if (min == -Double.MAX_VALUE || max == Double.MAX_VALUE)
			return;
		
		// World units per pixel on each axis. Using the larger one keeps the aspect ratio, and the
		// other axis is centred by its offset. Example: 120 m wide by 60 m high gives xScale
		// 120/650 ≈ 0.185 and yScale 60/700 ≈ 0.086, so squareScale ≈ 0.185 and yOffset = (-700 +
		// 60/0.185)/2 ≈ -188.
		double xScale = this.practicalBounds.getWidth() / (INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH);
		double yScale = this.practicalBounds.getHeight() / (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT);
		double squareScale = Math.max(xScale, yScale);
		
		// Décalages permettant de centrer le dessin selon l'axe le moins contraint.
		double xOffset = xScale < yScale
			? (-INTERNAL_DRAWING_WIDTH + KEY_LEGEND_WIDTH + this.practicalBounds.getWidth() / yScale) / 2
			: 0;
		double yOffset = xScale > yScale
			? (-INTERNAL_DRAWING_HEIGHT + TITLE_HEIGHT + this.practicalBounds.getHeight() / xScale) / 2
			: 0;
		
		if (this.interpolationMethod == InterpolationMethod.NON_LINEAR)
		{
			class DB
			{
				private final double value;
				private final boolean shown;

				DB(double value, boolean shown)
				{
					this.value = value;
					this.shown = shown;
				}
			}
			
			Map<javafx.geometry.Point2D, DB> computedValues = new HashMap<>();
			
			// Cells are sampled at their centre in world units, with Y reversed because the screen
			// goes down while the world goes up. Bounds are inclusive, so the grid goes one cell
			// past each edge.
			for (double blockY = TITLE_HEIGHT; blockY <= INTERNAL_DRAWING_HEIGHT; blockY += isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE)
			{
				for (double blockX = 0; blockX <= INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH; blockX += isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE)
				{
					double cx = this.practicalBounds.getMinX() +
						(blockX + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) / 2 + xOffset) * squareScale;
					
					double cy = this.practicalBounds.getMaxY() -
						(blockY - TITLE_HEIGHT + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) / 2 + yOffset) * squareScale;
					
					// Bords du bloc, pour savoir s'il recoupe la zone représentée
					double left = this.practicalBounds.getMinX() + (blockX + xOffset) * squareScale;
					double right = this.practicalBounds.getMinX() +
						(blockX + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + xOffset) * squareScale;
					
					double top = this.practicalBounds.getMaxY() - (blockY - TITLE_HEIGHT + yOffset) * squareScale;
					double bottom = this.practicalBounds.getMaxY() -
						(blockY - TITLE_HEIGHT + (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + yOffset) * squareScale;
					
					// shown is false for cells that lie wholly outside practicalBounds, so the
					// margins around the map stay uncoloured.
					computedValues.put(new javafx.geometry.Point2D(blockX, blockY), new DB(
						this.interpolator.applyAsDouble(cx, cy), right >= this.practicalBounds.getMinX() // Si true, ça signifie qu'il n'est pas sorti du range à gauche
						 && left <= this.practicalBounds.getMaxX() // Si true, ça signifie qu'il n'est pas sorti du range à droite
						 && top >= this.practicalBounds.getMinY() // (...) en bas
						 && bottom <= this.practicalBounds.getMaxY())); // (...) en haut
				}
			}
			
			computedValues.entrySet().stream().filter(entry -> entry.getValue().shown).forEach(entry -> {
				g.setFill(computeColor((entry.getValue().value - min) / (max - min), isovalues));
				// The extra 1/scale pixel overlaps neighbouring cells, which avoids seams once the
				// view is scaled.
				g.fillRect(entry.getKey().getX(), entry.getKey().getY(),
					(isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + 1d / scale, (isovalues ? ISO_SQUARE_SIDE : SQUARE_SIDE) + 1d / scale);
			});
			
			// En mode isovaleurs, on affine les blocs lorsque la couleur change entre le
			// bloc repéré dans la map et ceux situés à droite et en bas.
			if (isovalues)
			{
				SmartList<javafx.geometry.Point2D> refined = new SmartList<>();
				
				for (double blockY = TITLE_HEIGHT; blockY <= INTERNAL_DRAWING_HEIGHT; blockY += ISO_SQUARE_SIDE)
				{
					for (double blockX = 0; blockX <= INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH; blockX += ISO_SQUARE_SIDE)
					{
						// Keys use the same double arithmetic as the fill loop, so the lookups
						// match exactly. Every point of this grid was stored above, so get never
						// returns null here.
						double value = computedValues.get(new javafx.geometry.Point2D(blockX, blockY)).value;
						DB rightValue = computedValues.get(new javafx.geometry.Point2D(blockX + ISO_SQUARE_SIDE, blockY));
						
						// Le bloc de droite doit exister et être affiché
						if (rightValue != null && rightValue.shown)
						{
							// Si les deux blocs n'ont pas la même couleur, il y a "changement".
							if (!computeColor((value - min) / (max - min), true).equals(
								computeColor((rightValue.value - min) / (max - min), true)))
							{
								javafx.geometry.Point2D currentPoint = new javafx.geometry.Point2D(blockX, blockY);
								
								// refined stops a cell from being redrawn twice when both its
								// right and lower borders change colour. contains is a linear
								// search.
								if (!refined.contains(currentPoint))
								{
									// Raffinement du bloc courant
									this.refineSquare(blockX, blockY,
										squareScale, xOffset, yOffset, min,
										max, interpolator, this.practicalBounds, g, scale);
									
									refined.add(currentPoint);
								}
								
								currentPoint = new javafx.geometry.Point2D(blockX + ISO_SQUARE_SIDE, blockY);
								
								if (!refined.contains(currentPoint))
								{
									// Raffinement du bloc voisin
									this.refineSquare(blockX + ISO_SQUARE_SIDE, blockY,
										squareScale, xOffset, yOffset, min,
										max, interpolator, this.practicalBounds, g, scale);
									
									refined.add(currentPoint);
								}
							}
						}
						
						DB downValue = computedValues.get(new javafx.geometry.Point2D(blockX, blockY + ISO_SQUARE_SIDE));
						
						// Le bloc du dessous doit exister et être affiché
						if (downValue != null && downValue.shown)
						{
							if (!computeColor((value - min) / (max - min), true).equals(
								computeColor((downValue.value - min) / (max - min), true)))
							{
								javafx.geometry.Point2D currentPoint = new javafx.geometry.Point2D(blockX, blockY);
								
								if (!refined.contains(currentPoint))
								{
									// Raffinement du bloc courant
									this.refineSquare(blockX, blockY,
										squareScale, xOffset, yOffset, min,
										max, interpolator, this.practicalBounds, g, scale);
									
									refined.add(currentPoint);
								}
								
								currentPoint = new javafx.geometry.Point2D(blockX, blockY + ISO_SQUARE_SIDE);
								
								if (!refined.contains(currentPoint))
								{
									// Raffinement du bloc voisin
									this.refineSquare(blockX, blockY + ISO_SQUARE_SIDE,
										squareScale, xOffset, yOffset, min,
										max, interpolator, this.practicalBounds, g, scale);
									
									refined.add(currentPoint);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			for (IsovalueZone zone : this.isovaluePack.getIsovalueZoneMap().getIsovalueZones())
			{
				g.setFill(convertSwingToFXColor(zone.getValuedColor()));
				
				PathIterator pathIt = zone.getReturnedArea().getPathIterator(null);
				double[] coordinates = new double[6];
				g.beginPath();
				
				while (!pathIt.isDone())
				{
					int pathOperation = pathIt.currentSegment(coordinates);
					
					if (pathOperation == PathIterator.SEG_CLOSE)
					{
						g.closePath();
					}
					else
					{
						// Reverse of the screen mapping, carrying contour coordinates from world
						// units to pixels.
						double cx = (coordinates[0] - this.practicalBounds.getMinX()) / squareScale - xOffset;
						
						double cy = TITLE_HEIGHT +
							(coordinates[1] + this.theoreticalBounds.getMinY() + (this.practicalBounds.getHeight() + this.theoreticalBounds.getHeight()) / 2) / squareScale - yOffset;
							
						if (pathOperation == PathIterator.SEG_MOVETO)
							g.moveTo(cx, cy);
						else if (pathOperation == PathIterator.SEG_LINETO)
							g.lineTo(cx, cy);
					}
					
					pathIt.next();
				}
				
				g.fill();
			}
		}
		
		// Effacement de la bande située sous le dessin
		g.setFill(Color.WHITE);
		g.fillRect(0, INTERNAL_DRAWING_HEIGHT, INTERNAL_DRAWING_WIDTH, 20);
		
		// Legende couleurs
		g.setFill(Color.WHITE);
		g.fillRect(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, TITLE_HEIGHT,
			KEY_LEGEND_WIDTH, INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT);
		
		final int keyX = 675;
		final int keyY = 20;
		
		// The legend strip runs from the top (value 1, max) to the bottom (value 0, min) across
		// 700-40 = 660 pixels.
		for (int y = (int) TITLE_HEIGHT + keyY; y <= (int) INTERNAL_DRAWING_HEIGHT - keyY; y++)
		{
			g.setFill(computeColor(1 - (y - keyY - TITLE_HEIGHT) / ((INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT) - (keyY * 2)),
				this.isovalues));
			g.fillRect(keyX, y, 20, 1 + 1d / scale);
		}
		
		// Rajout des ticks
		g.setFont(Font.font("Segoe UI", 11));
		g.setFill(Color.BLACK);
		g.setStroke(Color.BLACK);
		
		SmartList<PreparedTick> ticks = new SmartList<>();
		
		for (int index = 0; index <= 10; index++)
		{
			double k = index / 10D;
			// Ticks go from max at index 0 to min at index 10, matching the legend direction.
			double value = (max == min ? max + 1 : max) * (1 - k) + min * k;
			
			// Évite l'affichage de -0
			if (value == 0)
				value = 0;
			
			ticks.add(new PreparedTick(value, g.getFont()));
		}
		
		for (int index = 0; index < ticks.size(); index++)
		{
			PreparedTick tick = ticks.get(index);
			String stringValue;
			
			try
			{
				stringValue = NumberFormatters.DECIMAL_FORMATTER_00.valueToString(tick.getRealValue()) + " m";
			}
			catch (ParseException ignored)
			{
				stringValue = "# m";
			}
			
			Dimension2D dimension = Metrics.getStringDimensions(stringValue, g.getFont());
			double x = 701;
			double y = index / (double) (ticks.size() - 1) *
				(INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT - keyY * 2) + keyY + TITLE_HEIGHT;
			
			// Mini trait horizontal sur la zone à droite
			g.strokeLine(x - 5, y, x, y);
			
			// Nombre minimaliste accompagné de son unité
			g.fillText(stringValue, x + 7, y + (dimension.getHeight() / 2 - 5));
		}
		
		// Voile blanc semi-transparent sur l'ensemble du dessin
		g.setFill(Color.gray(1, 0.3));
		// Drawn after the colours and legend but before the grid and survey points, so only the
		// colours appear lighter.
		g.fillRect(0, 0, INTERNAL_DRAWING_WIDTH + 1 / scale, INTERNAL_DRAWING_HEIGHT + 1 / scale);
		
		// Quadrillage et graduations des axes
		g.setFill(Color.gray(0, 0.9));
		g.setStroke(Color.gray(0, 0.9));
		g.setLineWidth(0.5);
		g.setFont(Font.font("Segoe UI", 12));
		
		// Widening by 1/1000 lets ticks that sit exactly on a bound survive floating-point error.
		double minX = this.practicalBounds.getMinX() - this.practicalBounds.getWidth() / 1000;
		double maxX = this.practicalBounds.getMaxX() + this.practicalBounds.getWidth() / 1000;
		
		if (minX == maxX)
		{
			minX = minX - 1;
			maxX = maxX + 1;
		}
		
		double[] xTicks = generateTicks(minX, maxX, INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, 40);
		
		for (double tick : xTicks)
		{
			double xTick = (tick - this.practicalBounds.getMinX()) / squareScale - xOffset;
			g.beginPath();
			g.moveTo(xTick, TITLE_HEIGHT);
			g.lineTo(xTick, INTERNAL_DRAWING_HEIGHT);
			g.stroke();
			String text;
			
			try
			{
				// The formatter round-trip cuts float noise (such as 0.30000000000000004) before
				// printing. If it fails, the raw tick is kept.
				tick = ((Number) NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(
					NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(tick))).doubleValue();
			}
			catch (ParseException | NumberFormatException ignored) {}
			
			if (tick == (int) tick)
				text = "" + (int) tick;
			else
				text = "" + tick;
				
			if (PreparedTick.DECIMAL_SEPARATOR != '.')
				text = text.replace('.', PreparedTick.DECIMAL_SEPARATOR);
			
			g.fillText(text, xTick - Metrics.getStringDimensions(text, g.getFont()).getWidth() / 2, INTERNAL_DRAWING_HEIGHT + 12);
		}
		
		double minY = this.practicalBounds.getMinY() - this.practicalBounds.getHeight() / 1000;
		double maxY = this.practicalBounds.getMaxY() + this.practicalBounds.getHeight() / 1000;
		
		if (minY == maxY)
		{
			minY = minY - 1;
			maxY = maxY + 1;
		}
		
		double[] yTicks = generateTicks(minY, maxY, INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT, 20);
		
		for (double tick : yTicks)
		{
			double yTick = (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT) - (tick - this.practicalBounds.getMinY()) / squareScale + yOffset;
			
			// Skips the ticks closest to the bottom edge, so their labels do not overlap the
			// X-axis labels.
			if (yTick > (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT) - 15)
				continue;
			
			String text;
			
			try
			{
				tick = ((Number) NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(
					NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(tick))).doubleValue();
			}
			catch (ParseException | NumberFormatException ignored) {}
				
			if (tick == (int) tick)
				text = "" + (int) tick;
			else
				text = "" + tick;
			
			if (PreparedTick.DECIMAL_SEPARATOR != '.')
				text = text.replace('.', PreparedTick.DECIMAL_SEPARATOR);
			
			Dimension2D dimension = Metrics.getStringDimensions(text, g.getFont());
			double padding = 3;
			double textWidth = dimension.getWidth(), textHeight = dimension.getHeight();
			g.beginPath();
			g.moveTo(0, yTick + TITLE_HEIGHT);
			g.lineTo(INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH, yTick + TITLE_HEIGHT);
			g.stroke();
			g.fillText(text, -padding - textWidth, yTick + TITLE_HEIGHT + textHeight / 2 - padding);
		}
		
		g.setFill(Color.BLACK);
		g.setStroke(Color.BLACK);
		g.setLineWidth(3);
		g.setFont(Font.font("Segoe UI", 13));
		
		// Pénultièmement, ajout des points sources
		this.surveysProvider.get().forEach(survey -> {
			double x = (survey.xProperty().get() - this.practicalBounds.getMinX()) / squareScale - xOffset;
			double y = (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT) - (survey.yProperty().get() - this.practicalBounds.getMinY()) / squareScale + yOffset;
			String name = survey.nameProperty().get();
			g.fillText(name, x - Metrics.getStringDimensions(name, g.getFont()).getWidth() / 2, y + TITLE_HEIGHT + 20);
			g.strokeOval(x - 5, y - 5 + TITLE_HEIGHT, 10, 10);
		});
		
		g.setFont(Font.font("Segoe UI", 11));
	}
	
	/**
	 * Converts drawing pixels to world coordinates, using the same scale and offsets as
	 * drawContent. Requires practicalBounds to be non-null.
	 */
	@Override
	public Point2D getLocalCoordinates(Point2D coordinates)
	{
		double xScale = this.practicalBounds.getWidth() / (INTERNAL_DRAWING_WIDTH - KEY_LEGEND_WIDTH);
		double yScale = this.practicalBounds.getHeight() / (INTERNAL_DRAWING_HEIGHT - TITLE_HEIGHT);
		double squareScale = Math.max(xScale, yScale);
		double xOffset = 0, yOffset = 0;
		
		if (xScale < yScale)
		{
			xOffset = (-INTERNAL_DRAWING_WIDTH + KEY_LEGEND_WIDTH + this.practicalBounds.getWidth() / yScale) / 2;
		}
		
		if (xScale > yScale)
		{
			yOffset = (-INTERNAL_DRAWING_HEIGHT + TITLE_HEIGHT + this.practicalBounds.getHeight() / xScale) / 2;
		}
		
		double localX = this.practicalBounds.getMinX() + (coordinates.getX() + xOffset) * squareScale;
		double localY = this.practicalBounds.getMaxY() - (coordinates.getY() - TITLE_HEIGHT + yOffset) * squareScale;
		return new Point2D.Double(localX, localY);
	}
	
	@Override
	public boolean isInBounds(Point2D coordinates)
	{
		Point2D localCoordinates = this.getLocalCoordinates(coordinates);
		return this.practicalBounds.contains(localCoordinates.getX(), localCoordinates.getY());
	}
	
	@Override
	public double getLocalValue(Point2D coordinates)
	{
		if (this.interpolationMethod == InterpolationMethod.NON_LINEAR)
		{
			Point2D localCoordinates = this.getLocalCoordinates(coordinates);
			// interpolator is non-null only after a successful NON_LINEAR refresh.
			return this.interpolator.applyAsDouble(localCoordinates.getX(), localCoordinates.getY());
		}
		else
			// Aucune valeur locale n'est calculée hors interpolation non linéaire.
			return 0;
	}
	
	/**
	 * Cette méthode calcule des ticks sur un ensemble donné en arguments.
	 * @param min, le minimum de la plage des ticks sur l'axe courant
	 * @param max, le maximum de la plage des ticks sur l'axe courant
	 * @param length, la longueur de la zone des ticks (l'axe vertical si c'est pour y, l'axe horizontal
	 * si c'est en x)
	 * @param minTickSpacing, l'espacement minimum (en pixels) entre deux ticks
	 * @return Le tableau des valeurs des ticks, éventuellement vide.
	 */
	public static double[] generateTicks(double min, double max, double length, double minTickSpacing)
	{
		// On borne min et max afin d'écarter les valeurs infinies.
		min = Math.max(-10000000000d, Math.min(10000000000d, min));
		// Clamping to ±1e10 keeps min/step and max/step within int range for the smallest steps,
		// and keeps range finite for the step search.
		max = Math.max(-10000000000d, Math.min(10000000000d, max));
		
		// A zero range makes length*step/range infinite, so the first step is accepted; callers
		// widen equal bounds before calling.
		double range = max - min;
		
		// Si aucun pas ne convient, le dernier pas de TICK_OFFSETS est retenu.
		double step = 0;
		
		for (int i = 0; i < TICK_OFFSETS.length; i++)
		{
			step = TICK_OFFSETS[i];
			
			// Picks the smallest step whose on-screen spacing length*step/range reaches
			// minTickSpacing. Example: range 100, length 650, spacing 40 gives 5 (32.5 px)
			// rejected, then 10 (65 px) kept. If none qualifies, step stays at the last entry.
			if (length * step / range >= minTickSpacing)
			{
				break;
			}
		}
		
		// Ticks are the multiples of step inside [min, max]. Example: min 3.2, max 27, step 10
		// gives limits 1 and 2, hence ticks 10 and 20.
		int horizontalLeftLimit = (int) Math.ceil(min / step);
		int horizontalRightLimit = (int) Math.floor(max / step);
		// Le tableau est vide si la borne haute est inférieure à la borne basse.
		double[] ticks = new double[Math.max(horizontalRightLimit - horizontalLeftLimit + 1, 0)];
		
		if (ticks.length > 0)
		{
			for (int i = horizontalLeftLimit; i <= horizontalRightLimit; i++)
			{
				ticks[i - horizontalLeftLimit] = step * i;
			}
		}
		
		return ticks;
	}
	
	private static Color computeColor(double value, boolean simulatesIsolines)
	{
		boolean xStart = true;
		
		if (Double.isNaN(value))
			value = 0;
		
		// NaN becomes 0 and the rest is clamped to [0,1], so any out-of-range interpolated value
		// takes an end colour instead of failing.
		value = Math.min(1, Math.max(0, value));
		
		if (simulatesIsolines)
		{
			for (int index = 1; index <= ISO_COLOR_COUNT; index++)
			{
				if (value <= index / (double) ISO_COLOR_COUNT)
				{
					// xStart is always true here, so value v maps to ISO_COLORS[ceil(v*20)-1],
					// clamped to index 0 for v=0. Example: 0.33 gives index 6.
					return ISO_COLORS[xStart ? index - 1 : ISO_COLOR_COUNT - index];
				}
			}
			
			return Color.BLACK;
		}
		else
		{
			// Seven equal bands, each a linear blend between two named colours. Example: 0.5 lies
			// in band 3 (3/7..4/7) at fraction (0.5-3/7)*7 = 0.5 between YELLOW and LAWNGREEN.
			if (value < 1 / 7D)
			{
				return (xStart ? Color.BROWN : Color.DARKVIOLET)
					.interpolate(xStart ? Color.RED : Color.BLUE, value * 7);
			}
			else if (value < 2 / 7D)
			{
				return (xStart ? Color.RED : Color.BLUE)
					.interpolate(xStart ? Color.ORANGE : Color.CYAN, (value-1 / 7D) * 7);
			}
			else if (value < 3 / 7D)
			{
				return (xStart ? Color.ORANGE : Color.CYAN)
					.interpolate(xStart ? Color.YELLOW : Color.LAWNGREEN, (value-2 / 7D) * 7);
			}
			else if (value < 4 / 7D)
			{
				return (xStart ? Color.YELLOW : Color.LAWNGREEN)
					.interpolate(xStart ? Color.LAWNGREEN : Color.YELLOW, (value-3 / 7D) * 7);
			}
			else if (value < 5 / 7D)
			{
				return (xStart ? Color.LAWNGREEN : Color.YELLOW)
					.interpolate(xStart ? Color.CYAN : Color.ORANGE, (value-4 / 7D) * 7);
			}
			else if (value < 6 / 7D)
			{
				return (xStart ? Color.CYAN : Color.ORANGE)
					.interpolate(xStart ? Color.BLUE : Color.RED, (value-5 / 7D) * 7);
			}
			else
			{
				return (xStart ? Color.BLUE : Color.RED)
					.interpolate(xStart ? Color.DARKVIOLET : Color.BROWN, (value-6 / 7D) * 7);
			}
		}
	}
	
	/**
	 * Redraws one iso cell at 1-pixel resolution, so colour borders follow the interpolated field
	 * rather than the 10-pixel grid. Samples outside practicalBounds are not drawn.
	 */
	private void refineSquare(double x, double y, double scale, double xOffset, double yOffset,
		double min,  double max, DoubleBinaryOperator interpolator, Bounds practicalBounds,
		GraphicalDelegate g, double drawingScale)
	{
		for (double blockY = y; blockY < y + ISO_SQUARE_SIDE; blockY += 1)
		{
			for (double blockX = x; blockX < x + ISO_SQUARE_SIDE; blockX += 1)
			{
				double cx = practicalBounds.getMinX() +
					(blockX + xOffset) * scale;
				
				double cy = practicalBounds.getMaxY() -
					(blockY - TITLE_HEIGHT + yOffset) * scale;
				
				// Compares against the field rather than the parameter. Both are the same object
				// at every call shown.
				if (cx >= this.practicalBounds.getMinX() && cx <= this.practicalBounds.getMaxX()
					&& cy >= this.practicalBounds.getMinY() && cy <= this.practicalBounds.getMaxY())
				{
					g.setFill(computeColor((interpolator.applyAsDouble(cx, cy) - min) / (max - min), true));
					g.fillRect(blockX, blockY, 1 + 1d / drawingScale, 1 + 1d / drawingScale);
				}
			}
		}
	}
	
	static java.awt.Color convertFXToSwingColor(Paint fxPaint)
	{
		if (fxPaint instanceof Color)
			return new java.awt.Color((float) ((Color) fxPaint).getRed(),
				(float) ((Color) fxPaint).getGreen(), (float) ((Color) fxPaint).getBlue(),
				(float) ((Color) fxPaint).getOpacity());
		
		// Non supporté, la valeur par défaut est donc BLACK
		return java.awt.Color.BLACK;
	}
	
	private static javafx.scene.paint.Color convertSwingToFXColor(java.awt.Color awtColor)
	{
		// The components lie in 0..1, which is the range the JavaFX Color constructor expects.
		float[] compos = awtColor.getRGBComponents(null);
		return new Color(compos[0], compos[1], compos[2], compos[3]);
	}
}
