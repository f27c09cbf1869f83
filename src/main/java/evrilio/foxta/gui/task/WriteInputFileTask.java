package evrilio.foxta.gui.task;

import evrilio.common.Resource;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.module.Variant;

/**
 * Writes the input file of the calculation kernel, through the encoder of the variant's module
 * (see {@link evrilio.foxta.file.ResultManager#createInputFiles()}), before {@link KernelTask}
 * runs the kernel.
 */
public class WriteInputFileTask extends SimpleTask {

	private final Variant<?> variant;
	private final boolean removeResultFiles;

	/**
	 * @param variant the variant to calculate
	 * @param removeResultFiles true to remove first the result files of a former calculation, so
	 *            that they cannot be taken for the results of this one
	 */
	public WriteInputFileTask(Variant<?> variant, boolean removeResultFiles) {
		super(false);
		this.variant = variant;
		this.removeResultFiles = removeResultFiles;
	}

	@Override
	public void run() {
		try {
			// A task stopped before its turn writes nothing.
			if (stopped.get())
				return;
			// Removed before the new input is written, so a failure below leaves no old results
			// behind.
			if (removeResultFiles)
				variant.getResultManager().removeResultFiles();
			whiteboard.addContent(new Text(Resource.getLabel("ecriture_fichier_entree") + "...", Styles.NORMAL_STYLE));
			variant.getResultManager().createInputFiles();
		} catch (Exception e) {
			whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
			e.printStackTrace();
			// Marks the error, so that the task sequence stops after this task.
			this.onError = true;
		}
		// Set even after an error or a stop.
		finished = true;
	}

	@Override
	public void updateMessages() {
		// nothing to do
	}
}
