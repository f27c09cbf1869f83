package evrilio.common.mesh;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Stand-in for the maker's mesh library: Delaunay triangulation of a set of nodes, done by JTS.
 * The triangles are given as the very points that were inserted; a node inserted twice at the
 * same place is kept once.
 */
public class DelaunayTriangulator
{
	private final MessageReceiver messageReceiver;
	private final Map<Coordinate, ImmutablePoint> nodes = new HashMap<>();
	private final List<Coordinate> sites = new ArrayList<>();

	public DelaunayTriangulator(MessageReceiver messageReceiver)
	{
		this.messageReceiver = messageReceiver;
	}

	/** Adds a node to triangulate. */
	public void insertNode(ImmutablePoint node)
	{
		Coordinate coordinate = new Coordinate(node.getX(), node.getY());
		if (nodes.putIfAbsent(coordinate, node) == null)
			sites.add(coordinate);
	}

	/** Computes the triangles of the nodes, each an array of its three nodes. */
	public List2<Point2D[]> computeTriangles()
	{
		List2<Point2D[]> triangles = new SmartList<>();
		if (sites.size() < 3)
			return triangles;
		messageReceiver.postMessage("Delaunay triangulation of " + sites.size() + " nodes");
		DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
		builder.setSites(sites);
		Geometry geometry = builder.getTriangles(new GeometryFactory());
		for (int i = 0; i < geometry.getNumGeometries(); i++)
		{
			Coordinate[] corners = geometry.getGeometryN(i).getCoordinates();
			triangles.add(new Point2D[] { nodes.get(corners[0]), nodes.get(corners[1]), nodes.get(corners[2]) });
		}
		messageReceiver.postMessage(triangles.size() + " triangles computed");
		return triangles;
	}
}
