package evrilio.foxta.file;

import java.io.File;

import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.GUIConstants;

/**
 * Décodeur d’un fichier de données importé (fichier d’entrée d’un noyau ou d’une version
 * antérieure) : tout le travail est fait par un moteur de type E, qui sait aussi lire un extrait
 * de fichier (voir {@link FXTDecoder}).
 *
 * @param <E>  le type du moteur de décodage
 */
public abstract class OldFileDecoder<E extends DecoderEngine> extends Decoder {

	protected OldFileDecoder() {
	}

	/**
	 * Reads a file of an older version into the project, with the decoder of its kind (the file
	 * filters of GUIConstants): the decoders fill new modules, installed as the instances of their
	 * classes, that are added to the project; a FoXta v2 project also gives the project name, case
	 * number and comments. The Tasseldo decoder writes into the open project of the main window.
	 *
	 * @throws DecodingException for a malformed file or a file of no such kind
	 */
	public static void decode(final File file, final Project project) throws Exception {
		// the Tasseldo decoder replaces the current variant of the module instance
		Tasseldo.createNewTasseldo();
		// This is turned off for the whole import and set back to true in the finally block, even
		// when a decoder throws. It is set to true, not to whatever value it had before.
		AbstractModifiable.setUserCurrentlyTheKing(false);
		try {
			// FoXta v2 files are tested first and return early with their own module list; the
			// single-module addModule below is skipped, but the finally block still runs.
			if (GUIConstants.FOXTA_V2_FILE_FILTER.accept(file)) {
				final FXTDecoder decoder = new FXTDecoder(file);
				for (final Module<?> module : decoder.getLoadedModules())
					project.addModule(module);
				// The project's name, case number and comments are overwritten with the file's
				// values.
				project.setTitle(decoder.getProjectName());
				project.setBusinessNumber(decoder.getCaseNumber());
				project.setComments(decoder.getComments());
				return;
			}
			final Module<?> module;
			if (GUIConstants.TASSELDO_FILE_FILTER.accept(file)) {
				// The decoder is built only for its constructor, which reads the file and fills
				// the module instance fetched on the next line.
				new TSODecoder(file);
				module = Tasseldo.getModule();
			} else if (GUIConstants.TASNEG_FILE_FILTER.accept(file)) {
				new TSNDecoder(file);
				module = Tasneg.getModule();
			} else if (GUIConstants.TASPIE_FILE_FILTER.accept(file)) {
				new TPIDecoder(file);
				module = Taspie.getModule();
			} else if (GUIConstants.GROUPIE_FILE_FILTER.accept(file)) {
				new GPIDecoder(file);
				module = Groupie.getModule();
			} else if (GUIConstants.PIECOEF_FILE_FILTER.accept(file)) {
				new PCFDecoder(file);
				module = Piecoef.getModule();
			} else if (GUIConstants.TASPLAQ_FILE_FILTER.accept(file)) {
				new TPLDecoder(file);
				module = Tasplaq.getModule();
			} else if (GUIConstants.TASPOUTRE_FILE_FILTER.accept(file)) {
				// TPT files are also read into the Tasplaq module.
				new TPTDecoder(file);
				module = Tasplaq.getModule();
			} else if (GUIConstants.FONDSUP_FILE_FILTER.accept(file)) {
				new FDSDecoder(file);
				module = Fondsup.getModule();
			} else if (GUIConstants.FONDPROF_FILE_FILTER.accept(file)) {
				new FDPDecoder(file);
				module = Fondprof.getModule();
			} else {
				// For an unknown kind, nothing is added to the project.
				throw new DecodingException("Error : not a file of an older version", file.getName());
			}
			project.addModule(module);
		} finally {
			AbstractModifiable.setUserCurrentlyTheKing(true);
		}
	}

}
