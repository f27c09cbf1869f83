/*
 * Represents a rectangular zone, bounded by minX..maxX and minY..maxY, that carries a map of
 * numeric values keyed by ValueType plus a producible-set serial. Depending on the overload, the
 * constructors fill the bounds and may seed a group of material, load or node values. get falls
 * back to a default for types that are not in the map. Changes to the bounds, to values made
 * through set, and to the serial are reported through setAsModified, while addValue and
 * copyValuesFrom write to the map without reporting anything. exportToXML and the nested importer
 * write and read the bounds, one child element per value, and the serial.
 */
package evrilio.foxta.business;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

public class DefaultZoneValue extends AbstractModifiable implements ZoneValue, XMLExportable<DefaultZoneValue, DefaultZoneValue.DefaultZoneValueImporter> {

    /**
     * Bounds are stored exactly as given; no constructor or setter checks that a min is not above
     * its max.
     */
    private double minX, maxX, minY, maxY;
    /**
     * Holds only the value types that were explicitly put; a type that is absent here is what get
     * treats as missing and answers with a default.
     */
    private final Map<ValueType, Double> values;

    /**
     * Stays 0 until setProducibleSetSerial or the importer assigns it.
     */
    private long producibleSetSerial;

    public DefaultZoneValue(ZoneValue zoneValue) {
        // The map must exist before copyValuesFrom runs, because that method writes straight into
        // it.
        values = new HashMap<>();
        copyValuesFrom(zoneValue);
        minX = zoneValue.getMinX();
        maxX = zoneValue.getMaxX();
        minY = zoneValue.getMinY();
        maxY = zoneValue.getMaxY();
    }

    public DefaultZoneValue(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        values = new HashMap<>();
    }

