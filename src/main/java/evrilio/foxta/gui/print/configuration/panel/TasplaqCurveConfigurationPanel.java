/*
 * Builds the print options form for a curve drawn along a cross section of the plate results. The
 * form has a physical quantity combo box, three radio buttons for the cross section direction, and
 * sliders for the X position, the Y position and the orientation. Each control writes its value
 * straight into the inherited printShot and then repaints the enclosing window, so any preview
 * drawn from the shot follows the edit. Choosing a direction also calls updateEnabledElements, so
 * that only the sliders that matter for that direction can be moved.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCurveConfigurationPanel extends
		ResultConfigurationPanel <TasplaqCurvePrintShot, TasplaqVariant, TasplaqResultPanel> {
	
	protected final GUIFactory.PJComboBox <PhysicalQuantity> physicalQuantityComboBox;
	protected final JRadioButton horizontalCrossSectionRadioButton;
	protected final JRadioButton verticalCrossSectionRadioButton;
	protected final JRadioButton arbitraryCrossSectionRadioButton;
	/**
	 * Slider positions are integers from 0 to 10000 and map linearly onto the shot's range from
	 * minimum to maximum, which gives 10000 steps whatever the size of the plate.
	 */
	protected final JSlider curveXSlider;
	protected final JLabel curveXValueLabel;
	protected final JSlider curveYSlider;
	protected final JLabel curveYValueLabel;
	protected final JSlider curveOrientationSlider;
	protected final JLabel curveOrientationValueLabel;

	
	public TasplaqCurveConfigurationPanel(TasplaqCurvePrintShot shot) {
		super(shot);
		
		JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		physicalQuantityComboBox = GUIFactory.createComboBox(new PhysicalQuantity[] {
				PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X, PhysicalQuantity.MOMENT_Y,
				PhysicalQuantity.MOMENT_XY, PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION,
				PhysicalQuantity.REACTION_APPUIS_SURFACIQUES });
		// The current quantity is selected before the listener is added, so this initial selection
		// does not write back into the shot.
		physicalQuantityComboBox.setSelectedItem2(shot.getPhysicalQuantity());
		physicalQuantityComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change of selection fires DESELECTED for the old item and SELECTED for the new
				// one; handling only SELECTED updates the shot once per change.
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				
				printShot.setPhysicalQuantity((PhysicalQuantity) physicalQuantityComboBox
						.getSelectedItem2(), true);
				SwingUtilities.getWindowAncestor(TasplaqCurveConfigurationPanel.this)
						.repaint();
			}
		});
		add(constructStandardPanel(physicalQuantityLabel,
				physicalQuantityComboBox));
		
		
		JLabel horizontalCrossSectionTypeLabel = new JLabel(Resource
				.getLabel("coupe_horizontale"));
		// The radio buttons have no text because their labels sit beside them through
		// constructStandardPanel; each starts selected only if it matches the shot's current cross
		// section type.
		horizontalCrossSectionRadioButton = new JRadioButton("",
				shot.getCrossSectionType() == CrossSectionType.HORIZONTAL);
		
		JLabel verticalCrossSectionTypeLabel = new JLabel(Resource
				.getLabel("coupe_verticale"));
		verticalCrossSectionRadioButton = new JRadioButton("",
				shot.getCrossSectionType() == CrossSectionType.VERTICAL);
		
		JLabel arbitraryCrossSectionTypeLabel = new JLabel(Resource
				.getLabel("coupe_arbitraire"));
		arbitraryCrossSectionRadioButton = new JRadioButton("",
				shot.getCrossSectionType() == CrossSectionType.ARBITRARY);
		
		ListenableButtonGroup crossSectionTypeButtonGroup = 
			new ListenableButtonGroup(new ActionListener() {public void actionPerformed(ActionEvent e) {
				// The checks run in this order, so if neither the horizontal nor the vertical
				// button is selected, the type falls through to ARBITRARY.
				if (horizontalCrossSectionRadioButton.isSelected())
					((TasplaqCurvePrintShot)printShot).setCrossSectionType(CrossSectionType.HORIZONTAL, true);
				else if (verticalCrossSectionRadioButton.isSelected()) 
					((TasplaqCurvePrintShot)printShot).setCrossSectionType(CrossSectionType.VERTICAL, true);
				else
					((TasplaqCurvePrintShot)printShot).setCrossSectionType(CrossSectionType.ARBITRARY, true);
				
				// This must run after the type is stored, because updateEnabledElements reads the
				// type back from printShot.
				updateEnabledElements();
				SwingUtilities.getWindowAncestor(TasplaqCurveConfigurationPanel.this)
				.repaint();
			}});
		crossSectionTypeButtonGroup.add(horizontalCrossSectionRadioButton);
		crossSectionTypeButtonGroup.add(verticalCrossSectionRadioButton);
		crossSectionTypeButtonGroup.add(arbitraryCrossSectionRadioButton);
		
		add(constructStandardPanel(horizontalCrossSectionTypeLabel,
				horizontalCrossSectionRadioButton));
		add(constructStandardPanel(verticalCrossSectionTypeLabel,
				verticalCrossSectionRadioButton));
		add(constructStandardPanel(arbitraryCrossSectionTypeLabel,
				arbitraryCrossSectionRadioButton));
		
		
		JLabel curveXLabel = new JLabel(Resource.getLabel("abscisse_coupe"));
		
		// The slider position is the X value's fraction of the range, scaled to 10000; for
		// example, with min 0, max 20 and x 5 this gives round(10000 * 5 / 20) = 2500.
		int curveXSliderValue = (int) Math.round(10000 * (shot.getX() - shot.getMinX())
				/ (shot.getMaxX() - shot.getMinX()));
		// "###0.000" prints at least one integer digit and exactly three decimals, using the
		// default locale's separator, so 5 is shown as 5.000 m.
		curveXValueLabel = new JLabel(new DecimalFormat(
				"###0.000").format(shot.getX()) + " m");
		curveXValueLabel.setPreferredSize(new Dimension (100, 32));
		curveXSlider = new JSlider(0, 10000, curveXSliderValue);
		// X is fixed for a horizontal section, so its slider is disabled; updateEnabledElements
		// applies the same rule after later changes.
		curveXSlider.setEnabled(shot.getCrossSectionType() != CrossSectionType.HORIZONTAL);
		curveXSlider.setPreferredSize(new Dimension(1000, 25));
		curveXSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// This is the inverse of the constructor's mapping: position 2500 on a 0 to 20
				// range gives 2500 * 20 / 10000 + 0 = 5.
				double x = curveXSlider.getValue()
						* (shot.getMaxX() - shot.getMinX()) / 10000
						+ shot.getMinX();
				((TasplaqCurvePrintShot)printShot).setX(x, true);
				curveXValueLabel.setText(new DecimalFormat(
						"###0.000").format(x) + " m");
				SwingUtilities.getWindowAncestor(
						TasplaqCurveConfigurationPanel.this).repaint();
			}
		});
		
		// BorderLayout lets the slider take the spare width, while the value label keeps its fixed
		// 100 pixel width on the right.
		JPanel curveXPanel = new JPanel(new BorderLayout());
		curveXPanel.add(curveXSlider, BorderLayout.CENTER);
		curveXPanel.add(curveXValueLabel, BorderLayout.EAST);
		
		
		JLabel curveYLabel = new JLabel(Resource.getLabel("ordonnee_coupe"));
		
		int curveYSliderValue = (int) Math.round(10000 * (shot.getY() - shot.getMinY())
				/ (shot.getMaxY() - shot.getMinY()));
		curveYValueLabel = new JLabel(new DecimalFormat(
				"###0.000").format(shot.getY()) + " m");
		curveYValueLabel.setPreferredSize(new Dimension (100, 32));
		curveYSlider = new JSlider(0, 10000, curveYSliderValue);
		// Y is fixed for a vertical section, so its slider is enabled for horizontal and arbitrary
		// sections.
		curveYSlider.setEnabled(shot.getCrossSectionType() != CrossSectionType.VERTICAL);
		curveYSlider.setPreferredSize(new Dimension(1000, 25));
		curveYSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				double y = curveYSlider.getValue()
						* (shot.getMaxY() - shot.getMinY()) / 10000
						+ shot.getMinY();
				((TasplaqCurvePrintShot)printShot).setY(y, true);
				curveYValueLabel.setText(new DecimalFormat(
						"###0.000").format(y) + " m");
				SwingUtilities.getWindowAncestor(
						TasplaqCurveConfigurationPanel.this).repaint();
			}
		});
		
		JPanel curveYPanel = new JPanel(new BorderLayout());
		curveYPanel.add(curveYSlider, BorderLayout.CENTER);
		curveYPanel.add(curveYValueLabel, BorderLayout.EAST);
		
		
		JLabel curveOrientationLabel = new JLabel(Resource.getLabel("angle_coupe"));
		
		// The orientation runs from -90 to 90 degrees and is mapped onto 0 to 10000: 0 degrees
		// gives 5000, and 45 degrees gives 10000 * 135 / 180 = 7500.
		int curveOrientationSliderValue = (int) Math.round(10000 * (shot.getOrientation() + 90)
				/ 180);
		curveOrientationValueLabel = new JLabel(new DecimalFormat(
				"###0.000").format(shot.getOrientation()) + " °");
		curveOrientationValueLabel.setPreferredSize(new Dimension (100, 32));
		curveOrientationSlider = new JSlider(0, 10000, curveOrientationSliderValue);
		curveOrientationSlider.setEnabled(shot.getCrossSectionType() == CrossSectionType.ARBITRARY);
		curveOrientationSlider.setPreferredSize(new Dimension(1000, 25));
		curveOrientationSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// 180.0 makes the division floating point; position 7500 gives 7500 * 180 / 10000
				// - 90 = 45 degrees.
				double orientation = curveOrientationSlider.getValue()
						* 180.0 / 10000
						- 90;
				((TasplaqCurvePrintShot)printShot).setOrientation(orientation, true);
				curveOrientationValueLabel.setText(new DecimalFormat(
						"###0.000").format(orientation) + " °");
				SwingUtilities.getWindowAncestor(
						TasplaqCurveConfigurationPanel.this).repaint();
			}
		});
		
		JPanel curveOrientationPanel = new JPanel(new BorderLayout());
		curveOrientationPanel.add(curveOrientationSlider, BorderLayout.CENTER);
		curveOrientationPanel.add(curveOrientationValueLabel, BorderLayout.EAST);
		
		// These three rows are added after the radio rows, so the slider rows appear below them in
		// the form.
		add(constructStandardPanel(curveXLabel,
				curveXPanel));
		add(constructStandardPanel(curveYLabel,
				curveYPanel));
		add(constructStandardPanel(curveOrientationLabel,
				curveOrientationPanel));
	}
	
	
	/**
	 * met a jour les controles de la feuille.
	 * 
	 */
	private void updateEnabledElements() {
		// These rules must stay the same as the enabled states set in the constructor, or the
		// sliders will change state on the first radio click.
		curveXSlider.setEnabled(printShot.getCrossSectionType() != CrossSectionType.HORIZONTAL);
		curveYSlider.setEnabled(printShot.getCrossSectionType() != CrossSectionType.VERTICAL);
		curveOrientationSlider.setEnabled(printShot.getCrossSectionType() == CrossSectionType.ARBITRARY);
	}
}
