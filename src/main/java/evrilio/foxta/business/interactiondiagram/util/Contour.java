package evrilio.foxta.business.interactiondiagram.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

import evrilio.common.Sequence;

/**
 * Represents the contour of the diagram.
 * Contains the definitions of the axes (contour points), and functions that estimate the contour values of the sectors.
 */
public class Contour
{
	/**
	 * Contour value for each axis, indexed by the axis.
	 */
	private final Map<Axis, Double> axes;
	
	/**
	 * Stores the points of the contour (axes and sectors) and the functions calculated for each quadrant, indexed
	 * by the quadrant.
	 */
	private final Map<Quadrant, QuadrantContour> quadrants;

	/**
	 * Both maps start empty, so every axis reads as undefined and every quadrant's contour state
	 * is built lazily on first use.
	 */
	public Contour()
	{
		super();
		
		axes = new HashMap<>();
		quadrants = new HashMap<>();
	}

	public void clear()
	{
		axes.clear();
		quadrants.clear();
	}
	
	public boolean isAxisContourDefined(Axis axis)
	{
		return axes.containsKey(axis);
	}
	
	/**
	 * Returns NaN rather than throwing for an axis with no value, which lets callers test with
	 * Double.isNaN.
	 */
	public double getAxisContour(Axis axis)
	{
		if (axes.containsKey(axis))
			return axes.get(axis);
		else
			return Double.NaN;
	}
	
	/**
	 * A quadrant counts as defined only when both of its delimiting axes carry a contour value;
	 * station points inside it are not required.
	 */
	public boolean isQuadrantDefined(Quadrant quadrant)
	{
		Sequence<Axis> axes = quadrant.getDelimitingAxes();
		return isAxisContourDefined(axes.getFirst()) && isAxisContourDefined(axes.getLast());
	}
	
	// Setters
	public void setContour(double absoluteAngle, double radius)
	{
		// Angles are matched to axes by exact double equality, so an angle that is off by rounding
		// is stored as a station point instead.
		for (Axis axis : Axis.values())
		{
			if (axis.getAbsoluteAngle() == absoluteAngle)
			{
				// Axis contour point: point of the axis
				axes.put(axis, radius);
				
				// Every quadrant refits its function, not only the two adjacent ones, because each
				// fit reads axis radii through getContour.
				for (QuadrantContour quadrantContour : quadrants.values())
				{
					// Notify update of the axis: update of the contour function of each quadrant
					quadrantContour.updateContourFunction();
				}
				
				return;
			}
		}
		
		// The quadrant to update depends on the polar angle of the point
		Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);
		
		// Set the value in the impacted quadrant
		if (quadrant != null)
		{
			// A station angle outside [0, 2*PI) maps to no quadrant and is silently ignored.
			QuadrantContour quadrantContour = null;
			
			if (quadrants.containsKey(quadrant))
			{
				quadrantContour = quadrants.get(quadrant);
			}
			else
			{
				quadrantContour = new QuadrantContour(this, quadrant);
				quadrants.put(quadrant, quadrantContour);
			}
		
			quadrantContour.setContour(absoluteAngle, radius);
		}
	}
	
	/**
	 * Removes the contour value at the specified angle.
	 * This method does not support an axis angle and only works with "station" angles.
	 * 
	 * @param absoluteAngle the absolute angle of the point to remove
	 */
	public void removeContourValue(double absoluteAngle)
	{
		// The quadrant to update depends on the polar angle of the point
		Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);
		
		if (quadrant != null)
		{
			QuadrantContour quadrantContour = quadrants.get(quadrant);
				
			if (quadrantContour != null)
			{
				quadrantContour.removeContourValue(absoluteAngle);
			}
		}
	}
	
	/**
	 * Retrieve the radius at the specified angle. It can be an axis angle.  
	 * @param absoluteAngle the angle to search for in the contour points
	 * @return the radius that is associated with the specified point if it is defined, or {@link Double#NaN} otherwise
	 */
	public double getContour(double absoluteAngle)
	{
		// Axis angles are read through getAxisContour, so an axis angle whose contour was never
		// set returns NaN.
		for (Axis axis : Axis.values())
		{
			if (axis.getAbsoluteAngle() == absoluteAngle)
				return getAxisContour(axis);
		}
		
		for (QuadrantContour quadrantContour : quadrants.values())
		{
			double radius = quadrantContour.getContour(absoluteAngle);
			
			if (!Double.isNaN(radius))
				return radius;
		}

		return Double.NaN;
	}
	
	/**
	 * Asking for the points of an unknown quadrant creates and registers an empty QuadrantContour
	 * as a side effect.
	 */
	public Sequence<PolarPoint> getContourPoints(Quadrant quadrant)
	{
		QuadrantContour quadrantContour = null;
		
		if (quadrants.containsKey(quadrant))
		{
			quadrantContour = quadrants.get(quadrant);
		}
		else
		{
			quadrantContour = new QuadrantContour(this, quadrant);
			quadrants.put(quadrant, quadrantContour);
		}
		
		return quadrantContour.getContourPoints();
	}
	
	/**
	 * Retrieves the interpolation function which approximates the diagram contours in a given quadrant.
	 * @param quadrant the quadrant in which the function is sought
	 * @return the interpolation function which approximates the contour in the quadrant
	 */
	public PolynomialFunction getContourFunction(Quadrant quadrant)
	{
		QuadrantContour quadrantContour = null;
		
		if (quadrants.containsKey(quadrant))
		{
			quadrantContour = quadrants.get(quadrant);
		}
		else
		{
			quadrantContour = new QuadrantContour(this, quadrant);
			quadrants.put(quadrant, quadrantContour);
		}
		
		return quadrantContour.getContourFunction();
	}
	
	public void addSectorFunction(SectorFunction sectorFunction)
	{
		// The sector is filed under the quadrant of its mid-angle, so a sector straddling an axis
		// belongs to only one quadrant.
		Quadrant quadrant = Quadrant.getQuadrant(0.5 * (sectorFunction.getAbsoluteAngle1() + sectorFunction.getAbsoluteAngle2()));
		
		if (quadrant != null)
		{
			QuadrantContour quadrantContour = null;
			
			if (quadrants.containsKey(quadrant))
			{
				quadrantContour = quadrants.get(quadrant);
			}
			else
			{
				quadrantContour = new QuadrantContour(this, quadrant);
				quadrants.put(quadrant, quadrantContour);
			}
			
			quadrantContour.addSectorFunction(sectorFunction);
		}
	}
	
	/**
	 * Lookup also creates the quadrant entry when absent; it returns null when no stored sector
	 * covers the angle.
	 */
	public SectorFunction getSectorFunction(double absoluteAngle)
	{
		Quadrant quadrant = Quadrant.getQuadrant(absoluteAngle);
		
		if (quadrant != null)
		{
			QuadrantContour quadrantContour = null;
			
			if (quadrants.containsKey(quadrant))
			{
				quadrantContour = quadrants.get(quadrant);
			}
			else
			{
				quadrantContour = new QuadrantContour(this, quadrant);
				quadrants.put(quadrant, quadrantContour);
			}
			
			return quadrantContour.getSectorFunction(absoluteAngle);
		}
		
		return null;
	}
}
