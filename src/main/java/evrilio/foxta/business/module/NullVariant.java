/*
 * A placeholder variant with no content: its serial is -1, it is never blocked for calculation,
 * and every other accessor, including getClone and exportToXML, returns null.
 * AbstractModule.cloneCurrentVariant passes such a null clone to addVariant, which then builds a
 * new variant through createVariant.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.gui.InputPanel;
import evrilio.property.StringProperty;

public class NullVariant extends AbstractModifiable implements Variant<NullVariant> {

	public int getSerial() {
		return -1;
	}

	public String getIdentifier() {
		return null;
	}

	public NullVariant getClone() {
		return null;
	}

	public Module<NullVariant> getEnclosingModule() {
		return null;
	}

	public InputPanel.VariantPanelPreparator getVariantPanelPreparator() {
		return null;
	}

	public boolean isCalculationBlockedMode() {
		return false;
	}

	public CalculationAnimation getCalculationAnimation() {
		return null;
	}

	public AbstractResultManager<?, NullVariant> getResultManager() {
		return null;
	}

	public InteractionDiagramManager<?, NullVariant> getInteractionDiagramManager() {
		return null;
	}

	public StringProperty calculationTitleProperty() {
		return null;
	}

	public SmartElement exportToXML(final String containerName) {
		return null;
	}

}
