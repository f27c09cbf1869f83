/*
 * Lets the user describe a rectangular group in a wizard step: origin, width, height, orientation
 * in degrees and two point counts, n under the label key nombre_points_largeur and m under
 * nombre_points_hauteur. initializePanel copies an existing RectangleGroupGeometryWizard into the
 * spinners, and getOutput builds a new one from them. The two counts are held as doubles in their
 * spinners and become ints only on the way out.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;

@SuppressWarnings("serial")
public class RectangleGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {
	
	private final GUIFactory.PJSpinner xSpinner;
	private final GUIFactory.PJSpinner ySpinner;
	private final GUIFactory.PJSpinner widthSpinner;
	private final GUIFactory.PJSpinner heightSpinner;
	/**
	 * Orientation runs from -360 to 360 in steps of 1 and shows one decimal.
	 */
	private final GUIFactory.PJSpinner orientationSpinner;
    /**
     * Both count spinners use the integer formatter but still hold Double values, which is why
     * getOutput and initializePanel convert between double and int.
     */
    private final GUIFactory.PJSpinner mSpinner;
    private final GUIFactory.PJSpinner nSpinner;

    public RectangleGroupPropertyPanel() {
		super(new BorderLayout());
		
		// Seven panels in seven rows give GridLayout a single column, one labelled spinner per row
		// with 20 pixels between rows.
		JPanel gridPanel = new JPanel(new GridLayout(7,  1, 0, 20));
		add(gridPanel);
		
		JPanel pnl ;
		//Panle X
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("x_m_tooltip")));
		xSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(xSpinner);
		
		//panel y
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("y_m_tooltip")));
		ySpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(ySpinner);
		
        //panel largeur
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("largeur_m_tooltip")));
		// Width and height have a minimum of 0.0, so the spinners do not accept negative sizes.
		widthSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(widthSpinner);

		//panel hauteur
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("hauteur_m_tooltip")));
		heightSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(heightSpinner);
		
		//panel orientation
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
		orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
		pnl.add(orientationSpinner);
		
	    //panel nombre points largeur
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("nombre_points_largeur")));
		nSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.INTEGER_FORMATTER);
		pnl.add(nSpinner);
		
		//panel nombre points hauteur
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("nombre_points_hauteur")));
		mSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.INTEGER_FORMATTER);
		pnl.add(mSpinner);		
	}
	
	@Override
	public GroupGeometryWizard getOutput() {
		RectangleGroupGeometryWizard rectangleGroupGeometryWizard = new RectangleGroupGeometryWizard();
		rectangleGroupGeometryWizard.xProperty().set((Double)xSpinner.getValue());
		rectangleGroupGeometryWizard.yProperty().set((Double)ySpinner.getValue());
		rectangleGroupGeometryWizard.widthProperty().set((Double)widthSpinner.getValue());
		rectangleGroupGeometryWizard.heightProperty().set((Double)heightSpinner.getValue());
		rectangleGroupGeometryWizard.orientationProperty().set((Double)orientationSpinner.getValue());
		// intValue truncates toward zero, so a spinner value of 4.0 becomes 4 and a typed 4.9
		// would become 4.
		rectangleGroupGeometryWizard.nProperty().set(((Double)nSpinner.getValue()).intValue());
		rectangleGroupGeometryWizard.mProperty().set(((Double)mSpinner.getValue()).intValue());
		
		return rectangleGroupGeometryWizard;
	}

	@Override
	public void initializePanel(GroupGeometryWizard groupGeometryWizard) {
		// Input of any other type, or null, leaves every spinner unchanged.
		if(groupGeometryWizard instanceof RectangleGroupGeometryWizard){
			xSpinner.setValue(((RectangleGroupGeometryWizard)groupGeometryWizard).xProperty().get());
			ySpinner.setValue(((RectangleGroupGeometryWizard)groupGeometryWizard).yProperty().get());
			widthSpinner.setValue(((RectangleGroupGeometryWizard)groupGeometryWizard).widthProperty().get());
			heightSpinner.setValue(((RectangleGroupGeometryWizard)groupGeometryWizard).heightProperty().get());
			orientationSpinner.setValue(((RectangleGroupGeometryWizard)groupGeometryWizard).orientationProperty().get());
			// The cast widens the int count to double, so the spinner receives a Double to match
			// the Double cast in getOutput.
			nSpinner.setValue((double)((RectangleGroupGeometryWizard)groupGeometryWizard).nProperty().get());
			mSpinner.setValue((double)((RectangleGroupGeometryWizard)groupGeometryWizard).mProperty().get());
		}
	}

}
