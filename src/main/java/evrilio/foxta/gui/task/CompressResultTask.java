/*
 * Copies a variant's result files from the temporary directory into the project's result
 * container. Files missing under their exact-case name or unreadable are skipped, and a missing
 * one is logged only when it is marked always present. An IOException on one file shows a warning
 * and the loop goes on with the next; any other exception ends the task with an error and sets
 * onError. The stop flag is checked before starting and before each store, and those early returns
 * skip the final finished assignment.
 */
package evrilio.foxta.gui.task;

import java.io.File;
import java.io.IOException;

import evrilio.common.Common;
import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

public class CompressResultTask extends SimpleTask {

	private final Variant<?> variant;

	public CompressResultTask(Variant<?> variant) {
		super(false);
		this.variant = variant;
	}

	@Override
	public void run() {
		try {
			if (stopped.get()) 
				return;
			
			if (variant.getResultManager().resultFilesExist()) {
				whiteboard.addContent(new Text(Resource.getLabel("compression_resultats") + "...",
						Styles.NORMAL_STYLE));
				long startingTime = System.currentTimeMillis();
				File source;
				for (ExchangeFile f : variant.getResultManager().getResultFiles()) {					
					try {
						// Built from the temporary directory and the file's name for that storage
						// location and this variant.
						source = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator
								+ f.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
						// A directory listing is used instead of File.exists, so a name that
						// differs only in case, which exists would accept on a case-insensitive
						// file system, counts as missing.
						if (!fileExistsCaseSensitive(source)) {
							if (f.isAlwaysPresent()) {
								Common.getLogger().debug("la source " + source.getAbsolutePath() + " n'existe pas");
							}
							continue;
						}
						
						if (!source.canRead()) {
							Common.getLogger().debug("la source " + source.getAbsolutePath() + " n'a pas pu \u00eatre lue");
							continue;
						}
						
						// Checked per file, so a long list can be cut between files; the
						// ProgressMonitor given to putFile wraps the same stop flag.
						if (stopped.get()) 
							return;
						
						// evaluation versions do not store results in the result container
						if (Launcher.getLastGoodVersionType() != VersionType.EVALUATION) {
							// Evaluation versions still go through every check above; only this
							// store is skipped.
							MainFrame.getMainFrame().getProject().getResultContainer().putFile(source,
									new ProgressMonitor(stopped));
						}
					} catch (IOException ex) {
						whiteboard.addContent(
								new Text(Resource.getLabel("erreur_durant_compression_fichier",
											new String[] { "%f", f.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant) }),
										Styles.WARNING_STYLE));
						Common.getLogger().warn("Error when putting result file "
								+ f.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant) + " in result container");
					}
				}
				// Elapsed time covers the whole loop, including skipped files.
				Common.getLogger().info("Compressed result files in " + (System.currentTimeMillis() - startingTime) + " ms");
			}
			// Refreshed even when no result files exist, but not when an exception reaches the
			// outer catch.
			MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton();
		} catch (Exception e) {
			whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
			e.printStackTrace();
			this.onError = true;
		}
		finished = true;
	}
	
	@Override
	public void updateMessages() {
		// nothing to do
	}

	/**
	 * Takes the path up to and including the last separator, lists that directory and looks for an
	 * exactly equal absolute path; for example a listed /tmp/res/a.txt does not match
	 * /tmp/res/A.txt. A null listing, when the directory is absent or unreadable, gives false.
	 */
	private static boolean fileExistsCaseSensitive(File f) {
		String name = f.getAbsolutePath();
		File dir = new File(name.substring(0, name.lastIndexOf(File.separator) + 1));

		File[] list = dir.listFiles();
		if (list == null)
			return false;

		for (File file : list) {
			if (file.getAbsolutePath().equals(f.getAbsolutePath())) {
				return true;
			}
		}

		return false;
	}

}
