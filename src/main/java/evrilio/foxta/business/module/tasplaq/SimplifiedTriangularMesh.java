/*
 * Builds a trimmed copy of another triangular mesh and caches the bounding box of what it keeps.
 * It keeps the triangles whose isNothing is false, then the edges used by a kept triangle, then
 * the nodes that end a kept edge. Each filter reads the list built by the one before, so the three
 * steps must run in this order. Getters return cloneSequence of the stored lists, and the ranges
 * come from values fixed at construction.
 */
package evrilio.foxta.business.module.tasplaq;

import org.jfree.data.Range;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

public class SimplifiedTriangularMesh implements TriangularMesh {
    private final List2<Node> nodes;
    private final List2<Edge> edges;
    private final List2<Triangle> triangles;
    
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    /**
     * Copied unchanged from the source mesh, not recomputed from the kept triangles.
     */
    private double smallestTriangleArea;
    
    public SimplifiedTriangularMesh(TriangularMesh mesh) {
        Sequence<Node> nodes = mesh.getNodes();
        this.nodes = new SmartList<>(nodes.size());
        Sequence<Edge> edges = mesh.getEdges();
        this.edges = new SmartList<>(edges.size());
        Sequence<Triangle> triangles = mesh.getTriangles();
        this.triangles = new SmartList<>(triangles.size());
        
        smallestTriangleArea = mesh.getSmallestTriangleArea();
        // keeps only the non-empty triangles, the edges they use and the nodes of those edges:
        this.triangles.addAll(triangles.filter((Triangle triangle) -> !triangle.isNothing()));
        // For each edge, scans the kept triangles and stops at the first one whose hasEdge
        // matches, so the cost is up to edges × kept triangles checks.
        this.edges.addAll(edges.filter((Edge edge) -> {
            boolean found = false;
            for (int i = 0; i < this.triangles.size() && !found; ++i)
                if (this.triangles.get(i).hasEdge(edge)) found = true;
            return found;
        }));
        // A node survives if it equals either endpoint of any kept edge, so a node used only by
        // dropped triangles disappears.
        this.nodes.addAll(nodes.filter((Node node) -> {
            boolean found = false;
            for (int i = 0; i < this.edges.size() && !found; ++i)
                if (this.edges.get(i).getNode1().equals(node) || this.edges.get(i).getNode2().equals(node)) found = true;
            return found;
        }));
        
        // Sentinels that the first node always overrides; if no node survives, the bounds keep
        // these values.
        this.minX = 1e100;
        this.maxX = -1e100;
        this.minY = 1e100;
        this.maxY = -1e100;
        for (int i = 0; i < this.nodes.size(); ++i) {
            if (this.nodes.get(i).getX() < this.minX) this.minX = this.nodes.get(i).getX();
            if (this.nodes.get(i).getX() > this.maxX) this.maxX = this.nodes.get(i).getX();
            if (this.nodes.get(i).getY() < this.minY) this.minY = this.nodes.get(i).getY();
            if (this.nodes.get(i).getY() > this.maxY) this.maxY = this.nodes.get(i).getY();
        }
    }
    
    @Override
    public double getSmallestTriangleArea() {
        return smallestTriangleArea;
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
    public Range getXRange() {
        return new Range(minX, maxX);
    }
    @Override
    public Range getYRange() {
        return new Range(minY, maxY);
    }
}
