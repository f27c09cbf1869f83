/*
 * Models an open cubic curve from (x1, y1) to (x2, y2), shaped by two control points and a
 * coefficient matrix taken from the chosen SplineType. In discretize, row 0 of the matrix weights
 * all four points for the t³ term, row 1 weights the first three for t², row 2 the first two for
 * t, and entry (3,0) scales the start point for the constant term. getLength integrates the
 * curve's speed with Romberg's method, and the spacing of discretize depends on the result. The
 * nine values go out as XML attributes, and the nested importer reads them back under the same
 * names.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.RombergIntegrator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;
import evrilio.property.Property;

public class StandardSpline extends AbstractSimplePath implements Spline, XMLExportable<StandardSpline, StandardSpline.StandardSplineImporter>
{
	private final InternalDoubleProperty controlX1;
	private final InternalDoubleProperty controlY1;
	private final InternalDoubleProperty controlX2;
	private final InternalDoubleProperty controlY2;
	/**
	 * Selects the coefficient matrix used by discretize and LengthInnerFunction; it defaults to
	 * BEZIER_CURVE.
	 */
	private final InternalObjectProperty<SplineType> splineType;
	
	/**
	 * Default constructor
	 */
	public StandardSpline()
	{
		controlX1 = new DefaultDoubleProperty("controlX1", 0.0);
		// Each property reports this spline to the inherited parentModifiable when it changes, so
		// any edit to a control point or the type marks the parent as modified.
		controlX1.addModificationListener(type -> parentModifiable.setAsModified(this));
		controlY1 = new DefaultDoubleProperty("controlY1", 0.0);
		controlY1.addModificationListener(type -> parentModifiable.setAsModified(this));
		controlX2 = new DefaultDoubleProperty("controlX2", 0.0);
		controlX2.addModificationListener(type -> parentModifiable.setAsModified(this));
		controlY2 = new DefaultDoubleProperty("controlY2", 0.0);
		controlY2.addModificationListener(type -> parentModifiable.setAsModified(this));
		splineType = new DefaultObjectProperty<SplineType>("splineType", SplineType.BEZIER_CURVE);
		splineType.addModificationListener(type -> parentModifiable.setAsModified(this));
	}
	
	@Override
	public DoubleProperty controlX1Property()
	{
		return controlX1;
	}

	@Override
	public DoubleProperty controlY1Property()
	{
		return controlY1;
	}

	@Override
	public DoubleProperty controlX2Property()
	{
		return controlX2;
	}

	@Override
	public DoubleProperty controlY2Property()
	{
		return controlY2;
	}

	@Override
	public ObjectProperty<SplineType> splineTypeProperty()
	{
		return splineType;
	}
	
	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo)
	{
		DefaultDiscretized discretized = new DefaultDiscretized(this);
		
		// getLength runs before isValid; with a null type its catch returns the chord length. A
		// length of 2.3 with a maximal edge length of 0.5 gives ceil(4.6) = 5 edges and 6 nodes.
		int numberOfEdge = (int) Math.ceil(getLength() / discretizationInfo.getMaximalEdgeLength(this));
		
		if (!isValid() || numberOfEdge < 1)
		{
			// Empty discretization is returned if shape is inconsistent
			return discretized;
		}
		
		// The first node is placed at the start point directly instead of being computed from the
		// polynomial at t = 0.
		DefaultNode firstCreatedNode = new DefaultNode(x1.get(), y1.get());
		discretized.addNode(firstCreatedNode);
		for (int nodeIndex = 1; nodeIndex <= numberOfEdge; nodeIndex++)
		{
			// t advances in equal steps, not equal arc lengths: with 4 edges it takes the values
			// 0.25, 0.5, 0.75 and 1.0.
			double t = ((double) nodeIndex) / ((double) numberOfEdge);
			// Evaluates the cubic c3·t³ + c2·t² + c1·t + c0 for x; each coefficient is a matrix
			// row dotted with the points, as described in the overview.
			double newNodeX = (((splineType.get().getMatrix().getEntry(0, 0) * x1.get())
					+ (splineType.get().getMatrix().getEntry(0, 1) * controlX1.get())
					+ (splineType.get().getMatrix().getEntry(0, 2) * controlX2.get())
					+ (splineType.get().getMatrix().getEntry(0, 3) * x2.get())) * t * t * t)
				+ (((splineType.get().getMatrix().getEntry(1, 0) * x1.get())
					+ (splineType.get().getMatrix().getEntry(1, 1) * controlX1.get())
					+ (splineType.get().getMatrix().getEntry(1, 2) * controlX2.get())) * t * t)
				+ (((splineType.get().getMatrix().getEntry(2, 0) * x1.get())
					+ (splineType.get().getMatrix().getEntry(2, 1) * controlX1.get())) * t)
				+ (splineType.get().getMatrix().getEntry(3, 0) * x1.get());
			double newNodeY = (((splineType.get().getMatrix().getEntry(0, 0) * y1.get())
					+ (splineType.get().getMatrix().getEntry(0, 1) * controlY1.get())
					+ (splineType.get().getMatrix().getEntry(0, 2) * controlY2.get())
					+ (splineType.get().getMatrix().getEntry(0, 3) * y2.get())) * t * t * t)
				+ (((splineType.get().getMatrix().getEntry(1, 0) * y1.get())
					+ (splineType.get().getMatrix().getEntry(1, 1) * controlY1.get())
					+ (splineType.get().getMatrix().getEntry(1, 2) * controlY2.get())) * t * t)
				+ (((splineType.get().getMatrix().getEntry(2, 0) * y1.get())
					+ (splineType.get().getMatrix().getEntry(2, 1) * controlY1.get())) * t)
				+ (splineType.get().getMatrix().getEntry(3, 0) * y1.get());
			
			DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
			// Each node is linked to the previous one; the path stays open, with no edge back to
			// the start.
			discretized.addNode(newNode).addEdge(new DefaultEdge(firstCreatedNode, newNode));
			// Despite its name, firstCreatedNode is moved to the newest node so the next edge
			// starts there.
			firstCreatedNode = newNode;
		}
		
		return discretized;
	}

	@Override
	public double getLength()
	{
		try
		{
			// Integrates speed over t in [0, 1] with at most 1000 evaluations. Any exception falls
			// back to the straight distance from start to end, including too many evaluations or a
			// null type making LengthInnerFunction fail.
			return new RombergIntegrator().integrate(1000, new LengthInnerFunction(), 0.0, 1.0);
		}
		catch (Exception e)
		{
			// Revert to linear approximation
			return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get());
		}
	}

	@Override
	public boolean isValid()
	{
		// Invalid when the type is null, or when all four x values are equal and all four y values
		// are equal, which reduces the curve to a single point.
		if (((x1.get() == controlX1.get() && controlX1.get() == controlX2.get() && controlX2.get() == x2.get())
				&& (y1.get() == controlY1.get() && controlY1.get() == controlY2.get() && controlY2.get() == y2.get()))
				|| splineType.get() == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	@Override
	public Geometry cloneGeometry()
	{
		// The clone receives the four point coordinates, the four control coordinates and the
		// type, all set through initialize.
		StandardSpline clone = new StandardSpline();
		
		clone.x1.initialize(x1.get());
		clone.y1.initialize(y1.get());
		clone.x2.initialize(x2.get());
		clone.y2.initialize(y2.get());
		clone.controlX1.initialize(controlX1.get());
		clone.controlY1.initialize(controlY1.get());
		clone.controlX2.initialize(controlX2.get());
		clone.controlY2.initialize(controlY2.get());
		clone.splineType.initialize(splineType.get());
		
		return clone;
	}
	
	@Override
	public String getTypeName()
	{
		return Resource.getLabel("spline");
	}

	@Override
	public Sequence<Property> getProperties()
	{
		// Lists eight coordinates in the order start, first control, second control, end;
		// splineType is not included, and getPropertyPresenters covers the same eight.
		return new SmartList<Property>().add2(x1)
				.add2(y1)
				.add2(controlX1)
				.add2(controlY1)
				.add2(controlX2)
				.add2(controlY2)
				.add2(x2)
				.add2(y2);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		
		propertyPresenters.put(x1, new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"),
				Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(y1, new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"),
				Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(controlX1, new DoublePropertyPresenter(controlX1, Resource.getLabel("x1_controle_m"),
				Resource.getLabel("x1_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(controlY1, new DoublePropertyPresenter(controlY1, Resource.getLabel("y1_controle_m"),
				Resource.getLabel("y1_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(controlX2, new DoublePropertyPresenter(controlX2, Resource.getLabel("x2_controle_m"),
				Resource.getLabel("x2_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(controlY2, new DoublePropertyPresenter(controlY2, Resource.getLabel("y2_controle_m"),
				Resource.getLabel("y2_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(x2, new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"),
				Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(y2, new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"),
				Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		
		return propertyPresenters;
	}

	@Override
	public void convertFrom(Geometry from)
	{
	}

	@Override
	public SmartElement exportToXML(String elementTagName)
	{
		SmartElement exportedElement = new DefaultSmartElement(elementTagName);
		
		// The simple class name, StandardSpline, is written as the type attribute, followed by the
		// coordinates under their property names.
		exportedElement.setAttribute2("type", this.getClass().getSimpleName());
		exportedElement.setAttribute2("x1", x1.get());
		exportedElement.setAttribute2("y1", y1.get());
		exportedElement.setAttribute2("x2", x2.get());
		exportedElement.setAttribute2("y2", y2.get());
		exportedElement.setAttribute2("controlX1", controlX1.get());
		exportedElement.setAttribute2("controlY1", controlY1.get());
		exportedElement.setAttribute2("controlX2", controlX2.get());
		exportedElement.setAttribute2("controlY2", controlY2.get());
		// The type is stored as an object attribute and read back in the importer with
		// SplineType.class.
		exportedElement.setAttribute2("splineType", splineType.get());
		
		return exportedElement;
	}

	public static class StandardSplineImporter implements XMLImporter<StandardSpline>
	{

		@Override
		public StandardSpline importFromXML(SmartElement exportedElement, ReferenceContainer preexistingReferenceContainer) throws ReferenceNotFoundException, Exception
		{
			StandardSpline spline = new StandardSpline();
			
			// The parent is fetched under the key "parentModifiable" and cast to Modifiable before
			// the coordinates are read as doubles.
			spline.parentModifiable = (Modifiable) preexistingReferenceContainer.getReference("parentModifiable");
			spline.x1.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
			spline.y1.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
			spline.x2.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
			spline.y2.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
			spline.controlX1.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlX1"));
			spline.controlY1.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlY1"));
			spline.controlX2.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlX2"));
			spline.controlY2.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlY2"));
			// The explicit type argument makes getAttributeValue2 return a SplineType, which is
			// then passed to initialize.
			spline.splineType.initialize(exportedElement.<SplineType>getAttributeValue2(SplineType.class, "splineType"));
			
			return spline;
		}
	}
	
	/**
	 * The integrand for arc length. Being an inner class, it reads the enclosing spline's current
	 * values once, in its constructor, and getLength builds a new instance on each call.
	 */
	private class LengthInnerFunction implements UnivariateFunction
	{
		
		private final PolynomialFunction addedSquaredDerivedFunctions;
		
		/**
		 * Default constructor
		 */
		private LengthInnerFunction()
		{
			// PolynomialFunction takes coefficients in ascending powers, so this array is [c0, c1,
			// c2, c3] of x(t); polynomialDerivative then yields the quadratic x'(t).
			PolynomialFunction x1DerivedFunction = new PolynomialFunction(new double[] {
					(splineType.get().getMatrix().getEntry(3, 0) * x1.get()),
					((splineType.get().getMatrix().getEntry(2, 0) * x1.get()) + (splineType.get().getMatrix().getEntry(2, 1) * controlX1.get())),
					((splineType.get().getMatrix().getEntry(1, 0) * x1.get()) + (splineType.get().getMatrix().getEntry(1, 1) * controlX1.get())
							+ (splineType.get().getMatrix().getEntry(1, 2) * controlX2.get())),
					((splineType.get().getMatrix().getEntry(0, 0) * x1.get()) + (splineType.get().getMatrix().getEntry(0, 1) * controlX1.get())
							+ (splineType.get().getMatrix().getEntry(0, 2) * controlX2.get()) + (splineType.get().getMatrix().getEntry(0, 3) * x2.get()))
				}).polynomialDerivative();
			PolynomialFunction x1DerivedFunctionSquared = x1DerivedFunction.multiply(x1DerivedFunction);
			PolynomialFunction y1DerivedFunction = new PolynomialFunction(new double[] {
					(splineType.get().getMatrix().getEntry(3, 0) * y1.get()),
					((splineType.get().getMatrix().getEntry(2, 0) * y1.get()) + (splineType.get().getMatrix().getEntry(2, 1) * controlY1.get())),
					((splineType.get().getMatrix().getEntry(1, 0) * y1.get()) + (splineType.get().getMatrix().getEntry(1, 1) * controlY1.get())
							+ (splineType.get().getMatrix().getEntry(1, 2) * controlY2.get())),
					((splineType.get().getMatrix().getEntry(0, 0) * y1.get()) + (splineType.get().getMatrix().getEntry(0, 1) * controlY1.get())
							+ (splineType.get().getMatrix().getEntry(0, 2) * controlY2.get()) + (splineType.get().getMatrix().getEntry(0, 3) * y2.get()))
				}).polynomialDerivative();
			
			// Holds x'(t)² + y'(t)², a polynomial of degree at most four that is never negative in
			// exact arithmetic.
			addedSquaredDerivedFunctions = x1DerivedFunctionSquared.add(y1DerivedFunction.multiply(y1DerivedFunction));
		}
		
		@Override
		public double value(double t)
		{
			// The square root of the summed squares is the speed |P'(t)|, and integrating it over
			// [0, 1] gives the curve length.
			return Math.sqrt(addedSquaredDerivedFunctions.value(t));
		}
	}
}
