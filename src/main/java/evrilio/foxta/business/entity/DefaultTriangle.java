/*
 * Holds a three-node element with the same material values, state flags, thresholds and
 * accumulated load and stiffness as the four-node element, plus an integer element id and a ratio.
 * Node and value setters return this for chaining, while setRatio, setLinearBehavior and the two
 * threshold setters return void. isAdjacent and hasEdge relate this element to other triangles and
 * edges by counting shared nodes through List2.contains2.
 */
package evrilio.foxta.business.entity;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class DefaultTriangle implements Triangle {

    private Node node1;
    private Node node2;
    private Node node3;
    private double youngModulus;
    private double poissonCoefficient;
    private double thickness;
    private boolean nothing;
    private double load;
    private double stiffness;
    private double baseCotation;
    private boolean unstuck;
    private boolean plasticized;
    private double externalLoad;
    private double externalLoadCotation;
    private boolean linearBehavior;
    private double unstickingThreshold;
    private double plasticizationThreshold;
    /**
     * Starts at -1 in the constructor and changes only through setRatio.
     */
    private double ratio;
    /**
     * Not assigned in the constructor, so it holds the int default 0 until setElementId is called.
     */
    private int elementId;

    /**
     * Nodes start null and every number is zero except ratio; nothing is true and the other flags
     * are false.
     */
    public DefaultTriangle() {
        node3 = null;
        node2 = null;
        node1 = null;
        plasticizationThreshold = 0;
        unstickingThreshold = 0;
        externalLoadCotation = 0;
        externalLoad = 0;
        baseCotation = 0;
        stiffness = 0;
        load = 0;
        thickness = 0;
        poissonCoefficient = 0;
        youngModulus = 0;
        nothing = true;
        linearBehavior = false;
        plasticized = false;
        unstuck = false;
        ratio = -1;
    }

    @Override
    public int getElementId() {
        return elementId;
    }

    public DefaultTriangle setElementId(int elementId) {
        this.elementId = elementId;
        return this;
    }

    @Override
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public double getRatio() {
        return ratio;
    }

    @Override
    public Node getNode1() {
        return node1;
    }

    public DefaultTriangle setNode1(Node node1) {
        this.node1 = node1;
        return this;
    }

    @Override
    public Node getNode2() {
        return node2;
    }

    public DefaultTriangle setNode2(Node node2) {
        this.node2 = node2;
        return this;
    }

    @Override
    public Node getNode3() {
        return node3;
    }

    public DefaultTriangle setNode3(Node node3) {
        this.node3 = node3;
        return this;
    }

    @Override
    public boolean isAdjacent(final Triangle triangle) {
        // Collects the other triangle's three nodes for membership tests against this triangle's
        // nodes.
        final List2<Node> nodes = new SmartList<Node>().add2(triangle.getNode1()).add2(triangle.getNode2()).add2(triangle.getNode3());
        int counter = 0;
        if (nodes.contains2(node1)) {
            counter++;
        }
        if (nodes.contains2(node2)) {
            counter++;
        }
        if (nodes.contains2(node3)) {
            counter++;
        }
        // True only for exactly two shared nodes: with node1 and node3 found and node2 not,
        // counter is 2 and the result is true. Three shared nodes, as when a triangle is compared
        // with itself, give 3 and false, and a single shared corner gives 1 and false. A node held
        // in two of this triangle's slots counts twice.
        return (counter == 2);
    }

    @Override
    public boolean hasEdge(final Edge edge) {
        final List2<Node> nodes = new SmartList<Node>().add2(edge.getNode1()).add2(edge.getNode2());
        // Each of this triangle's nodes from getNodeStream adds 1 when it is one of the edge's two
        // nodes; only a total of 2 means the edge is present.
        return getNodeStream().mapToInt(node -> nodes.contains2(node) ? 1 : 0).sum() == 2;
    }

    @Override
    public double getYoungModulus() {
        return youngModulus;
    }

    public DefaultTriangle setYoungModulus(double youngModulus) {
        this.youngModulus = youngModulus;
        return this;
    }

    @Override
    public double getPoissonCoefficient() {
        return poissonCoefficient;
    }

    public DefaultTriangle setPoissonCoefficient(double poissonCoefficient) {
        this.poissonCoefficient = poissonCoefficient;
        return this;
    }

    @Override
    public double getThickness() {
        return thickness;
    }

    public DefaultTriangle setThickness(double thickness) {
        this.thickness = thickness;
        return this;
    }

    @Override
    public boolean isNothing() {
        return nothing;
    }

    public DefaultTriangle setNothing(boolean nothing) {
        this.nothing = nothing;
        return this;
    }

    @Override
    public double getLoad() {
        return load;
    }

    /**
     * Adds to the running total instead of setting it: from 0, addLoad(3) then addLoad(4) gives 7.
     * No reset method exists here.
     */
    public DefaultTriangle addLoad(double deltaLoad) {
        load += deltaLoad;
        return this;
    }

    @Override
    public double getStiffness() {
        return stiffness;
    }

    /**
     * Accumulates the same way as addLoad: stiffness starts at 0 and changes only by the deltas
     * passed in.
     */
    public DefaultTriangle addStiffness(double deltaStiffness) {
        stiffness += deltaStiffness;
        return this;
    }

    @Override
    public double getBaseCotation() {
        return baseCotation;
    }

    public DefaultTriangle setBaseCotation(double baseCotation) {
        this.baseCotation = baseCotation;
        return this;
    }

    @Override
    public boolean isUnstuck() {
        return unstuck;
    }

    public DefaultTriangle setUnstuck(boolean unstuck) {
        this.unstuck = unstuck;
        return this;
    }

    @Override
    public boolean isPlasticized() {
        return plasticized;
    }

    public DefaultTriangle setPlasticized(boolean plasticized) {
        this.plasticized = plasticized;
        return this;
    }

    @Override
    public double getExternalLoad() {
        return externalLoad;
    }

    public DefaultTriangle setExternalLoad(double externalLoad) {
        this.externalLoad = externalLoad;
        return this;
    }

    @Override
    public double getExternalLoadCotation() {
        return externalLoadCotation;
    }

    public DefaultTriangle setExternalLoadCotation(double externalLoadCotation) {
        this.externalLoadCotation = externalLoadCotation;
        return this;
    }

    @Override
    public boolean isLinearBehavior() {
        return linearBehavior;
    }

    public void setLinearBehavior(boolean linear) {
        this.linearBehavior = linear;
    }

    @Override
    public double getUnstickingThreshold() {
        return this.unstickingThreshold;
    }

    public void setUnstickingThreshold(double threshold) {
        this.unstickingThreshold = threshold;
    }

    @Override
    public double getPlasticizationThreshold() {
        return this.plasticizationThreshold;
    }

    public void setPlasticizationThreshold(double threshold) {
        this.plasticizationThreshold = threshold;
    }
}
