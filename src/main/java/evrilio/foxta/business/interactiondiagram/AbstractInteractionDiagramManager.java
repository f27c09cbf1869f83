/*
 * Drives an interaction-diagram job for a variant and then turns the resulting contour into chart
 * data. Callers alternate maybeStartNewIteration and processResults. Status moves from NO_JOB
 * through VERIFYING_ORIGIN, DETERMINING_AXIS_BOUNDS and DETERMINING_QUADRANT_BOUNDS to
 * MUST_END_JOB, and the next iteration call returns it to NO_JOB. An origin check comes first,
 * then one AxisExplorer per axis, then one QuadrantExplorer per quadrant; each explorer receives
 * this manager. A job needs exactly two active parameter handlers: getGraphicalDataset reads the
 * first handler's origin as the X offset and the last handler's origin as the Y offset. Active
 * parameters, the criteria source and the defined criteria round-trip through exportToXML and
 * importFromXML.
 */
package evrilio.foxta.business.interactiondiagram;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.util.Axis;
import evrilio.foxta.business.interactiondiagram.util.AxisExplorer;
import evrilio.foxta.business.interactiondiagram.util.Contour;
import evrilio.foxta.business.interactiondiagram.util.DefaultParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.PolarPoint;
import evrilio.foxta.business.interactiondiagram.util.Quadrant;
import evrilio.foxta.business.interactiondiagram.util.QuadrantExplorer;
import evrilio.foxta.business.interactiondiagram.util.SectorFunction;
import evrilio.foxta.business.interactiondiagram.util.Status;
import evrilio.foxta.business.module.Variant;

/**
 * Abstract partial implementation of an InteractionDiagram manager
 * 
 * Behaviours which are specific to a variant are implemented by subclasses
 * through abstract methods called by this partial implementation
 * 
 * @param <M> the manager's type which is used as a kind of self type, cf.
 *            self-boundaries
 * @param <V> the manager's variant type
 */
