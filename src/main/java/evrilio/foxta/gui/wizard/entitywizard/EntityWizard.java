package evrilio.foxta.gui.wizard.entitywizard;

/**
 * An entity assistant as its menus see it: a left panel editing a model of type L (the role) and a
 * right panel editing a model of type R (the geometry or the group geometry), both replaceable.
 *
 * @param <L> type edited by the left panel
 * @param <R> type edited by the right panel
 */
public interface EntityWizard<L, R>
{
	/**
	 * @return the model currently edited on the left
	 */
	L getLeftPanelModel();

	/**
	 * @return the model currently edited on the right
	 */
	R getRightPanelModel();

	/**
	 * @return the provider of the panels of this assistant
	 */
	EntityWizardPanelProvider getEntityWizardPanelProvider();

	/**
	 * Shows the panel on the left and takes its model as the left model.
	 */
	void setLeftContentPanel(AbstractContentPanel<L> panel);

	/**
	 * Shows the panel on the right and takes its model as the right model.
	 */
	void setRightContentPanel(AbstractContentPanel<R> panel);
}
