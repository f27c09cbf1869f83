package evrilio.foxta.gui;

import javafx.scene.control.Labeled;

/**
 * Sets the text of a JavaFX label when run; the launcher's licence search, which runs on its own
 * thread, hands it to Platform.runLater.
 */
public class LabeledTextUpdater implements Runnable
{
	private final Labeled labeled;
	private final String text;

	public LabeledTextUpdater(final Labeled labeled, final String text)
	{
		this.labeled = labeled;
		this.text = text;
	}

	@Override
	public void run()
	{
		// Label changes belong on the JavaFX application thread; both fields are fixed when built.
		labeled.setText(text);
	}
}
