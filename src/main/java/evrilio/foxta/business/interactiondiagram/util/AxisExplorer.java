/*
 * Explores the ray whose angle comes from the given Axis and keeps that axis for callers. All
 * search logic is inherited, starting one unit from the origin.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class AxisExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> extends AbstractExplorer<M, V> {
	private final Axis axis;

	public AxisExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, Axis axis) {
		super(interactionDiagramManager, axis.getAbsoluteAngle());
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}
}
