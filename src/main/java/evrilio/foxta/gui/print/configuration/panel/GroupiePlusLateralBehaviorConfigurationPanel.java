/*
 * Builds the print-configuration panel for the lateral-behavior print shot: load cases, a pile
 * family and piles. Controls start from the print shot's state. Each user change is stored back
 * into it immediately, then the window is repainted. Load entries are counted by the GP01 decoder
 * of the main frame's result panel, which must be a GroupiePlusResultPanel. Picking a family
 * rebuilds the pile list, while the refreshing flag holds off the pile listener.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusLateralBehaviorConfigurationPanel
	extends ResultConfigurationPanel<GroupiePlusLateralBehaviorPrintShot, GroupieVariant, GroupiePlusResultPanel>
{
	private final JList loadList;
	private final JList pileList;
	private final JComboBox familyComboBox;

	/**
	 * Set only during the pile model swap, so the pile listener does not store the cleared or
	 * partially restored selection.
	 */
	private boolean refreshing = false;

	public GroupiePlusLateralBehaviorConfigurationPanel(GroupiePlusLateralBehaviorPrintShot printShot)
	{
		super(printShot);

		GP01Decoder decoder =
			((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getGp01Decoder();
		JLabel label = new JLabel(Resource.getLabel("cas_chargement2"));
		// Entries read 1..n for n load results, but the selection stays 0-based: selecting the
		// entry labelled 3 stores index 2.
		Integer[] items = new Integer[decoder.getLoadResultCount()];
		for (int i = 0; i < items.length; ++i)
			items[i] = new Integer(i + 1);
        loadList = new JList(items);
		loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Restored before attaching the listener, so setup does not write to the print shot.
		loadList.setSelectedIndices(printShot.getLoadIndices());
		loadList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.setLoadIndices(loadList.getSelectedIndices());
					SwingUtilities.getWindowAncestor(GroupiePlusLateralBehaviorConfigurationPanel.this).repaint();
				}
			}
		);
		JPanel panel = constructStandardPanel(label, new JScrollPane(loadList));
        panel.setPreferredSize(new Dimension(560, 220));
		add(panel);

		label = new JLabel(Resource.getLabel("familles"));
		// Entry 0 is no family (null), and variant family k is at index k + 1; a family at variant
		// index 1 shows as entry 2. This is chosen before the listener is added.
		familyComboBox = GroupiePlusResultPanel.getFamilyComboBox(printShot.getVariant());
		if (printShot.getFamily() == null)
			familyComboBox.setSelectedIndex(0);
		else
			familyComboBox.setSelectedIndex(printShot.getVariant().getFamilyIndex(printShot.getFamily()) + 1);
		familyComboBox.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// The old item's DESELECTED event is skipped, so the rebuild happens only on
					// the SELECTED event.
					if (e.getStateChange() == ItemEvent.DESELECTED)
						return;

					if (familyComboBox.getSelectedIndex() == 0)
						GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.setFamily(null);
					else
						GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.setFamily(
							GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.getVariant().getFamily(familyComboBox.getSelectedIndex() - 1)
						);

					// The order of flag, clear, swap, reselect and unflag keeps the pile listener
					// from storing any intermediate selection.
					refreshing = true;
					pileList.clearSelection();
					// The live model re-reads getAvailablePiles() on each call, so it matches the
					// family just set; values are shown plus one.
					pileList.setModel(
						new AbstractListModel()
						{
							public int getSize()
							{
								return GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.getAvailablePiles().length;
							}

							public Object getElementAt(int index)
							{
								return
									GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.getAvailablePiles()[index] + 1;
							}
						}
					);
					((JScrollPane)pileList.getParent().getParent()).revalidate();
					// Applies the print shot's pile indices as positions within the new
					// available-piles array.
					pileList.setSelectedIndices(GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.getPileIndices());
					refreshing = false;

					SwingUtilities.getWindowAncestor(GroupiePlusLateralBehaviorConfigurationPanel.this).repaint();
				}
			}
		);
		panel = constructStandardPanel(label, familyComboBox);
		// The family selector appears only in advanced mode; otherwise the family stays as loaded.
		if (printShot.getVariant().isAdvancedMode())
			add(panel);

		label = new JLabel(Resource.getLabel("pieux"));
		// The initial list is a fixed copy of available pile numbers plus one, and a family change
		// replaces it.
		items = new Integer[printShot.getAvailablePiles().length];
		for (int i = 0; i < items.length; ++i)
			items[i] = printShot.getAvailablePiles()[i] + 1;
		pileList = new JList(items);
		pileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileList.setSelectedIndices(printShot.getPileIndices());
		pileList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if (refreshing)
						return;
					GroupiePlusLateralBehaviorConfigurationPanel.this.printShot.setPileIndices(pileList.getSelectedIndices());
					SwingUtilities.getWindowAncestor(GroupiePlusLateralBehaviorConfigurationPanel.this).repaint();
				}
			}
		);
		panel = constructStandardPanel(label, new JScrollPane(pileList));
        panel.setPreferredSize(new Dimension(560, 220));
		add(panel);
	}
}
