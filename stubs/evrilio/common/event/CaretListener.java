/* Stand-in for the maker's library type evrilio.common.event.CaretListener, written from its callers. */
package evrilio.common.event;

/**
 * The library's name for a Swing caret listener.
 */
public interface CaretListener extends javax.swing.event.CaretListener
{
}
