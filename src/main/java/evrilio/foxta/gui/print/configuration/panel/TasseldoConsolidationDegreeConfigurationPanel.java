/*
 * Shows the calculation points of a settlement variant as a single selection list and stores the
 * index of the chosen point in the print shot, then repaints the window. Each entry is the point's
 * number, counted from 1, followed by its X, Y and Z coordinates, each formatted with
 * DECIMAL_FORMATTER_00.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationDegreeConfigurationPanel extends
		ResultConfigurationPanel<TasseldoConsolidationDegreePrintShot, TasseldoVariant, TasseldoResultPanel> {

	protected final JList <String> calculationPointsList;
	
	
	public TasseldoConsolidationDegreeConfigurationPanel(TasseldoConsolidationDegreePrintShot shot) {
		super(shot);
		
		
		JLabel calculationPointsLabel  = new JLabel(
				Resource.getLabel("points_calcul2"));
		
		// The variant's calculation points property is read once, so the list is fixed at the
		// points present when the panel is built.
		CalculationPointGroup calculationPointGroup = (CalculationPointGroup) ((TasseldoVariant)shot.getVariant())
				.calculationPointsProperty().get();
		
		String[] calculationPointsStrings = new String[calculationPointGroup.getCalculationPointCount()];
		
		Formatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
		for (int i = 0 ; i < calculationPointsStrings.length ; i++) {
			CalculationPoint calculationPoint = calculationPointGroup.getCalculationPoint(i);
			// The displayed number is i + 1, so the list entry at index 2 reads "3 (x;y;z)"; the
			// list index still matches the point index that is stored in the shot.
			calculationPointsStrings[i] = "" + (i + 1) + " (" +
					formatter.format(calculationPoint.getX()) + ";" +
					formatter.format(calculationPoint.getY()) + ";" +
					formatter.format(calculationPoint.getZ()) + ")";
		}
		
		calculationPointsList = new JList<String>(calculationPointsStrings);
		calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This is set before the listener is added, so it does not write back. JList ignores an
		// index at or beyond the list size, which leaves nothing selected.
		calculationPointsList.setSelectedIndex(shot.getCalculationPointIndex());
		calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// If the selection is cleared, getSelectedIndex returns -1 and that value is
				// stored in the shot.
				printShot.setCalculationPointIndex(calculationPointsList.getSelectedIndex());
				SwingUtilities.getWindowAncestor(
						TasseldoConsolidationDegreeConfigurationPanel.this)
						.repaint();
			}
		});
		
		JPanel standardPanel = constructStandardPanel(calculationPointsLabel, new JScrollPane(calculationPointsList));
		add(standardPanel);
		// The size is set on the whole row, which gives the scrolling list a fixed area of 560 by
		// 450 pixels.
		standardPanel.setPreferredSize(new Dimension(560, 450));
	}
}
