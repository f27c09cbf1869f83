/*
 * Edits a circle: spinners for center x, center y and radius are loaded from a Circle model and
 * read back into a new StandardCircle. A model that is not a Circle leaves the spinners at their
 * current values, which are zero on a new panel.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardCircle;

public class CirclePropertyPanel extends AbstractContentPanel<Geometry>
{
    private final GUIFactory.PJSpinner centerXSpinner;
    private final GUIFactory.PJSpinner centerYSpinner;
    private final GUIFactory.PJSpinner radiusSpinner;

    public CirclePropertyPanel()
    {
        super(new BorderLayout());

        // The grid has seven rows with 20 px gaps but only three are filled, so each row keeps a
        // seventh of the height and the spinners stay compact.
        JPanel content = new JPanel(new GridLayout(7, 1, 0, 20));
        add(content);

        JPanel xContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(xContent);
        xContent.add(new JLabel(Resource.getLabel("x_centre_m_tooltip")));
        centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        xContent.add(centerXSpinner);

        JPanel yContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(yContent);
        yContent.add(new JLabel(Resource.getLabel("y_centre_m_tooltip")));
        centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        yContent.add(centerYSpinner);

        JPanel rContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(rContent);
        rContent.add(new JLabel(Resource.getLabel("rayon_m_tooltip")));
        // The radius has a minimum of 0, while the center coordinates may go as low as -1E100.
        radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        rContent.add(radiusSpinner);
    }

    @Override
    public Geometry getOutput()
    {
        // A new object is built on each call; each spinner's Object value is unboxed as a Double.
        Circle returnValue = new StandardCircle();
        returnValue.centerXProperty().set((double) centerXSpinner.getValue());
        returnValue.centerYProperty().set((double) centerYSpinner.getValue());
        returnValue.radiusProperty().set((double) radiusSpinner.getValue());
        return returnValue;
    }

    @Override
    public void initializePanel(Geometry model)
    {
        if (model instanceof Circle)
        {
            centerXSpinner.setValue(((Circle) model).centerXProperty().get());
            centerYSpinner.setValue(((Circle) model).centerYProperty().get());
            radiusSpinner.setValue(((Circle) model).radiusProperty().get());
        }
    }

}
