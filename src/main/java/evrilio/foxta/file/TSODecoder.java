/*
 * Reads a tso text file line by line and loads it into a new Tasseldo variant that takes the
 * current variant's place. The file has a fixed order: one general-parameters line, then a soil
 * layer count and that many layer lines, then a rectangular load count and its lines, then a
 * triangular load count and its lines, then a calculation point count and its lines. Each line
 * must fully match a run of whitespace-separated numeric tokens. If it does not, a
 * DecodingException is thrown that names the block and the line within it. Both constructors do
 * all the work by building a TSODecoderEngine, which reads everything in its own constructor.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Decodeur de fichier d'import de donnees sol et charges pour Tasseldo.
 * </p>
 * Ce decodeur est capable d'interpreter comme des fichiers de paramètres de tassements
 * les fichiers tso
 *
 */
public class TSODecoder extends OldFileDecoder<TSODecoder.TSODecoderEngine> {

	/**
	 * Constructeur.
	 * @param fichier Fichier de donnees a parser.
	 * @throws DecodingException
	 * @throws IOException
	 */
	public TSODecoder(File fichier) throws DecodingException, IOException {
		// A missing file is rejected with IllegalArgumentException before any variant is created,
		// so the module is left untouched.
		if (!fichier.exists()) {
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		}
		// The reader decodes with the platform default charset. No title is passed, so the new
		// variant keeps whatever calculation title createVariant gave it.
		new TSODecoderEngine(new InputStreamReader(new FileInputStream(fichier)), null);
	}
	
	/**
	 * Unlike the file constructor, this one does no existence check and lets the caller set the
	 * calculation title. A null title leaves the default in place.
	 */
	public TSODecoder(InputStream stream, String calculationTitle) throws DecodingException, IOException {
		new TSODecoderEngine(new InputStreamReader(stream), calculationTitle);
	}
	
	/**
	 * Keeps no fields: decoding happens entirely inside the constructor, and the results are
	 * written into the Tasseldo module and the MainFrame project.
	 */
	public static class TSODecoderEngine implements DecoderEngine{
		
		/**
		 * Requires Tasseldo.getModule() and MainFrame.getMainFrame().getProject() to be available.
		 * Both are written to before the first line of the file is checked.
		 */
		public TSODecoderEngine(Reader reader, String calculationTitle) throws DecodingException, IOException{
			BufferedReader in = new BufferedReader(reader);
			
			// Module.
			Tasseldo module = Tasseldo.getModule();
			
			// Création d'une nouvelle variante
			TasseldoVariant variant = module.createVariant();
			// The index is read before addVariant, so it is the position of the variant that was
			// current when decoding started.
			int indexLastVariant = module.getCurrentVariantIndex();
			// The new variant is added at indexLastVariant. The next three calls then select
			// index+1, delete it and reselect indexLastVariant, leaving the new variant current in
			// place of the previous one.
			module.addVariant(variant, indexLastVariant);
			if (calculationTitle != null)
				variant.calculationTitleProperty().set(calculationTitle);
			
			// Remplace la variante courante par la nouvelle
			module.setCurrentVariant(indexLastVariant+1);
			module.deleteCurrentVariant();
			module.setCurrentVariant(indexLastVariant);
				
			// Lecture des paramètres généraux
			String line = in.readLine();
			// Eight tokens in a row. Each token is an optionally signed integer or decimal (dot or
			// comma, with an optional trailing separator and optional exponent), or ±Infinity,
			// NaN, #VALUE!, or a run of asterisks. smartParseDouble turns each token into a value.
			Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			Matcher m = p.matcher(line);
			if (!m.matches()) {
				throw new DecodingException("Error when reading tso file soil bloc line 1",line);
			}
			
			// The flags compare against exact values. For example, the line "2 1 …" gives
			// flexibility matrix true, since 2 == 2, and consolidation enabled true, since 1 != 2.
			// Any first value other than 2 disables the matrix, and only a second value of exactly
			// 2 disables consolidation.
			variant.flexibilityMatrixProperty().set(Decoder.smartParseDouble(m.group(1)) == 2);
			variant.consolidationEnabledProperty().set(Decoder.smartParseDouble(m.group(2)) != 2);
			((Terrain) variant.terrainProperty().get()).setReferenceCotation(Decoder.smartParseDouble(m.group(3)));
			// Token 3 has already become the terrain reference cotation. Token 5 goes to the
			// groundwater cotation. Both casts assume those properties hold a Terrain and a
			// Groundwater.
			variant.effectiveVerticalConstraintProperty().set(Decoder.smartParseDouble(m.group(4)));
			((Groundwater) variant.groundwaterProperty().get()).cotationProperty().set(Decoder.smartParseDouble(m.group(5)));
			// Token 6 is stored on the project, not on the variant, so it also affects other
			// Tasseldo variants of the same project.
			MainFrame.getMainFrame().getProject().setTasseldoWaterVolumicWeight(Decoder.smartParseDouble(m.group(6)));
			// Only a value of exactly 1 selects BY_SURVEYS and ELASTICAL_1D. Any other value,
			// including 0 or NaN, falls through to BY_LAYERS and ELASTICAL_3D.
			variant.stratigraphyDefinitionTypeProperty().set(Decoder.smartParseDouble(m.group(7)) == 1 ? StratigraphyDefinitionType.BY_SURVEYS : StratigraphyDefinitionType.BY_LAYERS);
			variant.settlementTypeProperty().set(Decoder.smartParseDouble(m.group(8)) == 1 ? SettlementType.ELASTICAL_1D : SettlementType.ELASTICAL_3D);
				
			// Lecture du nombre de couches de sol
			line = in.readLine();
			// This single-token pattern is the same one reused for every count line below.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches()) {
				throw new DecodingException("Error when reading tso file soil bloc line 2",line);
			}
			// The count controls how many following lines are read as layers. Zero or a negative
			// value reads none, and the next line is treated as the rectangular load count.
			int soilLayerCount = Decoder.smartParseInteger(m.group(1));
				
