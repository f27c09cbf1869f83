/*
 * Lets the user enter a segment's two end points and a point count in five labelled spinner rows,
 * and converts between those spinners and a SegmentGroupGeometryWizard. initializePanel copies
 * values from a given wizard into the spinners, and getOutput reads them back into a new wizard.
 * The spinners are the only state the two methods share, so getOutput returns whatever was last
 * loaded or typed.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.SegmentGroupGeometryWizard;

public class SegmentGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {

    private final GUIFactory.PJSpinner x1Spinner;
    private final GUIFactory.PJSpinner y1Spinner;
    private final GUIFactory.PJSpinner x2Spinner;
    private final GUIFactory.PJSpinner y2Spinner;
    private final GUIFactory.PJSpinner nSpinner;

    public SegmentGroupPropertyPanel() {
        super(new BorderLayout());
        
        // General panel
        final JPanel generalPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        // Added without a constraint, so BorderLayout places it in the center. Five components in
        // a seven-row grid give (5 + 7 - 1) / 7 = 1 column, so the last two row slots stay empty
        // and each row keeps one seventh of the height.
        add(generalPanel);		

        double defaultValue = 0.0;
        // x1
        JPanel x1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        // Each row is a one-by-two grid, so the label and spinner share the width equally with a
        // 10-pixel gap.
        generalPanel.add(x1Panel);
        x1Panel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
        this.x1Spinner = GUIFactory.createSpinnerNum(defaultValue, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        x1Panel.add(this.x1Spinner);
        // y1
        JPanel y1Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(y1Panel);
        y1Panel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
        this.y1Spinner = GUIFactory.createSpinnerNum(defaultValue, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        y1Panel.add(this.y1Spinner);
        // x2
        JPanel x2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(x2Panel);
        x2Panel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
        this.x2Spinner = GUIFactory.createSpinnerNum(defaultValue, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        x2Panel.add(this.x2Spinner);
        // y2
        JPanel y2Panel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(y2Panel);
        y2Panel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
        this.y2Spinner = GUIFactory.createSpinnerNum(defaultValue, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_00);
        y2Panel.add(this.y2Spinner);
    	// n
    	JPanel nPanel = new JPanel(new GridLayout(1, 2, 10, 0));
    	generalPanel.add(nPanel);
    	nPanel.add(new JLabel(Resource.getLabel("nombre_points_segment")));
        // Uses INTEGER_FORMATTER and a step argument of 1.0, but getOutput still reads its value
        // as a Double.
        this.nSpinner = GUIFactory.createSpinnerNum(defaultValue, -360.0, 360.0, 1.0, 80,
                GUIFactory.INTEGER_FORMATTER);
        nPanel.add(this.nSpinner);
    }

    @Override
    public GroupGeometryWizard getOutput() {
        SegmentGroupGeometryWizard groupWizard = new SegmentGroupGeometryWizard();
        // Each cast assumes the spinner model holds a Double; any other value type throws
        // ClassCastException here.
        groupWizard.x1Property().set((Double)this.x1Spinner.getValue());
        groupWizard.y1Property().set((Double)this.y1Spinner.getValue());
        groupWizard.x2Property().set((Double)this.x2Spinner.getValue());
        groupWizard.y2Property().set((Double)this.y2Spinner.getValue());
        // intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
        groupWizard.nProperty().set(((Double)this.nSpinner.getValue()).intValue());
        return groupWizard;
    }

    @Override
    public void initializePanel(GroupGeometryWizard groupGeometryWizard) {
    	// A null or non-segment wizard fails instanceof and is ignored, leaving the spinners with
    	// their previous values.
    	if( groupGeometryWizard instanceof SegmentGroupGeometryWizard ) {
    		this.x1Spinner.setValue(((SegmentGroupGeometryWizard)groupGeometryWizard).x1Property().get());
    		this.y1Spinner.setValue(((SegmentGroupGeometryWizard)groupGeometryWizard).y1Property().get());
    		this.x2Spinner.setValue(((SegmentGroupGeometryWizard)groupGeometryWizard).x2Property().get());
    		this.y2Spinner.setValue(((SegmentGroupGeometryWizard)groupGeometryWizard).y2Property().get());
    		// The int count is widened to double so the spinner stores a Double, which matches the
    		// cast in getOutput; passing the int directly would box it as an Integer.
    		this.nSpinner.setValue((double)((SegmentGroupGeometryWizard)groupGeometryWizard).nProperty().get());
    	}
    }

}
