/*
 * Stores a triangular mesh as lists of nodes, edges and triangles, filled either at construction
 * or through the chainable add methods, and reports the X and Y extents of its nodes. The extents
 * are computed lazily and cached; adding a node clears the cache so the next range query rescans
 * every node, while edges and triangles never affect it.
 */
package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

/**
 * Default implementation of triangular mesh.
 *
 */
public class DefaultTriangularMesh
implements TriangularMesh {
	
	private final List2<Node> nodes;
	private final List2<Edge> edges;
	private final List2<Triangle> triangles;
	
	/**
	 * Kept exactly as passed to the constructor; nothing here derives it from the triangles.
	 */
	private double smallestTriangleArea;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	/**
	 * True once calculateBounds has run; cleared whenever a node is added.
	 */
	private boolean boundsCalculated;
	
	public DefaultTriangularMesh() {
		this.nodes = new SmartList<>();
		this.edges = new SmartList<>();
		this.triangles = new SmartList<>();
		this.smallestTriangleArea = 0.0;
		this.boundsCalculated = false;
	}
	
	public DefaultTriangularMesh(
		Sequence<? extends Node> nodes,
		Sequence<? extends Edge> edges,
		Sequence<? extends Triangle> triangles,
		double smallestTriangleArea
	) {
		this();
		this.nodes.addAll(nodes);
		this.edges.addAll(edges);
		this.triangles.addAll(triangles);
		this.smallestTriangleArea = smallestTriangleArea;
		// this() already cleared the flag; it stays false after the nodes are added so the first
		// range query computes bounds from them.
		this.boundsCalculated = false;
	}
	
	@Override
	public Sequence<Node> getNodes() {
		return nodes.cloneSequence();
	}
	
	@Override
	public Sequence<Edge> getEdges() {
		return edges.cloneSequence();
	}
	
	@Override
	public Sequence<Triangle> getTriangles() {
		return triangles.cloneSequence();
	}
	
	@Override
	public double getSmallestTriangleArea() {
		return smallestTriangleArea;
	}
	
	/**
	 * Only node additions invalidate the cached bounds, since the extents are taken from node
	 * coordinates alone.
	 */
	public DefaultTriangularMesh addNode(Node node) {
		nodes.add(node);
		boundsCalculated = false;
		return this;
	}
	
	public DefaultTriangularMesh addEdge(Edge edge) {
		edges.add(edge);
		return this;
	}
	
	public DefaultTriangularMesh addTriangle(Triangle triangle) {
		triangles.add(triangle);
		return this;
	}
	
	@Override
	public Range getXRange() {
		// Bounds are computed on first request, after any later addNode, and then reused.
		if (!boundsCalculated) calculateBounds();
		return new Range(minX, maxX);
	}
	
	@Override
	public Range getYRange() {
		if (!boundsCalculated) calculateBounds();
		return new Range(minY, maxY);
	}
	
	private void calculateBounds() {
		// Sentinels that any real coordinate replaces; with no nodes they remain, leaving each
		// minimum above its maximum.
		this.minX = 1e+100;
		this.maxX = -1e+100;
		this.minY = 1e+100;
		this.maxY = -1e+100;
		// Example: nodes at x = 2, 5, -1 give minX = -1 and maxX = 5 after the scan.
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getX() < minX) minX = nodes.get(i).getX();
			if (nodes.get(i).getX() > maxX) maxX = nodes.get(i).getX();
			if (nodes.get(i).getY() < minY) minY = nodes.get(i).getY();
			if (nodes.get(i).getY() > maxY) maxY = nodes.get(i).getY();
		} this.boundsCalculated = true;
	}
	
}
