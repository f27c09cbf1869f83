package evrilio.foxta.business.module.tasplaq;

import java.util.Arrays;
import java.util.OptionalDouble;
import java.util.stream.DoubleStream;

import org.apache.commons.math3.util.DoubleArray;
import org.apache.commons.math3.util.ResizableDoubleArray;
import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * Default implementation of mesh consisting of rectangular elements.
 *
 */
public class DefaultRectangularMesh
implements RectangularMesh {
	
	/**
	 * Array containing abscissas of all the nodes.
	 */
	private final DoubleArray xArray;
	
	/**
	 * Array containing ordinates of all the nodes.
	 */
	private final DoubleArray yArray;
	
	/**
	 * These three lists hold data only while compiled is true; adding a new coordinate empties
	 * them.
	 */
	private final List2<Node> nodes;
	private final List2<Edge> edges;
	private final List2<Rectangle> rectangles;
	
	private boolean compiled;
	
	public DefaultRectangularMesh() {
		this.xArray = new ResizableDoubleArray();
		this.yArray = new ResizableDoubleArray();
		this.nodes = new SmartList<>();
		this.edges = new SmartList<>();
		this.rectangles = new SmartList<>();
		this.compiled = false;
	}
	
	/**
	 * Does nothing if this particular abscissa is already added. Otherwise,
	 * adds it at the end of the list.
	 * 
	 * @param abscissa abscissa of the node to be added at last
	 * 
	 * @return {@code true} if the abscissa was added, {@code false} otherwise
	 */
	public boolean eventuallyAddXNodeCoordinate(final double abscissa) { 
		// The duplicate check is exact equality, so values differing only by rounding error are
		// both kept.
		final OptionalDouble optional = Arrays.stream(xArray.getElements())
			.filter(x -> x == abscissa)
			.findFirst();
		if (!optional.isPresent()) {
			xArray.addElement(abscissa);
			/*
			 * Since the mesh is modified, all the compiled nodes and
			 * elements are cleared.
			 */
			if (compiled) {
				nodes.clear();
				edges.clear();
				rectangles.clear();
				compiled = false;
			} return true;
		} else return false;
	}

	@Override
	public int getXNodeCoordinateCount() {
		return xArray.getNumElements();
	}

	@Override
	public double getXNodeCoordinate(final int index) {
		return xArray.getElement(index);
	}

	@Override
	public DoubleStream getXNodeCoordinateStream() {
		return Arrays.stream(xArray.getElements());
	}

	/**
	 * Does nothing if this particular ordinate is already added. Otherwise,
	 * adds it at the end of the list.
	 * 
	 * @param ordinate ordinate of the node to be added at last
	 * 
	 * @return {@code true} if the ordinate was added, {@code false} otherwise
	 */
	public boolean eventuallyAddYNodeCoordinate(final double ordinate) {
		final OptionalDouble optional = Arrays.stream(yArray.getElements())
			.filter(y -> y == ordinate)
			.findFirst();
		if (!optional.isPresent()) {
			yArray.addElement(ordinate);
			/*
			 * Since the mesh is modified, all the compiled nodes and
			 * elements are cleared.
			 */
			if (compiled) {
				nodes.clear();
				edges.clear();
				rectangles.clear();
				compiled = false;
			} return true;
		} else return false;
	}
	
	@Override
	public int getYNodeCoordinateCount() {
		return yArray.getNumElements();
	}
	
	@Override
	public double getYNodeCoordinate(final int index) {
		return yArray.getElement(index);
	}
	
	@Override
	public DoubleStream getYNodeCoordinateStream() {
		return Arrays.stream(yArray.getElements());
	}
	
	@Override
	public Sequence<Node> getNodes() {
		// Callers must call recompile() after the last coordinate is added and before reading
		// results.
		if (!compiled) throw new IllegalStateException("mesh is not compiled");
		return nodes.cloneSequence();
	}
	
	@Override
	public Sequence<Edge> getEdges() {
		if (!compiled) throw new IllegalStateException("mesh is not compiled");		
		return edges.cloneSequence();
	}
	
	@Override
	public Sequence<Rectangle> getRectangles() {
		if (!compiled) throw new IllegalStateException("mesh is not compiled");	
		return rectangles.cloneSequence();
	}
	
	@Override
	public Range getXRange() {
		if (!compiled) throw new IllegalStateException("mesh is not compiled");	
		// After compilation the arrays are sorted, so the first and last elements are the minimum
		// and maximum.
		return new Range(
			xArray.getElement(0),
			xArray.getElement(xArray.getNumElements() - 1)
		);
	}
	
	@Override
	public Range getYRange() {
		if (!compiled) throw new IllegalStateException("mesh is not compiled");	
		return new Range(
			yArray.getElement(0),
			yArray.getElement(yArray.getNumElements() - 1)
		);
	}
	
	/**
	 * Sorts the arrays of abscissas and ordinates and constructs all the
	 * mesh nodes, edges and rectangular elements.
	 */
	@Override
	public synchronized void recompile() {		
		// Do not compile or recompile if already compiled
		if (compiled) return;
		// The following steps are needed to sort nodes in ascending order
		// from bottom left corner to upper right corner of the mesh
		double[] abscissas = xArray.getElements();
		// Sorting is done by refilling the array, since coordinates were appended in arrival
		// order.
		xArray.clear();
		Arrays.stream(abscissas).sorted().forEach(xArray::addElement);
		double[] ordinates = yArray.getElements();
		yArray.clear();
		Arrays.stream(ordinates).sorted().forEach(yArray::addElement);
		// Nodes are laid out row by row, X varying fastest, so node (ix, iy) sits at index iy *
		// xCount + ix.
		for (int iy = 0; iy < yArray.getNumElements(); iy++) {
			for (int ix = 0; ix < xArray.getNumElements(); ix++) {
				var node = new DefaultNode()
					.setX(xArray.getElement(ix))
					.setY(yArray.getElement(iy));
				nodes.add(node);
			}
		}
		// Create and add edges to the mesh
		// edges parallel with X axis 
		for (int iy = 0; iy < yArray.getNumElements(); iy++) {
			for (int ix = 0; ix < xArray.getNumElements() - 1; ix++) {
				// findNode scans all nodes linearly, so building edges and rectangles costs
				// roughly the node count squared.
				edges.add(new DefaultEdge()
					.setNode1(findNode(xArray.getElement(ix),
						yArray.getElement(iy)))
					.setNode2(findNode(xArray.getElement(ix + 1),
						yArray.getElement(iy)))
				);
			}
		}
		// edges parallel with Y axis 
		for (int iy = 0; iy < yArray.getNumElements() - 1; iy++) {
			for (int ix = 0; ix < xArray.getNumElements(); ix++) {
				edges.add(new DefaultEdge()
					.setNode1(findNode(xArray.getElement(ix),
						yArray.getElement(iy)))
					.setNode2(findNode(xArray.getElement(ix),
						yArray.getElement(iy + 1)))
				);
			}
		}
		// Create and add elements to the mesh
		for (int iy = 0; iy < yArray.getNumElements() - 1; iy++) {
			for (int ix = 0; ix < xArray.getNumElements() - 1; ix++) {
				// Corners are given anticlockwise starting at the bottom left: (ix, iy), (ix+1,
				// iy), (ix+1, iy+1), (ix, iy+1).
				rectangles.add(new DefaultRectangle()
					.setNode1(findNode(xArray.getElement(ix),
						yArray.getElement(iy)))
					.setNode2(findNode(xArray.getElement(ix + 1),
						yArray.getElement(iy)))
					.setNode3(findNode(xArray.getElement(ix + 1),
						yArray.getElement(iy + 1)))
					.setNode4(findNode(xArray.getElement(ix),
						yArray.getElement(iy + 1)))
				);
			}
		}
		compiled = true;
	}
	
	/**
	 * Finds and returns the node with specified XY coordinates.
	 * If there are no nodes with this XY coordinates, returns null.
	 * This method is called while compiling the mesh.
	 * 
	 * @param x X coordinate
	 * @param y Y coordinate
	 * 
	 * @return the node with specified XY coordinates, {@code null} otherwise
	 */
	private Node findNode(final double x, final double y) {
		for (Node node: nodes) {
			// Exact equality is enough here because the compared values come from the same arrays
			// the nodes were built from.
			if (node.getX() == x && node.getY() == y) return node;
		}
		return null;
	}
	
}
