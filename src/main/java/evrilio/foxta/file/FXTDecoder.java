/*
 * Reads a legacy .fxt project file that chains the sections of several modules in a fixed order,
 * each opened by a marker line and a numeric flag. When the flag parses to 1, every line up to the
 * next marker is collected and handed to that module's decoder engine, and the module is recorded
 * as loaded; otherwise the marker must follow at once. The lines left after the last flag hold the
 * case number, project name, two comment lines and one subdivision count per layer of the first
 * Tasseldo variant. All parsing happens in the constructor, and the getters only expose its
 * results.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

/**
 * Classe principale pour parser un fichier .fxt.
 */
public class FXTDecoder extends OldFileDecoder {
	/**
	 * Modules whose section was present, in the order their sections appear in the file.
	 */
	private final List2<Module> loadedModules;
	/**
	 * Metadata read from the end of the file; each stays empty when that trailing block cannot be
	 * read.
	 */
	private String projectName, caseNumber, comments;

	public FXTDecoder(File toReadFrom) throws DecodingException, IOException, VetoException {
		// A missing file is rejected with IllegalArgumentException, not DecodingException.
		if (!toReadFrom.exists()) {
			throw new IllegalArgumentException("file must exist : " + toReadFrom.getAbsolutePath());
		}

		this.loadedModules = new SmartList<Module>();
		this.projectName = "";
		this.caseNumber = "";
		this.comments = "";
		// Nonzero once the Tasseldo section is decoded; the layer count lookup later reads variant
		// index value minus one.
		int tasseldoCurrentIndex = 0;

		BufferedReader buffRead = new BufferedReader(new InputStreamReader(new FileInputStream(toReadFrom)));
		String strRead = buffRead.readLine();
		// The first line must be exactly the Tasseldo marker, with no surrounding spaces.
		if (!strRead.equals("DONNEES TASSELDO")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		// The flag line must be a single token: a signed number with '.' or ',' as decimal
		// separator and an optional exponent, Infinity, NaN, "#VALUE!" or a run of asterisks.
		// Group 1 holds the token without surrounding whitespace. The same pattern checks every
		// later flag line.
		Matcher m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		// A flag of 1 means the section has a body; its lines are gathered and newline-terminated
		// so the engine can read them as a stream.
		if (smartParseInteger(m.group(1)) == 1) {
			tasseldoCurrentIndex = 1;
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("DONNEES TASNEG")) {
					break;
				}
				strRead += line + "\n";
			}

			// The engine does its decoding in its constructor, so the instance is not kept; the
			// module is then taken from its shared accessor.
			new TSODecoder.TSODecoderEngine(new StringReader(strRead), null);
			loadedModules.add(Tasseldo.getModule());
			// The line that ended the loop is the next marker, or null when the input ran out, and
			// the check below compares it.
			strRead = line;
		}
		else {
			// Without a body the very next line has to be the next marker, so any leftover content
			// fails that check.
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("DONNEES TASNEG")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("DONNEES TASPIE")) {
					break;
				}
				strRead += line + "\n";
			}

			new TSNDecoder.TSNDecoderEngine(new StringReader(strRead));
			loadedModules.add(Tasneg.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("DONNEES TASPIE")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("DONNEES PIECOEF")) {
					break;
				}
				strRead += line + "\n";
			}

			new TPIDecoder.TPIDecoderEngine(new StringReader(strRead));
			loadedModules.add(Taspie.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("DONNEES PIECOEF")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("DONNEES GROUPIE")) {
					break;
				}
				strRead += line + "\n";
			}

			new PCFDecoder.PCFDecoderEngine(new StringReader(strRead));
			loadedModules.add(Piecoef.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("DONNEES GROUPIE")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("DONNEES TASPOUTRE")) {
					break;
				}
				strRead += line + "\n";
			}

			new GPIDecoder.GPIDecoderEngine(new StringReader(strRead));
			loadedModules.add(Groupie.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("DONNEES TASPOUTRE")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("FONDSUP")) {
					break;
				}
				strRead += line + "\n";
			}

			new TPTDecoder.TPTDecoderEngine(new StringReader(strRead));
			loadedModules.add(Tasplaq.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("FONDSUP")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				if (line.equals("FONDPROF")) {
					break;
				}
				strRead += line + "\n";
			}

			new FDSDecoder.FDSDecoderEngine(new StringReader(strRead));
			loadedModules.add(Fondsup.getModule());
			strRead = line;
		}
		else {
			strRead = buffRead.readLine();
		}

		if (!strRead.equals("FONDPROF")) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		strRead = buffRead.readLine();
		m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(strRead);
		if (!m.matches()) {
			throw new DecodingException("Error when parsing the FXT file", strRead);
		}

		// Every line after the Fondprof flag is kept, because the trailing metadata block is
		// located by counting back from the end of these lines.
		List2<String> lines = new SmartList<String>();
		if (smartParseInteger(m.group(1)) == 1) {
			strRead = "";
			String line;
			while ((line = buffRead.readLine()) != null) {
				strRead += line + "\n";
				lines.add(line);
			}

			new FDPDecoder.FDPDecoderEngine(new StringReader(strRead));
			loadedModules.add(Fondprof.getModule());
		}
		else {
			String line;
			while ((line = buffRead.readLine()) != null) {
				lines.add(line);
			}
		}

		// The number of subdivision lines equals the soil layer count of the decoded Tasseldo
		// variant, or zero when no Tasseldo section was present.
		int nbCouches = 0;
		if (tasseldoCurrentIndex != 0) {
			nbCouches = Tasseldo.getModule().getVariantAt(tasseldoCurrentIndex - 1).getTerrain().getSoilLayerCount();
		}

		try {
			// The block needs four metadata lines plus one line per layer. With 3 layers and 20
			// lines, the subdivision counts come from indices 17 to 19, the case number from 13,
			// the project name from 14, and the comments from 15 and 16.
			if (lines.size() >= 4 + nbCouches) {
				for (int i = 0; i < nbCouches; i++) {
					m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(
							lines.get(lines.size()
									- Tasseldo.getModule().getVariantAt(0).getTerrain()
											.getSoilLayerCount() + i));
					// A subdivision line that does not match the numeric pattern leaves that
					// layer's count unchanged.
					if (m.matches()) {
						Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerAt(i)
								.setSubdivisionsCount(smartParseInteger(m.group(1)));
					}
				}

				caseNumber = lines.get(lines.size()
						- Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerCount()
						- 4).trim();
				projectName = lines.get(lines.size()
						- Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerCount()
						- 3).trim();
				// The second comment line is appended after a space only when it is not blank
				// after trimming, so "a" and "" give "a", while "a" and "b" give "a b".
				comments = lines.get(lines.size()
						- Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerCount()
						- 2).trim()
						+ ((lines.get(lines.size()
								- Tasseldo.getModule().getVariantAt(0).getTerrain()
										.getSoilLayerCount() - 1).trim().isEmpty()) ? "" : " "
								+ lines.get(lines.size()
										- Tasseldo.getModule().getVariantAt(0).getTerrain()
												.getSoilLayerCount() - 1).trim());
			}
		} catch (Exception e) {
			// Any failure in this block is only logged as a warning, so decoding still succeeds
			// and fields not yet assigned keep their empty defaults.
			Common.getLogger().warn(e.getClass().getSimpleName() + " " + e.getMessage());
		}

		buffRead.close();
	}

	/**
	 * Returns the loaded modules in the order their sections appeared in the file.
	 */
	public Module[] getLoadedModules() {
		return loadedModules.toArray(new Module[loadedModules.size()]);
	}

	public String getCaseNumber() {
		return this.caseNumber;
	}

	public String getComments() {
		return this.comments;
	}

	public String getProjectName() {
		return this.projectName;
	}
}
