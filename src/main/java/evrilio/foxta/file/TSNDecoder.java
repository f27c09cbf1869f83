/*
 * Builds a Tasneg calculation variant from a legacy line-oriented text file, reading one fixed
 * section per line in this order: calculation title, mesh size, soil and groundwater data, global
 * soil data, one line per soil layer, the constraint at top, then the additional constraints.
 * TSNDecoder only checks the file and opens a reader; all parsing happens in the TSNDecoderEngine
 * constructor, which reads the lines strictly in sequence. Each numeric line is matched against a
 * regex built from a repeated number token, trying longer or alternative layouts when the first
 * fails. The global soil line sets the layer count and the calculation model, which together
 * decide how many layer lines are read and which column layout each must follow.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

/**
 * Decoder for old TSN files.
 * Mesh size : if dx and dy are both 0, both are set to 1; if only one is 0, the other value is used for both.
 */
public class TSNDecoder extends OldFileDecoder<TSNDecoder.TSNDecoderEngine>
{
	
	/**
	 * Does all its work in the constructor; each step consumes exactly one line of the shared
	 * BufferedReader, so reordering steps would shift every later section onto the wrong line.
	 */
	public static class TSNDecoderEngine implements DecoderEngine
	{
		
		/**
		 * Fails with DecodingException when a line fits none of its accepted layouts, and with
		 * VetoException carrying the fichier_incorrect_tasneg label when a layer line matches one
		 * of the recognised but rejected slash layouts.
		 */
		public TSNDecoderEngine(Reader reader) throws DecodingException, IOException, VetoException
		{
			BufferedReader br = new BufferedReader(reader);
			
			String line;
			// Every value read below is written into the first variant of a freshly created
			// Tasneg.
			TasnegVariant var = Tasneg.createNewTasneg().getVariantAt(0);
			
			//calculation title
			line = br.readLine();
			if (line == null)
				throw new DecodingException("Error when reading the calculation title", "");
			// The capturing group spans the whole pattern and .* accepts any line, so this match
			// only fails on nothing that readLine can return.
			Pattern pattern = Pattern.compile("(\"?.*\"?)");
			Matcher matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the calculation title", line);
			// Group 1 is therefore the full line, quotes included, trimmed; a blank or all-space
			// line falls back to the titre resource label.
			String calcTitle = matcher.group(1)!=null ? matcher.group(1).trim() : "";
			if (calcTitle.isEmpty())
				calcTitle = Resource.getLabel("titre");
			var.setCalculationTitle(calcTitle);
			
			//mesh size
			line = br.readLine();
			// Two whitespace-separated number tokens; a token is a signed decimal with dot or
			// comma and optional exponent, or one of Infinity, NaN, #VALUE! or a run of asterisks,
			// all handed to Decoder.smartParseDouble.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the size of the mesh", line);
			
			// Tested with ==, so -0.0 also counts as zero, while NaN is never equal to zero and is
			// stored as read, e.g. "0 2,5" gives dx = dy = 2.5.
			double Fdx = Decoder.smartParseDouble(matcher.group(1));
			double Fdy = Decoder.smartParseDouble(matcher.group(2));
			if (Fdx==0.) { if (Fdy==0.) { var.setDx(1.); var.setDy(1.); } else { var.setDx(Fdy); var.setDy(Fdy); }}
			else if (Fdy==0.) { var.setDx(Fdx); var.setDy(Fdx); }
			else { var.setDx(Fdx); var.setDy(Fdy); }
			
			//soil and groundwater informations
			line = br.readLine();
			// Three tokens are required even though only the first is stored.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the soil and groundwater informations", line);
			}
			// Only the reference cotation is taken; groups 2 and 3 are validated but ignored.
			var.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
				
			//global soil informations
			line = br.readLine();
			// Three-token form: layer count, Hc parameter determination code, calculation model
			// code.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				// Two-token form has no model code, so the model is forced to OEDOMETRICAL; groups
				// 1 and 2 keep the same meaning in both forms, which lets the code after this
				// branch read them from whichever matcher succeeded.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading the global soil informations", line);
				var.setCalculationModelType(CalculationModelType.OEDOMETRICAL);
			}
			else {
				// OEDOMETRICAL is passed as the fallback for the model code in group 3.
				var.setCalculationModelType(Tools.findEnumValueWithCode(CalculationModelType.class, 
						Decoder.smartParseInteger(matcher.group(3)), CalculationModelType.OEDOMETRICAL));
			}
			
			// Layer count that drives both the layer loop and the width of the
			// additional-constraint line; zero or a negative count reads no layer lines.
			int nl = Decoder.smartParseInteger(matcher.group(1));
			var.setHcParameterDetermination(Tools.findEnumValueWithCode(HcParameterDetermination.class, 
					Decoder.smartParseInteger(matcher.group(2)), HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO));
			
