/* Stand-in for the maker's library type evrilio.common.event.PopupMenuAdapter, written from its callers. */
package evrilio.common.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A popup menu listener that does nothing, so that subclasses override only the events they need.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener
{
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent event)
	{
	}
}
