package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoResultManager;
import evrilio.foxta.file.TasseldoTASSDecoder;

/**
 * Tab of the import wizards that read the results of a Tasseldo calculation point: it lists the
 * TASS files of the source project and lets the user choose the calculation point. The result gets
 * the decoder and the zero-based index of the point (calculation points are numbered from 1 in the
 * file).
 */
class TasseldoPointPanel extends ModulePanel<Tasseldo, TasseldoTASSDecoder>
{
	private final ImportFromFileWizard wizard;
	private final JTextField pointCountTextField;
	private final JComboBox<String> pointComboBox;

	TasseldoPointPanel(final ImportFromFileWizard wizard)
	{
		super(wizard, Tasseldo.getModule(),
				new StandardFileAnalyzer(Tasseldo.getModule().getModuleBigram(), TasseldoResultManager.TASS.getExtension()));
		this.wizard = wizard;
		getDataPanel().add(new JLabel(Resource.getLabel("nb_points_calcul")), ImportFromFileWizard.createPanelConstraints(true, 0));
		pointCountTextField = new JTextField("", 40);
		pointCountTextField.setEnabled(false);
		getDataPanel().add(pointCountTextField, ImportFromFileWizard.createPanelConstraints(false, 0));
		getDataPanel().add(new JLabel(Resource.getLabel("point_calcul")), ImportFromFileWizard.createPanelConstraints(true, 1));
		pointComboBox = new JComboBox<>();
		getDataPanel().add(pointComboBox, ImportFromFileWizard.createPanelConstraints(false, 1));
		// Rows from 2 up are left to the subclasses; the struts of the last row fix the column widths.
		getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 9).setInsets(5).setFill(GridBagConstraints.BOTH));
		getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 9, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
	}

	@Override
	protected boolean isValidForImport()
	{
		// Import needs a file, a wizard that is not cancelled and a chosen point. With no points
		// the combo is empty and its index is -1.
		return !isSelectionEmpty() && !wizard.isCancelled() && pointComboBox.getSelectedIndex() >= 0;
	}

	@Override
	protected void fillWizardResult(final WizardResult result)
	{
		// The file is decoded again, as in the other import wizards.
		result.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
		// The item "point 1" has index 0, so the index stored is the point number minus 1.
		result.put(Integer.valueOf(pointComboBox.getSelectedIndex()));
	}

	@Override
	protected void updateComponents(final TasseldoTASSDecoder decoder)
	{
		// The combo is emptied first, so a file that fails to decode shows no points left from the
		// previous file.
		pointComboBox.removeAllItems();
		if (decoder == null)
		{
			pointCountTextField.setText("");
			wizard.setOkButtonEnabled(false);
		}
		else
		{
			// Points are numbered from 1; the highest number found gives the count.
			final int pointCount = decoder.getResultStream().mapToInt(TasseldoTASSDecoder.Result::getCalculationPointIndex).max().orElse(0);
			pointCountTextField.setText("" + pointCount);
			// Item i-1 is point i. With a highest index of 3, the items are points 1, 2 and 3.
			for (int i = 1; i <= pointCount; i++)
			{
				pointComboBox.addItem(Resource.getLabel("point_calcul") + " " + i);
			}
			wizard.setOkButtonEnabled(pointCount > 0);
		}
	}

	@Override
	protected TasseldoTASSDecoder getDecoderFromFileName(final String fileName, final boolean forImport)
	{
		try
		{
			return new TasseldoTASSDecoder(wizard.getCurrentResultContainer().getFileInputStream(fileName));
		}
		catch (IOException e)
		{
			// A file that cannot be read gives null, which updateComponents treats as no file: the
			// fields are cleared and OK is disabled.
			return null;
		}
	}
}
