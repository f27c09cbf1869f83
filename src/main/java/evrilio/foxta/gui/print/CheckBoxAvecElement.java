package evrilio.foxta.gui.print;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/** 
 * Extension de Panel stockant un <code>PrintElement</code> associé à une <code>JCheckBox</code>.<br>
 * Cette classe permet de simplifier l'architecture MVC d'un JTree à CheckBox en travaillant avec un seul objet qui contient un PrintElement et une JCheckBox.<br>
 * Elle est utilisée pour le modèle (objet <code>CheckBoxNode</code>), l'éditeur (objet <code>CheckBoxNodeEditor</code>), et le renderer (objet <code>CheckBoxNodeRenderer</code>) de la wizard.
 */
@SuppressWarnings("serial")
public class CheckBoxAvecElement extends JPanel {
	
	/**
	 * <code>PrintWizard</code> porteur.
	 */
	private final PrintWizard printWizard; 
	
	/**
	 * Case à cocher de ce composant.
	 */
	private final JCheckBox checkBox;
	
	/**
	 * Élément stocké dans ce composant.
	 */
	private PrintElement printElement;

	/**
	 * Bouton lançant le dialog de configuration.
	 */
	private final JButton configureButton;

	/**
	 * Constructeur par défaut de la <code>CheckBoxAvecElement</code>.
	 * 
	 * @param printWizard la Wizard portant cet élément.
	 */
	public CheckBoxAvecElement(PrintWizard printWizard) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.printWizard = printWizard;
		checkBox = new JCheckBox();
		configureButton = new JButton(Resource.getLabel("configurer"));
		// The button stays hidden until setElement receives an element whose provider is
		// configurable.
		configureButton.setVisible(false);
		configureButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				// No element is attached yet, so there is nothing to configure.
				if (printElement == null) {
					return;
				}
				// Opening the configuration also ticks the box, since configuring an element
				// implies selecting it.
				checkBox.setSelected(true);
				ConfigurationDialog dialog = printElement.getConfigurationProvider().getConfigurationDialog(printElement);
				if (dialog != null) {
					try {
						dialog.setVisible(true);
					} catch (Exception e) {
						// A failure in the dialog is logged against the wizard instead of escaping
						// into the event thread.
						Common.getLogger().error(e, printWizard, new Runnable[0]);
					}
				}
			}
		});
		add(checkBox);
		add(configureButton);
	}

	/**
	 * @return l'élément stocké dans ce composant.
	 */
	public PrintElement getElement() {
		return printElement;
	}

	/**
	 * Définit l'élément stocké par ce composant et met à jour la visibilité du bouton configurer.
	 * 
	 * @param type l'élément stocké par ce composant.
	 */
	public void setElement(PrintElement type) {
		this.printElement = type;
		// This dereferences the element's provider without a null check, so a non-null element
		// must always return a provider.
		configureButton.setVisible(printElement != null && printElement.getConfigurationProvider().isConfigurable());
		((JScrollPane) printWizard.getTree().getParent().getParent()).revalidate();
	}

	/**
	 * @return le CheckBox présent sur ce composant.
	 */
	public JCheckBox getCheckBox() {
		return this.checkBox;
	}

	/**
	 * @return le bouton configurer de ce composant.
	 */
	public JButton getConfigureButton() {
		return configureButton;
	}

}
