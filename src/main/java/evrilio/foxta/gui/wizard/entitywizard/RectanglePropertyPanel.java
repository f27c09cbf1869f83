/*
 * Lets the user enter a rectangle in a wizard step as origin x and y, width, height and
 * orientation in degrees. initializePanel copies these from an existing Rectangle into five
 * spinners, and getOutput reads them back into a new StandardRectangle; the spinners are the
 * panel's only state.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardRectangle;

@SuppressWarnings("serial")
public class RectanglePropertyPanel extends AbstractContentPanel<Geometry> {
	private final GUIFactory.PJSpinner xSpinner;
	private final GUIFactory.PJSpinner ySpinner;
	private final GUIFactory.PJSpinner widthSpinner;
	private final GUIFactory.PJSpinner heightSpinner;
	private final GUIFactory.PJSpinner orientationSpinner;
	
	public RectanglePropertyPanel() {
		super(new BorderLayout());
		
		// Five panels in seven rows give GridLayout one column, so each spinner takes one seventh
		// of the height and the bottom two rows stay empty.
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
		// Width and height start at 0.0 with a minimum of 0.0, so a rectangle from an untouched
		// panel has zero size.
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
		// Orientation runs from -360 to 360 in whole-degree steps and shows one decimal.
		orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
		pnl.add(orientationSpinner);
		
	
	}
	@Override
	public Geometry getOutput() {
		// A new rectangle on every call; the Double casts rely on each spinner holding a Double
		// value.
		Rectangle rectangle = new StandardRectangle();
	
		rectangle.xProperty().set((Double)xSpinner.getValue());
		rectangle.yProperty().set((Double)ySpinner.getValue());
		rectangle.widthProperty().set((Double)widthSpinner.getValue());
		rectangle.heightProperty().set((Double)heightSpinner.getValue());
		rectangle.orientationProperty().set((Double)orientationSpinner.getValue());

		return rectangle;
		
	}

	@Override
	public void initializePanel(Geometry geometry) {
		// Anything that is not a Rectangle, including null, leaves the spinners at their current
		// values.
		if(geometry instanceof Rectangle){
			xSpinner.setValue(((Rectangle)geometry).xProperty().get());
			ySpinner.setValue(((Rectangle)geometry).yProperty().get());
			widthSpinner.setValue(((Rectangle)geometry).widthProperty().get());
			heightSpinner.setValue(((Rectangle)geometry).heightProperty().get());
			orientationSpinner.setValue(((Rectangle)geometry).orientationProperty().get());
		}
		
	}

}