    public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double inertiaModule, double poissonNu, double thickness, double weightPerCube) {
        this(minX, maxX, minY, maxY);
        values.put(ValueType.MODULE_ZONE, inertiaModule);
        values.put(ValueType.NU_ZONE, poissonNu);
        values.put(ValueType.EPAISSEUR_ZONE, thickness);
        values.put(ValueType.MASSE_VOL_ZONE, weightPerCube);
    }

    public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double force, double impactRange, double impactHeight, double damageFactor, Object dummy) { // dummy is for having a different signature than another constructor
        this(minX, maxX, minY, maxY);
        values.put(ValueType.CHARGE_ZONE, force);
        values.put(ValueType.CHARGE_DEBUT_ZONE, impactRange);
        values.put(ValueType.CHARGE_FIN_ZONE, impactHeight);
        values.put(ValueType.RAIDEUR_SURF_ZONE, damageFactor);
    }

    public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double forceValue, double momentValueX, double momentValueY, double stressFactor, double forceX, double forceY, double load, double stiffness, double bendStiffness, double torsionalStiffness) {
        this(minX, maxX, minY, maxY);
        values.put(ValueType.EFFORT_NOEUD, forceValue);
        values.put(ValueType.MX_NOEUD, momentValueX);
        values.put(ValueType.MY_NOEUD, momentValueY);
        values.put(ValueType.RAIDEUR_NOEUD, stressFactor);
        values.put(ValueType.CX_NOEUD, forceX);
        values.put(ValueType.CY_NOEUD, forceY);
        values.put(ValueType.EFFORT_2D_NOEUD, load);
        values.put(ValueType.M_2D_NOEUD, stiffness);
        values.put(ValueType.RAIDEUR_2D_NOEUD, bendStiffness);
        values.put(ValueType.C_2D_NOEUD, torsionalStiffness);
    }

    @Override
    public double getMinX() {
        return minX;
    }

    @Override
    public double getMaxX() {
        return maxX;
    }

    @Override
    public double getMinY() {
        return minY;
    }

    @Override
    public double getMaxY() {
        return maxY;
    }

    /**
     * Stores the value without marking the zone modified; set is the variant that reports changes.
     */
    @Override
    public void addValue(ValueType valueType, double value) {
        values.put(valueType, value);
    }

    /**
     * Indexes 0, 1, 2 and 3 replace minX, maxX, minY and maxY and return the old value; for
     * example, setZone(1, 8.0) on a zone whose maxX is 5.0 returns 5.0. Any other index changes
     * nothing and returns NaN, yet the zone is still marked modified because setAsModified runs
     * before the branch.
     */
    @Override
    public double setZone(int zoneValueType, double value) {
        setAsModified(this);
        double toBeReturned;
        if (zoneValueType == 0) {
            toBeReturned = minX;
            minX = value;
        } else if (zoneValueType == 1) {
            toBeReturned = maxX;
            maxX = value;
        } else if (zoneValueType == 2) {
            toBeReturned = minY;
            minY = value;
        } else if (zoneValueType == 3) {
            toBeReturned = maxY;
            maxY = value;
        } else {
            toBeReturned = Double.NaN;
        }
        return toBeReturned;
    }

    @Override
    public void setZone(double minX, double maxX, double minY, double maxY) {
        setAsModified(this);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Copies only the four bounds; unlike the copy constructor, it leaves out the other zone's
     * values and serial.
     */
    @Override
    public void setZone(ZoneValue zoneValue) {
        setAsModified(this);
        minX = zoneValue.getMinX();
        maxX = zoneValue.getMaxX();
        minY = zoneValue.getMinY();
        maxY = zoneValue.getMaxY();
    }

    @Override
    public double get(ValueType valueType) {
        // An absent value type reads as 0.0 here, so callers cannot tell a missing entry from a
        // stored zero.
        return get(valueType, 0.0);
    }

    @Override
    public double get(ValueType valueType, double defaultValue) {
        // The containsKey check is needed because values.get returns null for an absent key, and
        // unboxing that null to double would throw.
        if (values.containsKey(valueType)) {
            return values.get(valueType);
        } else {
            return defaultValue;
        }
    }

    /**
     * The zone is marked modified only when the value actually changes, so the zero-thickness
     * zones that painting builds do not mark the project.
     */
    @Override
    public void set(ValueType valueType, double newValue) {
        // Because get reports a missing type as 0.0, setting an absent type to 0.0 stores it
        // without marking the zone modified.
        if (get(valueType) != newValue) {
            setAsModified(this);
        }
        addValue(valueType, newValue);
    }

    @Override
    public void copyValuesFrom(ZoneValue source) {
        // Entries that are already present keep their value unless the source also has that type,
        // in which case the source's value overwrites them.
        for (ValueType valueType : source.getAvailableValueTypes()) {
            values.put(valueType, source.get(valueType));
        }
    }

    @Override
    public Set<ValueType> getAvailableValueTypes() {
        // Returns the HashMap's live key-set view, so removing a key through it also removes that
        // value from this zone.
        return values.keySet();
    }

    @Override
    public String getStringForm() {
        // Produces the four bounds separated by tabs, then one type=value pair per entry, then a
        // trailing newline. The order of the entries follows HashMap iteration and is not fixed.
        String line = "" + minX + "\t" + maxX + "\t" + minY + "\t" + maxY;
        for (Map.Entry<ValueType, Double> entry : values.entrySet()) {
            line += "\t" + entry.getKey().toString() + "=" + entry.getValue().toString();
        }

        return line + "\n";
    }

    @Override
    public boolean contains(double x, double y) {
        // Bounds are inclusive, so a point on an edge is contained; for example, (10, 2) lies
        // inside a zone spanning 0..10 by 0..5.
        return minX <= x && maxX >= x && minY <= y && maxY >= y;
    }

    @Override
    public int compareTo(ZoneValue zone) {
        // Compares only the four bounds and ignores values and serial; it answers 0 for equal
        // bounds and 1 otherwise, never a negative number.
        if (zone.getMinX() == minX && zone.getMaxX() == maxX && zone.getMinY() == minY && zone.getMaxY() == maxY) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "[" + minX + ";" + maxX + ";" + minY + ";" + maxY + "]";
    }

    public static ZoneValue getIntersection(ZoneValue first, ZoneValue second) {
        // Returns null unless the rectangles overlap with positive area. The checks use <=, so
        // zones spanning 0..10 and 10..20 in x, which only touch, give null. For 0..10 and 5..20
        // in x, with 0..5 in y for both, the result spans 5..10 by 0..5.
        if (first.getMaxX() <= second.getMinX()) {
            return null;
        }
        if (second.getMaxX() <= first.getMinX()) {
            return null;
        }
        if (first.getMaxY() <= second.getMinY()) {
            return null;
        }
        if (second.getMaxY() <= first.getMinY()) {
            return null;
        }
        ZoneValue intersection = new DefaultZoneValue(
                Math.max(first.getMinX(), second.getMinX()),
                Math.min(first.getMaxX(), second.getMaxX()),
                Math.max(first.getMinY(), second.getMinY()),
                Math.min(first.getMaxY(), second.getMaxY())
        );
        // Values are taken from first alone; second contributes only its bounds.
        intersection.copyValuesFrom(first);

        return intersection;
    }

    @Override
    public long getProducibleSetSerial() {
        return producibleSetSerial;
    }

    @Override
    public void setProducibleSetSerial(long producibleSetSerial) {
        // Only an actual change of serial marks the zone modified.
        if (this.producibleSetSerial != producibleSetSerial) {
            setAsModified(this);
        }
        this.producibleSetSerial = producibleSetSerial;
    }

    @Override
    public SmartElement exportToXML(String rootName) {
        SmartElement root = new DefaultSmartElement(rootName);
        // The simple class name is written as type so that a reader can pick an importer by name.
        root.setAttribute2("type", getClass().getSimpleName());
        root.setAttribute2("minX", minX);
        root.setAttribute2("maxX", maxX);
        root.setAttribute2("minY", minY);
        root.setAttribute2("maxY", maxY);
        // Each value becomes a value child holding the enum constant's name and the number, which
        // the importer reads back with valueOf.
        for (Map.Entry<ValueType, Double> e : values.entrySet()) {
            SmartElement val = new DefaultSmartElement("value");
            val.setAttribute2("type", e.getKey().name());
            val.setAttribute2("value", e.getValue());
            root.addContent2(val);
        }
        root.setAttribute2("producibleSetSerial", producibleSetSerial);
        return root;
    }

    public static class DefaultZoneValueImporter implements XMLImporter<DefaultZoneValue> {

        @Override
        public DefaultZoneValue importFromXML(SmartElement root, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {
            double minX = (Double) root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minX");
            double maxX = (Double) root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxX");
            double minY = (Double) root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minY");
            double maxY = (Double) root.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxY");
            DefaultZoneValue value = new DefaultZoneValue(minX, maxX, minY, maxY);
            // Selects every child whose name starts with val, which covers both the value elements
            // written by exportToXML and elements named exactly val.
            for (SmartElement val : root.getChildren2StartingWith("val")) {
                // Elements named exactly val keep the type under nom, resolved with
                // getValueTypeFrom, and the number under val. Every other match is read through
                // type and value, the layout that exportToXML writes.
                if (val.getName().equals("val")) {
                    value.values.put(ValueType.getValueTypeFrom(val.getAttributeValue2("nom")), val.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
                } else {
                    value.values.put(ValueType.valueOf(val.getAttributeValue2("type")), val.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"));
                }
            }
            // A missing serial attribute falls back to 0, the same as for a freshly built zone.
            value.producibleSetSerial = root.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", 0L);
            return value;
        }
    }
}
