/*
 * Searches along one ray of a two-parameter plane for the distance at which the defined criteria
 * stops passing, and records it in the manager's contour for the ray's angle. A distance r is
 * applied by setting the first active parameter handler to its origin plus r·cos(angle) and the
 * last one to its origin plus r·sin(angle). Each processResults call verifies the criteria at the
 * current point and appends the calculation. The static processResults then either fixes the
 * contour and returns true, or moves to a new distance and returns false. The next distance comes
 * from a polynomial fitted to the calculations nearest the pass/fail boundary, or else from
 * doubling or bisection.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariatePointValuePair;

import evrilio.common.AtomicDouble;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ComparisonCriteria;
import evrilio.foxta.business.interactiondiagram.Result;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> implements Explorer {
	private final AbstractInteractionDiagramManager<M, V> interactionDiagramManager;
	private final double absoluteAngle;
	/**
	 * Holds every evaluated point on this ray. It starts with the origin result at input 0, so
	 * even the first fit has two points.
	 */
	private final List2<Calculation> calculations;

	/**
	 * These are mutable holders so that the static processResults can write the next distance, and
	 * how it was chosen, back into this explorer.
	 */
	private final AtomicDouble currentValue;
	private final AtomicReference<ExplorationType> currentExplorationType;

	/**
	 * Starts one unit from the origin along the ray.
	 */
	public AbstractExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, double absoluteAngle) {
		this(interactionDiagramManager, absoluteAngle, 1.0);
	}

	public AbstractExplorer(AbstractInteractionDiagramManager<M, V> interactionDiagramManager, double absoluteAngle, double currentValue) {
		this.interactionDiagramManager = interactionDiagramManager;
		// A negative start is replaced by 1 and logged; any other value that is not 1 is only
		// logged.
		if (currentValue < 0) {
			System.out.println("démarrage à 1 au lieu de " + currentValue + " sur l'axe " + 180 * absoluteAngle / Math.PI + "°");
			currentValue = 1.0;
		} else if (currentValue != 1.0) {
			System.out.println("démarrage à " + currentValue + " sur l'axe " + 180 * absoluteAngle / Math.PI + "°");
		}
		this.absoluteAngle = absoluteAngle;

		calculations = new SmartList<Calculation>();
		calculations.add(new Calculation(0, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, interactionDiagramManager.getOriginResult()));

		this.currentValue = new AtomicDouble(currentValue);
		this.currentExplorationType = new AtomicReference<ExplorationType>(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);
		// Places the parameters at the starting point. With angle π/2 and distance 1, the first
		// parameter stays at its origin (the cosine is about 6e-17) and the last moves to its
		// origin plus 1.
		interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(this.currentValue.doubleValue() * Math.cos(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
		interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(this.currentValue.doubleValue() * Math.sin(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());
	}

	public double getAbsoluteAngle() {
		return absoluteAngle;
	}

	/**
	 * Verifies the criteria at the point last applied to the parameters, with a null argument. If
	 * results are unavailable, it returns true without recording anything. Otherwise the new
	 * calculation is appended before delegating, so the static step sees it along with all earlier
	 * ones.
	 */
	@Override
	public boolean processResults(Whiteboard whiteboard) {
		Result result;
		try {
			result = interactionDiagramManager.getDefinedCriteria().verify(interactionDiagramManager.getVariant(), interactionDiagramManager.getChoosenCriteriaSource(), null);
		} catch (ResultsUnavailableException e) {
			return true;
		}

		System.out.println("angle=" + 180 * absoluteAngle / Math.PI + "°: value=" + currentValue + " => result=" + result.getValue());
		calculations.add(new Calculation(currentValue.doubleValue(), currentExplorationType.get(), result));
		return processResults(whiteboard, interactionDiagramManager, absoluteAngle, calculations.cloneSequence(), currentValue, currentExplorationType);
	}

	/**
	 * Decides the next step from the calculations and updates currentValue and
	 * currentExplorationType in place. It returns true when a contour value is final, and false
	 * after moving the parameters to a new distance that must be evaluated.
	 */
	public static <M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> boolean processResults(Whiteboard whiteboard, AbstractInteractionDiagramManager<M, V> interactionDiagramManager, double absoluteAngle, Sequence<Calculation> calculations, AtomicDouble currentValue, AtomicReference<ExplorationType> currentExplorationType) {
		// Comparison criteria get a shortcut: a result within a relative 0.02% of the threshold
		// ends the ray at that point. For threshold 100 and result 100.01, delta is 100.01/100 − 1
		// = 0.0001, so the contour is set at that calculation's input.
		if (interactionDiagramManager.getDefinedCriteria() instanceof ComparisonCriteria) {
			ComparisonCriteria<V> comparisonCriteria = (ComparisonCriteria<V>) interactionDiagramManager.getDefinedCriteria();
			for (Calculation calculation : calculations) {
				double resultValue = calculation.getResult().getValue();
				double threshold = comparisonCriteria.getThreshold();
				double delta = Math.max(resultValue, threshold) / Math.min(resultValue, threshold) - 1;
				if (delta < 0.0002) {
					System.out.println("seuil atteint directement");
					interactionDiagramManager.getContour().setContour(absoluteAngle, calculation.getInputValue());
					return true;
				}
			}
		}

		// Finds the largest passing input and the smallest failing input.
		CalculationAnalyzer calculationAnalyzer = new CalculationAnalyzer(calculations);
		CalculationResult calculationResult = calculationAnalyzer.getResult();

		List2<Calculation> calculationsBind = new SmartList<Calculation>(calculations); // copie de la liste.
		// Keeps at most four calculations, those closest to the boundary on each side. With
		// passing inputs 0, 1, 2 and failing inputs 4, 8, the distances are 2, 1, 0, 0 and 4, so 8
		// is dropped.
		if (calculationsBind.size() > 4) {
			Collections.sort(calculationsBind, new CalculationComparator(calculationResult));
			while (calculationsBind.size() > 4) {
				calculationsBind.remove(calculationsBind.size() - 1);
			}
		}
		for (Iterator<Calculation> iterator = calculationsBind.iterator(); iterator.hasNext();) {
			Calculation calculation = iterator.next();
			System.out.println("    on prend " + calculation.getInputValue() + " qui donne " + calculation.getResult().getValue());
		}
		// A degree of size − 1 over size points gives a fit of degree at most 3, with the retained
		// calculations as the observed points. With only the origin and a first evaluation, the
		// fit is a line.
		PolynomialFunction polynomialFunction = new PolynomialFunction( //
				PolynomialCurveFitter.create(calculationsBind.size() - 1).withMaxIterations(1000).fit(new SmartList<WeightedObservedPoint>(calculationsBind)));
		System.out.println("regression/polynomial degree=" + (calculationsBind.size() - 1) + "/" + polynomialFunction.degree());
		System.out.println("polynomial=" + polynomialFunction.toString());

		// Without comparison criteria, the zero is sought against 0.
		double threshold = 0;
		if (interactionDiagramManager.getDefinedCriteria() instanceof ComparisonCriteria) {
			threshold = ((ComparisonCriteria<V>) interactionDiagramManager.getDefinedCriteria()).getThreshold();
		}
		// The search interval is widened by 1% around the boundary pair, so passing 2 and failing
		// 4 give [1.980…, 4.04]. With no failing calculation, the upper bound is 2000 times the
		// lower one.
		double lowerBound = calculationResult.getMaxCalculationPassing().getInputValue() / 1.01;
		double upperBound = calculationResult.hasCalculationNotPassing() ? 1.01 * calculationResult.getMinCalculationNotPassing().getInputValue() : lowerBound * 2000;
		System.out.println("bornes choisies : [" + lowerBound + "/" + upperBound + "]");

		double inputValue = findZero(polynomialFunction, threshold, lowerBound, upperBound);
		System.out.println("on a trouvé la valeur " + inputValue);

		boolean isNewCurrentValueRequired = false;

		// Rejects the fitted value when it lies within a relative 0.1% of the current distance,
		// which would re-evaluate the same point, or within 0.1% of either bound, which is the
		// edge of the search interval.
		double difference = Math.max(inputValue, currentValue.doubleValue()) / Math.min(inputValue, currentValue.doubleValue()) - 1;
		boolean isInputValueCloseTocurrentValue = difference < 0.001;
		difference = Math.max(inputValue, lowerBound) / Math.min(inputValue, lowerBound) - 1;
		boolean isInputValueCloseTolowerBound = difference < 0.001;
		difference = Math.max(inputValue, upperBound) / Math.min(inputValue, upperBound) - 1;
		boolean isInputValueCloseToupperBound = difference < 0.001;
		if (!isInputValueCloseTocurrentValue && !isInputValueCloseTolowerBound && !isInputValueCloseToupperBound) {
			currentValue.set(inputValue);
			currentExplorationType.set(ExplorationType.POLYNOMIAL_REGRESSION);
			isNewCurrentValueRequired = true;
			System.out.println("cette valeur est correcte");

			// The search has converged when the new distance is within 0.1% of the largest passing
			// input. The contour then takes that passing input rather than the fitted value.
			if (Math.abs(currentValue.doubleValue() / calculationResult.getMaxCalculationPassing().getInputValue() - 1) < 0.001) {
				System.out.println("convergence atteinte");
				interactionDiagramManager.getContour().setContour(absoluteAngle, calculationResult.getMaxCalculationPassing().getInputValue());
				return true;
			} else {
				// Otherwise the fitted value is stored as a provisional contour, and the
				// parameters move to it for the next evaluation.
				interactionDiagramManager.getContour().setContour(absoluteAngle, currentValue.doubleValue());
				interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue() * Math.cos(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
				interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue() * Math.sin(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());
			}
		} else {
			System.out.println("cette valeur est incorrecte");
		}

		if (isNewCurrentValueRequired) {
			System.out.println("valeur déterminée par régression polynomiale");
		} else {
			// When the fitted value was rejected and no failing point exists yet, the distance
			// doubles beyond the largest passing input, so 3 becomes 6.
			if (!calculationResult.hasCalculationNotPassing()) {
				currentValue.set(calculationResult.getMaxCalculationPassing().getInputValue() * 2);
				isNewCurrentValueRequired = true;
				currentExplorationType.set(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);

				interactionDiagramManager.getContour().setContour(absoluteAngle, currentValue.doubleValue());
				interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue() * Math.cos(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
				interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue() * Math.sin(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());
			} else {
				// With both sides known, this bisects: passing 2 and failing 4 give 3, a 50% gap,
				// so the search goes on. Passing 2 and failing 2.003 give 2.0015, a 0.075% gap,
				// which counts as converged.
				currentValue.set((calculationResult.getMaxCalculationPassing().getInputValue() + calculationResult.getMinCalculationNotPassing().getInputValue()) / 2);
				isNewCurrentValueRequired = true;
				currentExplorationType.set(ExplorationType.DICHOTOMOUS_OR_ARBITRARY);

				System.out.println("currentValue=" + currentValue.doubleValue());

				if (currentValue.doubleValue() / calculationResult.getMaxCalculationPassing().getInputValue() - 1 < 0.001) {
					System.out.println("convergence atteinte");
					interactionDiagramManager.getContour().setContour(absoluteAngle, calculationResult.getMaxCalculationPassing().getInputValue());
					return true;
				} else {
					interactionDiagramManager.getContour().setContour(absoluteAngle, currentValue.doubleValue());
					interactionDiagramManager.getActiveParameterHandlers().getFirst().setCurrentValue(currentValue.doubleValue() * Math.cos(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getFirst().getOriginValue());
					interactionDiagramManager.getActiveParameterHandlers().getLast().setCurrentValue(currentValue.doubleValue() * Math.sin(absoluteAngle) + interactionDiagramManager.getActiveParameterHandlers().getLast().getOriginValue());
				}
			}
			System.out.println("valeur déterminée par dichotomie");
		}

		// Reached only after the parameters have been moved, so the caller must evaluate again.
		return false;
	}

	/**
	 * Minimises, with Brent's method over [minimumInputValue, maximumInputValue], the objective
	 * built from the polynomial and threshold, starting at the lower bound.
	 */
	private static double findZero(PolynomialFunction polynomialFunction, double threshold, double minimumInputValue, double maximumInputValue) {
		BrentOptimizer brentOptimizer = new BrentOptimizer(1e-10, 1e-14);
		UnivariatePointValuePair univariatePointValuePair = brentOptimizer.optimize(new OptimizationData[] { //
				new UnivariateObjectiveFunction(new MinimizableFunction(polynomialFunction, threshold)), //
				new MaxEval(1000), //
				GoalType.MINIMIZE, //
				new SearchInterval(minimumInputValue, maximumInputValue, minimumInputValue) });
		double inputValue = univariatePointValuePair.getPoint();
		// Retries from the upper bound when the first point lies within 0.1% of a bound, or when
		// its objective value is not within 1e-3 of zero. Only the search interval is passed
		// again, and the second point is returned without further checks.
		if (Math.max(inputValue, minimumInputValue) / Math.min(inputValue, minimumInputValue) - 1 < 0.001 || Math.max(inputValue, maximumInputValue) / Math.min(inputValue, maximumInputValue) - 1 < 0.001
				|| !Tools.areApproximatelyEqual(univariatePointValuePair.getValue(), 0, 1e-3)) {
			univariatePointValuePair = brentOptimizer.optimize(new OptimizationData[] { new SearchInterval(minimumInputValue, maximumInputValue, maximumInputValue) });
			inputValue = univariatePointValuePair.getPoint();
			System.out.println("on a dû adapter le point de départ de la minimisation car on a minimisé vers une mauvaise valeur");
		}
		return inputValue;
	}
}
