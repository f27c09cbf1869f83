package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.ScrollableSizeHint;

import evrilio.common.DllLink;
import evrilio.common.GUIFactory;
import evrilio.common.LicenseException;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.task.DecodeResultTask;
import evrilio.foxta.gui.task.Level2CalculationTaskGroup;
import evrilio.foxta.gui.task.TaskDialog;

/**
 * Data side of the main window for the current module of the project: the choice of the current
 * variant (with adding, duplicating and deleting variants), the tabs of the variant's data panels
 * (one {@link VariantPanel} per variant, kept until the module is loaded again) and the buttons
 * that start the calculation and show the results.
 */
public class InputPanel extends JPanel
{
	/** Tooltip of the soil tables of a variant linked to the project database. */
	public static final String TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE = Resource.getLabel("synchronise_avec_base_donnees");

	/**
	 * Fills a variant panel with the data panels of its variant; each variant gives its own
	 * (see {@link Variant#getVariantPanelPreparator()}). It may be run again on a filled panel to
	 * rebuild the tabs that depend on the variant's modes.
	 */
	public interface VariantPanelPreparator
	{
		void prepare(VariantPanel panel);
	}

	/**
	 * The tabs of the data panels of one variant, in the order the preparator adds them.
	 */
	public static class VariantPanel extends JTabbedPane
	{
		private final Variant<?> variant;
		/**
		 * Kept in step with the tabs: the data panel at index i is in tab i, and every add and
		 * removal below changes both.
		 */
		private final List2<DataPanel<?>> dataPanels = new SmartList<>();
		/** Data panels taken away, with their titles, by key. */
		private final Map<String, Map.Entry<String, DataPanel<?>>> removedDataPanels = new HashMap<>();

		/**
		 * Builds the tabs of the variant with its preparator.
		 */
		public VariantPanel(final Variant<?> variant)
		{
			super();
			this.variant = variant;
			// Without a preparator the panel has no tabs and no data panels.
			if (variant.getVariantPanelPreparator() != null)
			{
				variant.getVariantPanelPreparator().prepare(this);
			}
			// another tab shows other views and objects in the graphical panel
			addChangeListener(event -> {
				// The listener is added after the preparator ran, so the tabs it added cause no
				// redraw; only the panel on display redraws.
				if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel() == this)
				{
					MainFrame.getMainFrame().updateGraphics();
				}
			});
		}

		public Variant<?> getVariant()
		{
			return variant;
		}

		/**
		 * Adds a data panel in a new tab, after the others.
		 */
		public void addDataPanel(final DataPanel<?> dataPanel, final String title)
		{
			dataPanels.add(dataPanel);
			addTab(title, createTab(dataPanel));
		}

		/**
		 * @return the tab of a data panel: the panel gets the visible width, unless narrower than its
		 *         minimum width, and scrolls vertically
		 */
		private static JScrollPane createTab(final DataPanel<?> dataPanel)
		{
			final JXPanel view = new JXPanel(new BorderLayout())
			{
				@Override
				public boolean getScrollableTracksViewportWidth()
				{
					// The parent is the viewport: at 300 pixels wide with a minimum width of 400,
					// the panel keeps 400 and scrolls sideways.
					return getParent().getWidth() >= getMinimumSize().width;
				}
			};
			view.setScrollableHeightHint(ScrollableSizeHint.VERTICAL_STRETCH);
			// Each data panel must be a Component, or this cast throws ClassCastException.
			view.add((Component) dataPanel);
			return GUIFactory.createWheelFastScrollPane(view);
		}

		/**
		 * Takes away the data panel of the given tab, kept under the key for
		 * {@link #restoreDataPanelAt(String, int)}.
		 */
		public void deleteDataPanelAt(final int index, final String key)
		{
			// The title is read before the tab is removed. Deleting twice under the same key drops
			// the first panel kept.
			removedDataPanels.put(key, new AbstractMap.SimpleEntry<>(getTitleAt(index), dataPanels.remove(index)));
			removeTabAt(index);
		}

		/**
		 * Puts back at the given index the data panel taken away under the key, with its title.
		 */
		public void restoreDataPanelAt(final String key, final int index)
		{
			// Removed from the map, so a panel is put back once; an unknown key changes nothing.
			// The index must lie between 0 and the tab count.
			final Map.Entry<String, DataPanel<?>> removed = removedDataPanels.remove(key);
			if (removed != null)
			{
				dataPanels.add(index, removed.getValue());
				// A new scroll pane is built, as the old one went with the removed tab.
				insertTab(removed.getKey(), null, createTab(removed.getValue()), null, index);
			}
		}

