package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;

/**
 * Moves the selection to the next editable cell, skipping non editable ones,
 * and moves the focus out of the table when tabbing past the last cell or
 * back-tabbing before the first editable cell.
 *
 */
public class EditableCellFocusAction extends WrappedAction implements ActionListener {

    protected XTable table;

    protected KeyStroke keyStroke;

    protected final Component c;

    /**
     * Constructor
     *
     * @param table
     * @param keyStroke
     */
    public EditableCellFocusAction(final XTable table, final KeyStroke keyStroke) {
        this(table, keyStroke, null);
    }

    /**
     * Constructor.
     *
     * @param table surrounded table
     * @param keyStroke for action
     * @param c component receiving the focus when leaving the table, can be null
     */
    public EditableCellFocusAction(final XTable table, final KeyStroke keyStroke, final Component c) {
        super(table, keyStroke);

        this.table = table;
        this.keyStroke = keyStroke;
        this.c = c;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final int row = this.table.getSelectedRow();
        final int column = this.table.getSelectedColumn();

        // The key stroke text starting with "shift" marks a backward move; this branch handles a
        // forward move from the last cell, which leaves the table.
        if ((!this.keyStroke.toString().matches("shift.*"))
                && (row == (this.table.getRowCount() - 1))
                && (column == (this.table.getColumnCount() - 1))) {

            // if we jump out of the table
            // end table editing. Don't know why but is works
            // unconditionally both ways.
            // comment this line to see the difference
            final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // The selection is reset to the current cell before the focus moves, so the table
            // keeps the last cell selected.
            this.table.changeSelection(row, column, false, false);
            // With no target component, the focus goes to the next component in traversal order.
            if (c == null) {
                kfm.focusNextComponent();
            } else {
                c.requestFocusInWindow();
                c.requestFocus();
                System.out.println(c + " " + c.getClass());
            }

        } else if ((this.keyStroke.toString().matches("shift.*"))
                && ((row == 0 && column == 0)
                || (!this.table.isCellEditable(0, 0) && row == 0 && column == 1)
                || (!this.table.isCellEditable(0, 0) && !this.table.isCellEditable(0, 1) && row == 0 && column == 2))) {
            // if we jump out of the table
            // end table editing. Don't know why but is works
            // unconditionally both ways.
            // comment this line to see the difference
            final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            this.table.changeSelection(row, column, false, false);
            if (c == null) {
                kfm.focusPreviousComponent();
            } else {
                c.requestFocusInWindow();
                c.requestFocus();
                System.out.println(c + " " + c.getClass());
            }

        } else {
            // Otherwise the default action moves once, then repeats while the landing cell is not
            // editable.
            invokeOriginalAction(e);

            int previousRow = this.table.getSelectedRow();
            int previousColumn = this.table.getSelectedColumn();

            while (!this.table.isCellEditable(previousRow, previousColumn)) {
                invokeOriginalAction(e);

                // If the default action no longer moves the selection, the original cell is
                // restored to avoid an endless loop.
                if (previousRow == this.table.getSelectedRow()
                        && previousColumn == this.table.getSelectedColumn()) {
                    this.table.changeSelection(row, column, false, false);
                    break;
                }

                previousRow = this.table.getSelectedRow();
                previousColumn = this.table.getSelectedColumn();

                // If the moves wrap around to the start cell, no editable cell exists and the loop
                // stops there.
                if (previousRow == row
                        && previousColumn == column) {
                    break;
                }

            }

        }
    }
}
