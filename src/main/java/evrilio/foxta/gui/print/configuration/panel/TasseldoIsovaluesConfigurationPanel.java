/*
 * Builds the Swing settings panel for an isovalue print shot and writes every user change straight
 * into that print shot, then repaints the enclosing window. The isovalue type, the view type and
 * an item together form the key that the result panel's isovalue panel uses to supply the number
 * formatter and the default colour range. The view type decides which list of items (Z, X or Y)
 * the item combo shows. Changing the type clicks the reset button, which reloads the formatter and
 * pushes the default range into both bound spinners. Their change listeners then store the range
 * in the print shot.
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
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovalueKey;

public class TasseldoIsovaluesConfigurationPanel
		extends ResultConfigurationPanel<TasseldoIsovaluesPrintShot, TasseldoVariant, TasseldoResultPanel>
{
	/**
	 * Combo box for the isovalue type. A selection here resets the colour bounds, because the
	 * formatter and the default range depend on the type.
	 */
	protected final GUIFactory.PJComboBox<TasseldoIsovalueType>	tasseldoIsovalueTypeComboBox;
	protected final GUIFactory.PJComboBox<ViewType>				viewTypeComboBox;
	protected final JLabel											itemLabel;
	protected final GUIFactory.PJComboBox<DoubleComboBoxItem>		itemComboBox;
	protected final GUIFactory.PJSpinner							colorsLowerBoundSpinner;
	protected final GUIFactory.PJSpinner							colorsUpperBoundSpinner;
	protected final JButton											resetColorsRangeButton;

	public TasseldoIsovaluesConfigurationPanel(TasseldoIsovaluesPrintShot printShot)
	{
		super(printShot);

		final JLabel tasseldoIsovalueTypeLabel = new JLabel(Resource.getLabel("type_nuage_points_tasseldo"));
		tasseldoIsovalueTypeComboBox = GUIFactory.createComboBox(TasseldoIsovalueType.class);
		// The initial value is selected before the listener is added, so building the panel does
		// not write back into the print shot.
		tasseldoIsovalueTypeComboBox.setSelectedItem2(printShot.getTasseldoIsovalueType());
		tasseldoIsovalueTypeComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					// Listeners refer to fields that are assigned further down in the constructor.
					// They only run on user events after construction, when those fields are
					// already set.
					TasseldoIsovaluesConfigurationPanel.this.printShot.setTasseldoIsovalueType(tasseldoIsovalueTypeComboBox.getSelectedItem2());
					// Simulates a click on the reset button so that the spinners pick up the
					// formatter and the default range for the new key.
					resetColorsRangeButton.doClick();
					SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
				}
			}
		});
		add(constructStandardPanel(tasseldoIsovalueTypeLabel, tasseldoIsovalueTypeComboBox));

		final JLabel viewTypeLabel = new JLabel(Resource.getLabel("type_vue"));
		// Only these three views are offered. Each one maps to a coordinate list in the result
		// panel: top to Z, X front to X, and anything else to Y.
		viewTypeComboBox = GUIFactory.createComboBox(new ViewType[] { ViewType.GLOBAL_TOP_REAL_VIEW, ViewType.GLOBAL_X_FRONT_REAL_VIEW, ViewType.GLOBAL_Y_FRONT_REAL_VIEW });
		viewTypeComboBox.setSelectedItem2(printShot.getViewType());
		viewTypeComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW)
					{
						itemLabel.setText(Resource.getLabel("cote_nuage_points_tasseldo"));
						// The item list is swapped for the list that matches the new view,
						// together with the label text.
						itemComboBox.setNewValues(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getZItems());
					}
					else if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
					{
						itemLabel.setText(Resource.getLabel("coordonnee_x_nuage_points_tasseldo"));
						itemComboBox.setNewValues(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getXItems());
					}
					else
					{
						itemLabel.setText(Resource.getLabel("coordonnee_y_nuage_points_tasseldo"));
						itemComboBox.setNewValues(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getYItems());
					}
					// The first item is chosen without firing the item listener, so the print shot
					// does not get a separate item change here.
					itemComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
					// The view and its matching item go to the print shot in one call, so the
					// print shot never pairs the new view with an item from the old list.
					TasseldoIsovaluesConfigurationPanel.this.printShot.setViewType(viewTypeComboBox.getSelectedItem2(), itemComboBox.getSelectedItem2());
					SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
				}
			}
		});
		add(constructStandardPanel(viewTypeLabel, viewTypeComboBox));

		// This repeats the view-to-list mapping from the listener above, applied to the print
		// shot's stored view type so the first display matches it.
		if (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)
		{
			itemLabel = new JLabel(Resource.getLabel("cote_nuage_points_tasseldo"));
			itemComboBox = GUIFactory.createComboBox(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getZItems());
		}
		else if (printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
		{
			itemLabel = new JLabel(Resource.getLabel("coordonnee_x_nuage_points_tasseldo"));
			itemComboBox = GUIFactory.createComboBox(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getXItems());
		}
		else
		{
			itemLabel = new JLabel(Resource.getLabel("coordonnee_y_nuage_points_tasseldo"));
			itemComboBox = GUIFactory.createComboBox(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getYItems());
		}
		// The stored item is restored before the listener is registered, so no change event
		// reaches the print shot during setup.
		itemComboBox.setSelectedItem2(printShot.getItem());
		itemComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					TasseldoIsovaluesConfigurationPanel.this.printShot.setItem(itemComboBox.getSelectedItem2());
					SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
				}
			}
		});
		add(constructStandardPanel(itemLabel, itemComboBox));

		final JLabel colorsLowerBoundLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
		// The spinner starts at the stored lower bound and allows values from -1E100 to 1E100 in
		// steps of 1.0. Its formatter comes from the key built from the print shot's current type,
		// item and view.
		colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(), -1E100, 1E100, 1.0, 30, ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
				.getIsovaluePanel()
				.getFormatter(new TasseldoIsovalueKey(printShot.getTasseldoIsovalueType(), printShot.getItem(), printShot.getViewType())));
		colorsLowerBoundSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				// The spinner value is cast to Double and stored as the lower colour bound.
				TasseldoIsovaluesConfigurationPanel.this.printShot.setColorsLowerBound((Double) colorsLowerBoundSpinner.getValue());
				SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(colorsLowerBoundLabel, colorsLowerBoundSpinner));

		final JLabel colorsUpperBoundLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
		// This is set up the same way as the lower bound, starting from the stored upper bound.
		colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(), -1E100, 1E100, 1.0, 30, ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
				.getIsovaluePanel()
				.getFormatter(new TasseldoIsovalueKey(printShot.getTasseldoIsovalueType(), printShot.getItem(), printShot.getViewType())));
		colorsUpperBoundSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				TasseldoIsovaluesConfigurationPanel.this.printShot.setColorsUpperBound((Double) colorsUpperBoundSpinner.getValue());
				SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(colorsUpperBoundLabel, colorsUpperBoundSpinner));

		resetColorsRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
		resetColorsRangeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The key is rebuilt from the print shot's current state. By the time of a type
				// change, the print shot already holds the new type.
				final Formatter formatter = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(new TasseldoIsovalueKey(printShot.getTasseldoIsovalueType(),
						printShot.getItem(),
						printShot.getViewType()));
				colorsLowerBoundSpinner.setFormatter(formatter);
				colorsUpperBoundSpinner.setFormatter(formatter);

				final ColorRange defaultColorRange = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(new TasseldoIsovalueKey(printShot
						.getTasseldoIsovalueType(), printShot.getItem(), printShot.getViewType()));
				// The lower bound is set before the upper. Each setValue that changes a spinner
				// fires its change listener, which stores the bound and repaints.
				colorsLowerBoundSpinner.setValue(defaultColorRange.getMin());
				colorsUpperBoundSpinner.setValue(defaultColorRange.getMax());
			}
		});
		// An empty panel takes the label slot, so the button lines up with the controls above it.
		add(constructStandardPanel(new JPanel(), resetColorsRangeButton));
	}
}
