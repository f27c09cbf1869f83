/*
 * Keeps an ordered list of interaction-diagram head loads, turns their coordinates into x and y
 * arrays, and selects subsets through HeadLoadFinder predicates. Position in the list is shared by
 * compileXValues, compileYValues and getIndexOf. So entry i of both arrays belongs to the head
 * load at index i.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class MultipleHeadLoadManager {
	private final List2<InteractionDiagramHeadLoad> headLoads = new SmartList<InteractionDiagramHeadLoad>();
	
	public void addHeadLoad(InteractionDiagramHeadLoad headLoad) {
		headLoads.add(headLoad);
	}
			
	/**
	 * Adds the same offset to every x value; for example, x values 1.0 and 2.5 with offset 0.5
	 * give [1.5, 3.0]. An empty manager gives an empty array.
	 */
	public double[] compileXValues(double offset) {
		double[] xValues = new double[headLoads.size()];
		for (int i = 0; i < xValues.length; i++) {
			xValues[i] = headLoads.get(i).getX()+offset;
		}
		return xValues;
	}

	public double[] compileYValues(double offset) {
		double[] yValues = new double[headLoads.size()];
		for (int i = 0; i < yValues.length; i++) {
			yValues[i] = headLoads.get(i).getY() + offset;
		}
		return yValues;
	}
	
	public boolean hasHeadLoadFor(HeadLoadFinder headLoadFinder) {
		for (InteractionDiagramHeadLoad headLoad : headLoads) {
			if (headLoadFinder.corresponds(headLoad)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Keeps the list order among matches and returns an empty array when nothing matches.
	 */
	public InteractionDiagramHeadLoad[] getHeadLoadsFor(HeadLoadFinder headLoadFinder) {
		SmartList<InteractionDiagramHeadLoad> matchingHeadLoads = new SmartList<InteractionDiagramHeadLoad>();
		for (InteractionDiagramHeadLoad headLoad : headLoads) {
			if (headLoadFinder.corresponds(headLoad)) {
				matchingHeadLoads.add(headLoad);
			}
		}
		
		InteractionDiagramHeadLoad[] returnedArray = new InteractionDiagramHeadLoad[matchingHeadLoads.size()];
		return matchingHeadLoads.toArray(returnedArray);
	}
	
	public int getIndexOf(InteractionDiagramHeadLoad headLoad) {
		return headLoads.indexOf(headLoad);
	}
	
	public int getHeadLoadCount() {
		return headLoads.size();
	}
	
	public void clear() {
		headLoads.clear();
	}

	/**
	 * Clears first, so the previous contents are replaced rather than merged.
	 */
	public void transferFrom(MultipleHeadLoadManager multiHeadLoadManager) {
		clear();
		headLoads.addAll(multiHeadLoadManager.headLoads);
	}
	
}
