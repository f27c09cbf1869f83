/*
 * Declares the Groupie exchange files as public static final constants, plus 52 generated CHG
 * files, and lists them all for the base class through reflection. The variant's plus mode chooses
 * the main result file and the decoders: plus mode reads GP01 to GP04, EXP, SKF and MINMAX,
 * otherwise only SCI is read. The input file is GPI, written by GPIEncoder. The file constants are
 * shared by every instance, while each instance is bound to one variant; cloneResultManager makes
 * one for another variant.
 */
package evrilio.foxta.business.module.groupie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JOptionPane;

import evrilio.common.List2;
import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.GPIEncoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.MainFrame;

public class GroupieResultManager extends AbstractResultManager<GroupieResultManager, GroupieVariant> {

	public static final ExchangeFile<GroupieVariant> GPI = new InputFile<GroupieVariant>(".gpi");
	public static final ExchangeFile<GroupieVariant> CLI = new ResultFile<GroupieVariant>(".cli", false);
	public static final ExchangeFile<GroupieVariant> SCI = new ResultFile<GroupieVariant>(".sci", false);
	public static final ExchangeFile<GroupieVariant> EMAX = new ResultFile<GroupieVariant>(".emax", false);
	public static final ExchangeFile<GroupieVariant> EMIN = new ResultFile<GroupieVariant>(".emin", false);
	public static final ExchangeFile<GroupieVariant> EXP = new ResultFile<GroupieVariant>(".exp", false);
	public static final ExchangeFile<GroupieVariant> GP01 = new ResultFile<GroupieVariant>(".gp01", false);
	public static final ExchangeFile<GroupieVariant> GP02 = new ResultFile<GroupieVariant>(".gp02", false);
	public static final ExchangeFile<GroupieVariant> GP03 = new ResultFile<GroupieVariant>(".gp03", false);
	public static final ExchangeFile<GroupieVariant> GP04 = new ResultFile<GroupieVariant>(".gp04", false);
	public static final ExchangeFile<GroupieVariant> LOG = new ResultFile<GroupieVariant>(".log", false);
	public static final ExchangeFile<GroupieVariant> MINMAX = new ResultFile<GroupieVariant>(".minmax", false);
	public static final ExchangeFile<GroupieVariant> RESU = new ResultFile<GroupieVariant>(".resu", false);
	public static final ExchangeFile<GroupieVariant> SKF = new ResultFile<GroupieVariant>(".skf", false);
	public static final ExchangeFile<GroupieVariant> BXT = new ResultFile<GroupieVariant>(".bxt", false);
	public static final ExchangeFile<GroupieVariant> H01 = new ResultFile<GroupieVariant>(".H01", false);
	public static final ExchangeFile<GroupieVariant> H02 = new ResultFile<GroupieVariant>(".H02", false);
	/**
	 * Private, so the reflection scan in getResultFiles skips it; filled by the static block and
	 * appended to the result list separately.
	 */
	private static final List2<ExchangeFile<GroupieVariant>> CHG_LIST;

	/**
	 * A String, not an ExchangeFile, so the reflection filter leaves it out.
	 */
	public static final String CHG = ".chg";

	/**
	 * Reads GPI, which must stay declared above this line because static fields initialize in
	 * textual order.
	 */
	public static final String GROUPIE_HISTORICAL_EXTENSION = GroupieResultManager.GPI.getExtension();

	static {

		// Un fichier CHG par famille (a-z) et par axe
		CHG_LIST = new SmartList<ExchangeFile<GroupieVariant>>();
		// Two files per letter, one per axis, so 26 letters give 52 entries ordered a-X, a-Y, b-X
		// and so on.
		for (char c = 'a'; c <= 'z'; c++) {
			CHG_LIST.add(new ChgResultFile(c, Axis.X));
			CHG_LIST.add(new ChgResultFile(c, Axis.Y));
		}
	}

	protected GroupieResultManager(final GroupieVariant variant) {

		super(variant);
	}

	@Override
	public Sequence<ExchangeFile<GroupieVariant>> getResultFiles() {

		// Utilisation de la reflexion pour obtenir tous les champs
		final List2<ExchangeFile<GroupieVariant>> resultFiles = new SmartList<ExchangeFile<GroupieVariant>>();
		// getDeclaredFields excludes inherited fields and runs on the runtime class, so the
		// constants are found only when that class is GroupieResultManager itself; their order is
		// not promised to match declaration order.
		for (final Field field : this.getClass().getDeclaredFields()) {
			// Of the fields above, the 17 ExchangeFile constants from GPI to H02 pass this filter,
			// including the GPI input file.
			if (Modifier.isPublic(field.getModifiers()) &&
				Modifier.isStatic(field.getModifiers()) &&
				Modifier.isFinal(field.getModifiers()) &&
				ExchangeFile.class.isAssignableFrom(field.getType())) {

				try {
					// A static field is read with a null target; on either exception the field is
					// skipped.
					resultFiles.add((ExchangeFile<GroupieVariant>) field.get(null));
				} catch (final IllegalAccessException e) {
					// IGNORE
				} catch (final IllegalArgumentException e) {
					// IGNORE
				}
			}
		}

		// Ajout de tous les CHG existants
		resultFiles.addAll(GroupieResultManager.CHG_LIST);

		// With the 17 reflected constants and the 52 CHG files, the list holds 69 entries.
		return resultFiles;

	}

