package evrilio.foxta.gui;

import javafx.scene.control.Labeled;
import javafx.scene.control.Tooltip;

/**
 * Gives a JavaFX label a tooltip with the given text when run; the launcher's licence search,
 * which runs on its own thread, hands it to Platform.runLater.
 */
public class LabeledTooltipUpdater implements Runnable
{
	private final Labeled labeled;
	private final String text;

	public LabeledTooltipUpdater(final Labeled labeled, final String text)
	{
		this.labeled = labeled;
		this.text = text;
	}

	@Override
	public void run()
	{
		// A new Tooltip is built on each run, replacing any earlier one, on the JavaFX application
		// thread.
		labeled.setTooltip(new Tooltip(text));
	}
}
