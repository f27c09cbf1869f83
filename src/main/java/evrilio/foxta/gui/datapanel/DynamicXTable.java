package evrilio.foxta.gui.datapanel;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;

/**
 * An XTable with possibility of updating number of columns during its
 * use.
 *
 */
public class DynamicXTable extends XTable {
    /** sur le modèle de JTable */
    private final EventListenerList eventListenerList;

    /**
     * Listener notified when the columns are updated.
     */
    public static interface ColumnsUpdateListener extends EventListener {
        void columnsUpdated(ColumnsUpdateEvent event);
    }

    /**
     * Event fired when the columns are updated.
     */
    public static class ColumnsUpdateEvent extends EventObject {
        private final long when;

        public ColumnsUpdateEvent(final DynamicXTable source) {
            super(source);
            when = System.currentTimeMillis();
        }

        public long getWhen() {
            return when;
        }

        public DynamicXTable getSource2() {
            return (DynamicXTable) source;
        }
    }

    /**
     * Constructor.
     *
     * @param model common model for table and export
     */
    public DynamicXTable(final DynamicDirectTableModel model) {
        // The dynamic model is passed as a plain DirectTableModel, so it must also implement that
        // type.
        super((DirectTableModel) model);
        eventListenerList = new EventListenerList();
    }

    // / Gestion de l'affichage dynamique du nombre de colonnes ///

    /**
     * Rebuilds the columns from the model when their count or headers changed,
     * then paints the table.
     */
    @Override
    protected void paintComponent(final Graphics g) {

        // Updates the columns when count changes.
        final int modelNbColumns = this.getModel().getColumnCount();
        final int viewNbColumns = this.getColumnModel().getColumnCount();
        if (modelNbColumns == viewNbColumns) {
            for (int i = 0; i < this.getModel().getColumnCount(); i++) {
                // This compares references, not equals, so a header string that is equal in
                // content but a different instance still causes a rebuild.
                if ((this.getColumnModel().getColumn(i).getHeaderValue() != this.getModel().getColumnName(i))) {
                    synchronized (this) {
                        // The break ends the loop after a single rebuild, however many headers
                        // differ.
                        updateColumns();
                        break;
                    }
                }
            }
        } else {
            synchronized (this) {
                updateColumns();
            }
        }
        super.paintComponent(g);
    }

    private void updateColumns() {
        // Listeners are notified only after the columns have been recreated, so they see the new
        // column model.
        createDefaultColumnsFromModel();
        fireColumnsUpdated(new ColumnsUpdateEvent(this));
    }

    /**
     * Listens the columns update during update.
     *
     * @param listener obviously
     */
    public void addColumnsUpdateListener(final ColumnsUpdateListener listener) {
        eventListenerList.add(ColumnsUpdateListener.class, listener);
    }

    public void removeColumnsUpdateListener(final ColumnsUpdateListener listener) {
        eventListenerList.remove(ColumnsUpdateListener.class, listener);
    }

    public ColumnsUpdateListener[] getColumnsUpdateListeners() {
        return (eventListenerList.getListeners(ColumnsUpdateListener.class));
    }

    /**
     * Notify that columns are updated.
     */
    protected void fireColumnsUpdated(final ColumnsUpdateEvent event) {
        // Listeners run synchronously on the painting thread, in the order the list returns them.
        final ColumnsUpdateListener[] listeners = getColumnsUpdateListeners();
        for (final ColumnsUpdateListener listener : listeners) {
            listener.columnsUpdated(event);
        }
    }

}
