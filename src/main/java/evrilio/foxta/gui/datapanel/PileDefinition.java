/*
 * Carries a pile's module, diameter, perimeter and section as final values fixed at construction,
 * together with its TaspieSoilDataPanel. Perimeter and section are taken as given rather than
 * computed from the diameter, so nothing here keeps them consistent with it.
 */
package evrilio.foxta.gui.datapanel;

/**
 * Pile definition data for TASPIE
 */
class PileDefinition {

    private final double module;
    private final double diameter;
    private final double perimeter;
    private final double section;
    final TaspieSoilDataPanel panel;

    public PileDefinition(final TaspieSoilDataPanel panel, final double module,
            final double diameter, final double perimeter, final double section) {
        this.panel = panel;
        this.module = module;
        this.diameter = diameter;
        this.perimeter = perimeter;
        this.section = section;
    }

    public double getModule() {
        return module;
    }

    public double getDiameter() {
        return diameter;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public double getSection() {
        return section;
    }
}
