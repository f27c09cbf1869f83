package evrilio.foxta.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Utility methods for creating grid-style layouts with SpringLayout.
 */
public class SpringUtilities {

    // Aligns the first <code>rows</code> * <code>cols</code> components of <code>parent</code> in a grid.
    // Each component is as big as the maximum preferred width and height of the components. The parent is made just big
    // enough to fit them all.
    public static void makeCompactGrid(final Container parent, final int rows, final int cols,
                                       final int initialX, final int initialY, final int xPad, final int yPad) {
        SpringLayout layout;
        try {
            // A layout other than SpringLayout only prints a message and leaves the parent
            // unchanged.
            layout = (SpringLayout) parent.getLayout();
        } catch (ClassCastException exc) {
            System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
            return;
        }

        // Align all cells in each column and make them the same width.
        Spring x = Spring.constant(initialX);
        // Each column is as wide as its widest cell, and columns are placed left to right with
        // xPad between them.
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, getConstraintsForCell(r, c, parent, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                final SpringLayout.Constraints constraints = getConstraintsForCell(r, c, parent, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            // After the loop, x holds initialX plus the sum of column widths plus cols times xPad,
            // including a trailing pad.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        // Align all cells in each row and make them the same height.
        Spring y = Spring.constant(initialY);
        // Each row is as tall as its tallest cell, and rows are placed with yPad between them.
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, getConstraintsForCell(r, c, parent, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                final SpringLayout.Constraints constraints = getConstraintsForCell(r, c, parent, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        // Set the parent's size.
        final SpringLayout.Constraints parentSpringLayoutConstraints = layout.getConstraints(parent);
        // Tying the parent's SOUTH and EAST edges to the final y and x makes the parent just big
        // enough for the grid, trailing pads included.
        parentSpringLayoutConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentSpringLayoutConstraints.setConstraint(SpringLayout.EAST, x);
    }

    // Returns the Constraints for the specified component in the specified container.
    private static SpringLayout.Constraints getConstraintsForCell(final int row, final int col,
                                                                  final Container container, final int cols) {
        final SpringLayout layout = (SpringLayout) container.getLayout();
        // Components are read in row-major order; the parent needs at least rows times cols
        // children, or getComponent throws.
        final Component component = container.getComponent(row * cols + col);
        return layout.getConstraints(component);
    }
}
