package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.A03Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * Wizard importing the additional vertical stress of the soil, from a Taspie+ calculation (its
 * initial stress sigma0 along the pile) or from a calculation point of Tasseldo (its A01 file, with
 * the point coordinates of the A03 file of the same name). The result holds either the Taspie+
 * decoder, or the Tasseldo decoder and the index of the chosen point.
 */
public class AdditionalConstraintImportWizard extends ImportFromFileWizard
{
	/** Extension of the Tasseldo stress files. */
	private static final String A01_EXTENSION = ".a01";
	/** Extension of the Tasseldo calculation point files. */
	private static final String A03_EXTENSION = ".a03";

	private final JTabbedPane modulesTabbedPane;
	private final TaspiePanel taspiePanel;
	private final TasseldoPanel tasseldoPanel;

	public AdditionalConstraintImportWizard()
	{
		super(Resource.getLabel("panel_data_supplement_contrainte"));
		modulesTabbedPane = new JTabbedPane();
		modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		addWizardContent(modulesTabbedPane);
		taspiePanel = new TaspiePanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
		tasseldoPanel = new TasseldoPanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);
		modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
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
		// Otherwise the result stays empty.
		if (panel.isValidForImport())
		{
			panel.fillWizardResult(result);
		}
		return result;
	}

	@Override
	protected void updateWizardFromCurrentResultContainer(final ResultContainer resultContainer)
	{
		taspiePanel.updateList(resultContainer);
		tasseldoPanel.updateList(resultContainer);
		repaint();
	}

	/**
	 * Adds a label and a read-only field on the given row of the panel's data panel.
	 */
	private static JTextField addField(final ModulePanel<?, ?> panel, final String labelKey, final int row)
	{
		panel.getDataPanel().add(new JLabel(Resource.getLabel(labelKey)), createPanelConstraints(true, row));
		// Disabled so that it only shows the decoded value; 40 columns set its preferred width.
		final JTextField field = new JTextField("", 40);
		field.setEnabled(false);
		panel.getDataPanel().add(field, createPanelConstraints(false, row));
		return field;
	}

	/**
	 * Adds the struts that fix the column widths, on the given row.
	 */
	private static void addStruts(final ModulePanel<?, ?> panel, final int row)
	{
		// Struts of 90 and 210 pixels keep the label column and the two field columns from
		// shrinking below those widths.
		panel.getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, row).setInsets(5).setFill(GridBagConstraints.BOTH));
		panel.getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, row, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
	}

	/**
	 * Tab of the Taspie+ results.
	 */
	protected class TaspiePanel extends ModulePanel<Taspie, B06Decoder>
	{
		private final JTextField titleTextField;
		private final JTextField dateTextField;

		protected TaspiePanel()
		{
			// Lists the Taspie+ files ending with the RES02 extension; each one is read by a
			// B06Decoder.
			super(AdditionalConstraintImportWizard.this, Taspie.getModule(),
					new StandardFileAnalyzer(Taspie.getModule().getModuleBigram(), TaspieResultManager.RES02.getExtension()));
			titleTextField = addField(this, "titre_calcul", 0);
			dateTextField = addField(this, "date_calcul", 1);
			addStruts(this, 2);
		}

		@Override
		protected boolean isValidForImport()
		{
			// A cancelled panel never imports, even with a file selected.
			return !isSelectionEmpty() && !isCancelled();
		}

		@Override
		protected void fillWizardResult(final WizardResult result)
		{
			result.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
		}

		@Override
		protected void updateComponents(final B06Decoder decoder)
		{
			// With no decoder, the fields are cleared.
			titleTextField.setText(decoder == null ? "" : decoder.getCalculationTitle());
			// Shows the start of a long title.
			titleTextField.setCaretPosition(0);
			dateTextField.setText(decoder == null ? "" : Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
			// OK is enabled only with a file that decodes.
			setOkButtonEnabled(decoder != null);
		}

		@Override
		protected B06Decoder getDecoderFromFileName(final String fileName, final boolean forImport)
		{
			try
			{
				return new B06Decoder(getCurrentResultContainer().getFileInputStream(fileName));
			}
			catch (IOException | RuntimeException e)
			{
				// A file that does not follow the format cannot be imported.
				return null;
			}
		}
	}

	/**
	 * Tab of the Tasseldo results.
	 */
	protected class TasseldoPanel extends ModulePanel<Tasseldo, A01Decoder>
	{
		private final JTextField titleTextField;
		private final JTextField dateTextField;
		private final JComboBox<String> pointComboBox;

		protected TasseldoPanel()
		{
			super(AdditionalConstraintImportWizard.this, Tasseldo.getModule(),
					new StandardFileAnalyzer(Tasseldo.getModule().getModuleBigram(), A01_EXTENSION));
			titleTextField = addField(this, "titre_calcul", 0);
			dateTextField = addField(this, "date_calcul", 1);
			getDataPanel().add(new JLabel(Resource.getLabel("point_calcul")), createPanelConstraints(true, 2));
			pointComboBox = new JComboBox<>();
			getDataPanel().add(pointComboBox, createPanelConstraints(false, 2));
			addStruts(this, 3);
		}

		@Override
		protected boolean isValidForImport()
		{
			// Also needs a chosen point; the list is empty for a file that does not decode or has
			// no point.
			return !isSelectionEmpty() && !isCancelled() && pointComboBox.getSelectedIndex() >= 0;
		}

		@Override
		protected void fillWizardResult(final WizardResult result)
		{
			result.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
			// The index is the position in the decoder's order, the one used by
			// getCalculationPointResult.
			result.put(Integer.valueOf(pointComboBox.getSelectedIndex()));
		}

		@Override
		protected void updateComponents(final A01Decoder decoder)
		{
			// Cleared first, so no point of the previously selected file stays in the list.
			pointComboBox.removeAllItems();
			titleTextField.setText(decoder == null ? "" : decoder.getCalculationTitle());
			titleTextField.setCaretPosition(0);
			dateTextField.setText(decoder == null ? "" : Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
			if (decoder != null)
			{
				// One item per point of the file, in the decoder's order, shown by its number and
				// its place.
				for (int i = 0; i < decoder.getCalculationPointResultsCount(); i++)
				{
					final A01Decoder.CalculationPointResult point = decoder.getCalculationPointResult(i);
					pointComboBox.addItem(Resource.getLabel("point_calcul") + " " + point.getCalculationPointNumber()
							+ " (" + point.getX() + " ; " + point.getY() + ")");
				}
			}
			// A file with no point cannot be imported, even when it decodes.
			setOkButtonEnabled(pointComboBox.getItemCount() > 0);
		}

		@Override
		protected A01Decoder getDecoderFromFileName(final String fileName, final boolean forImport)
		{
			try
			{
				// The A03 file, when present, gives the coordinates of the points.
				final String a03FileName = fileName.substring(0, fileName.length() - A01_EXTENSION.length()) + A03_EXTENSION;
				// The name swaps the A01 extension for A03, e.g. "TS.2.a01" gives "TS.2.a03";
				// without that file, the A01 file is still decoded, with a null A03 decoder.
				final A03Decoder a03Decoder = getCurrentResultContainer().fileExists(a03FileName)
						? new A03Decoder(getCurrentResultContainer().getFileInputStream(a03FileName)) : null;
				return new A01Decoder(getCurrentResultContainer().getFileInputStream(fileName),
						getCurrentResultContainer().getFileSize(fileName), a03Decoder, new DefaultWhiteboard(null));
			}
			catch (IOException | RuntimeException e)
			{
				// A file that does not follow the format, even an empty one, cannot be imported.
				return null;
			}
		}
	}
}
