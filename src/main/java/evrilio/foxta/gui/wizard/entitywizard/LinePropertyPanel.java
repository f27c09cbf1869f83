/*
 * Lets the user view and edit the two endpoints of a line as four numeric spinners and turns them
 * into line geometry. initializePanel copies the coordinates of an existing Line into the
 * spinners; after the user edits them, getOutput builds a fresh StandardLine from the current
 * spinner values. The Line passed in is only read, never changed. Both methods rely on the same
 * four spinner fields, which the constructor creates once.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.StandardLine;

public class LinePropertyPanel extends AbstractContentPanel<Geometry> {

    //~ Instance fields ----------------------------------------------------------------------------

    private final GUIFactory.PJSpinner x1Spinner;

    private final GUIFactory.PJSpinner y1Spinner;

    private final GUIFactory.PJSpinner x2Spinner;

    private final GUIFactory.PJSpinner y2Spinner;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new LinePropertyPanel object.
     */
    public LinePropertyPanel() {
		super(new BorderLayout());
		
        // Panel Panneau
        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        // The grid is fixed at 7 rows with a 20 px vertical gap, so GridLayout splits the height
        // into seven equal slots. Only four coordinate rows are added, which leaves the bottom
        // three slots empty.
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
        // Each coordinate spinner starts at 0 with a step of 0.5. Its minimum, the second
        // argument, is -100E98, so negative coordinates can be entered.
        x1Spinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel0.add(x1Spinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
        y1Spinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel1.add(y1Spinner);

        JPanel minmaxpanel2 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel2);
        minmaxpanel2.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
        x2Spinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel2.add(x2Spinner);

        JPanel minmaxpanel3 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel3);
        minmaxpanel3.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
        y2Spinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel3.add(y2Spinner);
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    public Geometry getOutput(){
    	// A new StandardLine is built on every call. Each cast requires the spinner to hold a
    	// Double value; any other type makes the cast throw ClassCastException.
    	Line line=new StandardLine();
    	line.x1Property().set((Double)x1Spinner.getValue());
    	line.y1Property().set((Double)y1Spinner.getValue());
    	line.x2Property().set((Double)x2Spinner.getValue());
    	line.y2Property().set((Double)y2Spinner.getValue());
        return line;
    }

    @Override
    public void initializePanel(Geometry geom){
    	// Anything that is not a Line, including null, is ignored, and the spinners keep their
    	// current values, which start at 0. Each setter writes a different spinner, so the order
    	// of the four calls does not change the result.
    	if(geom instanceof Line){
    		x1Spinner.setValue(((Line)geom).x1Property().get());
    		y1Spinner.setValue(((Line)geom).y1Property().get());
    		y2Spinner.setValue(((Line)geom).y2Property().get());
    		x2Spinner.setValue(((Line)geom).x2Property().get());
    	}
    }
}
