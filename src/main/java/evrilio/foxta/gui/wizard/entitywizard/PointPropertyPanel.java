/*
 * Edits the x and y coordinates of a point through two spinners. initializePanel copies the
 * coordinates of an existing Point into them, and getOutput reads the spinners into a newly
 * created StandardPoint on each call, so the point passed in is only read. The constructor builds
 * the two labelled rows and the spinner fields that both methods use.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.StandardPoint;

public class PointPropertyPanel extends AbstractContentPanel<Geometry> {

    //~ Instance fields ----------------------------------------------------------------------------

    private final GUIFactory.PJSpinner xSpinner;

    private final GUIFactory.PJSpinner ySpinner;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new PointPropertyPanel object.
     */
    public PointPropertyPanel() {
		super(new BorderLayout());
		
        // Panel Panneau
        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        // The grid has seven equal slots with 20 px gaps. Only the first two are filled, so the
        // coordinate rows sit in the top two sevenths of the panel.
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("x_m_tooltip")));
        // Both coordinate spinners start at 0, step by 0.5 and have a minimum of -100E98, so
        // negative coordinates are allowed.
        xSpinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel0.add(xSpinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("y_m_tooltip")));
        ySpinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel1.add(ySpinner);
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    public Geometry getOutput(){
    	// Each call returns a new StandardPoint. A spinner holding anything but a Double makes its
    	// cast throw ClassCastException.
    	Point point=new StandardPoint();
    	point.xProperty().set((Double)xSpinner.getValue());
    	point.yProperty().set((Double)ySpinner.getValue());
        return point;
    }

    @Override
    public void initializePanel(Geometry geom){
    	// Geometry that is not a Point, including null, is ignored and leaves both spinners at
    	// their current values. For example, passing a Line here changes nothing.
    	if(geom instanceof Point){
    		xSpinner.setValue(((Point)geom).xProperty().get());
    		ySpinner.setValue(((Point)geom).yProperty().get());
    	}
    }
}
