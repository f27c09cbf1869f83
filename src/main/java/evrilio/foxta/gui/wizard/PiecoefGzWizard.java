package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * Wizard importing the imposed displacement of the soil (gz), from the soil displacement of a
 * Piecoef+ calculation (its PDEF file) or from the horizontal displacements of a calculation point
 * of Tasseldo. The result holds either the Piecoef+ decoder, or the Tasseldo decoder with the
 * zero-based index of the point and the axis of the displacement; in both cases, the way the values
 * join the existing ones.
 */
public class PiecoefGzWizard extends ImportFromFileWizard
{
	/**
	 * How the imported values join the existing ones.
	 */
	public enum PiecoefGzImportAction
	{
		/**
		 * How the imported gz joins the existing one; the wizard selects ADD by default.
		 */
		REPLACE, ADD
	}

	/**
	 * Axis of the Tasseldo horizontal displacement taken as gz.
	 */
	public enum HorizontalDisplacementAxis
	{
		/**
		 * X is selected by default in the Tasseldo tab.
		 */
		X, Y
	}

	private final JTabbedPane modulesTabbedPane;
	private final PiecoefPanel piecoefPanel;
	private final TasseldoPanel tasseldoPanel;
	private final JRadioButton replaceRadioButton;

	public PiecoefGzWizard()
	{
		super(Resource.getLabel("panel_data_deformee_sol"));
		final JPanel content = new JPanel(new BorderLayout());
		modulesTabbedPane = new JTabbedPane();
		modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		content.add(modulesTabbedPane, BorderLayout.CENTER);
		piecoefPanel = new PiecoefPanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_piecoef"), piecoefPanel);
		tasseldoPanel = new TasseldoPanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);
		modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));

		// The way of joining is common to both tabs; adding is the default.
		final JPanel actionPanel = new JPanel(new GridLayout(2, 1));
		replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
		// Selected at creation, so the wizard gives ADD unless the user picks replace.
		final JRadioButton addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"), true);
		final ListenableButtonGroup group = new ListenableButtonGroup();
		group.add(replaceRadioButton);
		group.add(addRadioButton);
		actionPanel.add(replaceRadioButton);
		actionPanel.add(addRadioButton);
		content.add(actionPanel, BorderLayout.SOUTH);
		addWizardContent(content);

		// The lists are filled before the wizard is shown.
		updateWizardFromCurrentResultContainer(getCurrentResultContainer());
		setVisible(true);
	}

	@Override
	public WizardResult getWizardResult()
	{
		final WizardResult result = new WizardResult();
		// Only the selected tab gives its data.
		final ModulePanel<?, ?> panel = (ModulePanel<?, ?>) modulesTabbedPane.getSelectedComponent();
		// When the tab cannot import, the result holds neither data nor action.
		if (panel.isValidForImport())
		{
			panel.fillWizardResult(result);
			// The action is put after the tab's data.
			result.put(replaceRadioButton.isSelected() ? PiecoefGzImportAction.REPLACE : PiecoefGzImportAction.ADD);
		}
		return result;
	}

	@Override
	protected void updateWizardFromCurrentResultContainer(final ResultContainer resultContainer)
	{
		piecoefPanel.updateList(resultContainer);
		tasseldoPanel.updateList(resultContainer);
		repaint();
	}

	/**
	 * Tab of the Piecoef+ soil displacements.
	 */
	protected class PiecoefPanel extends ModulePanel<Piecoef, PDEFDecoder>
	{
		private final JTextField pointCountTextField;

		protected PiecoefPanel()
		{
			super(PiecoefGzWizard.this, Piecoef.getModule(),
					new StandardFileAnalyzer(Piecoef.getModule().getModuleBigram(), PiecoefResultManager.PDEF.getExtension()));
			getDataPanel().add(new JLabel(Resource.getLabel("nombre_points")), createPanelConstraints(true, 0));
			pointCountTextField = new JTextField("", 40);
			pointCountTextField.setEnabled(false);
			getDataPanel().add(pointCountTextField, createPanelConstraints(false, 0));
			// Struts of 90 and 210 pixels on row 1 keep the columns from shrinking below those
			// widths.
			getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 1, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}

		@Override
		protected boolean isValidForImport()
		{
			return !isSelectionEmpty() && !isCancelled();
		}

		@Override
		protected void fillWizardResult(final WizardResult result)
		{
			result.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
		}

		@Override
		protected void updateComponents(final PDEFDecoder decoder)
		{
			// The count is the length of the decoder's z array.
			pointCountTextField.setText(decoder == null ? "" : "" + decoder.getZs().length);
			// OK is enabled only with a file that decodes.
			setOkButtonEnabled(decoder != null);
		}

		@Override
		protected PDEFDecoder getDecoderFromFileName(final String fileName, final boolean forImport)
		{
			try
			{
				// Only an IOException gives null here; other exceptions go up to the caller.
				return new PDEFDecoder(getCurrentResultContainer().getFileInputStream(fileName));
			}
			catch (IOException e)
			{
				return null;
			}
		}
	}

	/**
	 * Tab of the Tasseldo calculation points, with the choice of the displacement axis.
	 */
	protected class TasseldoPanel extends TasseldoPointPanel
	{
		private final JRadioButton xRadioButton;

		protected TasseldoPanel()
		{
			super(PiecoefGzWizard.this);
			// X is selected at creation.
			xRadioButton = new JRadioButton(Resource.getLabel("deformee_sol_x"), true);
			final JRadioButton yRadioButton = new JRadioButton(Resource.getLabel("deformee_sol_y"));
			final ListenableButtonGroup group = new ListenableButtonGroup();
			group.add(xRadioButton);
			group.add(yRadioButton);
			// On rows 2 and 3, each spanning three columns.
			getDataPanel().add(xRadioButton, new SmartConstraints(0, 2, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			getDataPanel().add(yRadioButton, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}

		@Override
		protected void fillWizardResult(final WizardResult result)
		{
			// The axis is put after what the parent panel puts.
			super.fillWizardResult(result);
			result.put(xRadioButton.isSelected() ? HorizontalDisplacementAxis.X : HorizontalDisplacementAxis.Y);
		}
	}
}