public abstract class AbstractInteractionDiagramManager<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>>
		implements InteractionDiagramManager<M, V> {

	/**
	 * The variant that criteria are verified against; fixed for the manager's lifetime.
	 */
	@SuppressWarnings("unchecked")
	protected final V variant;

	protected boolean enabled;

	/**
	 * Handler order matters: getGraphicalDataset offsets X by the first handler's origin and Y by
	 * the last one's, and XML import rebuilds the handlers in document order.
	 */
	protected final List2<ParameterHandler<V>> activeParameterHandlers;

	protected CriteriaSource<V> choosenCriteriaSource;

	protected Criteria<V> definedCriteria;

	/**
	 * Current job phase; processResults switches on it and maybeStartNewIteration resets it.
	 */
	protected Status status;

	/**
	 * Result of verifying the criteria at the origin; stays null until that check has run and
	 * after any reset.
	 */
	protected Result originResult;

	/**
	 * Ratio of horizontal to vertical axis extents, set once all axes are explored; 1.0 whenever
	 * no job has measured it.
	 */
	protected double cartesianRatio;

	protected AxisExplorer axisExplorer;

	protected QuadrantExplorer quadrantExplorer;

	/**
	 * Final and shared through getContour, so it is emptied by clear() rather than replaced.
	 */
	@SuppressWarnings("unchecked")
	protected final Contour contour;

	// angular step (in radians) used to sample the contour functions
	private static final double GRAPHICAL_STEP = 0.0042748993;

	@SuppressWarnings("unchecked")
	protected AbstractInteractionDiagramManager(V variant) {
		this.variant = variant;
		enabled = false;
		activeParameterHandlers = new SmartList<>();
		choosenCriteriaSource = null;
		definedCriteria = null;
		status = Status.NO_JOB;
		originResult = null;
		cartesianRatio = 1.0;
		axisExplorer = null;
		quadrantExplorer = null;
		contour = new Contour();
	}

	public V getVariant() {
		return variant;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isParameterActive(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature))
				return true;
		}
		return false;
	}

	public Sequence<ParameterSignature<V>> getActiveParameters() {
		List2<ParameterSignature<V>> list = new SmartList<>();
		for (int i = 0; i < activeParameterHandlers.size(); i++) {
			list.add(activeParameterHandlers.get(i).getParameterSignature());
		}
		return list.cloneSequence();
	}

	/**
	 * Any handler with an equal signature is removed first, so each signature appears at most
	 * once; the new handler goes to the end of the list, which can change which parameter is the X
	 * or Y offset.
	 */
	public void addActiveParameter(Parameter<V> parameter) {
		ParameterSignature<V> signature = parameter.getSignature();
		if (isParameterActive(signature))
			removeActiveParameter(signature);
		activeParameterHandlers.add(new DefaultParameterHandler<V>(parameter));
	}

	/**
	 * Returning right after remove means the for-each iterator is never advanced over the changed
	 * list.
	 */
	public boolean removeActiveParameter(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				activeParameterHandlers.remove(handler);
				return true;
			}
		}
		return false;
	}

	public Sequence<ParameterHandler<V>> getActiveParameterHandlers() {
		return activeParameterHandlers;
	}

	public double getActiveParameterOriginValue(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				return handler.getOriginValue();
			}
		}
		throw new IllegalArgumentException("This parameter is not active");
	}

	public double setActiveParameterOriginValue(ParameterSignature<V> signature, double originValue) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				handler.setOriginValue(originValue);
				return handler.getOriginValue();
			}
		}
		throw new IllegalArgumentException("This parameter is not active");
	}

	public double getActiveParameterCurrentValue(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				return handler.getCurrentValue();
			}
		}
		throw new IllegalArgumentException("This parameter is not active");
	}

	/**
	 * Unlike the other lookups, an inactive signature gives null here instead of an exception.
	 */
	public String getActiveParameterName(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				return handler.getParameter().getName();
			}
		}
		return null;
	}

	public ParameterBuilder<V> getActiveParameterBuilder(ParameterSignature<V> signature) {
		for (ParameterHandler<V> handler : activeParameterHandlers) {
			if (handler.getParameterSignature().equals(signature)) {
				return handler.getParameter().getBuilder();
			}
		}
		throw new IllegalArgumentException("This parameter is not active");
	}

	public CriteriaSource<V> getChoosenCriteriaSource() {
		return choosenCriteriaSource;
	}

	public void setChoosenCriteriaSource(CriteriaSource<V> choosenCriteriaSource) {
		this.choosenCriteriaSource = choosenCriteriaSource;
	}

	public Criteria<V> getDefinedCriteria() {
		return definedCriteria;
	}

	public void setDefinedCriteria(Criteria<V> definedCriteria) {
		this.definedCriteria = definedCriteria;
	}

	/**
	 * Falls back from the full criteria text, to the source name alone, to a localized "undefined"
	 * label.
	 */
	public String getCompleteCriteriaString() {
		if (definedCriteria != null)
			return definedCriteria.toString(choosenCriteriaSource);
		if (choosenCriteriaSource != null)
			return choosenCriteriaSource.getName();
		return Resource.getLabel("critere_non_defini");
	}

	/**
	 * Returns true while a job should keep iterating. When isValid() is false, state is left
	 * untouched and false is returned.
	 */
	public boolean maybeStartNewIteration(Whiteboard whiteboard) {
		if (!isValid()) {
			return false;
		}
		// Ends a finished or failed job without calling clear(), so the contour survives for
		// getGraphicalDataset; current values become NaN to show no point is under test.
		if (status == Status.MUST_END_JOB) {
			status = Status.NO_JOB;
			axisExplorer = null;
			quadrantExplorer = null;
			originResult = null;
			cartesianRatio = 1.;
			for (ParameterHandler<V> handler : activeParameterHandlers)
				handler.setCurrentValue(Double.NaN);
			return false;
		}
		if (status == Status.NO_JOB) {
			// A job only starts with exactly two active parameters; with any other count nothing
			// changes and false is returned.
			if (activeParameterHandlers.size() != 2)
				return false;
			// clear() runs here, before the first iteration, so a new job never draws on the
			// previous job's contour.
			clear();
			status = Status.VERIFYING_ORIGIN;
			for (ParameterHandler<V> handler : activeParameterHandlers) {
				handler.setCurrentValueToOrigin();
			}
		}
		return true;
	}

	/**
	 * Advances the state machine by at most one step per call, using the results of the iteration
	 * just run.
	 */
	public void processResults(Whiteboard whiteboard) {
		if (status == Status.NO_JOB) {
			return;
		}
		if (status == Status.VERIFYING_ORIGIN) {
			try {
				// If results are unavailable, originResult is set to null, which is handled the
				// same way as a failed check.
				originResult = definedCriteria.verify(variant, choosenCriteriaSource, null);
			}
			catch (ResultsUnavailableException e) {
				originResult = null;
			}
			// The origin must pass the criteria before any bound is searched; otherwise the reason
			// is posted to the whiteboard and the job is marked to end.
			if (originResult == null || !originResult.isPassed()) {
				whiteboard.addContent(new Text(Resource.getLabel("critere_invalide_origine") + ".", Styles.ERROR_STYLE));
				if (originResult != null)
					whiteboard.addContent(new Text("" + originResult.getValue(), Styles.ERROR_STYLE));
				status = Status.MUST_END_JOB;
			}
			else {
				axisExplorer = new AxisExplorer<>(this, Axis.getFirstAxis());
				status = Status.DETERMINING_AXIS_BOUNDS;
			}
		}
		else if (status == Status.DETERMINING_AXIS_BOUNDS) {
			// An explorer reports true once its axis is finished; the axes are then taken in the
			// order given by getNextAxis until it returns null.
			if (axisExplorer.processResults(whiteboard)) {
				Axis nextAxis = axisExplorer.getAxis().getNextAxis();
				if (nextAxis != null) {
					axisExplorer = new AxisExplorer<>(this, nextAxis);
				}
				else {
					// Sums opposite axis extents, horizontal over vertical. Example: AXIS_1 = 4,
					// AXIS_3 = 2, AXIS_2 = 1, AXIS_4 = 2 gives 6 / 3 = 2. A zero vertical sum
					// yields an infinite or NaN double, not an exception.
					cartesianRatio = (contour.getAxisContour(Axis.AXIS_1) + contour.getAxisContour(Axis.AXIS_3))
							/ (contour.getAxisContour(Axis.AXIS_2) + contour.getAxisContour(Axis.AXIS_4));
					axisExplorer = null;
					quadrantExplorer = new QuadrantExplorer<>(this, Quadrant.getFirstQuadrant());
					status = Status.DETERMINING_QUADRANT_BOUNDS;
				}
			}
		}
		else if (status == Status.DETERMINING_QUADRANT_BOUNDS) {
			// Quadrants are walked the same way as axes; after the last one the job is flagged to
			// end on the next maybeStartNewIteration.
			if (quadrantExplorer.processResults(whiteboard)) {
				Quadrant nextQuadrant = quadrantExplorer.getQuadrant().getNextQuadrant();
				if (nextQuadrant != null) {
					quadrantExplorer = new QuadrantExplorer<>(this, nextQuadrant);
				}
				else {
					quadrantExplorer = null;
					status = Status.MUST_END_JOB;
				}
			}
		}
	}

	/**
	 * Unlike the reset in maybeStartNewIteration, this also empties the contour, but it leaves the
	 * handlers' current values as they are.
	 */
	public void clear() {
		status = Status.NO_JOB;
		axisExplorer = null;
		quadrantExplorer = null;
		originResult = null;
		cartesianRatio = 1.;
		contour.clear();
	}

	/**
	 * Builds four series. "+" and "-" hold the measured upper and lower outlines; "+_all" and
	 * "-_all" hold the same outlines sampled along the fitted curves. Each half runs from the
	 * negative horizontal axis point to the positive one.
	 */
	public XYDataset getGraphicalDataset() {
		DefaultXYDataset S = new DefaultXYDataset();
		List2<Point2D> outlineList = new SmartList<Point2D>();
		List2<Point2D> outlineListWithSectorPoints = new SmartList<Point2D>();
		// The AXIS_3 extent is placed on the negative x side. An undefined axis simply adds no
		// endpoint.
		if (contour.isAxisContourDefined(Axis.AXIS_3)) {
			Point2D p = new Point2D.Double(-contour.getAxisContour(Axis.AXIS_3), 0.);
			outlineList.add(p);
			outlineListWithSectorPoints.add(p);
		}
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_2)) {
			List2<PolarPoint> quadrantPoints = new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_2));
			Collections.sort(quadrantPoints);
			// The sorted points are read from last to first, so the upper half is traced in the
			// reverse of PolarPoint's natural order.
			for (int i = quadrantPoints.size() - 1; i >= 0; i--) {
				PolarPoint p = quadrantPoints.get(i);
				outlineList.add(new Point2D.Double(Math.cos(p.getAbsoluteAngle()) * p.getRadius(), Math.sin(p
						.getAbsoluteAngle())
						* p.getRadius()));
			}
			PolynomialFunction polynomialFunction = contour.getContourFunction(Quadrant.QUADRANT_2);
			// The sweep moves down toward π/2 in GRAPHICAL_STEP increments and stops short of it;
			// the axis point added next closes that gap.
			for (double ang = 3.137317754289793; ang > 1.5707963267948966; ang -= GRAPHICAL_STEP) {
				// A sector function, where one covers the angle, overrides the quadrant
				// polynomial. Otherwise the polynomial gives the radius: at angle π/4 with radius
				// 2 the point is about (1.414, 1.414).
				SectorFunction sectorFunction = contour.getSectorFunction(ang);
				if (sectorFunction == null) {
					double rho = polynomialFunction.value(ang);
					outlineListWithSectorPoints.add(new Point2D.Double(Math.cos(ang) * rho, Math.sin(ang) * rho));
				}
				else {
					outlineListWithSectorPoints.add(sectorFunction.getPoint(ang));
				}
			}
		}
		// When AXIS_2 is undefined, the outline passes through (0, 0), the origin in relative
		// coordinates, instead of leaving a gap.
		Point2D p = contour.isAxisContourDefined(Axis.AXIS_2) ? new Point2D.Double(0., contour.getAxisContour(Axis.AXIS_2))
				: new Point2D.Double();
		outlineList.add(p);
		outlineListWithSectorPoints.add(p);
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_1)) {
			List2<PolarPoint> quadrantPoints = new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_1));
			Collections.sort(quadrantPoints);
			for (int i = quadrantPoints.size() - 1; i >= 0; i--) {
				PolarPoint p0 = quadrantPoints.get(i);
				outlineList.add(new Point2D.Double(Math.cos(p0.getAbsoluteAngle()) * p0.getRadius(), Math.sin(p0
						.getAbsoluteAngle())
						* p0.getRadius()));
			}
			PolynomialFunction polynomialFunction = contour.getContourFunction(Quadrant.QUADRANT_1);
			for (double ang = 1.5665214274948966; ang > 0.; ang -= GRAPHICAL_STEP) {
				SectorFunction sectorFunction = contour.getSectorFunction(ang);
				if (sectorFunction == null) {
					double rho = polynomialFunction.value(ang);
					outlineListWithSectorPoints.add(new Point2D.Double(Math.cos(ang) * rho, Math.sin(ang) * rho));
				}
				else {
					outlineListWithSectorPoints.add(sectorFunction.getPoint(ang));
				}
			}
		}
		if (contour.isAxisContourDefined(Axis.AXIS_1)) {
			p = new Point2D.Double(contour.getAxisContour(Axis.AXIS_1), 0.);
			outlineList.add(p);
			outlineListWithSectorPoints.add(p);
		}
		// Shifts relative coordinates into parameter units. With origins 10 (first handler) and 5
		// (last handler), the relative point (-2, 0) is plotted at (8, 5).
		double[][] outline = new double[2][outlineList.size()];
		for (int i = 0; i < outlineList.size(); i++) {
			outline[0][i] = outlineList.get(i).getX()
					+ ((ParameterHandler<V>) activeParameterHandlers.getFirst()).getOriginValue();
			outline[1][i] = outlineList.get(i).getY()
					+ ((ParameterHandler<V>) activeParameterHandlers.getLast()).getOriginValue();
		}
		S.addSeries("+", outline);
		double[][] outlineWithSectorPoints = new double[2][outlineListWithSectorPoints.size()];
		for (int i = 0; i < outlineListWithSectorPoints.size(); i++) {
			outlineWithSectorPoints[0][i] = outlineListWithSectorPoints.get(i).getX()
					+ ((ParameterHandler<V>) activeParameterHandlers.getFirst()).getOriginValue();
			outlineWithSectorPoints[1][i] = outlineListWithSectorPoints.get(i).getY()
					+ ((ParameterHandler<V>) activeParameterHandlers.getLast()).getOriginValue();
		}
		S.addSeries("+_all", outlineWithSectorPoints);
		// The same lists are reused for the lower half, so they must be emptied only after the
		// upper series have been copied out.
		outlineList.clear();
		outlineListWithSectorPoints.clear();
		if (contour.isAxisContourDefined(Axis.AXIS_3)) {
			Point2D p0 = new Point2D.Double(-contour.getAxisContour(Axis.AXIS_3), 0.);
			outlineList.add(p0);
			outlineListWithSectorPoints.add(p0);
		}
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_3)) {
			List2<PolarPoint> quadrantPoints = new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_3));
			Collections.sort(quadrantPoints);
			// The lower quadrants are read in ascending sorted order, with the angle sweeps
			// increasing from π toward 2π, mirroring the upper half.
			for (int i = 0; i < quadrantPoints.size(); i++) {
				PolarPoint p0 = quadrantPoints.get(i);
				outlineList.add(new Point2D.Double(Math.cos(p0.getAbsoluteAngle()) * p0.getRadius(), Math.sin(p0
						.getAbsoluteAngle())
						* p0.getRadius()));
			}
			PolynomialFunction polynomialFunction = contour.getContourFunction(Quadrant.QUADRANT_3);
			for (double ang = 3.145867552889793; ang < 4.71238898038469; ang += GRAPHICAL_STEP) {
				SectorFunction sectorFunction = contour.getSectorFunction(ang);
				if (sectorFunction == null) {
					double rho = polynomialFunction.value(ang);
					outlineListWithSectorPoints.add(new Point2D.Double(Math.cos(ang) * rho, Math.sin(ang) * rho));
				}
				else {
					outlineListWithSectorPoints.add(sectorFunction.getPoint(ang));
				}
			}
		}
		// AXIS_4 is placed on the negative y side; as in the upper half, an undefined axis falls
		// back to the origin point.
		Point2D p0 = contour.isAxisContourDefined(Axis.AXIS_4) ? new Point2D.Double(0., -contour.getAxisContour(Axis.AXIS_4))
				: new Point2D.Double();
		outlineList.add(p0);
		outlineListWithSectorPoints.add(p0);
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_4)) {
			List2<PolarPoint> quadrantPoints = new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_4));
			Collections.sort(quadrantPoints);
			for (int i = 0; i < quadrantPoints.size(); i++) {
				PolarPoint p1 = quadrantPoints.get(i);
				outlineList.add(new Point2D.Double(Math.cos(p1.getAbsoluteAngle()) * p1.getRadius(), Math.sin(p1
						.getAbsoluteAngle())
						* p1.getRadius()));
			}
			PolynomialFunction polynomialFunction = contour.getContourFunction(Quadrant.QUADRANT_4);
			for (double ang = 4.71666387968469; ang < 6.283185307179586; ang += GRAPHICAL_STEP) {
				SectorFunction sectorFunction = contour.getSectorFunction(ang);
				if (sectorFunction == null) {
					double rho = polynomialFunction.value(ang);
					outlineListWithSectorPoints.add(new Point2D.Double(Math.cos(ang) * rho, Math.sin(ang) * rho));
				}
				else {
					outlineListWithSectorPoints.add(sectorFunction.getPoint(ang));
				}
			}
		}
		if (contour.isAxisContourDefined(Axis.AXIS_1)) {
			p0 = new Point2D.Double(contour.getAxisContour(Axis.AXIS_1), 0.);
			outlineList.add(p0);
			outlineListWithSectorPoints.add(p0);
		}
		double[][] outline0 = new double[2][outlineList.size()];
		for (int i = 0; i < outlineList.size(); i++) {
			outline0[0][i] = outlineList.get(i).getX()
					+ ((ParameterHandler<V>) activeParameterHandlers.getFirst()).getOriginValue();
			outline0[1][i] = outlineList.get(i).getY()
					+ ((ParameterHandler<V>) activeParameterHandlers.getLast()).getOriginValue();
		}
		S.addSeries("-", outline0);
		double[][] outlineWithSectorPoints0 = new double[2][outlineListWithSectorPoints.size()];
		for (int i = 0; i < outlineListWithSectorPoints.size(); i++) {
			outlineWithSectorPoints0[0][i] = outlineListWithSectorPoints.get(i).getX()
					+ ((ParameterHandler<V>) activeParameterHandlers.getFirst()).getOriginValue();
			outlineWithSectorPoints0[1][i] = outlineListWithSectorPoints.get(i).getY()
					+ ((ParameterHandler<V>) activeParameterHandlers.getLast()).getOriginValue();
		}
		S.addSeries("-_all", outlineWithSectorPoints0);
		return S;
	}

	public Result getOriginResult() {
		return originResult;
	}

	public double getCartesianRatio() {
		return cartesianRatio;
	}

	@SuppressWarnings("unchecked")
	public Contour getContour() {
		return contour;
	}

	/**
	 * Each active parameter is written with its builder serial, name, builder-specific arguments
	 * and origin value; current values are not saved.
	 */
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		result.setAttribute2("enabled", enabled);
		@SuppressWarnings("unchecked")
		Iterator<ParameterHandler<V>> it = activeParameterHandlers.iterator();
		while (it.hasNext()) {
			ParameterHandler<V> handler = it.next();
			SmartElement e = new DefaultSmartElement("activeParameter");
			result.addContent2(e);
			e.setAttribute2("builderSerial", handler.getParameter().getBuilder().getSerial());
			e.setAttribute2("name", handler.getParameter().getName());
			handler.getParameter().storeArguments(e);
			e.setAttribute2("originValue", handler.getOriginValue());
		}
		if (choosenCriteriaSource != null) {
			SmartElement e = new DefaultSmartElement("choosenCriteriaSource");
			result.addContent2(e);
			e.setAttribute2("builderSerial", choosenCriteriaSource.getBuilder().getSerial());
			e.setAttribute2("name", choosenCriteriaSource.getName());
			choosenCriteriaSource.storeArguments(e);
		}
		if (definedCriteria != null)
			result.addContent2(definedCriteria, "definedCriteria");
		return result;
	}

	/**
	 * Mirrors exportToXML. A null element leaves the manager unchanged.
	 */
	@SuppressWarnings("unchecked")
	protected static void importFromXML(AbstractInteractionDiagramManager manager, SmartElement element,
			ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
		if (element == null)
			return;
		manager.enabled = (Boolean) element.getAttributeValue2(BOOLEAN, "enabled");
		Iterator<SmartElement> it1 = element.getChildren2("activeParameter").iterator();
		while (it1.hasNext()) {
			SmartElement activeParameterElement = it1.next();
			double builderSerial = (Long) activeParameterElement.getAttributeValue2(LONG, "builderSerial");
			// Parameters are matched to an available builder by serial. An element whose serial
			// matches no builder is skipped without error, so fewer handlers than were saved may
			// come back.
			Iterator<ParameterBuilder> it2 = manager.getAvailableParameterBuilders().iterator();
			while (it2.hasNext()) {
				ParameterBuilder builder = it2.next();
				if (builder.getSerial() == builderSerial) {
					ParameterHandler handler = new DefaultParameterHandler<>(builder.build(activeParameterElement));
					manager.activeParameterHandlers.add(handler);
					handler.setOriginValue((Double) activeParameterElement.getAttributeValue2(DOUBLE, "originValue"));
					break;
				}
			}
		}
		if (element.childExists2("choosenCriteriaSource")) {
			SmartElement choosenCriteriaSourceElement = element.getChild2("choosenCriteriaSource");
			double builderSerial = (Long) choosenCriteriaSourceElement.getAttributeValue2(LONG, "builderSerial");
			// The criteria source is matched by builder serial in the same way; when none matches,
			// the source remains unset.
			Iterator<CriteriaSourceBuilder> it2 = manager.getAvailableCriteriaSourceBuilders().iterator();
			while (it2.hasNext()) {
				CriteriaSourceBuilder builder = it2.next();
				if (builder.getSerial() == builderSerial) {
					manager.choosenCriteriaSource = builder.build(choosenCriteriaSourceElement);
					break;
				}
			}
		}
		if (element.childExists2("definedCriteria")) {
			SmartElement definedCriteriaElement = element.getChild2("definedCriteria");
			// The concrete Criteria class is chosen from the element's "type" attribute and built
			// by the automatic importer, which can resolve references through referenceContainer.
			manager.definedCriteria = (Criteria) AutomaticXMLImporter.instance(Criteria.class).importFromXML(
					definedCriteriaElement.getAttributeValue2("type"), definedCriteriaElement, referenceContainer);
		}
	}

}
