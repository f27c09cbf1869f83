/*
 * Runs the calculation kernel for a variant as an external process and relays its progress. The
 * command comes from the module for the current version type and runs in the kernel directory. A
 * helper thread polls the variant's calculation animation and copies new history lines to the
 * whiteboard until the task is stopped or finished. After the process exits, the animation gets
 * two more cycles, is stopped, and a non-zero exit code is reported as a warning.
 */
package evrilio.foxta.gui.task;

import java.io.File;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.common.ThreadWithUserObjects;
import evrilio.common.task.ConsoleText;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.HistoryLine;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.Launcher;

public class KernelTask extends SimpleTask {

	private final Variant<?> variant;
	/**
	 * Null until run starts the kernel; a stop before then makes destroy throw
	 * NullPointerException, which the catch in stop absorbs.
	 */
	private Process process;
	
	public KernelTask(Variant<?> variant) {
		super(false);
		this.variant = variant;
		this.process = null;
	}
	
	@Override
	public void stop() {
		try {
			process.destroy();
		} catch (Throwable t) {
		}
		super.stop();
	}
	
	@Override
	public void run() {
		try {
			CalculationAnimation calculationAnimation = variant.getCalculationAnimation();	
			if (stopped.get()) 
				return;
			ProcessBuilder builder = new ProcessBuilder(
					variant.getEnclosingModule().getCommand(Launcher.getLastGoodVersionType()));
			builder.directory(new File(Manager.getKernelDirectory()+File.separator));
			// Kernel output goes straight to this JVM's standard streams, not the whiteboard, so
			// no pipe has to be drained for the process to keep running.
			builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
			whiteboard.addContent(new Text(Resource.getLabel("lancement_calcul_avec_module") + "...",
					Styles.NORMAL_STYLE));
			process = builder.start();

			// forwards new history lines of the calculation to the whiteboard
			final Object[] surrogate = { calculationAnimation };
			new ThreadWithUserObjects(surrogate) {
				@Override
				public void run2() {
					CalculationAnimation cA = (CalculationAnimation) getUserObject(0);
					try {
						long lastChange = cA.getLastChange();
						// Counts history lines already forwarded, so each pass starts after them;
						// a line whose read throws NullPointerException does not advance it.
						int s = 0;
						while (true) {
							if (KernelTask.this.stopped.get()) break;
							if (KernelTask.this.finished) {
								break;
							}
							long currentValue = cA.getLastChange();
							// History is rescanned only when the animation's last-change value
							// moves.
							if (currentValue != lastChange) {
								String str;
								lastChange = currentValue;
								for (int i = s; i < cA.getHistoryLines().size(); i++) {
									try {
										str = ((HistoryLine) cA.getHistoryLines().get(i)).getText();
										KernelTask.this.whiteboard.addContent(new ConsoleText(str));
										s++;
									} catch (NullPointerException npe) {
									}
								}
							}
							// Polls about nine times per second.
							sleep(111);
						}
					} catch (InterruptedException ie) {
					}
				}
			}.start();
			
			if (stopped.get()) 
				return;

			// Blocks until the kernel exits; an interrupt here ends the task quietly through the
			// first catch.
			process.waitFor();
			
			if (stopped.get()) 
				return;
			
			// The animation keeps running for two of its cycles after the process ends before it
			// is stopped.
			Thread.sleep(calculationAnimation.getCycleDelay() * 2L);
			calculationAnimation.stop();
			// Only zero is treated as success.
			int exitCode = process.exitValue();
			if (exitCode != 0) {
				whiteboard.addContent(
						new Text(Resource.getLabel("erreur_durant_calcul_code_") + " " + exitCode, Styles.WARNING_STYLE));
			}
		} catch (InterruptedException ex) {
		} catch (IOException ioe) {
			// Shown when starting or talking to the kernel fails with an IOException, followed by
			// the exception text.
			whiteboard.addContent(new Text(Resource.getLabel("erreur_probleme_acces_moteur2"), Styles.ERROR_STYLE));
			whiteboard.addContent(new Text(ioe.toString(), Styles.ERROR_STYLE));
			ioe.printStackTrace();
			this.onError = true;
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

}
