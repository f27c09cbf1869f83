/*
 * Edits a square's position, side and orientation in four labelled spinner rows and converts
 * between them and a Geometry. initializePanel loads the four values from a Square, and getOutput
 * returns a new StandardSquare built from the current spinner values.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.StandardSquare;

public class SquarePropertyPanel extends AbstractContentPanel<Geometry> {

    private final GUIFactory.PJSpinner xSpinner;
    private final GUIFactory.PJSpinner ySpinner;
    private final GUIFactory.PJSpinner sideSpinner;
    private final GUIFactory.PJSpinner orientationSpinner;

    public SquarePropertyPanel() {
        super(new BorderLayout());
        
        // General panel
        final JPanel generalPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        // Centered by BorderLayout; four components in a seven-row grid give (4 + 7 - 1) / 7 = 1
        // column with three empty slots at the bottom.
        add(generalPanel);		

        // x
        JPanel xPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(xPanel);
        xPanel.add(new JLabel(Resource.getLabel("x_m_tooltip")));
        this.xSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        xPanel.add(this.xSpinner);
        // y
        JPanel yPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(yPanel);
        yPanel.add(new JLabel(Resource.getLabel("y_m_tooltip")));
        this.ySpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        yPanel.add(this.ySpinner);
        // side
        JPanel sidePanel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(sidePanel);
        sidePanel.add(new JLabel(Resource.getLabel("cote2_m_tooltip")));
        // Unlike the coordinate spinners, this one passes 0.0 instead of -1E100 as its second
        // numeric argument.
        this.sideSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        sidePanel.add(this.sideSpinner);
        // orientation
        JPanel orientationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(orientationPanel);
        orientationPanel.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
        // Uses its own bounds of -360.0 and 360.0, a step argument of 1.0 and a one-decimal
        // formatter, which sets it apart from the coordinate rows.
        this.orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
        orientationPanel.add(this.orientationSpinner);
    }

    @Override
    public Geometry getOutput() {
        Square geometry = new StandardSquare();
        // Each cast assumes a Double in the spinner model; any other type throws
        // ClassCastException.
        geometry.xProperty().set((Double)this.xSpinner.getValue());
        geometry.yProperty().set((Double)this.ySpinner.getValue());
        geometry.sideProperty().set((Double)this.sideSpinner.getValue());
        geometry.orientationProperty().set((Double)this.orientationSpinner.getValue());
        return geometry;
    }

    @Override
    public void initializePanel(Geometry genericEntity) {
    	// Null or a different geometry type is ignored, so the spinners keep their previous
    	// values.
    	if( genericEntity instanceof Square ) {
    		this.xSpinner.setValue(((Square)genericEntity).xProperty().get());
    		this.ySpinner.setValue(((Square)genericEntity).yProperty().get());
    		this.sideSpinner.setValue(((Square)genericEntity).sideProperty().get());
    		this.orientationSpinner.setValue(((Square)genericEntity).orientationProperty().get());
    	}
    }

}
