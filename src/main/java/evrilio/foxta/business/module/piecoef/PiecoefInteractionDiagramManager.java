/*
 * Searches the boundary of the region where a chosen criterion passes, in the plane of two active
 * parameters, by putting many head loads into each calculation run. When only T and M are active,
 * it takes over the superclass loop. maybeStartNewIteration seeds or launches a batch.
 * processResults then reads the run's result files, checks each head load against the criterion,
 * stores the outcomes by angle in calculations and queues a refined batch. Axes are resolved
 * first; each quadrant between two resolved axes is then sampled and split into sectors until its
 * contour is nearly straight, with status carrying the phase between calls.
 */
package evrilio.foxta.business.module.piecoef;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.AtomicDouble;
import evrilio.common.DuplicateMap;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.AbstractSingularCriteriaSource;
import evrilio.foxta.business.interactiondiagram.AbstractSingularParameter;
import evrilio.foxta.business.interactiondiagram.ArgumentDescriptor;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.Result;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.business.interactiondiagram.SingularCriteriaSource;
import evrilio.foxta.business.interactiondiagram.SingularParameter;
import evrilio.foxta.business.interactiondiagram.Type;
import evrilio.foxta.business.interactiondiagram.util.AbstractExplorer;
import evrilio.foxta.business.interactiondiagram.util.Axis;
import evrilio.foxta.business.interactiondiagram.util.Calculation;
import evrilio.foxta.business.interactiondiagram.util.CalculationAnalyzer;
import evrilio.foxta.business.interactiondiagram.util.CalculationResult;
import evrilio.foxta.business.interactiondiagram.util.ExplorationType;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.PolarPoint;
import evrilio.foxta.business.interactiondiagram.util.Quadrant;
import evrilio.foxta.business.interactiondiagram.util.QuadrantLocation;
import evrilio.foxta.business.interactiondiagram.util.SectorFunction;
import evrilio.foxta.business.interactiondiagram.util.Status;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.Temp03Decoder;

/**
 * The head loads of a batch live in multipleHeadLoadManager, and the index of a head load there is
 * the state passed to definedCriteria.verify. Criteria sources such as the head deflection source
 * use that state to pick the results of that head load.
 */
public class PiecoefInteractionDiagramManager extends AbstractInteractionDiagramManager<PiecoefInteractionDiagramManager, PiecoefVariant> implements XMLExportable<PiecoefInteractionDiagramManager, PiecoefInteractionDiagramManager.PiecoefInteractionDiagramManagerImporter> {

	public static class PiecoefInteractionDiagramManagerImporter implements XMLImporter<PiecoefInteractionDiagramManager> {

		@Override
		public PiecoefInteractionDiagramManager importFromXML(SmartElement xmlElement, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The variant must already be registered in the container under the name "variant".
			// The manager is built around it before the saved content is read into it by the
			// static importFromXML.
			PiecoefInteractionDiagramManager importable = new PiecoefInteractionDiagramManager((PiecoefVariant) referenceContainer.getReference("variant"));
			PiecoefInteractionDiagramManager.importFromXML(importable, xmlElement, referenceContainer);
			return importable;
		}

	}

	/**
	 * Head loads of the batch being run or just run. It is emptied by clear() and refilled in bulk
	 * by transferFrom after each analysed run that needs another run.
	 */
	private final MultipleHeadLoadManager multipleHeadLoadManager = new MultipleHeadLoadManager();
	/**
	 * Every criterion outcome collected so far, keyed by the absolute angle in radians of its
	 * direction, with one Calculation per radius tried. Lookups use exact Double keys, so a
	 * direction only finds its earlier results when its angle is computed to the same bits.
	 */
	private final DuplicateMap<Double, List2<Calculation>> calculations = new DuplicateMap<>();
	/**
	 * Decoder of the SCI file of the latest run, rebuilt in processResults. It is null before any
	 * run or when the file could not be read, and the head deflection source then decodes the file
	 * itself.
	 */
	private PiecoefSCIDecoder sciDecoder = null;
	/**
	 * Decoder of the TEMP03 file of the latest run, rebuilt together with sciDecoder and set to
	 * null when reading fails.
	 */
	private Temp03Decoder temp03Decoder = null;
	/**
	 * Number of runs launched in the current job; it only feeds the console messages.
	 */
	private int count = 0;

	/**
	 * Head load at radius 0 that corresponds only to itself by identity, so that
	 * getHeadLoadsFor(ORIGIN) finds exactly the instance seeded into the batch.
	 */
	private static final AutoFindableHeadLoad ORIGIN = new AutoFindableHeadLoad() {

		public double getX() {
			return 0;
		}

		public double getY() {
			return 0;
		}

		public double getRadius() {
			return 0;
		}

		public boolean corresponds(InteractionDiagramHeadLoad huc) {
			return huc == this;
		}

	};

