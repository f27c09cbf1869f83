/*
 * Selects the head loads that belong to a given quadrant, for lookups in MultipleHeadLoadManager.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Quadrant;

public class QuadrantHeadLoadFinder implements HeadLoadFinder {

	private final Quadrant quadrant;

	public QuadrantHeadLoadFinder(Quadrant quadrant) {
		this.quadrant = quadrant;
	}

	@Override
	public boolean corresponds(InteractionDiagramHeadLoad headLoad) {
		// Non-quadrant head loads never match, and the quadrant is compared with ==.
		return headLoad instanceof QuadrantHeadLoad && ((QuadrantHeadLoad)headLoad).getQuadrant() == quadrant;
	}
}
