/*
 * Builds the settings panel for a modulus-degradation print shot, where the user picks exactly one
 * calculation point of the variant. Each point is listed as its one-based position followed by its
 * formatted X, Y and Z coordinates. The selected index is written back into the print shot on
 * every selection change, and then the window is repainted.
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
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoModulusDegradationConfigurationPanel
		extends ResultConfigurationPanel<TasseldoModulusDegradationPrintShot, TasseldoVariant, TasseldoResultPanel>
{
	protected final JList<String> calculationPointsList;

	public TasseldoModulusDegradationConfigurationPanel(TasseldoModulusDegradationPrintShot printShot)
	{
		super(printShot);

		final JLabel calculationPointsLabel = new JLabel(Resource.getLabel("points_calcul2"));

		// The point group comes from the variant that the print shot refers to. The list has
		// exactly as many entries as the group reports.
		final CalculationPointGroup calculationPointGroup = printShot.getVariant().calculationPointsProperty().get();
		final String[] calculationPointArray = new String[calculationPointGroup.getCalculationPointCount()];
		Formatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
		for (int i = 0; i < calculationPointArray.length; i++)
		{
			final CalculationPoint point = calculationPointGroup.getCalculationPoint(i);
			// The label is built as the one-based number, then the coordinates in brackets
			// separated by semicolons. For i = 0 the label begins with "1 (", followed by the
			// formatted x;y;z.
			calculationPointArray[i] = (i + 1) + " (" + formatter.format(point.getX()) + ";" + formatter.format(point.getY()) + ";" + formatter.format(point.getZ()) + ")";
		}
		calculationPointsList = new JList<String>(calculationPointArray);
		// Single selection keeps the print shot's single index consistent with what the list
		// shows.
		calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The stored index is applied before the listener is added, so setup does not trigger a
		// write back.
		calculationPointsList.setSelectedIndex(printShot.getCalculationPointIndex());
		calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// getSelectedIndex returns -1 when nothing is selected, and that value is passed
				// on as is.
				TasseldoModulusDegradationConfigurationPanel.this.printShot.setCalculationPointIndex(calculationPointsList.getSelectedIndex());
				SwingUtilities.getWindowAncestor(TasseldoModulusDegradationConfigurationPanel.this).repaint();
			}
		});
		JPanel p = constructStandardPanel(calculationPointsLabel, new JScrollPane(calculationPointsList));
		add(p);
		// The preferred size is set on the wrapping panel after it has been built, giving the
		// scrolled list a fixed area of 560 by 450.
		p.setPreferredSize(new Dimension(560, 450));
	}
}
