/*
 * In one pass, picks the passing calculation with the largest input and the failing one with the
 * smallest. Either stays null when no calculation of that kind exists, and on equal inputs the
 * first one seen is kept.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;

public class CalculationAnalyzer {
	private final CalculationResult result;

	public CalculationAnalyzer(Sequence<Calculation> calculations) {
		Calculation calculation1 = null;
		Calculation calculation2 = null;
		for (Calculation calculation : calculations) {
			double inputValue = calculation.getInputValue();
			if (calculation.getResult().isPassed()) {
				if (calculation1 == null || inputValue > calculation1.getInputValue()) {
					calculation1 = calculation;
				}
			} else {
				if (calculation2 == null || inputValue < calculation2.getInputValue()) {
					calculation2 = calculation;
				}
			}
		}
		result = new CalculationResult(calculation1, calculation2);
	}

	public CalculationResult getResult() {
		return result;
	}
}
