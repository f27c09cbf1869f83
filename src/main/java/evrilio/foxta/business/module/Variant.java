/*
 * Contract for one variant of a module: serial and identifier, a copy of the same concrete type
 * through the self-referencing V, and the owning module. It also provides the input panel
 * preparator, calculation state and animation, and the result and interaction diagram managers.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.InputPanel;

public interface Variant<V extends Variant<V>> extends Modifiable, XMLExportablePrototype {
	public int getSerial();

	public String getIdentifier();

	public V getClone();

	public Module<V> getEnclosingModule();

	public InputPanel.VariantPanelPreparator getVariantPanelPreparator();

	public boolean isCalculationBlockedMode();

	public CalculationAnimation getCalculationAnimation();

	public ResultManager<?, V> getResultManager();

	public InteractionDiagramManager<?, V> getInteractionDiagramManager();
}
