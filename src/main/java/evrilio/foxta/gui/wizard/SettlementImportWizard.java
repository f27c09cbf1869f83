/*
 * Builds a two-tab import dialog over the current result container: one tab reads a Taspie+ RES02
 * file together with the RES03 file of the same base name, the other is a Tasseldo point tab. Both
 * tab lists are filled from the container before the dialog is shown and again whenever the
 * container changes. On a tab change, the shared listener re-checks whether OK is allowed. The
 * result is built only from the tab selected when it is asked for.
 */
package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * Wizard importing the settlements of the soil along a pile, from a Taspie+ calculation (its RES02
 * and RES03 files) or from a calculation point of Tasseldo. The result holds either the two Taspie+
 * decoders, or the Tasseldo decoder and the zero-based index of the chosen point.
 */
public class SettlementImportWizard extends ImportFromFileWizard
{
	private final JTabbedPane modulesTabbedPane;
	private final TaspiePanel taspiePanel;
	private final TasseldoPointPanel tasseldoPanel;

	/**
	 * Decoders of a RES02 file and of the RES03 file that shares its name.
	 */
	public class Res02Res03Decoder extends Decoder implements ComboDecoder<TaspieRes02Decoder, TaspieRes03Decoder>
	{
		private final TaspieRes02Decoder res02Decoder;
		private final TaspieRes03Decoder res03Decoder;

		/**
		 * As an inner class, it reads both files from the wizard's current result container at
		 * construction, so an IOException on either file means no decoder is made.
		 */
		public Res02Res03Decoder(final String res02FileName) throws IOException
		{
			res02Decoder = new TaspieRes02Decoder(getCurrentResultContainer().getFileInputStream(res02FileName));
			// The RES03 name is the RES02 name with the RES02 extension cut off and the RES03 one
			// appended, e.g. base + RES02 extension gives base + RES03 extension.
			res03Decoder = new TaspieRes03Decoder(getCurrentResultContainer().getFileInputStream(res02FileName.substring(0,
					res02FileName.length() - TaspieResultManager.RES02.getExtension().length()) + TaspieResultManager.RES03.getExtension()));
		}

		@Override
		public TaspieRes02Decoder getPrimaryDecoder()
		{
			return res02Decoder;
		}

		@Override
		public TaspieRes03Decoder getSecondaryDecoder()
		{
			return res03Decoder;
		}
	}

	public SettlementImportWizard()
	{
		super(Resource.getLabel("panel_data_tassements"));
		modulesTabbedPane = new JTabbedPane();
		modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		addWizardContent(modulesTabbedPane);
		taspiePanel = new TaspiePanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
		tasseldoPanel = new TasseldoPointPanel(this);
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);
		modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
		// The lists are filled before setVisible so that the dialog opens with its files already
		// listed.
		updateWizardFromCurrentResultContainer(getCurrentResultContainer());
		setVisible(true);
	}

	@Override
	public WizardResult getWizardResult()
	{
		final WizardResult result = new WizardResult();
		// Only the selected tab gives its data.
		final ModulePanel<?, ?> panel = (ModulePanel<?, ?>) modulesTabbedPane.getSelectedComponent();
		// A tab with no file selected, or cancelled, leaves the result empty, so the caller gets
		// no decoder.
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
		// Both tabs are refreshed, not only the shown one, so that switching tabs later shows
		// files of the same container.
		tasseldoPanel.updateList(resultContainer);
		repaint();
	}

	/**
	 * Tab of the Taspie+ results.
	 */
	protected class TaspiePanel extends ModulePanel<Taspie, Res02Res03Decoder>
	{
		private final JTextField levelCountTextField;

		protected TaspiePanel()
		{
			super(SettlementImportWizard.this, Taspie.getModule(),
					new StandardFileAnalyzer(Taspie.getModule().getModuleBigram(), TaspieResultManager.RES02.getExtension()));
			getDataPanel().add(new JLabel(Resource.getLabel("nombre_points")), createPanelConstraints(true, 0));
			levelCountTextField = new JTextField("", 40);
			levelCountTextField.setEnabled(false);
			getDataPanel().add(levelCountTextField, createPanelConstraints(false, 0));
			// Invisible struts on the row under the field fix the widths of the label and field
			// columns.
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
			// The files are decoded again here with forImport set to true, rather than reusing the
			// decoder shown in the tab.
			final Res02Res03Decoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
			result.put(decoder.getPrimaryDecoder());
			result.put(decoder.getSecondaryDecoder());
		}

		@Override
		protected void updateComponents(final Res02Res03Decoder decoder)
		{
			// The count shown is the number of results in the RES02 file. A pair that failed to
			// decode shows an empty field and keeps OK disabled.
			levelCountTextField.setText(decoder == null ? "" : "" + decoder.getPrimaryDecoder().getResultCount());
			setOkButtonEnabled(decoder != null);
		}

		@Override
		protected Res02Res03Decoder getDecoderFromFileName(final String fileName, final boolean forImport)
		{
			try
			{
				// A missing or unreadable RES02 or RES03 file gives null here, which
				// updateComponents and the tab change listener treat as not importable.
				return new Res02Res03Decoder(fileName);
			}
			catch (IOException e)
			{
				return null;
			}
		}
	}
}