			// Fixed once here; every layer line uses the same layout family.
			boolean oMode = var.getCalculationModelType() == CalculationModelType.OEDOMETRICAL;
			
			//soil informations
			for (int i = 0; i < nl; i++) {
				line = br.readLine();
				if (oMode) {
					// Oedometric layer: seven tokens, or eight as a fallback where the eighth is
					// ignored.
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if (!matcher.matches()) {
						// Eight-token fallback; group numbering for the first seven is unchanged,
						// so the setters below work for both.
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if (!matcher.matches())
							throw new DecodingException("Error when reading the soil informations", line);
					}
					// The setters that follow all act through getLastSoilLayer, so they must stay
					// after this add call.
					var.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
					var.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(matcher.group(2)));
					var.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(3)));
					var.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(matcher.group(4)));
					var.getTerrain().getLastSoilLayer().setCompressibilityCoefficientInRecompression(Decoder.smartParseDouble(matcher.group(5)));
					var.getTerrain().getLastSoilLayer().setOverconsolidationCoefficient(Decoder.smartParseDouble(matcher.group(6)));
					var.getTerrain().getLastSoilLayer().setVirginCompressibilityCoefficient(Decoder.smartParseDouble(matcher.group(7)));
				}
				else {
					// Non-oedometric layer: six tokens first, then progressively different
					// layouts.
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if (!matcher.matches()) {
						// Eight tokens; only the first six are stored.
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if (!matcher.matches()) {
							// Six tokens, a slash, then a token: accepted, since it falls through
							// with matcher holding groups 1 to 6 as numbers.
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+([\\/])\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							if (!matcher.matches()) {
								// Five tokens and two slashes, or (next pattern) four tokens and
								// three slashes, are recognised but rejected with a VetoException
								// rather than a decoding error.
								pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+([\\/])\\s+([\\/])\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								if (!pattern.matcher(line).matches()) {
									// Only a line matching none of the layouts reaches the
									// DecodingException.
									pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+([\\/])\\s+([\\/])\\s+([\\/])\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									if (!pattern.matcher(line).matches())
										throw new DecodingException("Error when reading the soil informations", line);
									throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
								}
								throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
							}
						}
					}
					
					// Same first four fields as the oedometric branch, but columns 5 and 6 hold
					// Young modulus and Poisson coefficient instead of compressibility data.
					var.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
					var.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(matcher.group(2)));
					var.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(3)));
					var.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(matcher.group(4)));
					var.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(5)));
					var.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(6)));
				}
			}
			
			//constraint at top
			line = br.readLine();
			// Two tokens: q1 constraint and Xq coefficient.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				// Single-token form sets only q1 and leaves the Xq coefficient as created.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					
					throw new DecodingException("Error when reading the constraint at top", line);
				}
			}
			else var.setXqCoefficient(Decoder.smartParseDouble(matcher.group(2)));
			 
			// Group 1 exists in both forms, so q1 is always set from whichever pattern matched.
			var.setQ1Constraint(Decoder.smartParseDouble(matcher.group(1)));
			
			//additional constraints, one value (or "/") per layer
			line = br.readLine();
			// Pattern width follows the layer count, e.g. nl = 3 yields three tokens separated by
			// whitespace; nl = 0 leaves only whitespace, so a blank line matches.
			String pat = "\\s*";
			for (int i = 0; i < nl; i++) {
				pat += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
				if (i < (nl-1)) pat += "\\s+";
			}
			pattern = Pattern.compile(pat+"\\s*");
			matcher = pattern.matcher(line);
			// Fallback accepts one slash per layer, e.g. "/ / /" for three layers, and stores
			// nothing, leaving the additional-constraint settings as created.
			if (!matcher.matches()) {
				String pat2 = "\\s*";
				for (int i = 0; i < nl; i++) {
					pat2 += "([\\/])";
					if (i < (nl-1)) pat2 += "\\s+";
				}
				pattern = Pattern.compile(pat2+"\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					
					throw new DecodingException("Error when reading the additional constraints", line);
				}
				
			}
			else {
				// Numeric values switch off the uniform mode and give layer i the (i+1)-th value
				// on the line.
				var.setUniformAdditionalConstraint(false);
				for (int i = 0; i < nl; i++) {
					var.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(Decoder.smartParseDouble(matcher.group(i+1)));
				}
			}
			
			// Closing the BufferedReader also closes the Reader passed in.
			br.close();
		}
	}
	
	
	
	/**
	 * Rejects a missing file with IllegalArgumentException naming its absolute path before any
	 * reading starts.
	 */
	public TSNDecoder(File f) throws DecodingException, IOException, VetoException
	{
		if (!f.exists())
			throw new IllegalArgumentException("file must exist : "+f.getAbsolutePath());
		
		// No charset is given, so bytes are decoded with the platform default charset.
		Reader r = new InputStreamReader(new FileInputStream(f));
		new TSNDecoderEngine(r);
	}

	
}
