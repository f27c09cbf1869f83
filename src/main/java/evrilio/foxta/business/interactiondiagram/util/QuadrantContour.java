package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Represent a part of the contour of the diagram, at the level of an axial sector.
 * Contains the definitions of the contour points and the functions that estimate the values of the contour of the sectors.
 */
public class QuadrantContour
{
	private final Contour contour;
	private final Quadrant quadrant;
	
	/**
	 * Points of the curve that are used to create the function.
	 */
	private final List2<PolarPoint> polarPoints;
	
	/**
	 * Angular curve starting at the first diagram axis of this quadrant
	 * and stopping at the last axis of the quadrant.
	 */
	private PolynomialFunction contourFunction;

	/**
	 * Sector functions of the quadrant are stored in this list. 
	 */
	private final List2<SectorFunction> sectorFunctions;
	
	/**
	 * The function is fitted before sectorFunctions is assigned, which works because the fit reads
	 * only polarPoints, the quadrant axes and the owning contour.
	 */
	public QuadrantContour(Contour contour, Quadrant quadrant)
	{
		super();
		
		this.contour = contour;
		this.quadrant = quadrant;

		polarPoints = new SmartList<PolarPoint>();
		contourFunction = null;
		updateContourFunction();
		sectorFunctions = new SmartList<SectorFunction>();
	}
	
	/*
	 * Contour getters and setters.
	 */

	public void setContour(double absoluteAngle, double radius)
	{
		// Replaces any point at exactly the same angle, so each angle holds at most one point;
		// breaking right after remove keeps the loop from continuing over a modified list.
		for (PolarPoint polarPoint : polarPoints)
		{
			if (polarPoint.getAbsoluteAngle() == absoluteAngle)
			{
				polarPoints.remove(polarPoint);
				break;
			}
		}
		
		polarPoints.add(new PolarPoint(absoluteAngle, radius));
		
		updateContourFunction();
	}
	
	public void removeContourValue(double absoluteAngle)
	{
		for (PolarPoint polarPoint : polarPoints)
		{
			if (polarPoint.getAbsoluteAngle() == absoluteAngle)
			{
				polarPoints.remove(polarPoint);
				break;
			}
		}
		
		updateContourFunction();
	}

	public double getContour(double absoluteAngle)
	{
		for (PolarPoint polarPoint : polarPoints)
		{
			if (polarPoint.getAbsoluteAngle() == absoluteAngle)
				return polarPoint.getRadius(); 
		}
		
		return Double.NaN;
	}
	
	public Sequence<PolarPoint> getContourPoints()
	{
		return polarPoints.cloneSequence();
	}

	public PolynomialFunction getContourFunction()
	{
		return contourFunction;
	}
	
	/**
	 * Build the curve which traverses the quadrant, starting with the line which delimits
	 * the sector by a lower absolute angle and stopping at the line that delimits the sector by an upper absolute angle.
	 */
	public void updateContourFunction()
	{
		// The fit takes the two bounding axes plus every station point, so with n stations a
		// polynomial of degree n+1 passes through n+2 points.
		List2<Double> absoluteAngles = new SmartList<Double>(polarPoints.size() + 2);
		
		Sequence<Axis> axes = quadrant.getDelimitingAxes();
		
		absoluteAngles.add(axes.getFirst().getAbsoluteAngle());
		// The upper bound uses the end angle of the last axis, so QUADRANT_4 can end at 2*PI
		// instead of at 0.
		absoluteAngles.add(axes.getLast().getEndAbsoluteAngle());
		
		for (PolarPoint point : polarPoints)
		{
			absoluteAngles.add(point.getAbsoluteAngle());
		}
		
		Collections.sort(absoluteAngles);
		
		List2<WeightedObservedPoint> weightedObservedPoints = new SmartList<WeightedObservedPoint>();
		
		for (int i = 0; i < absoluteAngles.size(); i++)
		{
			double absoluteAngle = absoluteAngles.get(i);
			// An angle of 2*PI is read back as 0 because that is where the axis value is stored; a
			// bound axis with no value yields a NaN radius in the fit.
			weightedObservedPoints.add(new WeightedObservedPoint(1, absoluteAngles.get(i),
					contour.getContour(absoluteAngle == 2 * Math.PI ? 0 : absoluteAngle)));
		}
		
		// The degree is the point count minus one, so the fit interpolates exactly; for example 3
		// points give a quadratic.
		PolynomialCurveFitter curveFitter = PolynomialCurveFitter.create(weightedObservedPoints.size() - 1).withMaxIterations(1000);
				
		contourFunction = new PolynomialFunction(curveFitter.fit(weightedObservedPoints));
	}
	
	/*
	 * Sector functions methods.
	 */
	
	public void addSectorFunction(SectorFunction sectorFunction)
	{
		sectorFunctions.add(sectorFunction);
	}
	
	public SectorFunction getSectorFunction(double absoluteAngle)
	{
		for (SectorFunction sectorFunction : sectorFunctions)
		{
			// Both bounds are inclusive, so at a shared boundary the sector added first wins.
			if ((absoluteAngle >= sectorFunction.getAbsoluteAngle1()) && (absoluteAngle <= sectorFunction.getAbsoluteAngle2()))
				return sectorFunction;
		}
		
		return null;
	}
}