			// Couches de sol
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Each layer line needs fifteen tokens. Only groups 1 to 4 and 13 to 15 are used;
			// groups 5 to 12 must still be present and well formed for the line to match.
			for (int i = 0; i < soilLayerCount; i++) {
				line = in.readLine();
				m = p.matcher(line);
				if (!m.matches()) {
					throw new DecodingException("Error when reading tso file soil bloc line "+(3+i),line);
				}
				// Adding the layer first is required, because every setter below reaches it
				// through getLastSoilLayer.
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(m.group(1)));
				// Law codes 1, 2 and 3 map to the three behavior laws. Any other code leaves the
				// layer with whatever law addSoilLayerAtCotation gave it.
				if (Decoder.smartParseInteger(m.group(2)) == 1) {
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.LINEAR_ELASTICAL);
				} else if (Decoder.smartParseInteger(m.group(2)) == 2) {
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.NON_LINEAR_ELASTICAL);
				} else if (Decoder.smartParseInteger(m.group(2)) == 3) {
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
				}
				variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(m.group(3)));
				variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(m.group(4)));
				// Tokens 13, 14 and 15 are the last three on the line. The subdivision count is
				// parsed as an integer, unlike the slopes.
				variant.getTerrain().getLastSoilLayer().setXSlope(Decoder.smartParseDouble(m.group(13)));
				variant.getTerrain().getLastSoilLayer().setYSlope(Decoder.smartParseDouble(m.group(14)));
				variant.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(m.group(15)));
			}
				
			// Nombre de chargements externes rectangulaires
			line = in.readLine();
			// The rectangular load count line must contain exactly one token.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches()) {
				throw new DecodingException("Error when reading tso file rectangular loads bloc line 1", line);
			}
			int rectangularLoadCount = Decoder.smartParseInteger(m.group(1));
			
			// Chargements rectangulaires
			List2<AloneEntity> entities = new SmartList<AloneEntity>();
			// Seven tokens per rectangle: x, y, width, height, z, orientation and density, in that
			// order.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			for (int i = 0; i < rectangularLoadCount; i++) {
				line = in.readLine();
				m = p.matcher(line);
				if (!m.matches()) {
					throw new DecodingException("Error when reading tso file rectangular loads bloc line "+(2+i),line);
				}
				// Rows whose density parses to 0 are skipped: they are still read and must match,
				// but produce no entity. For example, "0 0 5 3 0 0 0" is consumed and dropped.
				if (Decoder.smartParseDouble(m.group(7)) != 0) {
					StandardExternalLoad role = new StandardExternalLoad();
					role.densityProperty().set(Decoder.smartParseDouble(m.group(7)));
					role.zProperty().set(Decoder.smartParseDouble(m.group(5)));
					StandardRectangle geom = new StandardRectangle();
					geom.xProperty().set(Decoder.smartParseDouble(m.group(1)));
					geom.yProperty().set(Decoder.smartParseDouble(m.group(2)));
					geom.orientationProperty().set(Decoder.smartParseDouble(m.group(6)));
					// Token 4 sets height and token 3 sets width, the reverse of the order these
					// two setters are called in.
					geom.heightProperty().set(Decoder.smartParseDouble(m.group(4)));
					geom.widthProperty().set(Decoder.smartParseDouble(m.group(3)));
					AloneEntity entity = new AloneEntity();
					entity.setRole(role);
					entity.setGeometry(geom);
					entities.add(entity);
				}
			}
			
			// Nombre de chargements externes triangulaires
			line = in.readLine();
			// Same single-token count line as the other blocks.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches()) {
				throw new DecodingException("Error when reading tso file triangular loads bloc line 1", line);
			}
			int triangularLoadCount = Decoder.smartParseInteger(m.group(1));
			
			// Chargements triangulaires
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Eight tokens per triangle: three x/y vertex pairs, then z and density. Unlike
			// rectangles, a zero density still creates an entity.
			for (int i = 0; i < triangularLoadCount; i++) {
				line = in.readLine();
				m = p.matcher(line);
				if (!m.matches()) {
					throw new DecodingException("Error when reading tso file triangular loads bloc line "+(2+i),line);
				}
				StandardExternalLoad role = new StandardExternalLoad();
				role.densityProperty().set(Decoder.smartParseDouble(m.group(8)));
				role.zProperty().set(Decoder.smartParseDouble(m.group(7)));
				StandardTriangle geom = new StandardTriangle();
				geom.x1Property().set(Decoder.smartParseDouble(m.group(1)));
				geom.y1Property().set(Decoder.smartParseDouble(m.group(2)));
				geom.x2Property().set(Decoder.smartParseDouble(m.group(3)));
				geom.y2Property().set(Decoder.smartParseDouble(m.group(4)));
				geom.x3Property().set(Decoder.smartParseDouble(m.group(5)));
				geom.y3Property().set(Decoder.smartParseDouble(m.group(6)));
				AloneEntity entity = new AloneEntity();
				entity.setRole(role);
				entity.setGeometry(geom);
				entities.add(entity);
			}
			// Loads reach the variant only after both load blocks have parsed. A failing line in
			// either block therefore adds no loads, and those that are added keep file order,
			// rectangles before triangles.
			entities.forEach(variant.entitiesProperty()::add);
			
			// Nombre de points de calcul
			line = in.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches()) {
				throw new DecodingException("Error when reading tso file group point bloc line 1", line);
			}
			// The number of calculation point lines to read; zero reads none.
			int groupPointCount = Decoder.smartParseInteger(m.group(1));
			
			// Points de calcul
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Each point line is exactly three tokens, used as the constructor's three coordinates
			// in file order.
			for (int i = 0; i < groupPointCount; i++) {
				line = in.readLine();
				m = p.matcher(line);
				if (!m.matches()) {
					throw new DecodingException("Error when reading tso file group point bloc line "+(2+i),line);
				}
				StandardCalculationPoint point = new StandardCalculationPoint(Decoder.smartParseDouble(m.group(1)),Decoder.smartParseDouble(m.group(2)),Decoder.smartParseDouble(m.group(3)));
				((CalculationPointGroup) variant.calculationPointsProperty().get()).addCalculationPointWithoutNotify(point);
			}
			// Closing the buffered reader also closes the wrapped reader and the stream or file
			// under it. This call is reached only when every block has parsed.
			in.close();
		}
		
	}
	
}
