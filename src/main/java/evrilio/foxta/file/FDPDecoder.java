/*
 * Decodes a line-oriented pile study file into the first variant of a new Fondprof. The reading
 * runs entirely inside the FDPDecoderEngine constructor, one record per line in a fixed order:
 * pile type, pile size, reference cotation, soil layer count, one line per soil layer, stop
 * criterion, and an optional profile correction. Each numeric line is matched against a whole-line
 * regex, and each captured group goes through Decoder.smartParseInteger or smartParseDouble. A
 * line that does not match raises DecodingException with that line attached. An optional
 * "@foxta1.2@" marker switches on the longer 1.2 layout: 18 extra lines before the profile block
 * and a wider profile line.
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

import evrilio.common.Tools;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FDPDecoder extends OldFileDecoder<FDPDecoder.FDPDecoderEngine> {
	/**
	 * The existence check throws IllegalArgumentException instead of DecodingException; a file
	 * that exists but is malformed fails later, inside the engine.
	 */
	public FDPDecoder(File subject) throws DecodingException, IOException {
		if (!subject.exists())
			throw new IllegalArgumentException("file must exist : " + subject.getAbsolutePath());
		// Constructing the engine performs the whole decode and closes the stream when it
		// succeeds.
		new FDPDecoderEngine(new InputStreamReader(new FileInputStream(subject)));
	}

	public static class FDPDecoderEngine implements DecoderEngine {
		public FDPDecoderEngine(Reader subject) throws DecodingException, IOException{
			BufferedReader breader = new BufferedReader(subject);
			String line;
			Pattern pattern;
			Matcher matcher;
			// Only variant 0 of the fresh study is filled in; every setter below writes to it.
			Fondprof study = Fondprof.createNewFondprof();
			FondprofVariant variant = study.getVariantAt(0);
			
			line = breader.readLine();
			// The dot matches every character on a line that readLine has already stripped of its
			// terminator, so any title line passes, and its text is not stored.
			pattern = Pattern.compile("(\"?.*\"?)");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) throw new DecodingException("Error when reading the calculation title", line);
			
			line = breader.readLine();
			// Each group accepts a signed decimal with either a dot or a comma as separator and an
			// optional exponent (such as "-1,5E3" or ".5"), or Infinity, NaN, #VALUE!, or a run of
			// asterisks.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
					+ "\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) throw new DecodingException("Error when reading the pile informations", line);
			// A type code of 0 means circular, so "0 1 0" gives a circular micropile that is not
			// refoulant.
			variant.getPile().setCircular(Decoder.smartParseInteger(matcher.group(1)) == 0);
			variant.getPile().setMicropieu(Decoder.smartParseInteger(matcher.group(2)) == 1);
			variant.getPile().setRefoulant(Decoder.smartParseInteger(matcher.group(3)) == 1);

			line = breader.readLine();
			// The size line has one value for a circular pile (its diameter) and two otherwise
			// (perimeter, then section), so this test relies on the flag set just above.
			if (variant.getPile().isCircular()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
						+ "\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the pile size", line);
				variant.setPileDiameter(Decoder.smartParseDouble(matcher.group(1)));
			} else {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the pile size", line);
				variant.setPilePerimeter(Decoder.smartParseDouble(matcher.group(1)));
				variant.setPileSection(Decoder.smartParseDouble(matcher.group(2)));
			}

			// Stays at 1 unless a count is found on this line or the layer-count line, and a value
			// of 1 leaves the variant's step untouched.
			int pasCalcul = 1;
			line = breader.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			// If the two-value form fails, the line may hold only the cotation; group 1 then
			// refers to the one-value pattern, which keeps the call after this block valid in both
			// cases.
			if (!matcher.matches()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the reference cotation", line);
			} else pasCalcul = Decoder.smartParseInteger(matcher.group(2));
			variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));

			line = breader.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			// A single value is the layer count alone with Fascicule 62; otherwise four values
			// give the count, the step count, and a cadre code where 1 selects DTU 13.2. The
			// fourth value is not read, and a step count here overrides one found on the cotation
			// line.
			if (!matcher.matches()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the soil layers count", line);
				pasCalcul = Decoder.smartParseInteger(matcher.group(2));
				variant.setCadreCalcul((Decoder.smartParseInteger(matcher.group(3)) == 1) ? CadreCalcul.DTU_13_2 : CadreCalcul.FASCICULE_62);
			} else variant.setCadreCalcul(CadreCalcul.FASCICULE_62);
			// A count of 0 reads no layer lines, and the step calculation below then looks up
			// index -1.
			int soilLayerCount = Decoder.smartParseInteger(matcher.group(1));

			for (int soilLayerIndex = 0; soilLayerIndex < soilLayerCount; soilLayerIndex ++) {
				line = breader.readLine();
				// Each layer line needs five values: the top cotation, limit pressure, lateral
				// friction and pressiometric bearing coefficient, plus a fifth value that is
				// matched but never used.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the soil informations", line);
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
				variant.getTerrain().getLastSoilLayer().setLimitPressure(Decoder.smartParseDouble(matcher.group(2)));
				variant.getTerrain().getLastSoilLayer().setLateralFriction(Decoder.smartParseDouble(matcher.group(3)));
				variant.getTerrain().getLastSoilLayer().setPressiometricalBearingCoefficient(Decoder.smartParseDouble(matcher.group(4)));
				// Both rho factors start at 1, and the profile correction at the end of the file
				// replaces them for every layer.
				variant.getTerrain().getLastSoilLayer().setRhoP(1);
				variant.getTerrain().getLastSoilLayer().setRhoS(1);
			}
			// Step = (reference cotation - cotation of the last soil layer) / (count - 1), e.g. (0
			// - -12) / (5 - 1) = 3. A count of 1 or less keeps the variant's default step, and
			// zero soil layers makes the index -1.
			if (pasCalcul > 1)
				variant.setPasCalcul((variant.getTerrain().getReferenceCotation()
						- variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1))
						/ (pasCalcul - 1));

			boolean version12=false;
			line = breader.readLine();
			// The marker is compared after trimming and lowercasing, so "  @FOXTA1.2@" also
			// matches; when the marker is absent, the line already read is the criterion line.
			if (line.trim().toLowerCase().equals("@foxta1.2@")){
				line = breader.readLine();
				version12=true;
			}
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) throw new DecodingException("Error when reading the stop criteria properties", line);
			// The criterion code does two jobs: it is looked up as a Criterion enum value, and
			// below it picks which imposed value gets criterionValue.
			int criterion = Decoder.smartParseInteger(matcher.group(1));
			int combination = Decoder.smartParseInteger(matcher.group(2));
			variant.setCriterion((Criterion) Tools.findEnumValueWithCode(Criterion.class, criterion));

			line = breader.readLine();
			double criterionValue = 0.0;
			// An empty or blank value line is accepted and leaves the value at 0.0.
			if(!line.trim().isEmpty()){
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the stop criteria value", line);
				criterionValue = Decoder.smartParseDouble(matcher.group(1));
			}
			// Code 0 sets an imposed stress, 1 an imposed load, and any other code an imposed
			// length.
			if(criterion==0) variant.setContrainteImposee(criterionValue);
			else if(criterion==1) variant.setChargeImposee(criterionValue);
			else variant.setLongueurImposee(criterionValue);

			// map the file's combination code onto the coefficient set's combinations
			if (criterion < 2){
			// Fascicule 62 maps file codes 1, 2, 3 and 4 to combination indexes 3, 4, 2 and 1, and
			// any other code to index 0; for example, combination 3 selects getCombinations()[2].
			if(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62){
				if (combination == 1) {variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[3]);}
				else if(combination==2){variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[4]);}
				else if(combination==3){variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[2]);}
				else if(combination==4){variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[1]);}
				else {variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[0]);}

			}else{
				// DTU 13.2 maps only code 5 to index 1, and every other code falls back to index
				// 0. When the criterion code is 2 or more, no combination is selected at all.
				if(combination==5){variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[1]);}
				else{variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[0]);}
					}
			}
			// The skipped lines are read without any check, so they must be present for the
			// profile line to line up.
			if (version12){
				
				for(int i=0;i<18;i++) breader.readLine(); // skip the 18 extra lines of the 1.2 format
			}
			
			//Profile
			line = breader.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) throw new DecodingException("Error when reading the profile correction activation value", line);
			// Any value other than 1 disables the correction, and no correction line is read.
			if(Decoder.smartParseInteger(matcher.group(1))==1){
				line = breader.readLine();
				// The 1.2 layout puts four values on the correction line and the older one two;
				// only the first two, rhoP and rhoS, are used either way.
				if (version12)
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				else
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) throw new DecodingException("Error when reading the profile correction values", line);
				double rhoP =Decoder.smartParseDouble(matcher.group(1));
				double rhoS =Decoder.smartParseDouble(matcher.group(2));
				// The same pair goes on every soil layer, replacing the default of 1 set when the
				// layers were read.
				for (int cellIndex=0;cellIndex<variant.getTerrain().getSoilLayerCount();cellIndex++){
					variant.getTerrain().getSoilLayerAt(cellIndex).setRhoP(rhoP);
					variant.getTerrain().getSoilLayerAt(cellIndex).setRhoS(rhoS);
				}
			}

			// Closing the BufferedReader also closes the reader it wraps, and with it the file
			// stream opened by FDPDecoder.
			breader.close();
		}
	}
}
