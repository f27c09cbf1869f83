/*
 * A node with x and y coordinates and a value g that are set, plus forces, moments and stiffnesses
 * that are summed through add methods returning this for chaining. Equality and hashing cover all
 * nine fields by their bit patterns, so two nodes match only when every field matches. Because
 * every field is mutable, a node changed while used as a hash key no longer hashes to where it was
 * stored.
 */
package evrilio.foxta.business.entity;

// A node is defined by its coordonates and some forces and moments vectors added together
public class DefaultNode implements Node {

    private double x;
    private double y;
    private double zForce;
    private double xMoment;
    private double yMoment;
    private double zStiffness;
    private double xStiffness;
    private double yStiffness;
    private double g;

    //Constructor
    public DefaultNode() {
        x = 0.0;
        y = 0.0;
        zForce = 0.0;
        xMoment = 0.0;
        yMoment = 0.0;
        zStiffness = 0.0;
        xStiffness = 0.0;
        yStiffness = 0.0;
        g = 0.0d;
    }

    // Method
    @Override
    public double getX() {
        return x;
    }

    public DefaultNode setX(double value) {
        x = value;
        return this;
    }

    @Override
    public double getY() {
        return y;
    }

    public DefaultNode setY(double value) {
        y = value;
        return this;
    }

    @Override
    public double getZForce() {
        return zForce;
    }

    /**
     * Each call sums into the field: addZForce(1.5).addZForce(-0.5) leaves zForce at 1.0. The
     * other add methods work the same way.
     */
    public DefaultNode addZForce(double value) {
        zForce += value;
        return this;
    }

    @Override
    public double getXMoment() {
        return xMoment;
    }

    public DefaultNode addXMoment(double value) {
        xMoment += value;
        return this;
    }

    @Override
    public double getYMoment() {
        return yMoment;
    }

    public DefaultNode addYMoment(double value) {
        yMoment += value;
        return this;
    }

    @Override
    public double getZStiffness() {
        return zStiffness;
    }

    public DefaultNode addZStiffness(double value) {
        zStiffness += value;
        return this;
    }

    @Override
    public double getXStiffness() {
        return xStiffness;
    }

    public DefaultNode addXStiffness(double value) {
        xStiffness += value;
        return this;
    }

    @Override
    public double getYStiffness() {
        return yStiffness;
    }

    public DefaultNode addYStiffness(double value) {
        yStiffness += value;
        return this;
    }

    @Override
    public double getG() {
        return g;
    }

    /**
     * Unlike the add methods, this replaces g instead of summing into it.
     */
    public DefaultNode setG(double value) {
        g = value;
        return this;
    }

    // METHODS implementing object
    @Override
    public int hashCode() {
        // Starts at 7, and for each field multiplies the running hash by 53 and adds the XOR of
        // the high and low 32 bits of the field's double bits. The fields and the bit view are the
        // same ones equals compares, so nodes that are equal always hash the same.
        int hash = 7;
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.zForce) ^ (Double.doubleToLongBits(this.zForce) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.xMoment) ^ (Double.doubleToLongBits(this.xMoment) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.yMoment) ^ (Double.doubleToLongBits(this.yMoment) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.zStiffness) ^ (Double.doubleToLongBits(this.zStiffness) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.xStiffness) ^ (Double.doubleToLongBits(this.xStiffness) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.yStiffness) ^ (Double.doubleToLongBits(this.yStiffness) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.g) ^ (Double.doubleToLongBits(this.g) >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so an instance of a subclass never equals a DefaultNode.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DefaultNode other = (DefaultNode) obj;
        // Comparing bit patterns makes NaN equal to NaN while 0.0 and -0.0 differ, which matches
        // how hashCode treats these values.
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(other.y)) {
            return false;
        }
        if (Double.doubleToLongBits(this.zForce) != Double.doubleToLongBits(other.zForce)) {
            return false;
        }
        if (Double.doubleToLongBits(this.xMoment) != Double.doubleToLongBits(other.xMoment)) {
            return false;
        }
        if (Double.doubleToLongBits(this.yMoment) != Double.doubleToLongBits(other.yMoment)) {
            return false;
        }
        if (Double.doubleToLongBits(this.zStiffness) != Double.doubleToLongBits(other.zStiffness)) {
            return false;
        }
        if (Double.doubleToLongBits(this.xStiffness) != Double.doubleToLongBits(other.xStiffness)) {
            return false;
        }
        if (Double.doubleToLongBits(this.yStiffness) != Double.doubleToLongBits(other.yStiffness)) {
            return false;
        }
        if (Double.doubleToLongBits(this.g) != Double.doubleToLongBits(other.g)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the coordinates, so two nodes that are not equal can produce the same text.
        return "DefaultNode{" + "x=" + x + ", y=" + y + '}';
    }

}
