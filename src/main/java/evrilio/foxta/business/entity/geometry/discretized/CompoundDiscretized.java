/*
 * Joins several discretized parts into one, numbering nodes and edges globally across the parts in
 * the order they were added. On the first query after a change, it computes the start offset of
 * each part's nodes and edges. addDiscretized throws these offsets away. All access goes through
 * lockObject. The offsets are a snapshot of the part counts when they are computed; only
 * addDiscretized clears them.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Discretizable;

public class CompoundDiscretized extends AbstractDiscretized {
	private final List2<Discretized> discretizeds;
	private final Object lockObject;
	private boolean compiled;
	/**
	 * nodeIndices[i] is the global index of part i's first node. edgeIndices does the same for
	 * edges.
	 */
	private int[] nodeIndices;
	private int[] edgeIndices;

	public CompoundDiscretized(Discretizable discretizable) {
		super(discretizable);

		discretizeds = new SmartList<>();
		lockObject = new Object();
	}

	@Override
	public double getX(int index) {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			int segment = 1;
			// Linear search for the part holding the global index. Example: with parts of 3 and 4
			// nodes, nodeIndices is [0,3]; index 5 stops at segment 2, so part 1 is used with
			// local index 5-3=2.
			while (segment < discretizeds.size() && index >= nodeIndices[segment]) {
				segment++;
			}
			return discretizeds.get(segment - 1).getX(index - nodeIndices[segment - 1]);
		}
	}

	@Override
	public double getY(int index) {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			int segment = 1;
			while (segment < discretizeds.size() && index >= nodeIndices[segment]) {
				segment++;
			}
			return discretizeds.get(segment - 1).getY(index - nodeIndices[segment - 1]);
		}
	}

	@Override
	public int getNodeCount() {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			// The total is the last part's offset plus its own count. For parts of 3 and 4 nodes
			// that is 3+4=7.
			return nodeIndices[nodeIndices.length - 1] + discretizeds.getLast().getNodeCount();
		}
	}

	@Override
	public int getNode1Index(int index) {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			int segment = 1;
			while (segment < discretizeds.size() && index >= edgeIndices[segment]) {
				segment++;
			}
			// The part-local node index is shifted by nodeIndices to a global node index.
			return nodeIndices[segment - 1] + discretizeds.get(segment - 1).getNode1Index(index - edgeIndices[segment - 1]);
		}
	}

	@Override
	public int getNode2Index(int index) {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			int segment = 1;
			// Edges are located with edgeIndices, but the returned node index is shifted with
			// nodeIndices, because edges and nodes have separate offsets.
			while (segment < discretizeds.size() && index >= edgeIndices[segment]) {
				segment++;
			}
			return nodeIndices[segment - 1] + discretizeds.get(segment - 1).getNode2Index(index - edgeIndices[segment - 1]);
		}
	}

	@Override
	public int getEdgeCount() {
		synchronized (lockObject) {
			if (!compiled) {
				compile();
			}
			return edgeIndices[edgeIndices.length - 1] + discretizeds.getLast().getEdgeCount();
		}
	}

	public CompoundDiscretized addDiscretized(Discretized discretized) {
		synchronized (lockObject) {
			if (compiled) {
				compiled = false;
				nodeIndices = null;
				edgeIndices = null;
			}
			discretizeds.add(discretized);
		}

		return this;
	}

	private void compile() {
		nodeIndices = new int[discretizeds.size()];
		edgeIndices = new int[discretizeds.size()];
		// Starts at 1 because the first part's offset stays 0 from array creation.
		for (int index = 1; index < nodeIndices.length; index++) {
			nodeIndices[index] = nodeIndices[index - 1] + discretizeds.get(index - 1).getNodeCount();
			edgeIndices[index] = edgeIndices[index - 1] + discretizeds.get(index - 1).getEdgeCount();
		}
		compiled = true;
	}
}
