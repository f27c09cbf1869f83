/*
 * Loads a variant's results and shows them in the main frame's result panel. Without result files
 * only a warning is written. Otherwise a loading message tagged with DECODING_KEY is added, the
 * result manager builds a decoder set using the whiteboard and a monitor on the stop flag, and the
 * panel is installed on the Swing event thread. Errors other than interruption are shown and set
 * onError.
 */
package evrilio.foxta.gui.task;

import javax.swing.SwingUtilities;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.VariableText;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;

public class DecodeResultTask extends SimpleTask {

	private final Variant<?> variant;

	/**
	 * Public key under which the loading message is added, so other code can refer to that same
	 * message.
	 */
	public static final VariableText.Key DECODING_KEY = new VariableText.DefaultKey("decoding");

	public DecodeResultTask(Variant<?> variant) {
		super(false);
		this.variant = variant;
	}

	@Override
	public void run() {
		try {
			if (!variant.getResultManager().resultFilesExist()) {
				whiteboard.addContent(new Text(Resource.getLabel("attention_resultats_non_disponibles"),
						Styles.WARNING_STYLE));
			} else {
				whiteboard.addContent(new VariableText(Resource.getLabel("chargement_resultats") + "...",
						Styles.NORMAL_STYLE, DECODING_KEY));
				if (stopped.get()) return;
				DecoderSet d = variant.getResultManager().getDecoders(whiteboard, new ProgressMonitor(stopped));
				// Checked again because building decoders can take long, so a stop during it
				// prevents the panel change.
				if (stopped.get()) return;
				
				// invokeAndWait blocks until the panel is set, so finished is assigned only after
				// the results are on screen.
				SwingUtilities.invokeAndWait(() -> {
					MainFrame.getMainFrame().setResultPanelFor(variant, d, true);
				});
			}
		} catch (InterruptedException ex) {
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
