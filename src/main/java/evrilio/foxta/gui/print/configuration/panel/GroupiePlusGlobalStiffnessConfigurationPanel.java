/*
 * Builds the print-configuration panel that picks which external load cases the global-stiffness
 * print shot includes. The list holds the variant's ExternalLoad objects for as many load results
 * as the SKF decoder of the main frame's result panel reports. A renderer shows each one, and
 * every selection change is stored in the print shot before the window repaints.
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

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;

public class GroupiePlusGlobalStiffnessConfigurationPanel
	extends ResultConfigurationPanel<GroupiePlusGlobalStiffnessPrintShot, GroupieVariant, GroupieResultPanel>
{
	protected final JList loadList;

	public GroupiePlusGlobalStiffnessConfigurationPanel(GroupiePlusGlobalStiffnessPrintShot printShot)
	{
		super(printShot);

		JLabel label = new JLabel(Resource.getLabel("cas_chargement2"));
		// The list length comes from the decoder's load result count, and entry i is the variant's
		// external load i, so the variant must define at least that many loads.
		ExternalLoad[] loads = new ExternalLoad[
			((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel())
		     .getSkfDecoder().getLoadResultCount()];
		for (int i = 0; i < loads.length; ++i)
			loads[i] = printShot.getVariant().getExternalLoad(i);
        loadList = new JList(loads);
		// The renderer is given the variant, so entries are drawn from the load objects rather
		// than as numbers.
		loadList.setCellRenderer(new GroupiePlusResultPanel.ExternalLoadRenderer(printShot.getVariant()));
		loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Set before the listener exists, so the initial selection is not written back.
		loadList.setSelectedIndices(printShot.getLoadIndices());
		loadList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					GroupiePlusGlobalStiffnessConfigurationPanel.this.printShot.setLoadIndices(loadList.getSelectedIndices());
					SwingUtilities.getWindowAncestor(GroupiePlusGlobalStiffnessConfigurationPanel.this).repaint();
				}
			}
		);
		JPanel panel = constructStandardPanel(label, new JScrollPane(loadList));
		add(panel);
        panel.setPreferredSize(new Dimension(560, 450));
	}
}
