/*
 * Explores one direction of the diagram at a given absolute angle and station radius, both passed
 * to the base explorer, and also records which quadrant line that direction stands for.
 * QuadrantExplorer reads this location back to choose the next line, going from half to one
 * quarter to three quarters.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class DirectionExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> extends AbstractExplorer<M, V>
{
	/**
	 * If a quadrant is explored, identifies the {@link QuadrantLocation} direction in which the
	 * intersection is sought
	 */
	private final QuadrantLocation quadrantLocation;
	
	public DirectionExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, double absoluteAngle, double stationRadius)
	{
		// Leaves the location null, so getQuadrantLocation returns null for an exploration that is
		// not tied to a line of a quadrant.
		this(interactionDiagramManager, absoluteAngle, stationRadius, null);
	}
	
	public DirectionExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, double absoluteAngle, double stationRadius,
																			QuadrantLocation quadrantLocation)
	{
		super(interactionDiagramManager, absoluteAngle, stationRadius);
		
		this.quadrantLocation = quadrantLocation;
	}
	
	public QuadrantLocation getQuadrantLocation()
	{
		return quadrantLocation;
	}
}
