/* Stand-in for the maker's library type evrilio.common.event.ActionListener, written from its callers. */
package evrilio.common.event;

/**
 * The library's name for an AWT action listener.
 */
public interface ActionListener extends java.awt.event.ActionListener
{
}
