/*
 * Edits a spline's two end points and two control points through eight labelled spinners and
 * converts between them and a Geometry. initializePanel copies the eight coordinates from a Spline
 * into the spinners, and getOutput builds a new StandardSpline from their current values; the
 * spinners are the only state between the two calls. The on-screen order (start point, both
 * control points, end point) differs from the field order, but both methods match each spinner to
 * its property by name.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.StandardSpline;

public class SplinePropertyPanel extends AbstractContentPanel<Geometry> {

    private final GUIFactory.PJSpinner x1Spinner;
    private final GUIFactory.PJSpinner y1Spinner;
    private final GUIFactory.PJSpinner x2Spinner;
    private final GUIFactory.PJSpinner y2Spinner;
    private final GUIFactory.PJSpinner controlX1Spinner;
    private final GUIFactory.PJSpinner controlY1Spinner;
    private final GUIFactory.PJSpinner controlX2Spinner;
    private final GUIFactory.PJSpinner controlY2Spinner;

    public SplinePropertyPanel() {
        super(new BorderLayout());
        
        // General panel
        final JPanel generalPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        // Centered by BorderLayout. The grid has seven rows but receives nine components, so
        // GridLayout computes (9 + 7 - 1) / 7 = 2 columns and fills row by row: x1 beside y1,
        // control X1 beside control Y1, control X2 beside control Y2, x2 beside y2, then the
        // filler alone in the fifth row.
        add(generalPanel);		

        // x1
        JPanel x1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        // Each row is a one-by-two grid, giving label and spinner equal halves of its cell with a
        // 10-pixel gap.
        generalPanel.add(x1Panel);
        x1Panel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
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
        // controlX1
        JPanel controlX1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(controlX1Panel);
        controlX1Panel.add(new JLabel(Resource.getLabel("x1_controle_m_tooltip")));
        this.controlX1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        controlX1Panel.add(this.controlX1Spinner);
        // controlY1
        JPanel controlY1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(controlY1Panel);
        controlY1Panel.add(new JLabel(Resource.getLabel("y1_controle_m_tooltip")));
        this.controlY1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        controlY1Panel.add(this.controlY1Spinner);
        // controlX2
        JPanel controlX2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(controlX2Panel);
        controlX2Panel.add(new JLabel(Resource.getLabel("x2_controle_m_tooltip")));
        this.controlX2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        controlX2Panel.add(this.controlX2Spinner);
        // controlY2
        JPanel controlY2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(controlY2Panel);
        controlY2Panel.add(new JLabel(Resource.getLabel("y2_controle_m_tooltip")));
        this.controlY2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        controlY2Panel.add(this.controlY2Spinner);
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
        // empty filler row
        JPanel deformationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        // An empty row panel with no children that only occupies a grid cell; without it there
        // would be eight components, still two columns but only four rows.
        generalPanel.add(deformationPanel);        
    }

    @Override
    public Geometry getOutput() {
        // A new StandardSpline is built on every call, so repeated calls return separate objects.
        Spline geometry = new StandardSpline();
        // Each cast requires the spinner to hold a Double; a value of another type throws
        // ClassCastException.
        geometry.x1Property().set((Double)this.x1Spinner.getValue());
        geometry.y1Property().set((Double)this.y1Spinner.getValue());
        geometry.x2Property().set((Double)this.x2Spinner.getValue());
        geometry.y2Property().set((Double)this.y2Spinner.getValue());
        geometry.controlX1Property().set((Double)this.controlX1Spinner.getValue());
        geometry.controlY1Property().set((Double)this.controlY1Spinner.getValue());
        geometry.controlX2Property().set((Double)this.controlX2Spinner.getValue());
        geometry.controlY2Property().set((Double)this.controlY2Spinner.getValue());
        return geometry;
    }

    @Override
    public void initializePanel(Geometry genericEntity) {
    	// Null and non-spline geometries fail instanceof and are skipped, so the spinners keep
    	// whatever values they already had.
    	if( genericEntity instanceof Spline ) {
    		this.x1Spinner.setValue(((Spline)genericEntity).x1Property().get());
    		this.y1Spinner.setValue(((Spline)genericEntity).y1Property().get());
    		this.x2Spinner.setValue(((Spline)genericEntity).x2Property().get());
    		this.y2Spinner.setValue(((Spline)genericEntity).y2Property().get());
    		// Control points go into their own spinners, which sit in the middle grid rows between
    		// the start and end point rows.
    		this.controlX1Spinner.setValue(((Spline)genericEntity).controlX1Property().get());
    		this.controlY1Spinner.setValue(((Spline)genericEntity).controlY1Property().get());
    		this.controlX2Spinner.setValue(((Spline)genericEntity).controlX2Property().get());
    		this.controlY2Spinner.setValue(((Spline)genericEntity).controlY2Property().get());
    	}
    }

}
