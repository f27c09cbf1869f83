/*
 * Lets the user enter the four corner points of a quadrilateral in a wizard step, one spinner per
 * coordinate. The constructor lays out eight labelled spinners, initializePanel copies the
 * coordinates of an existing quadrilateral into them, and getOutput reads them back into a new
 * StandardQuadrilateral. The panel keeps no geometry of its own, so the spinners are its only
 * state.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;

@SuppressWarnings("serial")
public class QuadrilateralPropertyPanel extends AbstractContentPanel<Geometry> {
	/**
	 * Each coordinate spinner runs from -1E100 to 1E100 in steps of 0.5, starts at 0.0 and shows
	 * two decimals.
	 */
	private final GUIFactory.PJSpinner x1Spinner;
	private final GUIFactory.PJSpinner y1Spinner;
	private final GUIFactory.PJSpinner x2Spinner;
	private final GUIFactory.PJSpinner y2Spinner;
	private final GUIFactory.PJSpinner x3Spinner;
	private final GUIFactory.PJSpinner y3Spinner;
	private final GUIFactory.PJSpinner x4Spinner;
	private final GUIFactory.PJSpinner y4Spinner;
	
	public QuadrilateralPropertyPanel() {
		super(new BorderLayout());
		
		// Declared with 7 rows and 1 column, but GridLayout ignores the column count when rows is
		// non-zero: with the eight panels added below it uses (8 + 7 - 1) / 7 = 2 columns. The
		// panels then fill row by row as x1|y1, x2|y2, x3|y3, x4|y4, leaving three rows empty,
		// with 20 pixels between rows.
		JPanel gridPanel = new JPanel(new GridLayout(7,  1, 0, 20));
		add(gridPanel);
		
		JPanel pnl ;
		//Panel x1
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		pnl.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
		x1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(x1Spinner);
		gridPanel.add(pnl);
				
		//panel y1
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		// The grid has no horizontal gap, so this 13-pixel left border on each y panel is what
		// separates it from the x panel to its left.
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
		pnl.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
		y1Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(y1Spinner);
		gridPanel.add(pnl);
		
        //panel x2
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
		x2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(x2Spinner);

		//panel y2
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
		y2Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(y2Spinner);
		
		//panel x3
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("x3_m_tooltip")));
		x3Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(x3Spinner);

		//panel y3
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("y3_m_tooltip")));
		y3Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(y3Spinner);
		
		//panel x4
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("x4_m_tooltip")));
		x4Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(x4Spinner);

		//panel y4
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("y4_m_tooltip")));
		y4Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(y4Spinner);		
	}
	
	@Override
	public Geometry getOutput() {
		// A new quadrilateral on every call, filled from the spinners as they stand; the casts
		// rely on each spinner holding a Double.
		Quadrilateral quadrilateral = new StandardQuadrilateral();
		
		quadrilateral.x1Property().set((Double)x1Spinner.getValue());
		quadrilateral.y1Property().set((Double)y1Spinner.getValue());
		quadrilateral.x2Property().set((Double)x2Spinner.getValue());
		quadrilateral.y2Property().set((Double)y2Spinner.getValue());
		quadrilateral.x3Property().set((Double)x3Spinner.getValue());
		quadrilateral.y3Property().set((Double)y3Spinner.getValue());
		quadrilateral.x4Property().set((Double)x4Spinner.getValue());
		quadrilateral.y4Property().set((Double)y4Spinner.getValue());
		
		return quadrilateral;
	}

	@Override
	public void initializePanel(Geometry geometry) {
		// Anything that is not a Quadrilateral, including null, leaves the spinners at their
		// current values, whereas PolygonPropertyPanel resets to an empty polygon in that case.
		if(geometry instanceof Quadrilateral) {
			x1Spinner.setValue(((Quadrilateral)geometry).x1Property().get());
			y1Spinner.setValue(((Quadrilateral)geometry).y1Property().get());
			x2Spinner.setValue(((Quadrilateral)geometry).x2Property().get());
			y2Spinner.setValue(((Quadrilateral)geometry).y2Property().get());
			x3Spinner.setValue(((Quadrilateral)geometry).x3Property().get());
			y3Spinner.setValue(((Quadrilateral)geometry).y3Property().get());
			x4Spinner.setValue(((Quadrilateral)geometry).x4Property().get());
			y4Spinner.setValue(((Quadrilateral)geometry).y4Property().get());
		}
		
	}

}
