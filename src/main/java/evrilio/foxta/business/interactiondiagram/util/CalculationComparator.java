/*
 * Orders calculations by how far each input lies inside its own side of the pass/fail boundary.
 * Passing ones are measured below the largest passing input and failing ones above the smallest
 * failing input, so both boundary points sort first at distance 0.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.Comparator;

public class CalculationComparator implements Comparator<Calculation> {
	private final CalculationResult result;

	public CalculationComparator(CalculationResult result) {
		this.result = result;
	}

	@Override
	public int compare(Calculation o1, Calculation o2) {
		double difference1 = getDistance(o1);
		double difference2 = getDistance(o2);
		return Double.compare(difference1, difference2);
	}

	public double getDistance(Calculation calculation) {
		if (calculation.getResult().isPassed()) {
			return result.getMaxCalculationPassing().getInputValue() - calculation.getInputValue();
		} else {
			return calculation.getInputValue() - result.getMinCalculationNotPassing().getInputValue();
		}
	}

}
