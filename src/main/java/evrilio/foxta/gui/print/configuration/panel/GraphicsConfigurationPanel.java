/*
 * Adds three sections to the base panel for a graphics print shot: a combo box choosing which data
 * panel of the current variant the shot draws from, one checkbox per object visibility, and one
 * radio button per view type. Choosing another data panel replaces it on the shot and rebuilds
 * both lower sections from the shot's new state. Every control writes into the shot immediately
 * and repaints the window. Data panels are matched by exact class against those held by the main
 * frame's current variant panel.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

public abstract class GraphicsConfigurationPanel<P extends GraphicsPrintShot<V>, V extends Variant<V>>
	extends AbstractConfigurationPanel<P, V>
{
	/**
	 * Items are data panel classes, not instances; the instance is looked up by class whenever a
	 * selection is made.
	 */
	protected final GUIFactory.PJComboBox<Class<DataPanel<V>>> panelDataComboBox;
	protected final JPanel               visibilityPanel;
	protected final JPanel               viewTypePanel;
	/**
	 * Not final: a fresh group is created on each view-type rebuild, so old radio buttons never
	 * stay grouped with new ones.
	 */
	protected ButtonGroup viewTypeButtonGroup;

	protected GraphicsConfigurationPanel (P printShot)
	{
		super(printShot);

		// dataPanel
		JLabel labelDataPanel = new JLabel(Resource.getLabel("onglet_associe"));

		// obtention des classes compatibles avec la variante (et pour lesquelles un panneau de donnees existe...)
		Class<DataPanel<V>>[] classes0 = InputPanel.getDataPanelClassesForVariant(printShot.getVariant());
		// Keeps only the classes that have a live instance in the current variant panel. For
		// example, if the variant supports three classes but only two are open as tabs, the combo
		// offers two.
		List2<Class<DataPanel<V>>> classes1 = new SmartList<Class<DataPanel<V>>>();
		for (Class<DataPanel<V>> classe : classes0)
		{
			if (getDataPanelInstanceFromClass(classe) != null)
			{
				classes1.add(classe);
			}
		}
		//noinspection unchecked
		panelDataComboBox = GUIFactory.createComboBox(classes1.toArray(new Class[classes1.size()]));

		// customisation du chargement de la combo box
		panelDataComboBox.setRenderer(new SmartListCellRenderer<Class<DataPanel<V>>>(panelDataComboBox.getRenderer())
		{
			@Override
			protected void getListCellComponent (JList list, JLabel label, Class<DataPanel<V>> dataPanelClass, int index, boolean isSelected,
			                                     boolean cellHasFocus)
			{
				// Shows the title of the first data panel whose class equals the item. If none
				// matches, it falls back to "Tab " plus the row index, e.g. "Tab 2".
				for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++)
				{
					if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).getClass().equals(dataPanelClass))
					{
						label.setText(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).getTitle());
						return;
					}
				}
				label.setText("Tab " + index);
			}
		});

		// selection de la classe de donnees en cours
		//noinspection unchecked
		panelDataComboBox.setSelectedItem2((Class<DataPanel<V>>) printShot.getDataPanel().getClass());

		// gestion du changement de panneau de donnees associe
		panelDataComboBox.addItemListener(new ItemListener()
		{
			// This listener is added only after the initial selection is set, so preselecting does
			// not run it before visibilityPanel and viewTypePanel exist.
			@Override
			public void itemStateChanged (ItemEvent event)
			{
				// A combo box also fires DESELECTED for the item being left; skipping it handles
				// each change once.
				if (event.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}

				((GraphicsPrintShot<V>) GraphicsConfigurationPanel.this.printShot).setDataPanel(
								                                                  getDataPanelInstanceFromClass(panelDataComboBox.getSelectedItem2()));

				// recreation des panneaux dependant des donnees
				updateVisibilities();
				// Both rebuilds read the shot after its data panel was replaced just above, so
				// this order must follow setDataPanel.
				updateViewTypePanel();

				// repaint de la fenetre
				SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
			}
		});

		add(constructStandardPanel(labelDataPanel, panelDataComboBox));

		// visibility panel
		visibilityPanel = new JPanel(null);
		visibilityPanel.setBorder(constructStandardBorder());
		// Fills the panel only after it exists and has its border; the same method rebuilds it on
		// each data panel change.
		updateVisibilities();
		add(visibilityPanel);

		// view type panel
		viewTypePanel = new JPanel(null);
		viewTypePanel.setBorder(constructStandardBorder());
		updateViewTypePanel();
		add(viewTypePanel);
	}

	/**
	 * Discards all rows and rebuilds one label and one checkbox per visibility from the shot.
	 * Height is rows*23+6, so 3 visibilities give 75 px. With none, the grid has 0 rows, which
	 * GridLayout accepts as unbounded, and the panel is 6 px high.
	 */
	protected void updateVisibilities ()
	{
		// mise a jour du panneau des visibilites
		visibilityPanel.removeAll();
		Sequence<? extends FoxtaObjectVisibility> visibilities = printShot.getVisibilities();
		visibilityPanel.setLayout(new GridLayout(visibilities.size(), 2, 20, 10));
		visibilityPanel.setPreferredSize(new Dimension(560, visibilities.size() * 23 + 6));
		for (int i = 0; i < visibilities.size(); i++)
		{
			visibilityPanel.add(new JLabel(visibilities.get(i).getNameProvider().getText()));
			final JCheckBox checkBox = new JCheckBox();
			checkBox.setSelected(visibilities.get(i).isVisible());
			// The checkbox and this row's visibility are passed as arguments 0 and 1, because the
			// changing loop index cannot be read from inside the anonymous class.
			checkBox.addActionListener(new ActionListenerWithArguments(checkBox, visibilities.get(i))
			{
				@Override
				public void actionPerformed (ActionEvent event)
				{
					((FoxtaObjectVisibility) getArgument(1)).setVisible(((JCheckBox) getArgument(0)).isSelected());
					SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
				}
			});
			visibilityPanel.add(checkBox);
		}
		// Revalidates this whole panel, not just the section, so the changed preferred height is
		// laid out again.
		revalidate();
	}

	/**
	 * Rebuilds one labelled radio button per view type of the shot's current data panel, sized
	 * like the visibility rows. A button starts selected only if its type is the same object as
	 * the shot's view type; if none is, no button is selected.
	 */
	protected synchronized void updateViewTypePanel ()
	{
		// mise a jour du panneau des types de vues
		viewTypePanel.removeAll();
		Sequence<ViewType> viewTypes = ((GraphicsPrintShot<V>) printShot).getDataPanel().getViewTypes();
		viewTypePanel.setLayout(new GridLayout(viewTypes.size(), 2, 20, 10));
		viewTypePanel.setPreferredSize(new Dimension(560, viewTypes.size() * 23 + 6));
		viewTypeButtonGroup = new ButtonGroup();
		for (int i = 0; i < viewTypes.size(); i++)
		{
			viewTypePanel.add(new JLabel(viewTypes.get(i).toString()));
			final JRadioButton radioButton = new JRadioButton();
			if (((GraphicsPrintShot<V>) printShot).getViewType() == viewTypes.get(i))
			{
				radioButton.setSelected(true);
			}
			viewTypeButtonGroup.add(radioButton);
			final GraphicsPrintShot printShotForViewType = printShot;
			// Passes the shot and this row's view type as arguments 0 and 1, so each button sets
			// its own type.
			radioButton.addActionListener(new ActionListenerWithArguments(printShotForViewType, viewTypes.get(i))
			{
				@Override
				public void actionPerformed (ActionEvent event)
				{
					GraphicsPrintShot localPrintShot = (GraphicsPrintShot) getArgument(0);
					ViewType viewType = (ViewType) getArgument(1);
					localPrintShot.setViewType(viewType);
					// The subclass hook runs after the shot already holds the new type and before
					// the repaint.
					notifyViewTypeChanged(viewType);
					SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
				}
			});
			viewTypePanel.add(radioButton);
		}
		revalidate();
	}

	/**
	 * Called on each view-type radio click after the shot is updated; subclasses may leave it
	 * empty.
	 */
	protected abstract void notifyViewTypeChanged (ViewType viewType);

	/**
	 * Linear scan of the current variant panel's data panels, returning the first whose class
	 * equals the given one exactly (subclasses do not match). It returns null when none is found,
	 * which the constructor uses to drop a class from the combo.
	 */
	protected DataPanel<V> getDataPanelInstanceFromClass (Class<DataPanel<V>> dataPanelClass)
	{
		for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++)
		{
			if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).getClass().equals(dataPanelClass))
			{
				return (DataPanel<V>) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i);
			}
		}
		return null;
	}
}