	@Override
	public ExchangeFile<GroupieVariant> getMainResultFile() {

		if (this.variant.isPlusMode()) {
			return GroupieResultManager.RESU;
		} else {
			return GroupieResultManager.CLI;
		}
	}

	@Override
	public GroupieResultManager cloneResultManager(final GroupieVariant variant) {

		return new GroupieResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(final Whiteboard whiteboard, final ProgressMonitor progressMonitor)
		throws IOException {

		// The GP02 decoder is built first because the GP03, GP04 and EXP decoders are given it.
		if (this.variant.isPlusMode()) {
			// Obtention des decoders

			final GP02Decoder gp02Decoder = new GP02Decoder(this
				.getResultFileInputStream(GroupieResultManager.GP02));

			InputStream skfInputStream = this
					.getResultFileInputStream(GroupieResultManager.SKF);

			// When the SKF stream is missing, the user is asked to rerun the calculation and an
			// empty stream is used, so SKFDecoder still gets a stream, with zero bytes.
			if (skfInputStream == null) {
				JOptionPane
				.showMessageDialog(
						MainFrame.getMainFrame(),
						"Veuillez relancer le calcul afin d'avoir les résultats complets.");
				skfInputStream = new ByteArrayInputStream(new byte[0]);
			}

			// GP01, SKF and MINMAX streams are opened now, while GP03, GP04 and EXP receive
			// providers that open theirs only when the decoder asks.
			return new DefaultDecoderSet()
					.add(new GP01Decoder(this
							.getResultFileInputStream(GroupieResultManager.GP01)))
					.add(gp02Decoder)
					.add(new GP03Decoder(
							new Decoder.InputStreamProvider() {

								// Each call delegates to getResultFileInputStream of the enclosing
								// manager.
								@Override
								public InputStream getInputStream() {

									return GroupieResultManager.this
											.getResultFileInputStream(GroupieResultManager.GP03);
								}

							}, gp02Decoder, GroupieResultManager.this.variant))
					.add(new GP04Decoder(
							new Decoder.InputStreamProvider() {

								@Override
								public InputStream getInputStream() {

									return GroupieResultManager.this
											.getResultFileInputStream(GroupieResultManager.GP04);
								}
							}, gp02Decoder, GroupieResultManager.this.variant))
					.add(new EXPDecoder(
							new Decoder.InputStreamProvider() {

								@Override
								public InputStream getInputStream() {

									return GroupieResultManager.this
											.getResultFileInputStream(GroupieResultManager.EXP);
								}
							}, gp02Decoder, GroupieResultManager.this.variant))
					.add(new SKFDecoder(skfInputStream,
							GroupieResultManager.this.variant))
					.add(new MINMAXDecoder(this
							.getResultFileInputStream(GroupieResultManager.MINMAX)));

		} else {
			// Without plus mode only the SCI file is decoded.
			return new DefaultDecoderSet()
					.add(new GroupieSCIDecoder(this
							.getResultFileInputStream(GroupieResultManager.SCI)));
		}
	}

	@Override
	protected Encoder<GroupieVariant> getEncoder() {

		return new GPIEncoder(this.variant);
	}

	@Override
	protected ExchangeFile<GroupieVariant> getInputFile() {

		return GroupieResultManager.GPI;
	}

	@Override
	protected String getTxtFileName() {

		return "InputGROUPIE.txt";
	}

	@Override
	protected Sequence<ExchangeFile<GroupieVariant>> getComplementaryResultFilesForTxt() {

		return new SmartList<ExchangeFile<GroupieVariant>>().add2(GroupieResultManager.BXT).add2(
			GroupieResultManager.GPI).add2(GroupieResultManager.H01).add2(GroupieResultManager.H02).add2(
			GroupieResultManager.CLI);
	}

	/**
	 * Scans the 52 CHG files and matches the upper-cased letter against family.name() and the axis
	 * by identity. For example, a family named C with Axis.Y returns the sixth entry. A name that
	 * is not a single letter from A to Z gives null.
	 */
	public ExchangeFile<GroupieVariant> getChgResultFile(final evrilio.foxta.business.Family family, final Axis axis) {

		for (final ExchangeFile<GroupieVariant> file : GroupieResultManager.CHG_LIST) {
			// The list is typed as ExchangeFile, so each entry is checked before the cast.
			if ((file instanceof ChgResultFile) &&
				String.valueOf(((ChgResultFile) file).getLowerCasedFamilyCharacter()).toUpperCase().equals(
					family.name()) &&
				(((ChgResultFile) file).getAxis() == axis)) {
				return file;
			}
		}
		return null;
	}

}