		public int getDataPanelCount()
		{
			return dataPanels.size();
		}

		public DataPanel<?> getDataPanelAt(final int index)
		{
			return dataPanels.get(index);
		}

		public void setDataPanelEnabledAt(final boolean enabled, final int index)
		{
			setEnabledAt(index, enabled);
		}

		public int getSelectedDataPanelIndex()
		{
			return getSelectedIndex();
		}

		public void setSelectedDataPanelIndex(final int index)
		{
			setSelectedIndex(index);
		}

		/**
		 * @return the data panel of the selected tab, or null when there is none
		 */
		public DataPanel<?> getSelectedDataPanel()
		{
			final int index = getSelectedIndex();
			// The index is -1 while there are no tabs.
			return index >= 0 && index < dataPanels.size() ? dataPanels.get(index) : null;
		}
	}

	/** The variant panels already built, by variant. */
	private final Map<Variant<?>, VariantPanel> variantPanels = new IdentityHashMap<>();
	/**
	 * Null or one of the panels in variantPanels; when set, it is the only component of tabsPanel.
	 */
	private VariantPanel currentVariantPanel;
	private final TitledBorder variantBorder;
	private final JComboBox<String> variantComboBox;
	private final JButton addButton;
	private final JButton duplicateButton;
	private final JButton deleteButton;
	private final JPanel tabsPanel;
	/** Also pressed by the menu item "calculer" of the main window. */
	final JButton calculateButton;
	private final JButton resultsButton;
	/**
	 * True while everything is shown again, so that the events of the variant list change nothing
	 * and the changes that the data panels report meanwhile start no other update.
	 */
	private boolean updating;

	/**
	 * Builds the panel, empty until {@link #updateAll()} finds a project.
	 */
	public InputPanel()
	{
		super(new BorderLayout());

		variantComboBox = new JComboBox<>();
		variantComboBox.addActionListener(event -> {
			final Module<?> module = getCurrentModule();
			// Clearing, refilling and selecting in updateAllWithoutDataPanel fire this listener;
			// the updating flag and the -1 index of an empty list keep those events from changing
			// the current variant.
			if (!updating && module != null && variantComboBox.getSelectedIndex() >= 0)
			{
				module.setCurrentVariant(variantComboBox.getSelectedIndex());
				variantChanged();
			}
		});
		addButton = GUIFactory.createButton(Images.AJOUTER.getIcon(16), "ajouter");
		addButton.addActionListener(event -> addVariant(() -> getCurrentModule().addVariant(null)));
		duplicateButton = GUIFactory.createButton(Images.DUPLIQUER.getIcon(16), "dupliquer");
		duplicateButton.addActionListener(event -> addVariant(() -> getCurrentModule().cloneCurrentVariant()));
		deleteButton = GUIFactory.createButton(Images.SUPPRIMER.getIcon(16), "supprimer");
		deleteButton.addActionListener(event -> {
			// Taken before the deletion, which makes another variant current, so the deleted
			// variant's panel can be dropped.
			final Variant<?> variant = getCurrentVariant();
			if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("voulez_vous_supprimer_variante",
					new String[] { "%v", getCurrentModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\"" }),
					Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// Delete is enabled only with at least two variants, so a current variant remains.
				getCurrentModule().deleteCurrentVariant();
				variantPanels.remove(variant);
				variantChanged();
			}
		});
		final JPanel variantButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		variantButtonsPanel.add(addButton);
		variantButtonsPanel.add(duplicateButton);
		variantButtonsPanel.add(deleteButton);
		final JPanel variantChoicePanel = new JPanel(new BorderLayout(5, 0));
		variantBorder = BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, " ");
		variantChoicePanel.setBorder(variantBorder);
		variantChoicePanel.add(variantComboBox, BorderLayout.CENTER);
		variantChoicePanel.add(variantButtonsPanel, BorderLayout.EAST);

		tabsPanel = new JPanel(new BorderLayout());

		calculateButton = GUIFactory.createButton("calculer", null, "tip_calculer");
		calculateButton.addActionListener(event -> {
			try
			{
				// Only a licence refusal is shown as a warning; other exceptions go on.
				calculateAction();
			}
			catch (final LicenseException exception)
			{
				JOptionPane.showMessageDialog(MainFrame.getMainFrame(), exception.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
			}
		});
		resultsButton = GUIFactory.createButton("resultats", null, "tip_voir_resultats");
		resultsButton.addActionListener(event -> new TaskDialog(true, true, new DecodeResultTask(getCurrentVariant())));
		final JPanel calculationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		calculationPanel.add(calculateButton);
		calculationPanel.add(resultsButton);

		add(variantChoicePanel, BorderLayout.NORTH);
		add(tabsPanel, BorderLayout.CENTER);
		add(calculationPanel, BorderLayout.SOUTH);
	}

	/**
	 * @return the data panels' classes of the variant's panel, each once, in the order of its tabs
	 */
	@SuppressWarnings("unchecked")
	public static <V extends Variant<V>> Class<DataPanel<V>>[] getDataPanelClassesForVariant(final V variant)
	{
		// Without a panel yet, one is built only to read its tabs; it is not kept and not shown,
		// so the next display builds another.
		VariantPanel panel = MainFrame.getMainFrame().getInputPanel().variantPanels.get(variant);
		if (panel == null)
		{
			panel = new VariantPanel(variant);
		}
		final List2<Class<?>> classes = new SmartList<>();
		for (int i = 0; i < panel.getDataPanelCount(); i++)
		{
			// Classes in order of first tab: tabs of classes A, B, A give [A, B].
			if (!classes.contains(panel.getDataPanelAt(i).getClass()))
			{
				classes.add(panel.getDataPanelAt(i).getClass());
			}
		}
		return classes.toArray(new Class[classes.size()]);
	}

	/**
	 * @return the current module of the project, or null without a project
	 */
	public Module<?> getCurrentModule()
	{
		return MainFrame.getMainFrame().getCurrentModule();
	}

	/**
	 * @return the current variant of the current module, or null
	 */
	public Variant<?> getCurrentVariant()
	{
		final Module<?> module = getCurrentModule();
		// A module without variants is not asked for its current one.
		return module == null || module.getVariantCount() == 0 ? null : module.getCurrentVariant();
	}

	/**
	 * @return the panel of the current variant, or null
	 */
	public VariantPanel getCurrentVariantPanel()
	{
		return currentVariantPanel;
	}

	/**
	 * @return the data panel of the selected tab of the current variant, or null
	 */
	public DataPanel<?> getCurrentDataPanel()
	{
		return currentVariantPanel == null ? null : currentVariantPanel.getSelectedDataPanel();
	}

	/**
	 * Shows again the current module: its variants, the current variant's panel with the values of
	 * every data panel, the tab icons and the buttons.
	 */
	public void updateAll()
	{
		updateAllWithoutDataPanel(null);
	}

	/**
	 * Same as {@link #updateAll()}, except that the given data panel keeps what it shows (the one
	 * being edited).
	 */
	public void updateAllWithoutDataPanel(final DataPanel<?> dataPanel)
	{
		// A call made while everything is shown again, such as a change a data panel reports, does
		// nothing, not even the repaint.
		if (updating)
		{
			return;
		}
		final Module<?> module = getCurrentModule();
		updating = true;
		try
		{
			variantComboBox.removeAllItems();
			if (module != null)
			{
				for (int i = 0; i < module.getVariantCount(); i++)
				{
					variantComboBox.addItem((i + 1) + " - " + module.getVariantAt(i).getIdentifier());
				}
				variantComboBox.setSelectedIndex(module.getCurrentVariantIndex());
			}
			variantBorder.setTitle(module == null ? " " : module.getCurrentVariantedThing());
			variantComboBox.setEnabled(module != null);
			addButton.setEnabled(module != null);
			duplicateButton.setEnabled(getCurrentVariant() != null);
			deleteButton.setEnabled(module != null && module.getVariantCount() > 1);

			showVariantPanel(getCurrentVariant());
			if (currentVariantPanel != null)
			{
				for (int i = 0; i < currentVariantPanel.getDataPanelCount(); i++)
				{
					// The panel being edited is skipped so that its fields are not rewritten while
					// it is edited.
					if (currentVariantPanel.getDataPanelAt(i) != dataPanel)
					{
						currentVariantPanel.getDataPanelAt(i).updateDataPanel();
					}
				}
			}
		}
		finally
		{
			// Cleared even when an update throws, or every later update would return at once.
			updating = false;
		}
		// Run after the flag is cleared, on the values just shown.
		updateIconsAndTooltips();
		updateGoToResultsButton();
		revalidate();
		repaint();
	}

	/**
	 * Marks the tabs whose data are incomplete or wrong, gives each tab its data panel's tooltip and
	 * allows the calculation only when every enabled tab is correctly filled.
	 */
	public void updateIconsAndTooltips()
	{
		boolean correctlyFilled = true;
		if (currentVariantPanel != null)
		{
			for (int i = 0; i < currentVariantPanel.getDataPanelCount(); i++)
			{
				final DataPanel<?> dataPanel = currentVariantPanel.getDataPanelAt(i);
				// A disabled tab never shows the error icon nor blocks the calculation.
				final boolean correct = !currentVariantPanel.isEnabledAt(i) || dataPanel.isCorrectlyFilled();
				currentVariantPanel.setIconAt(i, correct ? null : Images.ERROR.getIcon(16));
				currentVariantPanel.setToolTipTextAt(i, dataPanel.getErrorTooltip());
				correctlyFilled &= correct;
			}
		}
		final Variant<?> variant = getCurrentVariant();
		calculateButton.setEnabled(variant != null && correctlyFilled && !variant.isCalculationBlockedMode());
	}

	/**
	 * Allows showing the results when the current variant has some. May be called from any thread.
	 */
	public void updateGoToResultsButton()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			// Rescheduled on the event thread; the button changes after this call returns.
			SwingUtilities.invokeLater(this::updateGoToResultsButton);
			return;
		}
		final Variant<?> variant = getCurrentVariant();
		resultsButton.setEnabled(variant != null && variant.getResultManager() != null && variant.getResultManager().resultFilesExist());
	}

	/**
	 * Runs the calculation of the current variant (through its interaction diagram when it has one
	 * enabled) in a task dialog; the results are shown at the end.
	 *
	 * @throws LicenseException when the licence does not cover the current module
	 */
	public void calculateAction() throws LicenseException
	{
		final Variant<?> variant = getCurrentVariant();
		if (variant == null)
		{
			return;
		}
		// Checked before any question or saving, so a refused licence asks nothing.
		checkLicense(variant.getEnclosingModule());
		final Manager manager = MainFrame.getMainFrame().getManager();
		if (manager.isQuestionAvantCalcul() && JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("lancer_calcul_question"),
				Resource.getLabel("question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		// When saving returns false, nothing is calculated.
		if (manager.isSauverAvantCalcul() && !MainFrame.getMainFrame().sauver())
		{
			return;
		}
		MainFrame.getMainFrame().returnToDataInput();
		new TaskDialog(true, false, new Level2CalculationTaskGroup(variant));
		updateGoToResultsButton();
	}

	/**
	 * @throws LicenseException when the licence found by the launcher does not allow calculations
	 *             with the module (always in demonstration mode, where there is none)
	 */
	void checkLicense(final Module<?> module) throws LicenseException
	{
		if (!module.isLicenseValidFor(Launcher.getLastGoodVersionType()))
		{
			throw new LicenseException(Resource.getLabel("licence_module_non_valide", new String[] { "%m", module.getName() }), 0, DllLink.getKeyInfo());
		}
	}

	/**
	 * Forgets the variant panels built, for a new project or a module loaded again.
	 */
	void reset()
	{
		// Showing null empties tabsPanel, so the next display builds a new panel even for a
		// variant seen before.
		variantPanels.clear();
		showVariantPanel(null);
	}

	/**
	 * Shows the panel of the variant, building it the first time.
	 */
	private void showVariantPanel(final Variant<?> variant)
	{
		VariantPanel panel = null;
		if (variant != null)
		{
			panel = variantPanels.get(variant);
			if (panel == null)
			{
				panel = new VariantPanel(variant);
				variantPanels.put(variant, panel);
			}
		}
		if (panel != currentVariantPanel)
		{
			tabsPanel.removeAll();
			if (panel != null)
			{
				tabsPanel.add(panel, BorderLayout.CENTER);
			}
			currentVariantPanel = panel;
		}
	}

	/**
	 * Adds the variant that the action builds, which becomes the current one. Building it is no
	 * change of the user's: the results of the variant that was current stay.
	 */
	private void addVariant(final Runnable action)
	{
		// Set back in finally, even when the action throws; a throwing action also skips
		// variantChanged.
		AbstractModifiable.setUserCurrentlyTheKing(false);
		try
		{
			action.run();
		}
		finally
		{
			AbstractModifiable.setUserCurrentlyTheKing(true);
		}
		variantChanged();
	}

	/**
	 * After another variant became the current one: back to the data, then everything shown again.
	 */
	private void variantChanged()
	{
		final MainFrame mainFrame = MainFrame.getMainFrame();
		// Back to the data first; the main frame, title and graphics are updated after updateAll
		// has shown the new variant's panel.
		mainFrame.returnToDataInput();
		updateAll();
		mainFrame.updateMainFrame();
		mainFrame.updateTitle();
		mainFrame.updateGraphics();
	}
}
