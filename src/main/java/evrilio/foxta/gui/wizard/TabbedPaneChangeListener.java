package evrilio.foxta.gui.wizard;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the tabs of an import wizard whose tabs are {@link ModulePanel}s: on a change of tab, the
 * OK button is enabled only when the file selected in the new tab can be decoded and imported.
 */
public class TabbedPaneChangeListener implements ChangeListener
{
	private final ImportFromFileWizard wizard;

	public TabbedPaneChangeListener(final ImportFromFileWizard wizard)
	{
		this.wizard = wizard;
	}

	@Override
	public void stateChanged(final ChangeEvent event)
	{
		final Object tab = ((JTabbedPane) event.getSource()).getSelectedComponent();
		// Any other kind of tab leaves the button as it was.
		if (tab instanceof ModulePanel)
		{
			final ModulePanel<?, ?> panel = (ModulePanel<?, ?>) tab;
			final ImportResultFile file = panel.getSelectedResultFile();
			// The file is decoded only as a check, with forImport false; with no file, nothing is
			// decoded.
			wizard.setOkButtonEnabled(file != null && panel.isValidForImport()
					&& panel.getDecoderFromFileName(file.getFileName(), false) != null);
		}
	}
}
