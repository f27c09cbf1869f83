/*
 * Builds the print options for an isovalue map of the plate results. The form has a physical
 * quantity combo box, spinners for the lower and upper bounds of the color gradient, and a button
 * that resets both bounds. The spinner formats and default bounds come from the isovalue panel of
 * the main frame's result panel, cast to TasplaqResultPanel, and both depend on the shot's current
 * quantity. A change of quantity therefore stores the quantity and then clicks reset, so the
 * bounds and their format follow the new quantity; every edit also repaints the window.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

public class TasplaqIsovaluesConfigurationPanel extends
		ResultConfigurationPanel<TasplaqIsovaluesPrintShot, TasplaqVariant, TasplaqResultPanel> {
	
	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
	protected final GUIFactory.PJSpinner colorsLowerBoundSpinner;
	protected final GUIFactory.PJSpinner colorsUpperBoundSpinner;
	protected final JButton resetColorsRangeButton;
	
	
	public TasplaqIsovaluesConfigurationPanel(TasplaqIsovaluesPrintShot shot) {
		super(shot);
		
		JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		physicalQuantityComboBox = GUIFactory.createComboBox(new PhysicalQuantity[] {
				PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X, PhysicalQuantity.MOMENT_Y,
				PhysicalQuantity.TASSEMENT, 
				PhysicalQuantity.REACTION, 
				PhysicalQuantity.REACTION_APPUIS_SURFACIQUES, PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES });
		// The selection is made before the listener is added, so opening the panel does not reset
		// the shot's stored bounds.
		physicalQuantityComboBox.setSelectedItem2(shot.getPhysicalQuantity());
		physicalQuantityComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				
				printShot.setPhysicalQuantity((PhysicalQuantity) physicalQuantityComboBox
						.getSelectedItem2());
				// doClick runs the reset listener at once. The field is assigned later in the
				// constructor, but this listener only fires after construction, when the field is
				// already set.
				resetColorsRangeButton.doClick();
				SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
		
		
		JLabel colorsLowerBoundLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
		// The spinner starts from the bound stored in the shot, not the default range, so bounds
		// the user changed earlier are kept. Its formatter matches the shot's quantity at the time
		// the panel opens.
		colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(shot.getColorsLowerBound(), 
				-1E100, 1E100, 1d, 30, 
				((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(shot.getPhysicalQuantity()));
		colorsLowerBoundSpinner.addChangeListener(new ChangeListener(){public void stateChanged(ChangeEvent e){
			// The spinner value is cast to Double, so its model must hold Double values.
			printShot.setColorsLowerBound(((Double)colorsLowerBoundSpinner.getValue()).doubleValue());
			SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
		}});		
		add(constructStandardPanel(colorsLowerBoundLabel, colorsLowerBoundSpinner));
		
		JLabel colorsUpperBoundLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
		colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(shot.getColorsUpperBound(), 
				-1E100, 1E100, 1d, 30,
				((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(shot.getPhysicalQuantity()));
		colorsUpperBoundSpinner.addChangeListener(new ChangeListener(){public void stateChanged(ChangeEvent e){
			printShot.setColorsUpperBound(((Double)colorsUpperBoundSpinner.getValue()).doubleValue());
			SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
		}});		
		add(constructStandardPanel(colorsUpperBoundLabel, colorsUpperBoundSpinner));
		
		resetColorsRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
		resetColorsRangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Formatter formatter = ((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(printShot.getPhysicalQuantity());
				// The formatters are swapped before the values are set, so the new bounds are
				// shown in the format for the new quantity.
				colorsLowerBoundSpinner.setFormatter(formatter);
				colorsUpperBoundSpinner.setFormatter(formatter);
				
				ColorRange defaultColorRange = ((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(printShot.getPhysicalQuantity());
				// Setting the spinner values passes the default range on to the shot through the
				// spinners' change listeners, and these listeners are the only path from this
				// button to the shot.
				colorsLowerBoundSpinner.setValue(defaultColorRange.getMin());
				colorsUpperBoundSpinner.setValue(defaultColorRange.getMax());
			}
		});
		// An empty JPanel fills the label column, so the button lines up with the controls in the
		// rows above.
		add(constructStandardPanel(new JPanel(), resetColorsRangeButton));
	}
}