	/**
	 * Plain parameter named T. Only when T and M are both active does the batched head load search
	 * replace the superclass behaviour.
	 */
	public static final SingularParameter<PiecoefVariant> T_PARAMETER = new AbstractSingularParameter<PiecoefVariant>() {

		// Fixed value returned by getSerial; each anonymous instance in this class returns a
		// distinct one.
		private static final long SERIAL = -4832285323897556915L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "T";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularParameter<PiecoefVariant> M_PARAMETER = new AbstractSingularParameter<PiecoefVariant>() {

		private static final long SERIAL = -1955522391509176782L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "M";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	/**
	 * Builds a T parameter bound to one level in metres. The level comes from the first builder
	 * argument, or from the "cotation" attribute when loading from XML.
	 */
	public static final ParameterBuilder<PiecoefVariant> T_AT_COTATION_PARAMETER_BUILDER = new ParameterBuilder<PiecoefVariant>() {

		private static final long SERIAL = -111222392242434662L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
			return new SmartList().add2(new ArgumentDescriptor(Resource.getLabel("cote2"), Type.DOUBLE, "m", GUIFactory.DECIMAL_FORMATTER_00));
		}

		@Override
		public Parameter<PiecoefVariant> build(Object... arguments) {
			// arguments[0] must be a Double holding the level described by getArgumentDescriptors;
			// any other type fails with ClassCastException.
			return new TAtCotationParameter(this, (Double) arguments[0]);
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

		@Override
		public Parameter<PiecoefVariant> build(SmartElement xmlElement) {
			return new TAtCotationParameter(this, (Double) xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
		}

	};

	/**
	 * Same as the T builder but yields an M parameter at the given level.
	 */
	public static final ParameterBuilder<PiecoefVariant> M_AT_COTATION_PARAMETER_BUILDER = new ParameterBuilder<PiecoefVariant>() {

		private static final long SERIAL = 6239409058203546580L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
			return new SmartList().add2(new ArgumentDescriptor(Resource.getLabel("cote2"), Type.DOUBLE, "m", GUIFactory.DECIMAL_FORMATTER_00));
		}

		@Override
		public Parameter<PiecoefVariant> build(Object... arguments) {
			return new MAtCotationParameter(this, (Double) arguments[0]);
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

		@Override
		public Parameter<PiecoefVariant> build(SmartElement xmlElement) {
			return new MAtCotationParameter(this, (Double) xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
		}

	};

	/**
	 * Absolute deflection at the head, read from the SCI results.
	 */
	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_HEAD_DEFLECTION_CRITERIA_SOURCE = new AbstractSingularCriteriaSource<PiecoefVariant>() {

		private static final long SERIAL = 4229192841661238774L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public double getValue(PiecoefVariant variant, Object state) throws ResultsUnavailableException {
			try {
				// A null state reads the first deflection set. An Integer state selects the set of
				// that head load in a batched run. Only element 0 is used, and its sign is
				// dropped.
				if (state == null) {
					return Math.abs(variant.getInteractionDiagramManager().sciDecoder.getFleches()[0]);
				} else {
					return Math.abs(variant.getInteractionDiagramManager().sciDecoder.getFleches((Integer) state)[0]);
				}
			} catch (NullPointerException npe) {
				try {
					if (state == null) {
						return Math.abs(new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches()[0]);
					} else {
						return Math.abs(new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches((Integer) state)[0]);
					}
				} catch (Exception exception) {
					throw new ResultsUnavailableException(exception);
				}
			}
		}

		@Override
		public String getName() {
			return "Yt" + (char) 0xEA + "te";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}

	};

	/**
	 * Minimum and maximum criteria are built from the same base class, using the absolute minimum
	 * or absolute maximum operator. The same pattern repeats below for displacement, moment, shear
	 * force and soil reaction.
	 */
	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_DEFLECTION_CRITERIA_SOURCE = new DeflectionCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {

		private static final long SERIAL = -280428236252353205L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Ymin";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_DEFLECTION_CRITERIA_SOURCE = new DeflectionCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {

		private static final long SERIAL = 8591091221795715519L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Ymax";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_DISPLACEMENT_CRITERIA_SOURCE = new DisplacementCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {

		private static final long SERIAL = 7992718129368110481L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Gzmin";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_DISPLACEMENT_CRITERIA_SOURCE = new DisplacementCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {

		private static final long SERIAL = 4372982941381843693L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Gzmax";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_MOMENT_CRITERIA_SOURCE = new MomentCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {

		private static final long SERIAL = -2663780361985661627L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Mmin";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE = new MomentCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {

		private static final long SERIAL = -7144217786938866007L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Mmax";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_SHEAR_FORCE_CRITERIA_SOURCE = new ShearForceCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {

		private static final long SERIAL = -5555651879959835496L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Tmin";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_SHEAR_FORCE_CRITERIA_SOURCE = new ShearForceCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {

		private static final long SERIAL = 193811247134929321L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Tmax";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_SOIL_REACTION_CRITERIA_SOURCE = new SoilReactionCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {

		private static final long SERIAL = -6102571764888629788L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Pmin";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_SOIL_REACTION_CRITERIA_SOURCE = new SoilReactionCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {

		private static final long SERIAL = -4608692173544650748L;

		@Override
		public long getSerial() {
			return SERIAL;
		}

		@Override
		public String getName() {
			return "Pmax";
		}

		@Override
		public Formatter getFormatter() {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	};

	/**
	 * Seed radii tried along every axis in the first batch. From 1 to 1000 each step is close to a
	 * factor of 3.16, so each two steps give a factor of 10; the last step jumps by 10.
	 */
	private static final double[] DEFAULT_T_M_RADII = { 1, 3, 10, 32, 100, 316, 1000, 10000 };
	/**
	 * Factors applied around a centre radius when no bracket is known. For a centre of 40 they
	 * give the radii 20, about 36.36, 40, 44 and 80.
	 */
	private static final double[] DEFAULT_EXPLORATION_MULTIPLICATORS = { 1. / 2., 10. / 11., 1, 1.1, 2 };

	/**
	 * Instances are created by the owning variant or by the XML importer.
	 */
	protected PiecoefInteractionDiagramManager(PiecoefVariant variant) {
		super(variant);
	}

	public PiecoefSCIDecoder getSCIDecoder() {
		return sciDecoder;
	}

	/**
	 * The diagram needs a valid calculation type that is not a buckling one, exactly two active
	 * parameters and a variant with a single head load. A parameter may not be active when its
	 * matching head movement is forced: T when translation is forced, M when rotation is forced.
	 */
	@Override
	public boolean isValid() {
		if (!variant.getTypeCalcul().isValid())
			return false;
		if (variant.getTypeCalcul().isFlambement())
			return false;
		if (getActiveParameters().size() != 2)
			return false;
		if (variant.isMultipleHeadLoads())
			return false;
		if (variant.isTranslationForced() && isParameterActive(T_PARAMETER))
			return false;
		if (variant.isRotationForced() && isParameterActive(M_PARAMETER))
			return false;
		return true;
	}

	@Override
	public Sequence<ParameterBuilder<PiecoefVariant>> getAvailableParameterBuilders() {
		// Offers T, M and the two level based builders, in that order.
		return new SmartList().add2(T_PARAMETER).add2(M_PARAMETER).add2(T_AT_COTATION_PARAMETER_BUILDER).add2(M_AT_COTATION_PARAMETER_BUILDER);
	}

	@Override
	public Sequence<CriteriaSourceBuilder<PiecoefVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList().add2(ABSOLUTE_MINIMUM_DEFLECTION_CRITERIA_SOURCE).add2(ABSOLUTE_MAXIMUM_DEFLECTION_CRITERIA_SOURCE).add2(ABSOLUTE_MINIMUM_DISPLACEMENT_CRITERIA_SOURCE).add2(ABSOLUTE_MAXIMUM_DISPLACEMENT_CRITERIA_SOURCE).add2(ABSOLUTE_MINIMUM_MOMENT_CRITERIA_SOURCE).add2(ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE).add2(ABSOLUTE_MINIMUM_SHEAR_FORCE_CRITERIA_SOURCE).add2(ABSOLUTE_MAXIMUM_SHEAR_FORCE_CRITERIA_SOURCE).add2(ABSOLUTE_MINIMUM_SOIL_REACTION_CRITERIA_SOURCE).add2(ABSOLUTE_MAXIMUM_SOIL_REACTION_CRITERIA_SOURCE);
	}

	/**
	 * True only when isValid holds and T and M are both active. Since isValid demands exactly two
	 * active parameters, this means the active pair is exactly T and M. Any forced translation or
	 * rotation also rules it out, even though isValid only rejects the clashing parameter.
	 */
	public boolean canOptimizeWithMultipleHeadLoad() {
		if (!isValid())
			return false;
		if (!isParameterActive(T_PARAMETER))
			return false;
		if (!isParameterActive(M_PARAMETER))
			return false;
		if (variant.isMultipleHeadLoads())
			return false;
		if (variant.isTranslationForced())
			return false;
		if (variant.isRotationForced())
			return false;
		return true;
	}

	/**
	 * The iterated calculations mode is never used by this manager.
	 */
	public boolean canOptimizeWithIteratedCalculations() {
		return false;
	}

	/**
	 * Returns true when a run must be launched with the batch prepared here, and false when the
	 * job is over or cannot start. When batching does not apply, it defers to the superclass.
	 */
	@Override
	public boolean maybeStartNewIteration(Whiteboard log) {
		if (!canOptimizeWithMultipleHeadLoad())
			return super.maybeStartNewIteration(log);

		if (!isValid())
			return false;

		// processResults sets MUST_END_JOB. The next call resets the exploration state, sets the
		// handlers' current values to NaN and returns false, which ends the job.
		if (status == Status.MUST_END_JOB) {
			status = Status.NO_JOB;

			axisExplorer = null;
			quadrantExplorer = null;
			originResult = null;
			cartesianRatio = 1.0;

			for (ParameterHandler handler : activeParameterHandlers)
				handler.setCurrentValue(Double.NaN);

			return false;
		}

		// Start of a job: the manager is emptied, and the first batch is the origin plus each seed
		// radius on each Axis value. With four axes this gives 1 + 8 × 4 = 33 head loads.
		if (status == Status.NO_JOB) {
			if (activeParameterHandlers.size() != 2)
				return false;

			count = 0;
			clear(); //s'assure que le manager est bien vide

			status = Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS;

			multipleHeadLoadManager.addHeadLoad(ORIGIN);

			for (double t : DEFAULT_T_M_RADII)
				for (Axis axis : Axis.values())
					multipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, t));

			// The first active handler gets the X values and the last gets the Y values of the
			// queued head loads, built with each handler's origin value. This is how a batch
			// reaches the next run, and it is repeated after each refill in processResults.
			activeParameterHandlers.getFirst().setUserObject(multipleHeadLoadManager.compileXValues(activeParameterHandlers.getFirst().getOriginValue()));
			activeParameterHandlers.getLast().setUserObject(multipleHeadLoadManager.compileYValues(activeParameterHandlers.getLast().getOriginValue()));
		}

		// Reached on the first launch and on every follow-up launch in the
		// DETERMINING_AXIS_AND_QUADRANT_BOUNDS phase. The pre-increment numbers runs from 1.
		System.out.println("---- Lancement du calcul n" + '\u00b0' + (++count) + " avec " + multipleHeadLoadManager.getHeadLoadCount() + " cas de chargement en t" + '\u00ea' + "te ----");

		return true;
	}

	/**
	 * Analyses a finished batched run, then leaves status either at MUST_END_JOB or at
	 * DETERMINING_AXIS_AND_QUADRANT_BOUNDS with a new batch in place. This must follow each run
	 * launched by maybeStartNewIteration, because the state indices refer to the batch that was
	 * run.
	 */
	@Override
	public void processResults(Whiteboard log) {
		if (!canOptimizeWithMultipleHeadLoad()) {
			super.processResults(log);
			return;
		}

		if (status == Status.NO_JOB) {
			return;
		}

		if (status == Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS || status == Status.DETERMINING_AXIS_AND_QUADRANT_BOUNDS) {
			System.out.println("---- Calcul n" + '\u00b0' + count + " fini, d" + '\u00e9' + "but de l'analyse ----");

			try {
				// A missing or unreadable file leaves the decoder null instead of aborting the
				// analysis; the criteria sources then try to read the file themselves.
				sciDecoder = new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant);
			} catch (IOException | NullPointerException e) {
				sciDecoder = null;
			}

			try {
				temp03Decoder = new Temp03Decoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.TEMP03), variant);
			} catch (IOException | NullPointerException e) {
				temp03Decoder = null;
			}

			// The origin is verified only after the first run. Later runs keep the earlier
			// originResult, which compileCalculationsForAngle prepends as the radius 0 entry of
			// every direction.
			if (status == Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS) {
				try {
					originResult = definedCriteria.verify(variant, choosenCriteriaSource, multipleHeadLoadManager.getIndexOf(multipleHeadLoadManager.getHeadLoadsFor(ORIGIN)[0]));
				} catch (ResultsUnavailableException rue) {
					originResult = null;
				}
			}

			// A failed origin, or one whose results are unavailable, ends the job after logging.
			// Otherwise each axis and quadrant present in the batch is analysed, and new head
			// loads collect in newSetOfCombination.
			if (originResult != null && originResult.isPassed()) {
				MultipleHeadLoadManager newSetOfCombination = new MultipleHeadLoadManager();

				boolean forceNewRun = false;
				boolean axis1Done = false;
				// An axis counts as done when the batch held no head load for it, or when its
				// results settled the contour. An axis that still needs radii forces a new run,
				// and its neighbouring quadrants wait.
				if (multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_1))) {
					if (!processAxisResults(log, Axis.AXIS_1, newSetOfCombination))
						forceNewRun = true;
					else
						axis1Done = true;
				} else
					axis1Done = true;
				boolean axis2Done = false;
				if (multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_2))) {
					if (!processAxisResults(log, Axis.AXIS_2, newSetOfCombination))
						forceNewRun = true;
					else
						axis2Done = true;
				} else
					axis2Done = true;
				boolean axis3Done = false;
				if (multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_3))) {
					if (!processAxisResults(log, Axis.AXIS_3, newSetOfCombination))
						forceNewRun = true;
					else
						axis3Done = true;
				} else
					axis3Done = true;
				boolean axis4Done = false;
				if (multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_4))) {
					if (!processAxisResults(log, Axis.AXIS_4, newSetOfCombination))
						forceNewRun = true;
					else
						axis4Done = true;
				} else
					axis4Done = true;

				// A quadrant is handled only when both of its delimiting axes are done, so its
				// seeding can rely on their contour values.
				if (axis1Done && axis2Done) {
					if (multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_1))) {
						if (!processQuadrantResults(log, Quadrant.QUADRANT_1, newSetOfCombination))
							forceNewRun = true;
					} else if (contour.getContourPoints(Quadrant.QUADRANT_1).isEmpty()) {
						prepareQuadrant(log, Quadrant.QUADRANT_1, newSetOfCombination);
						forceNewRun = true;
					}
				}
				if (axis2Done && axis3Done) {
					if (multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_2))) {
						if (!processQuadrantResults(log, Quadrant.QUADRANT_2, newSetOfCombination))
							forceNewRun = true;
					} else if (contour.getContourPoints(Quadrant.QUADRANT_2).isEmpty()) {
						prepareQuadrant(log, Quadrant.QUADRANT_2, newSetOfCombination);
						forceNewRun = true;
					}
				}
				if (axis3Done && axis4Done) {
					if (multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_3))) {
						if (!processQuadrantResults(log, Quadrant.QUADRANT_3, newSetOfCombination))
							forceNewRun = true;
					} else if (contour.getContourPoints(Quadrant.QUADRANT_3).isEmpty()) {
						prepareQuadrant(log, Quadrant.QUADRANT_3, newSetOfCombination);
						forceNewRun = true;
					}
				}
				if (axis4Done && axis1Done) {
					if (multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_4))) {
						if (!processQuadrantResults(log, Quadrant.QUADRANT_4, newSetOfCombination))
							forceNewRun = true;
					} else if (contour.getContourPoints(Quadrant.QUADRANT_4).isEmpty()) {
						prepareQuadrant(log, Quadrant.QUADRANT_4, newSetOfCombination);
						forceNewRun = true;
					}
				}

				// No part needed more radii, so the next maybeStartNewIteration ends the job.
				if (!forceNewRun) {
					status = Status.MUST_END_JOB;
				} else {
					status = Status.DETERMINING_AXIS_AND_QUADRANT_BOUNDS;
					// The new batch replaces the old one; its indices become the states used after
					// the next run.
					multipleHeadLoadManager.transferFrom(newSetOfCombination);

					activeParameterHandlers.getFirst().setUserObject(multipleHeadLoadManager.compileXValues(activeParameterHandlers.getFirst().getOriginValue()));
					activeParameterHandlers.getLast().setUserObject(multipleHeadLoadManager.compileYValues(activeParameterHandlers.getLast().getOriginValue()));
				}
			} else {
				// The origin itself fails the criterion, or could not be checked, so there is no
				// region to bound.
				log.addContent(new Text(Resource.getLabel("critere_invalide_origine") + '.', Styles.ERROR_STYLE));

				if (originResult != null)
					log.addContent(new Text("" + originResult.getValue(), Styles.ERROR_STYLE));

				status = Status.MUST_END_JOB;
			}
		}
	}

	/**
	 * Records the outcome of every head load on one axis, then asks AbstractExplorer whether the
	 * axis contour is settled. It returns that answer, and when the answer is false it queues
	 * further radii along the axis.
	 */
	private boolean processAxisResults(Whiteboard log, Axis axis, MultipleHeadLoadManager newSetOfCombination) {
		double angle = axis.getAbsoluteAngle();
		InteractionDiagramHeadLoad[] headLoads = multipleHeadLoadManager.getHeadLoadsFor(new AxisHeadLoadFinder(axis));
		for (InteractionDiagramHeadLoad hul : headLoads) {
			// The head load's index in the batch selects its results.
			int state = multipleHeadLoadManager.getIndexOf(hul);
			Result result;
			try {
				result = definedCriteria.verify(variant, choosenCriteriaSource, state);
			} catch (ResultsUnavailableException rue) {
				// A head load with unavailable results is skipped and records no calculation.
				continue;
			}
			double value = hul.getRadius();
			System.out.println("angle=" + angle * 180 / Math.PI + '\u00b0' + ": value=" + value + " => result=" + result.getValue());

			addCalculation(angle, value, result);
		}

		// Includes results from earlier runs at the same angle, plus the origin at radius 0.
		Sequence<Calculation> calculations = compileCalculationsForAngle(angle);

		AtomicDouble domainMax = new AtomicDouble();
		// domainMax receives a radius from the explorer. When the axis is not settled, the next
		// radii are centred on that radius.
		boolean processResults = AbstractExplorer.processResults(log, this, angle, calculations, domainMax, new AtomicReference<ExplorationType>());
		if (!processResults) {
			CalculationResult result = new CalculationAnalyzer(calculations).getResult();
			// With no failing radius yet, the multiplicators spread around domainMax.
			if (!result.hasCalculationNotPassing()) {
				for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS)
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, domainMax.doubleValue() * multiplicator));
			} else {
				double maxValueWithPass = result.getMaxCalculationPassing().getInputValue();
				double realValue = domainMax.doubleValue();
				double minValueWithNoPass = result.getMinCalculationNotPassing().getInputValue();

				// When domainMax lies strictly between the largest passing radius and the smallest
				// failing one, five radii are placed inside that bracket. For a pass at 10, a
				// centre of 20 and a failure at 30 they are 15, 19, 20, 21 and 25.
				if (maxValueWithPass < realValue && realValue < minValueWithNoPass) {
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, (maxValueWithPass + realValue) / 2));
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, (maxValueWithPass + realValue * 9) / 10));
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, realValue));
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, (realValue * 9 + minValueWithNoPass) / 10));
					newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, (realValue + minValueWithNoPass) / 2));
				} else {
					for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS)
						newSetOfCombination.addHeadLoad(new AxisHeadLoad(axis, domainMax.doubleValue() * multiplicator));

					System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				}
			}
		}
		return processResults;
	}

	/**
	 * Seeds a quadrant with seven directions. Three are at the half, one quarter and three quarter
	 * locations. Four more are at the mid angles of the sectors running from the first axis to one
	 * quarter, to half, to three quarters and to the end of the last axis. These four sectors have
	 * no parent, so they start at depth 0 of the later subdivision.
	 */
	private void prepareQuadrant(Whiteboard log, Quadrant quadrant, MultipleHeadLoadManager newSetOfCombination) {
		double half = prepareQuadrantLocation(log, quadrant, QuadrantLocation.HALF, newSetOfCombination);
		double oneQuarter = prepareQuadrantLocation(log, quadrant, QuadrantLocation.ONE_QUARTER, newSetOfCombination);
		double threeQuarters = prepareQuadrantLocation(log, quadrant, QuadrantLocation.THREE_QUARTERS, newSetOfCombination);

		Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();

		//prepare les quarts
		prepareDirection(log, quadrant, new Sector(null, delimitingAxes.getFirst().getAbsoluteAngle(), oneQuarter), newSetOfCombination);
		prepareDirection(log, quadrant, new Sector(null, oneQuarter, half), newSetOfCombination);
		prepareDirection(log, quadrant, new Sector(null, half, threeQuarters), newSetOfCombination);
		prepareDirection(log, quadrant, new Sector(null, threeQuarters, delimitingAxes.getLast().getEndAbsoluteAngle()), newSetOfCombination);
	}

	/**
	 * Places one direction at a fixed location of the quadrant, with no sector, and returns its
	 * angle so it can bound the sectors.
	 */
	private double prepareQuadrantLocation(Whiteboard log, Quadrant quadrant, QuadrantLocation location, MultipleHeadLoadManager newSetOfCombination) {
		double angle = getAbsoluteAngle(quadrant, location);
		prepareDirection(log, quadrant, angle, newSetOfCombination);
		return angle;
	}

	/**
	 * The sector's mid angle becomes the direction, and the radius comes from the current contour
	 * function.
	 */
	private void prepareDirection(Whiteboard log, Quadrant quadrant, Sector sector, MultipleHeadLoadManager newSetOfCombination) {
		prepareDirection(log, quadrant, sector.computeMidAbsoluteAngle(), sector, Double.NaN, newSetOfCombination);
	}

	/**
	 * The radius is given by the caller instead of the contour function; sector subdivision uses
	 * this.
	 */
	private void prepareDirection(Whiteboard log, Quadrant quadrant, Sector sector, double value, MultipleHeadLoadManager newSetOfCombination) {
		prepareDirection(log, quadrant, sector.computeMidAbsoluteAngle(), sector, value, newSetOfCombination);
	}

	private void prepareDirection(Whiteboard log, Quadrant quadrant, double angle, MultipleHeadLoadManager newSetOfCombination) {
		prepareDirection(log, quadrant, angle, null, Double.NaN, newSetOfCombination);
	}

	/**
	 * Queues five radii along one direction, tagged with the quadrant, the angle and an optional
	 * sector.
	 */
	private void prepareDirection(Whiteboard log, Quadrant quadrant, double angle, Sector sector, double value, MultipleHeadLoadManager newSetOfCombination) {
		// NaN means no radius was given, so the quadrant's contour function supplies one.
		if (Double.isNaN(value))
			value = contour.getContourFunction(quadrant).value(angle);
		// A negative estimate is turned positive so that the radii stay on the intended side of
		// the origin.
		if (value <= 0)
			value = Math.abs(value);

		// Earlier results at exactly this angle decide between the bracket placement and the
		// multiplicators, with the same rules and numbers as in processAxisResults.
		CalculationResult result = new CalculationAnalyzer(compileCalculationsForAngle(angle)).getResult();
		if (!result.hasCalculationNotPassing()) {
			for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS)
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, value * multiplicator, sector));
		} else {
			double maxValueWithPass = result.getMaxCalculationPassing().getInputValue();
			double realValue = value;
			double minValueWithNoPass = result.getMinCalculationNotPassing().getInputValue();

			if (maxValueWithPass < realValue && realValue < minValueWithNoPass) {
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (maxValueWithPass + realValue) / 2, sector));
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (maxValueWithPass + realValue * 9) / 10, sector));
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, realValue, sector));
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (realValue * 9 + minValueWithNoPass) / 10, sector));
				newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (realValue + minValueWithNoPass) / 2, sector));
			} else {
				for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS) {
					newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, value * multiplicator, sector));
				}

				System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			}
		}
	}

	/**
	 * The location's angle depends on the quadrant's axes and on its width to height ratio.
	 */
	private double getAbsoluteAngle(Quadrant quadrant, QuadrantLocation location) {
		return location.getAbsoluteAngle(quadrant.getDelimitingAxes(), getCartesianRatio(quadrant));
	}

	/**
	 * Width over height of the quadrant's known contour. With fewer than three contour points, it
	 * uses the axis contours: AXIS_1 or AXIS_3 for width and AXIS_2 or AXIS_4 for height,
	 * whichever bound the quadrant.
	 */
	private double getCartesianRatio(Quadrant quadrant) {
		Sequence<PolarPoint> points = contour.getContourPoints(quadrant);
		if (points.size() < 3) {
			double w = contour.getAxisContour(quadrant == Quadrant.QUADRANT_1 || quadrant == Quadrant.QUADRANT_4 ? Axis.AXIS_1 : Axis.AXIS_3);
			double h = contour.getAxisContour(quadrant == Quadrant.QUADRANT_1 || quadrant == Quadrant.QUADRANT_2 ? Axis.AXIS_2 : Axis.AXIS_4);
			return w / h;
		}

		// Otherwise it uses the largest absolute x and y over the points. For a radius of 2 at
		// angle 0 and a radius of 1 at π/2, w is 2, h is 1 and the ratio is 2.
		double w = 0;
		double h = 0;
		for (PolarPoint point : points) {
			double x = Math.abs(Math.cos(point.getAbsoluteAngle()) * point.getRadius());
			if (x > w)
				w = x;

			double y = Math.abs(Math.sin(point.getAbsoluteAngle()) * point.getRadius());
			if (y > h)
				h = y;
		}
		return w / h;
	}

	/**
	 * Groups the quadrant's head loads by angle and checks each of them. For each angle it either
	 * queues more radii or, for a settled sector direction, splits or closes the sector. It
	 * returns true only when every angle was settled and no sector was split.
	 */
	private boolean processQuadrantResults(Whiteboard log, Quadrant quadrant, MultipleHeadLoadManager newSetOfCombination) {
		boolean sectorExplorationDone = true;

		// Head loads sharing an exact angle are grouped so that each direction is analysed once.
		DuplicateMap<Double, List2<QuadrantHeadLoad>> sortedHeadLoads = new DuplicateMap<>();
		for (InteractionDiagramHeadLoad hul : multipleHeadLoadManager.getHeadLoadsFor(new QuadrantHeadLoadFinder(quadrant))) {
			Double angle = ((QuadrantHeadLoad) hul).getAbsoluteAngle();
			if (!sortedHeadLoads.containsKey(angle)) {
				List2<QuadrantHeadLoad> list = new SmartList<>();
				list.add((QuadrantHeadLoad) hul);
				sortedHeadLoads.put(angle, list);
			} else
				sortedHeadLoads.get(angle).add((QuadrantHeadLoad) hul);
		}

		for (double angle : sortedHeadLoads.keyList()) {
			// All head loads at an angle share the sector of the first one. Head loads placed at
			// the quadrant locations carry a null sector and are never split.
			Sector sector = sortedHeadLoads.get(angle).getFirst().getSector();

			for (QuadrantHeadLoad hul : sortedHeadLoads.get(angle)) {
				int state = multipleHeadLoadManager.getIndexOf(hul);
				Result result;
				try {
					result = definedCriteria.verify(variant, choosenCriteriaSource, state);
				} catch (ResultsUnavailableException rue) {
					continue;
				}
				double value = hul.getRadius();
				System.out.println("angle=" + angle * 180 / Math.PI + '\u00b0' + ": value=" + value + " => result=" + result.getValue());

				addCalculation(angle, value, result);
			}

			Sequence<Calculation> calculations = compileCalculationsForAngle(angle);

			AtomicDouble domainMax = new AtomicDouble();
			// The same explorer check as for axes, for this direction.
			boolean processResults = AbstractExplorer.processResults(log, this, angle, calculations, domainMax, new AtomicReference<ExplorationType>());
			if (!processResults) {
				CalculationResult result = new CalculationAnalyzer(calculations).getResult();
				if (!result.hasCalculationNotPassing()) {
					for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS)
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, domainMax.doubleValue() * multiplicator, sector));
				} else {
					double maxValueWithPass = result.getMaxCalculationPassing().getInputValue();
					double realValue = domainMax.doubleValue();
					double minValueWithNoPass = result.getMinCalculationNotPassing().getInputValue();

					if (maxValueWithPass < realValue && realValue < minValueWithNoPass) {
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (maxValueWithPass + realValue) / 2, sector));
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (maxValueWithPass + realValue * 9) / 10, sector));
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, realValue, sector));
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (realValue * 9 + minValueWithNoPass) / 10, sector));
						newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, (realValue + minValueWithNoPass) / 2, sector));
					} else {
						for (double multiplicator : DEFAULT_EXPLORATION_MULTIPLICATORS)
							newSetOfCombination.addHeadLoad(new QuadrantHeadLoad(quadrant, angle, domainMax.doubleValue() * multiplicator, sector));

						System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					}
				}
				// Any direction still short of a settled radius means another run.
				sectorExplorationDone = false;
			} else {
				// The direction is settled; its sector is now checked for straightness.
				if (sector != null) {
					//***** SUBDIVISION DU SECTEUR *****

					double cartesianRatio = getCartesianRatio(quadrant);

					// The settled direction is the sector's mid angle. Its contour point and the
					// two sector end points are compared in x, y space.
					double midAngle = angle;

					double checkXMid = contour.getContour(midAngle) * Math.cos(midAngle);
					double checkYMid = contour.getContour(midAngle) * Math.sin(midAngle);
					// One coordinate is scaled by the cartesian ratio to bring both dimensions to
					// a common scale. A ratio of at least 1 stretches y; otherwise x is divided by
					// the ratio.
					if (cartesianRatio >= 1)
						checkYMid *= cartesianRatio;
					else
						checkXMid /= cartesianRatio;

					double checkXStart = contour.getContour(sector.getAbsoluteAngle1()) * Math.cos(sector.getAbsoluteAngle1());
					double checkYStart = contour.getContour(sector.getAbsoluteAngle1()) * Math.sin(sector.getAbsoluteAngle1());
					if (cartesianRatio >= 1)
						checkYStart *= cartesianRatio;
					else
						checkXStart /= cartesianRatio;

					// An end angle of exactly 2π is looked up as 0, so the last sector of the
					// plane reads the contour stored at angle 0; the cosine and sine are
					// unchanged.
					double checkXEnd = contour.getContour(sector.getAbsoluteAngle2() == Math.PI * 2 ? 0 : sector.getAbsoluteAngle2()) * Math.cos(sector.getAbsoluteAngle2());
					double checkYEnd = contour.getContour(sector.getAbsoluteAngle2() == Math.PI * 2 ? 0 : sector.getAbsoluteAngle2()) * Math.sin(sector.getAbsoluteAngle2());
					if (cartesianRatio >= 1)
						checkYEnd *= cartesianRatio;
					else
						checkXEnd /= cartesianRatio;

					// The sector is split while the mid point lies too far from the chord joining
					// the end points, measured relative to the mid point's distance from the
					// origin. Splitting stops at depth 10. For ends (1, 0) and (0, 1) with the mid
					// point at (0.6, 0.6), the distance is about 0.141 against a norm of about
					// 0.849, a ratio of about 0.167, so the sector is split.
					if (sector.getDepth() != 10 && !(Line2D.ptLineDist(checkXStart, checkYStart, checkXEnd, checkYEnd, checkXMid, checkYMid) / Math.sqrt(checkXMid * checkXMid + checkYMid * checkYMid) < 0.005)) { //0.5% d'erreur
						List2<WeightedObservedPoint> list = new SmartList<>();
						list.add(new WeightedObservedPoint(1, sector.getAbsoluteAngle1(), contour.getContour(sector.getAbsoluteAngle1())));
						list.add(new WeightedObservedPoint(1, midAngle, contour.getContour(midAngle)));
						list.add(new WeightedObservedPoint(1, sector.getAbsoluteAngle2(), contour.getContour(sector.getAbsoluteAngle2() == Math.PI * 2 ? 0 : sector.getAbsoluteAngle2())));

						// With three points the fitter uses degree 2, giving a parabola of radius
						// against angle through the start, the mid point and the end. It estimates
						// the radius at the mid angle of each half.
						PolynomialFunction curve = new PolynomialFunction(PolynomialCurveFitter.create(list.size() - 1).withMaxIterations(1000).fit(list));

						Sector newSector = new Sector(sector, sector.getAbsoluteAngle1(), midAngle);
						double newMidAngle = newSector.computeMidAbsoluteAngle();
						double newValue = curve.value(newMidAngle);
						// A parabola can dip to zero or below. The estimate then comes from a
						// straight line through the two points bounding this half only.
						if (newValue <= 0) {
							List2<WeightedObservedPoint> reducedList = new SmartList<>();
							reducedList.add(new WeightedObservedPoint(1, sector.getAbsoluteAngle1(), contour.getContour(sector.getAbsoluteAngle1())));
							reducedList.add(new WeightedObservedPoint(1, midAngle, contour.getContour(midAngle)));
							newValue = new PolynomialFunction(PolynomialCurveFitter.create(reducedList.size() - 1).withMaxIterations(1000).fit(reducedList)).value(newMidAngle);
						}
						prepareDirection(log, quadrant, newSector, newValue, newSetOfCombination);

						// The second half is handled in the same way as the first, with its own
						// fallback points.
						newSector = new Sector(sector, midAngle, sector.getAbsoluteAngle2());
						newMidAngle = newSector.computeMidAbsoluteAngle();
						newValue = curve.value(newMidAngle);
						if (newValue <= 0) {
							List2<WeightedObservedPoint> reducedList = new SmartList<>();
							reducedList.add(new WeightedObservedPoint(1, midAngle, contour.getContour(midAngle)));
							reducedList.add(new WeightedObservedPoint(1, sector.getAbsoluteAngle2(), contour.getContour(sector.getAbsoluteAngle2() == Math.PI * 2 ? 0 : sector.getAbsoluteAngle2())));
							newValue = new PolynomialFunction(PolynomialCurveFitter.create(reducedList.size() - 1).withMaxIterations(1000).fit(reducedList)).value(newMidAngle);
						}
						prepareDirection(log, quadrant, newSector, newValue, newSetOfCombination);

						sectorExplorationDone = false;
					} else {
						// A straight enough sector closes. The mid point is dropped from the
						// contour and replaced by a sector function between the two end values.
						contour.removeContourValue(midAngle);
						contour.addSectorFunction(new SectorFunction(sector.getAbsoluteAngle1(), sector.getAbsoluteAngle2(), contour.getContour(sector.getAbsoluteAngle1()), contour.getContour(sector.getAbsoluteAngle2() == Math.PI * 2 ? 0 : sector.getAbsoluteAngle2())));
					}
				}
			}
		}

		return sectorExplorationDone;
	}

	/**
	 * Appends one outcome to the list for its angle, creating the list on first use.
	 */
	private void addCalculation(double angle, double value, Result result) {
		Calculation calculation = new Calculation(value, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, result);
		Double a = angle;
		if (!calculations.containsKey(a)) {
			List2<Calculation> calculationList = new SmartList<>();
			calculationList.add(calculation);
			calculations.put(a, calculationList);
		} else
			calculations.get(a).add(calculation);
	}

	/**
	 * Returns the recorded outcomes for an angle with the origin result inserted first at radius
	 * 0. An angle with no record yields only that origin entry.
	 */
	private Sequence<Calculation> compileCalculationsForAngle(double angle) {
		List2<Calculation> list = null;
		Double a = angle;
		if (calculations.containsKey(a))
			list = calculations.get(a).cloneList();
		else
			list = new SmartList<>();
		list.add(0, new Calculation(0, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, originResult));
		return list;
	}

	/**
	 * Resets the exploration state, the contour, the batch, the recorded calculations and both
	 * decoders, leaving status at NO_JOB.
	 */
	@Override
	public void clear() {
		status = Status.NO_JOB;
		axisExplorer = null;
		quadrantExplorer = null;
		originResult = null;
		cartesianRatio = 1.0;
		contour.clear();

		multipleHeadLoadManager.clear();
		calculations.clear();
		sciDecoder = null;
		temp03Decoder = null;
		count = 0;
	}

}
