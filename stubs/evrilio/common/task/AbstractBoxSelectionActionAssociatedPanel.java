package evrilio.common.task;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Stand-in for the maker's task library: the panel a selected box shows.
 */
@SuppressWarnings("serial")
public abstract class AbstractBoxSelectionActionAssociatedPanel extends JPanel
{
	/** Delay between two refreshes of autoRefresh, in ms. */
	private static final int REFRESH_DELAY = 1000;

	/** Brings the panel up to date. */
	public abstract void updatePanel();

	/** Updates the panel now, then every second while it is shown; returns the panel. */
	public AbstractBoxSelectionActionAssociatedPanel autoRefresh()
	{
		updatePanel();
		final Timer timer = new Timer(REFRESH_DELAY, e -> updatePanel());
		addAncestorListener(new AncestorListener()
		{
			@Override
			public void ancestorAdded(AncestorEvent event)
			{
				timer.start();
			}

			@Override
			public void ancestorRemoved(AncestorEvent event)
			{
				timer.stop();
			}

			@Override
			public void ancestorMoved(AncestorEvent event)
			{
			}
		});
		return this;
	}
}
