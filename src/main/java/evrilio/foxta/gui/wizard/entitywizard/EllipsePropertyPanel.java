/*
 * Builds a form of five labelled numeric spinners for an ellipse's centre, two radii and
 * orientation, and converts between those spinners and an Ellipse. initializePanel copies an
 * existing Ellipse's values into the spinners and leaves them untouched for any other geometry.
 * getOutput reads the spinners back into a new StandardEllipse. So, to edit an existing ellipse,
 * the wizard must call initializePanel before the user edits and getOutput afterwards.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardEllipse;

/**
 * Panel relatif à la définition d'une ellipse du wizard de propriétés des objet
 * géométriques.
 * 
 */
public class EllipsePropertyPanel extends AbstractContentPanel<Geometry> {

	private final GUIFactory.PJSpinner centerXSpinner;
	private final GUIFactory.PJSpinner centerYSpinner;
	private final GUIFactory.PJSpinner majorRadiusSpinner;
	private final GUIFactory.PJSpinner minorRadiusSpinner;
	private final GUIFactory.PJSpinner orientationSpinner;
	
	/**
	 * Constructeur
	 */
	public EllipsePropertyPanel() {
		
		super(new BorderLayout());
		
		// The grid has seven equal-height rows with a 20-pixel vertical gap, and each row panel
		// added below fills the next row from the top.
		GridLayout layout = new GridLayout(7, 1, 0, 20);

		JPanel mainPanel = new JPanel(layout);
		add(mainPanel);
		
		// x_centre_m (coordonées suivant l'axe x)
		JPanel centerXPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(centerXPanel);
		
		centerXPanel.add(new JLabel(Resource.getLabel("x_centre_m_tooltip")));
		// The centre starts at 0, may be negative down to -1e+100 and up to 1e+100, and steps by
		// 0.5.
		centerXSpinner = GUIFactory.createSpinnerNum(0., -1.e+100, 1.e+100, 0.5, 80,GUIFactory.DECIMAL_FORMATTER_00);
		centerXPanel.add(centerXSpinner);
		
		// y_centre_m (coordonées suivant l'axe y)
		JPanel centerYPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(centerYPanel);
		centerYPanel.add(new JLabel(Resource.getLabel("y_centre_m_tooltip")));
		centerYSpinner = GUIFactory.createSpinnerNum(0., -1.e+100, 1.e+100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		centerYPanel.add(centerYSpinner);
		
		// grand_rayon_m (rayon principal)
		JPanel majorRadiusPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(majorRadiusPanel);
		majorRadiusPanel.add(new JLabel(Resource.getLabel("grand_rayon_m_tooltip")));
		// Both radius spinners have a lower bound of 0, so a negative radius cannot be entered,
		// but nothing here requires the major radius to be at least the minor one.
		majorRadiusSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e+100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		majorRadiusPanel.add(majorRadiusSpinner);
		
		// petit_rayon_m (rayon secondaire)
		JPanel minorRadiusPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(minorRadiusPanel);
		minorRadiusPanel.add(new JLabel(Resource.getLabel("petit_rayon_m_tooltip")));
		minorRadiusSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e+100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		minorRadiusPanel.add(minorRadiusSpinner);
		
		// orientation_deg (angle d'orientation principal)
		JPanel orientationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(orientationPanel);
		orientationPanel.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
		// The orientation is limited to -360 through 360 and steps by 1.
		orientationSpinner = GUIFactory.createSpinnerNum(0., -360., 360., 1., 80, GUIFactory.DECIMAL_FORMATTER_0);
		orientationPanel.add(orientationSpinner);
	}

	
	
	@Override
	public Geometry getOutput() {
		// Each call returns a new instance, so repeated calls give independent ellipses, and later
		// spinner edits do not change one already returned.
		Ellipse ellipse = new StandardEllipse();
		ellipse.centerXProperty().set((double) centerXSpinner.getValue());
		ellipse.centerYProperty().set((double) centerYSpinner.getValue());
		ellipse.majorRadiusProperty().set((double) majorRadiusSpinner.getValue());
		ellipse.minorRadiusProperty().set((double) minorRadiusSpinner.getValue());
		ellipse.orientationProperty().set((double) orientationSpinner.getValue());
		return ellipse;
	}

	@Override
	public void initializePanel(final Geometry output) {
		// A null or non-ellipse geometry fails this test, so the spinners keep whatever values
		// they already hold.
		if (output instanceof Ellipse) {
			centerXSpinner.setValue(((Ellipse) output).centerXProperty().get());
			centerYSpinner.setValue(((Ellipse) output).centerYProperty().get());
			majorRadiusSpinner.setValue(((Ellipse) output).majorRadiusProperty().get());
			minorRadiusSpinner.setValue(((Ellipse) output).minorRadiusProperty().get());
			orientationSpinner.setValue(((Ellipse) output).orientationProperty().get());
		}

	}

}
