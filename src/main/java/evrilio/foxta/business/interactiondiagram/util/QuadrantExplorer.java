package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class QuadrantExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> implements Explorer
{
	/**
	 * Reference to the manager that owns the explored axial system
	 */
	private final AbstractInteractionDiagramManager<M, V> interactionDiagramManager;

	/**
	 * Identifies the axial sector explored
	 */
	private final Quadrant quadrant;
	
	/**
	 * Explorer that probe the sector to find points on the contour of the sector,
	 * at lines delimiting the halves and quarters of the sector.
	 */ 
	private DirectionExplorer directionExplorer;
	
	/**
	 * Explorer to explore sub-sectors (each quarter is delimited by two lines, each half is delimited by three lines or two quarters)
	 */
	private SectorExplorer subsectorExplorer;
	
	/**
	 * List of polar angles that have been explored so far, from the explored quadrant,
	 * and sorted by ascending order.
	 */
	private final List2<Double> exploredAbsoluteAngles;
	
	/**
	 * Constructor: explores a sector in a first direction, the line at half of the sector.   
	 * @param interactionDiagramManager the manager that owns the explored axial system
	 * @param quadrant the sector to explore
	 */
	public QuadrantExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, Quadrant quadrant)
	{
		// The HALF line is explored first; its starting radius is estimated from the current
		// contour function of the quadrant.
		this.interactionDiagramManager = interactionDiagramManager;
		this.quadrant = quadrant;

		// First exploration in the quadrant:
		// Bissector of the two axes delimiting the quadrant
		
		System.out.println("quadrant " + quadrant);
		
		Sequence<Axis> axes = quadrant.getDelimitingAxes();

		QuadrantLocation quadrantLocation = QuadrantLocation.HALF;
		
		double absoluteAngle = quadrantLocation.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio());
		
		double stationRadius = interactionDiagramManager.getContour().getContourFunction(quadrant).value(absoluteAngle);
		directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, absoluteAngle, stationRadius,
				quadrantLocation);

		subsectorExplorer = null;
		
		// Populate exploration result table
		exploredAbsoluteAngles = new SmartList<Double>();
		exploredAbsoluteAngles.add(axes.getFirst().getAbsoluteAngle());
		exploredAbsoluteAngles.add(absoluteAngle);
		exploredAbsoluteAngles.add(axes.getLast().getEndAbsoluteAngle());
	}
	
	public Quadrant getQuadrant()
	{
		return quadrant;
	}
	
	/**
	 * Processes the results of the current exploration and moves on to the next one.
	 * @return true when the exploration of the quadrant is finished
	 */
	@Override
	public boolean processResults(Whiteboard whiteboard)
	{
		// There are two phases: first single directions at HALF, then ONE_QUARTER, then
		// THREE_QUARTERS; after that, four sub-sectors in order of ascending angle.
		if (directionExplorer != null)
		{
			// For a direction exploration (quadrant description phase), the next line
			// is explored once the results of the current one are processed
			
			if (directionExplorer.processResults(whiteboard))
			{
				Sequence<Axis> axes = quadrant.getDelimitingAxes();
				
				QuadrantLocation quadrantLocation = directionExplorer.getQuadrantLocation();
				
				if (quadrantLocation == QuadrantLocation.HALF)
				{
					// Ongoing exploration: secondary axes (cartesian quarter)
					// Bissector of the two axes delimiting the Cartesian quarter
					
					double absoluteAngle = QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio());
					
					double stationRadius = interactionDiagramManager.getContour().getContourFunction(quadrant).value(absoluteAngle);
					directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, absoluteAngle, stationRadius,
							QuadrantLocation.ONE_QUARTER);
					
					// Populate exploration results table
					exploredAbsoluteAngles.add(absoluteAngle);
					// Kept sorted so the explored angles stay in ascending order after each
					// insertion.
					Collections.sort(exploredAbsoluteAngles);
				}
				else if (quadrantLocation == QuadrantLocation.ONE_QUARTER)
				{
					// Ongoing exploration: secondary axes (cartesian quarter)
					// Bissector of the two axes delimiting the Cartesian quarter
					
					double absoluteAngle = QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio());
					
					double stationRadius = interactionDiagramManager.getContour().getContourFunction(quadrant).value(absoluteAngle);
					directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, absoluteAngle, stationRadius,
							QuadrantLocation.THREE_QUARTERS);
					
					// Populate exploration results table
					exploredAbsoluteAngles.add(absoluteAngle);
					Collections.sort(exploredAbsoluteAngles);
				}
				else
				{
					// We finished exploring the three lines: we switch to the exploration of the first Cartesian quadrant, starting at the
					// explored axis and stopping at the line at one quarter of the sector
					
					directionExplorer = null;
					// The sub-sector phase starts between the first axis and the quarter line,
					// seeded with the quadrant's current contour function.
					subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant,
							axes.getFirst().getAbsoluteAngle(),
							QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							interactionDiagramManager.getContour().getContourFunction(quadrant));
				}
			}
		}
		else
		{
			// Exploration of the sub-sectors (Cartesian quadrants), one after the other
			
			if (subsectorExplorer.processResults(whiteboard))
			{
				Sequence<Axis> axes = quadrant.getDelimitingAxes();
				
				// The next sub-sector is chosen by comparing the current upper bound exactly
				// against the recomputed boundary angles. This depends on getAbsoluteAngle
				// returning the same double for the same axes and ratio.
				if (subsectorExplorer.getAbsoluteAngle2() == QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(axes,
						interactionDiagramManager.getCartesianRatio()))
				{
					// Ongoing exploration: second Cartesian quadrant
					
					subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant,
							QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							QuadrantLocation.HALF.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							subsectorExplorer.getFunction());
				}
				else if (subsectorExplorer.getAbsoluteAngle2() == QuadrantLocation.HALF.getAbsoluteAngle(axes,
						interactionDiagramManager.getCartesianRatio()))
				{
					// Ongoing exploration: third Cartesian quadrant

					subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant,
							QuadrantLocation.HALF.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							subsectorExplorer.getFunction());
				}
				else if (subsectorExplorer.getAbsoluteAngle2() == QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(axes,
						interactionDiagramManager.getCartesianRatio()))
				{
					// Ongoing exploration: last Cartesian quadrant
					
					subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant,
							QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(axes, interactionDiagramManager.getCartesianRatio()),
							axes.getLast().getEndAbsoluteAngle(), subsectorExplorer.getFunction());
				}
				else
				{
					// Exploration finished
					return true;
				}
			}
		}
		
		return false;
	}
}
