/*
 * Edits the three vertices of a triangle through six labelled spinner rows and converts between
 * them and a Geometry. The constructor lays out the rows in vertex order. initializePanel copies
 * the six coordinates from a Triangle into the spinners, and getOutput reads them back into a new
 * StandardTriangle. The spinners hold the only state, so getOutput reflects whatever was last
 * loaded or typed.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Triangle;

public class TrianglePropertyPanel extends AbstractContentPanel<Geometry> {

    private final GUIFactory.PJSpinner x1Spinner;
    private final GUIFactory.PJSpinner y1Spinner;
    private final GUIFactory.PJSpinner x2Spinner;
    private final GUIFactory.PJSpinner y2Spinner;
    private final GUIFactory.PJSpinner x3Spinner;
    private final GUIFactory.PJSpinner y3Spinner;

    public TrianglePropertyPanel() {
        super(new BorderLayout());
        
        // General panel
        final JPanel generalPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        // Centered by BorderLayout; six components in a seven-row grid give (6 + 7 - 1) / 7 = 1
        // column, leaving one empty slot at the bottom.
        add(generalPanel);		

        // x1
        JPanel x1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        // Each vertex coordinate gets its own one-by-two row, label beside spinner with a 10-pixel
        // gap.
        generalPanel.add(x1Panel);
        x1Panel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
        // Every coordinate spinner here is created with the same arguments, so all six share one
        // range, step and formatter.
        this.x1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        x1Panel.add(this.x1Spinner);
        // y1
        JPanel y1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(y1Panel);
        y1Panel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
        this.y1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        y1Panel.add(this.y1Spinner);
        // x2
        JPanel x2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(x2Panel);
        x2Panel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
        this.x2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        x2Panel.add(this.x2Spinner);
        // y2
        JPanel y2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(y2Panel);
        y2Panel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
        this.y2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        y2Panel.add(this.y2Spinner);
        // x3
        JPanel x3Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(x3Panel);
        x3Panel.add(new JLabel(Resource.getLabel("x3_m_tooltip")));
        this.x3Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        x3Panel.add(this.x3Spinner);
        // y3
        JPanel y3Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(y3Panel);
        y3Panel.add(new JLabel(Resource.getLabel("y3_m_tooltip")));
        this.y3Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        y3Panel.add(this.y3Spinner);
    }

    @Override
    public Geometry getOutput() {
        // A fresh StandardTriangle is created per call, so the panel never hands out the same
        // object twice.
        Triangle geometry = new StandardTriangle();
        // Each cast requires a Double value; another type in the spinner model throws
        // ClassCastException.
        geometry.x1Property().set((Double)this.x1Spinner.getValue());
        geometry.y1Property().set((Double)this.y1Spinner.getValue());
        geometry.x2Property().set((Double)this.x2Spinner.getValue());
        geometry.y2Property().set((Double)this.y2Spinner.getValue());
        geometry.x3Property().set((Double)this.x3Spinner.getValue());
        geometry.y3Property().set((Double)this.y3Spinner.getValue());
        return geometry;
    }

    @Override
    public void initializePanel(Geometry genericEntity) {
    	// Null or a non-triangle geometry fails instanceof and is skipped, leaving the six
    	// spinners unchanged.
    	if( genericEntity instanceof Triangle ) {
    		// Values are copied one coordinate at a time, and each spinner is paired with the
    		// property for the same vertex and axis.
    		this.x1Spinner.setValue(((Triangle)genericEntity).x1Property().get());
    		this.y1Spinner.setValue(((Triangle)genericEntity).y1Property().get());
    		this.x2Spinner.setValue(((Triangle)genericEntity).x2Property().get());
    		this.y2Spinner.setValue(((Triangle)genericEntity).y2Property().get());
    		this.x3Spinner.setValue(((Triangle)genericEntity).x3Property().get());
    		this.y3Spinner.setValue(((Triangle)genericEntity).y3Property().get());
    	}
    }

}
