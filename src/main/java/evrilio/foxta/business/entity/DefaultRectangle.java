/*
 * Holds a four-node mesh element with its material values (Young modulus, Poisson coefficient,
 * thickness), its state flags and thresholds, and running totals for load and stiffness. Most
 * setters return this, so a caller can chain them while building an element. The setters for
 * linear behavior and for the two thresholds return void and end a chain. isAdjacent and hasEdge
 * count how many of this element's nodes appear in the other shape, testing each one with
 * List2.contains2.
 */
package evrilio.foxta.business.entity;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class DefaultRectangle implements Rectangle {

    private Node node1;
    private Node node2;
    private Node node3;
    private Node node4;
    private double youngModulus;
    private double poissonCoefficient;
    private double thickness;
    /**
     * Starts true in the constructor, and only setNothing changes it.
     */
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
     * A new rectangle has no nodes, every number at zero, nothing set to true and the other three
     * flags false, so each value must be set before use.
     */
    public DefaultRectangle() {
        node4 = null;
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
    }

    @Override
    public Node getNode1() {
        return node1;
    }

    public DefaultRectangle setNode1(Node node1) {
        this.node1 = node1;
        return this;
    }

    @Override
    public Node getNode2() {
        return node2;
    }

    public DefaultRectangle setNode2(Node node2) {
        this.node2 = node2;
        return this;
    }

    @Override
    public Node getNode3() {
        return node3;
    }

    public DefaultRectangle setNode3(Node node3) {
        this.node3 = node3;
        return this;
    }

    @Override
    public Node getNode4() {
        return node4;
    }

    public DefaultRectangle setNode4(Node node4) {
        this.node4 = node4;
        return this;
    }

    @Override
    public boolean isAdjacent(final Rectangle rectangle) {
        // Collects the other rectangle's four nodes so each of this rectangle's nodes can be
        // looked up among them.
        final List2<Node> nodes = new SmartList<Node>().add2(rectangle.getNode1()).add2(rectangle.getNode2()).add2(rectangle.getNode3()).add2(rectangle.getNode4());
        // Counts once per node slot of this rectangle, so a node held in two slots is counted
        // twice.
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
        if (nodes.contains2(node4)) {
            counter++;
        }
        // Requires exactly two shared nodes; sharing four (the same rectangle), three or one gives
        // false. For example, if node1 and node2 appear in the other rectangle and node3 and node4
        // do not, counter is 2 and the result is true.
        return (counter == 2);
    }

    @Override
    public boolean hasEdge(final Edge edge) {
        final List2<Node> nodes = new SmartList<Node>().add2(edge.getNode1()).add2(edge.getNode2());
        // Counts this rectangle's nodes, taken from getNodeStream, that are among the edge's two
        // nodes; the edge belongs to the rectangle only when the count is exactly 2.
        return getNodeStream().mapToInt(node -> nodes.contains2(node) ? 1 : 0).sum() == 2;
    }

    @Override
    public double getYoungModulus() {
        return youngModulus;
    }

    public DefaultRectangle setYoungModulus(double youngModulus) {
        this.youngModulus = youngModulus;
        return this;
    }

    @Override
    public double getPoissonCoefficient() {
        return poissonCoefficient;
    }

    public DefaultRectangle setPoissonCoefficient(double poissonCoefficient) {
        this.poissonCoefficient = poissonCoefficient;
        return this;
    }

    @Override
    public double getThickness() {
        return thickness;
    }

    public DefaultRectangle setThickness(double thickness) {
        this.thickness = thickness;
        return this;
    }

    @Override
    public boolean isNothing() {
        return nothing;
    }

    public DefaultRectangle setNothing(boolean nothing) {
        this.nothing = nothing;
        return this;
    }

    @Override
    public double getLoad() {
        return load;
    }

    /**
     * Accumulates rather than replaces: starting from 0, addLoad(2.5) then addLoad(-1) leaves load
     * at 1.5. No method here resets it.
     */
    public DefaultRectangle addLoad(double deltaLoad) {
        load += deltaLoad;
        return this;
    }

    @Override
    public double getStiffness() {
        return stiffness;
    }

    /**
     * Accumulates like addLoad, starting at 0 and never reset here, so each contribution must be
     * added only once.
     */
    public DefaultRectangle addStiffness(double deltaStiffness) {
        stiffness += deltaStiffness;
        return this;
    }

    @Override
    public double getBaseCotation() {
        return baseCotation;
    }

    public DefaultRectangle setBaseCotation(double baseCotation) {
        this.baseCotation = baseCotation;
        return this;
    }

    @Override
    public boolean isUnstuck() {
        return unstuck;
    }

    public DefaultRectangle setUnstuck(boolean unstuck) {
        this.unstuck = unstuck;
        return this;
    }

    @Override
    public boolean isPlasticized() {
        return plasticized;
    }

    public DefaultRectangle setPlasticized(boolean plasticized) {
        this.plasticized = plasticized;
        return this;
    }

    @Override
    public double getExternalLoad() {
        return externalLoad;
    }

    public DefaultRectangle setExternalLoad(double externalLoad) {
        this.externalLoad = externalLoad;
        return this;
    }

    @Override
    public double getExternalLoadCotation() {
        return externalLoadCotation;
    }

    public DefaultRectangle setExternalLoadCotation(double externalLoadCotation) {
        this.externalLoadCotation = externalLoadCotation;
        return this;
    }

    @Override
    public boolean isLinearBehavior() {
        return linearBehavior;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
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
