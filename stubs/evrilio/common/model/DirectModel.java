package evrilio.common.model;

import javax.swing.event.EventListenerList;

/**
 * Stand-in for the maker's library type evrilio.common.model.DirectModel: a Swing model reading its
 * data directly from the business objects, holding the list of its listeners.
 */
public abstract class DirectModel
{
	/** The listeners of the model, by listener type. */
	protected final EventListenerList eventListenerList = new EventListenerList();
}
