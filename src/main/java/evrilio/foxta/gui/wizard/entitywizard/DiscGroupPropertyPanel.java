/*
 * Edits a DiscGroupGeometryWizard: a center x and y, a radius and two integer counts n and m.
 * getOutput builds a new object from the spinner values on each call, and initializePanel fills
 * the spinners only for that type, leaving them unchanged for any other model.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.DiscGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;

public class DiscGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard>
{
    private final GUIFactory.PJSpinner xSpinner;
    private final GUIFactory.PJSpinner ySpinner;
    private final GUIFactory.PJSpinner radiusSpinner;
    private final GUIFactory.PJSpinner nSpinner;
    private final GUIFactory.PJSpinner mSpinner;

    public DiscGroupPropertyPanel()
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
        nContent.add(new JLabel(Resource.getLabel("n_disque")));
        // n and m both range from 0 to 1E100 in steps of 1; the spinners hold Doubles even though
        // they display integers.
        nSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 1.0, 1, GUIFactory.INTEGER_FORMATTER);
        nContent.add(nSpinner);
        
        JPanel mContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(mContent);
        mContent.add(new JLabel(Resource.getLabel("theta_assistant_tasseldo")));
        mSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 1.0, 1, GUIFactory.INTEGER_FORMATTER);
        mContent.add(mSpinner);

        content.add(new JPanel(new GridLayout(1, 2, 10, 0)));
    }

    @Override
    public GroupGeometryWizard getOutput()
    {
        DiscGroupGeometryWizard returnValue = new DiscGroupGeometryWizard();
        returnValue.xProperty().set((double) xSpinner.getValue());
        returnValue.yProperty().set((double) ySpinner.getValue());
        returnValue.radiusProperty().set((double) radiusSpinner.getValue());
        // Narrowing a double above Integer.MAX_VALUE to int clamps, so 1E10 yields 2147483647;
        // fractions truncate, so 4.9 gives 4.
        returnValue.nProperty().set(((Double)nSpinner.getValue()).intValue());
        returnValue.mProperty().set(((Double)mSpinner.getValue()).intValue());
        return returnValue;
    }

    @Override
    public void initializePanel(GroupGeometryWizard model)
    {
        if (model instanceof DiscGroupGeometryWizard)
        {
            xSpinner.setValue(((DiscGroupGeometryWizard) model).xProperty().get());
            ySpinner.setValue(((DiscGroupGeometryWizard) model).yProperty().get());
            radiusSpinner.setValue(((DiscGroupGeometryWizard) model).radiusProperty().get());
            // The counts are widened to double so the spinners hold Doubles, which the Double
            // casts in getOutput require.
            nSpinner.setValue((double) ((DiscGroupGeometryWizard) model).nProperty().get());
            mSpinner.setValue((double) ((DiscGroupGeometryWizard) model).mProperty().get());
        }
    }

}
