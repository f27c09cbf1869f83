/*
 * Edits a CircularGroupGeometryWizard: a center x and y, a radius and an integer count n.
 * getOutput builds a new object from the spinners, and initializePanel fills them only when it is
 * given that type.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.CircularGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;

public class CircularGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard>
{
    private final GUIFactory.PJSpinner xSpinner;
    private final GUIFactory.PJSpinner ySpinner;
    private final GUIFactory.PJSpinner radiusSpinner;
    private final GUIFactory.PJSpinner nSpinner;

    public CircularGroupPropertyPanel()
    {
        super(new BorderLayout());

        JPanel content = new JPanel(new GridLayout(7, 1, 0, 20));
        add(content);

        JPanel xContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(xContent);
        xContent.add(new JLabel(Resource.getLabel("x_m_tooltip")));
        xSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        xContent.add(xSpinner);

        JPanel yContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(yContent);
        yContent.add(new JLabel(Resource.getLabel("y_m_tooltip")));
        ySpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        yContent.add(ySpinner);

        JPanel rContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(rContent);
        rContent.add(new JLabel(Resource.getLabel("rayon")));
        radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        rContent.add(radiusSpinner);
        
        JPanel nContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(nContent);
        nContent.add(new JLabel(Resource.getLabel("n_points")));
        // n spans -360 to 360 in steps of 1 and is shown as an integer, but the spinner holds a
        // Double, so the value is converted in both directions.
        nSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.INTEGER_FORMATTER);
        nContent.add(nSpinner);

        content.add(new JPanel(new GridLayout(1, 2, 10, 0)));
    }

    @Override
    public GroupGeometryWizard getOutput()
    {
        CircularGroupGeometryWizard returnValue = new CircularGroupGeometryWizard();
        returnValue.xProperty().set((double) xSpinner.getValue());
        returnValue.yProperty().set((double) ySpinner.getValue());
        returnValue.radiusProperty().set((double) radiusSpinner.getValue());
        // intValue truncates toward zero: 12.0 gives 12, and a Double of -3.6 gives -3.
        returnValue.nProperty().set(((Double)nSpinner.getValue()).intValue());
        return returnValue;
    }

    @Override
    public void initializePanel(GroupGeometryWizard model)
    {
        if (model instanceof CircularGroupGeometryWizard)
        {
            xSpinner.setValue(((CircularGroupGeometryWizard) model).xProperty().get());
            ySpinner.setValue(((CircularGroupGeometryWizard) model).yProperty().get());
            radiusSpinner.setValue(((CircularGroupGeometryWizard) model).radiusProperty().get());
            // The int is widened to double before setValue so the spinner keeps a Double, matching
            // the Double cast in getOutput; an Integer stored there would make that cast throw
            // ClassCastException.
            nSpinner.setValue((double) ((CircularGroupGeometryWizard) model).nProperty().get());
        }
    }

}
