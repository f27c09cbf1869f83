/*
 * Links two nodes and accumulates a load, a lineic stiffness and a rotational stiffness, all
 * starting at 0.0. The add methods sum their argument into the field and return this so calls can
 * be chained.
 */
package evrilio.foxta.business.entity;

// An edge has two nodes as input and some loads
public class DefaultEdge implements Edge {

    private Node node1;
    private Node node2;
    private double lineicStiffness;
    private double load;
    private double rotationalStiffness;

    // Constructor
    public DefaultEdge() {
        node2 = null;
        node1 = null;
        lineicStiffness = 0.0;
        load = 0.0;
    }

    @Override
    public Node getNode1() {
        return node1;
    }

    public DefaultEdge setNode1(Node value) {
        node1 = value;
        return this;
    }

    @Override
    public Node getNode2() {
        return node2;
    }

    public DefaultEdge setNode2(Node value) {
        node2 = value;
        return this;
    }

    @Override
    public double getLoad() {
        return load;
    }

    /**
     * Additive rather than replacing: addLoad(2.0).addLoad(3.0) leaves the load at 5.0.
     */
    public DefaultEdge addLoad(double value) {
        load += value;
        return this;
    }

    @Override
    public double getLineicStiffness() {
        return lineicStiffness;
    }

    public DefaultEdge addLineicStiffness(double value) {
        lineicStiffness += value;
        return this;
    }

    @Override
    public double getRotationalStiffness() {
        return rotationalStiffness;
    }

    public DefaultEdge addRotationalStiffness(double value) {
        rotationalStiffness += value;
        return this;
    }
}
