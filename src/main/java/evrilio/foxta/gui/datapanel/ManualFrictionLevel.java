/*
 * Wraps a list of movement/friction points for a manual friction level and exposes it only by
 * count and index, so readers loop from 0 to getValuesCount() - 1. Value is a non-static inner
 * class, so each point needs an enclosing ManualFrictionLevel instance to be created.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.List2;

/**
 * Manual friction level data for TASPIE
 */
class ManualFrictionLevel {

    private final List2<Value> values;
    final TaspieSoilDataPanel panel;

    public ManualFrictionLevel(TaspieSoilDataPanel panel, List2 values) {
        this.panel = panel;
        this.values = values;
    }

    public int getValuesCount() {
        return values.size();
    }

    public Value getValueAt(int index) {
        return values.get(index);
    }

    class Value {

        private final double movement;
        private final double friction;

        public Value(double movement, double friction) {
            this.movement = movement;
            this.friction = friction;
        }

        public double getMovement() {
            return movement;
        }

        public double getFriction() {
            return friction;
        }
    }
}
