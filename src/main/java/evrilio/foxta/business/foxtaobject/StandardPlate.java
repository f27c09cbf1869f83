/*
 * Holds a plate's zone data and draws and saves it. Six ZoneValue lists, two LineicLoad lists, a
 * list of producible sets, a manual flag and a PlateMode are kept in fields, and every add or
 * remove method here calls setAsModified. Nodal loads in chargementNoeuds point to a producible
 * set by serial; removing the last nodal load that uses a serial also drops that set. paint draws
 * the top view according to plateMode and hands every other 2D view to paintCuttedView.
 * exportToXML writes each list as tagged children, and the nested StandardPlateImporter reads
 * those same tags back, choosing each item's importer by its "type" attribute.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SecureArea;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * A plate object that is both a Plate and its own XML exporter; reading it back is done by the
 * nested StandardPlateImporter, named in the type parameters.
 */
public class StandardPlate extends AbstractFoxtaObject implements
    Plate, XMLExportable<StandardPlate, StandardPlate.StandardPlateImporter> {

    /**
     * Zones of elementsDesactives; ZoneValue items, filled by addZonesDesactivees and read by the
     * painters to skip hatching where a zone covers an element centre.
     */
    private List2<ZoneValue> elementsDesactives;

    /**
     * Material zones; unlike the other lists this one is created at declaration, so it exists
     * before either constructor body runs.
     */
    private List2<ZoneValue> caracsMeca = new SmartList<>();

    /**
     * Zones filled through addChargementReparti and cleared in one step by videChargementReparti.
     */
    private List2<ZoneValue> chargementReparti;

    /**
     * Nodal load zones; each may carry a producible set serial that ties it to an entry of
     * producibleSets.
     */
    private List2<ZoneValue> chargementNoeuds;

    /**
     * Flag read by isDecollementPlastificationManuel and saved as the "decollementManuel"
     * attribute.
     */
    private boolean decollementManuel;

    /**
     * Zones filled by addNoeudDecolle; exported under "noeudsDecolles".
     */
    private List2<ZoneValue> noeudsDecolles;

    /**
     * Zones filled by addNoeudPlastique; exported under "noeudsPlastiques".
     */
    private List2<ZoneValue> noeudsPlastiques;

    /**
     * LineicLoad items added by addHorizontalLineicLoad, which refuses null.
     */
    private List2<LineicLoad> chargesLineiquesHorizontales;

    /**
     * LineicLoad items added by addVerticalLineicLoad, which refuses null.
     */
    private List2<LineicLoad> chargesLineiquesVerticales;

    /**
     * Selects the drawing branch in paint and paintCuttedView and the origin returned by
     * getOriginPoint.
     */
    private PlateMode plateMode;

    /**
     * Final so the list object is never swapped; replaceProducibleSetBy edits it in place to keep
     * positions.
     */
    private final List2<ProducibleSet> producibleSets;

    private static final Color TRANSPARENT_PINK = Tools.getAlphaizedColor(Color.MAGENTA, 50);

    private static final Color TRANSPARENT_BLUE = Tools.getAlphaizedColor(Color.BLUE, 50);

    /**
     * Cyclic gradient between the two translucent colours along the vector from (0,0) to (1,5);
     * the final true makes it repeat beyond that segment.
     */
    private static final Paint GRADIENT = new GradientPaint(
        new Point2D.Double(),
        TRANSPARENT_PINK,
        new Point2D.Double(1, 5),
        TRANSPARENT_BLUE,
        true
    );

    /**
     * Builds the display name from two localized labels joined by "/" and allocates every list
     * except caracsMeca. plateMode is left null here, so getOriginPoint and paint need
     * setPlateMode or the importer to run first.
     */
    public StandardPlate(double x, double y, double z, double a) {
        super(Resource.getLabel("maillage") + "/" + Resource.getLabel("plaque"), x, y, z, a);
        this.elementsDesactives = new SmartList<>();
        this.chargementReparti = new SmartList<>();
        this.chargementNoeuds = new SmartList<>();
        this.noeudsDecolles = new SmartList<>();
        this.noeudsPlastiques = new SmartList<>();
        this.chargesLineiquesHorizontales = new SmartList<>();
        this.chargesLineiquesVerticales = new SmartList<>();
        this.producibleSets = new SmartList<>();
    }

    /**
     * Places the plate at the origin with zero orientation and then applies the default mode
     * TASPLAQ_WITHOUT_SYMMETRY.
     */
    public StandardPlate() {
        this(0.0d, 0.0d, 0.0d, 0.0d);
        this.plateMode = PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
    }

    /**
     * Copies only the material zones into a new array, so changing the array leaves caracsMeca
     * untouched; an empty list gives an empty array.
     */
    @Override
    public ZoneValue[] getRawZoneValues() {
        return this.caracsMeca.toArray(new ZoneValue[this.caracsMeca.size()]);
    }

    @Override
    public ZoneValue[] getZoneValues() {
        return getRawZoneValues();
    }

    /**
     * The Tasdisq check runs first, so a mode usable in both Tasdisq and Tasplan gets x = 0. The
     * vertical coordinate is the plate's Z in both cases, and any other mode gets (0, 0).
     */
    @Override
    public Point2D getOriginPoint() {
        if (this.plateMode.isUsableInTasdisq()) {
            return new Point2D.Double(0.0d, this.getCoordinates().getZ());
        }
        else if (this.plateMode.isUsableInTasplan()) {
            return new Point2D.Double(this.getCoordinates().getX(), this.getCoordinates().getZ());
        }
        else {
            return new Point2D.Double();
        }
    }

    /**
     * Compares each component before writing so the object is marked modified only on a real
     * change; for example, setting (1, 2, 3) twice marks it once. The stored point is updated in
     * place, not replaced.
     */
    @Override
    public void setCoordinates(double x, double y, double z) {
        if (this._coord.getX() != x || this._coord.getY() != y || this._coord.getZ() != z) {
            setAsModified(this);
        }
        this._coord.set(x, y, z);
    }

    /**
     * Same pattern as setCoordinates: the modified flag is raised only when the new angle differs
     * from the stored one.
     */
    @Override
    public void setOrientation(double a) {
        if (this._orientation != a) {
            setAsModified(this);
        }
        this._orientation = a;
    }

    /**
     * Returns the live list itself; adding to it directly does not call setAsModified, unlike the
     * add methods below.
     */
    @Override
    public List2<ZoneValue> getZonesDesactivees() {
        return this.elementsDesactives;
    }

    /**
     * Delegates to the list's get, so an index outside the list behaves as that list does, unlike
     * getProducibleSet(int), which returns null.
     */
    @Override
    public ZoneValue getZonesDesactivees(int id) {
        return this.elementsDesactives.get(id);
    }

    @Override
    public List2<ZoneValue> getZonesMateriau() {
        return this.caracsMeca;
    }

    /**
     * Marks the plate modified before removing, so the flag is set even if the removal then fails
     * on a bad index.
     */
    @Override
    public ZoneValue removeCaracsMeca(int id) {
        this.setAsModified(this);
        return this.caracsMeca.remove(id);
    }

    @Override
    public ZoneValue getCaracsMeca(int id) {
        return this.caracsMeca.get(id);
    }

    @Override
    public void addZonesDesactivees(ZoneValue zva) {
        this.elementsDesactives.add(zva);
        this.setAsModified(this);
    }

    @Override
    public void addZonesDesactiveesAtIndex(ZoneValue zva, int index) {
        this.elementsDesactives.add(index, zva);
        this.setAsModified(this);
    }

    /**
     * The array must hold exactly four values, which become the four data arguments of the new
     * DefaultZoneValue. With any other length the method throws IllegalArgumentException before
     * marking anything, so the plate stays unchanged.
     */
    @Override
    public void addZonesDesactivees(double data[]) {
        boolean addSuccessfull = true;
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            setAsModified(this);
            DefaultZoneValue zva = new DefaultZoneValue(data[0], data[1], data[2], data[3]);
            if (addSuccessfull) {
                this.elementsDesactives.add(zva);
            }
        }
    }

    @Override
    public ZoneValue removeZonesDesactivees(int id) {
        this.setAsModified(this);
        return this.elementsDesactives.remove(id);
    }

    /**
     * Returns 0 rather than failing if the list is null; after either constructor it is always
     * allocated.
     */
    @Override
    public int getNbZonesDesactivees() {
        if (this.elementsDesactives != null) {
            return this.elementsDesactives.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public void addCaracsMeca(ZoneValue zone) {
        this.caracsMeca.add(zone);
        this.setAsModified(this);
    }

    @Override
    public void addCaracsMecaAtIndex(ZoneValue zone, int index) {
        this.caracsMeca.add(index, zone);
        this.setAsModified(this);
    }

    /**
     * Same four-value check as addZonesDesactivees; E, NU, T0 and AL follow the four data values
     * in the DefaultZoneValue constructor call. For example, data {0, 10, 0, 5} with four material
     * numbers gives one new zone at the end of caracsMeca.
     */
    @Override
    public void addCaracsMeca(double data[], double E, double NU, double T0, double AL) {
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            setAsModified(this);
            ZoneValue zone = new DefaultZoneValue(data[0], data[1], data[2], data[3], E, NU, T0, AL);
            this.caracsMeca.add(zone);
        }
    }

    @Override
    public int getNbZonesMateriau() {
        if (this.caracsMeca != null) {
            return this.caracsMeca.size();
        }
        else {
            return 0;
        }
    }

    /**
     * The modified flag is raised only when there was something to clear; clearing an empty list
     * leaves the plate unmodified.
     */
    @Override
    public void videChargementReparti() {
        if (!this.chargementReparti.isEmpty()) {
            this.setAsModified(this);
        }
        this.chargementReparti.clear();
    }

    @Override
    public void addChargementReparti(ZoneValue zone) {
        this.chargementReparti.add(zone);
        this.setAsModified(this);
    }

    @Override
    public void addChargementRepartiAtIndex(ZoneValue zone, int index) {
        this.chargementReparti.add(index, zone);
        this.setAsModified(this);
    }

    /**
     * Builds the zone with nine arguments, the last one null, and appends it after the four-value
     * check.
     */
    @Override
    public void addChargementReparti(double data[], double phi1, double fr1, double fi1, double phi2) {
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            setAsModified(this);
            DefaultZoneValue zone = new DefaultZoneValue(data[0], data[1], data[2], data[3], phi1, fr1, fi1, phi2, null);
            this.chargementReparti.add(zone);
        }
    }

    @Override
    public ZoneValue removeChargementReparti(int id) {
        this.setAsModified(this);
        return this.chargementReparti.remove(id);
    }

    @Override
    public int getNbChargesReparties() {
        if (this.chargementReparti != null) {
            return this.chargementReparti.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public ZoneValue getChargementsRepartis(int id) {
        return this.chargementReparti.get(id);
    }

    @Override
    public List2<ZoneValue> getZonesChargementsRepartis() {
        return this.chargementReparti;
    }

    /**
     * Clears producibleSets together with the nodal loads, since those sets are linked to nodal
     * loads by serial. The flag is raised only when nodal loads existed, so sets cleared alongside
     * an empty nodal list do not mark the plate.
     */
    @Override
    public void videChargesAuxNoeuds() {
        if (!this.chargementNoeuds.isEmpty()) {
            this.setAsModified(this);
        }
        this.chargementNoeuds.clear();
        this.producibleSets.clear();
    }

    @Override
    public void addChargeAuxNoeuds(ZoneValue zone) {
        this.chargementNoeuds.add(zone);
        this.setAsModified(this);
    }

    @Override
    public void addChargeAuxNoeudsAtIndex(ZoneValue zone, int index) {
        this.chargementNoeuds.add(index, zone);
        this.setAsModified(this);
    }

    /**
     * Ten load values follow the four data values into DefaultZoneValue; the array length rule is
     * the same as for the other array-based adders.
     */
    @Override
    public void addChargeAuxNoeuds(double data[], double fx11, double fy11, double mz1, double fx21,
        double fy21, double mz2, double fc1, double fg1, double h1, double d1) {
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            setAsModified(this);
            DefaultZoneValue zone = new DefaultZoneValue(data[0], data[1], data[2], data[3], fx11,
                fy11, mz1, fx21, fy21, mz2, fc1, fg1, h1, d1);
            this.chargementNoeuds.add(zone);
        }
    }

    /**
     * Before removing a nodal load with a nonzero serial, scans the other nodal loads for the same
     * serial. If none remains, the producible set with that serial is dropped from producibleSets.
     * For example, loads 0 and 2 sharing serial 7: removing 0 keeps set 7, then removing the last
     * one with serial 7 drops it. Only chargementNoeuds is scanned, not the other zone lists.
     */
    @Override
    public ZoneValue removeChargeAuxNoeuds(int id) {
        this.setAsModified(this);
        // The range guard only protects the serial lookup; the final remove still runs with the
        // same id.
        if (id >= 0 && id < this.chargementNoeuds.size()) {
            if (this.chargementNoeuds.get(id).getProducibleSetSerial() != 0) {
                boolean shouldStay = false;
                long serial = this.chargementNoeuds.get(id).getProducibleSetSerial();
                for (int i = 0; i < this.chargementNoeuds.size(); i++) {
                    if (i != id && this.chargementNoeuds.get(i).getProducibleSetSerial() == serial) {
                        shouldStay = true;
                        break;
                    }
                }
                if (!shouldStay) {
                    this.producibleSets.remove(getProducibleSet(serial));
                }
            }
        }
        // Removal happens after the serial check because the scan reads the load at id and
        // compares it with all the others.
        return this.chargementNoeuds.remove(id);
    }

    @Override
    public int getNbChargesNoeuds() {
        if (this.chargementNoeuds != null) {
            return this.chargementNoeuds.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Linear search that returns the first set with a matching serial, or null when none matches.
     */
    @Override
    public ProducibleSet getProducibleSet(long serial) {
        for (ProducibleSet ps : this.producibleSets) {
            if (ps.getSerial() == serial) {
                return ps;
            }
        }
        return null;
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing.
     */
    @Override
    public ProducibleSet getProducibleSet(int index) {
        if (index >= 0 && index < this.producibleSets.size()) {
            return this.producibleSets.get(index);
        }
        else {
            return null;
        }
    }

    @Override
    public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
        return this.producibleSets.indexOf(producibleSet);
    }

    /**
     * Collects zones whose serial matches from nodal loads, then material zones, deactivated zones
     * and distributed loads, in that order. noeudsDecolles and noeudsPlastiques are not searched.
     * With no match the result is an empty array.
     */
    @Override
    public ZoneValue[] getProducibleEntitiesAssociatedWith(long serial) {
        List2<ZoneValue> elementsAssociated = new SmartList<>();
        for (ZoneValue zone : this.chargementNoeuds) {
            if (zone.getProducibleSetSerial() == serial) {
                elementsAssociated.add(zone);
            }
        }
        for (ZoneValue zone : this.caracsMeca) {
            if (zone.getProducibleSetSerial() == serial) {
                elementsAssociated.add(zone);
            }
        }
        for (ZoneValue zone : this.elementsDesactives) {
            if (zone.getProducibleSetSerial() == serial) {
                elementsAssociated.add(zone);
            }
        }
        for (ZoneValue zone : this.chargementReparti) {
            if (zone.getProducibleSetSerial() == serial) {
                elementsAssociated.add(zone);
            }
        }
        return elementsAssociated.toArray(new ZoneValue[elementsAssociated.size()]);
    }

    @Override
    public int getProducibleSetCount() {
        return this.producibleSets.size();
    }

    @Override
    public void addProducibleSet(ProducibleSet producibleSet) {
        this.setAsModified(this);
        this.producibleSets.add(producibleSet);
    }

    @Override
    public void removeProducibleSet(ProducibleSet producibleSet) {
        this.setAsModified(this);
        this.producibleSets.remove(producibleSet);
    }

    /**
     * Keeps the old set's position: with [A, B, C], replacing B by D finds index 1, removes B to
     * get [A, C], then inserts D at 1 to give [A, D, C]. If oldOne is absent, the index is -1 and
     * newOne is appended.
     */
    @Override
    public void replaceProducibleSetBy(ProducibleSet oldOne, ProducibleSet newOne) {
        this.setAsModified(this);
        int index = this.producibleSets.indexOf(oldOne);
        this.producibleSets.remove(oldOne);
        if (index > -1) {
            this.producibleSets.add(index, newOne);
        }
        else {
            this.producibleSets.add(newOne);
        }
    }

    @Override
    public boolean isDecollementPlastificationManuel() {
        return this.decollementManuel;
    }

    /**
     * Raises the modified flag only when the value actually changes.
     */
    @Override
    public void setDecolPlastiManuel(boolean decolPlastiManuel) {
        if (this.decollementManuel != decolPlastiManuel) {
            this.setAsModified(this);
        }
        this.decollementManuel = decolPlastiManuel;
    }

    @Override
    public ZoneValue getChargesNoeuds(int id) {
        return this.chargementNoeuds.get(id);
    }

    @Override
    public List2<ZoneValue> getZonesChargementsNoeuds() {
        return this.chargementNoeuds;
    }

    @Override
    public void addNoeudDecolle(ZoneValue zone) {
        this.noeudsDecolles.add(zone);
        this.setAsModified(this);
    }

    /**
     * After the four-value check the zone is added first and the plate marked modified afterwards;
     * a wrong length adds nothing.
     */
    @Override
    public void addNoeudDecolle(double data[]) {
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            this.noeudsDecolles.add(new DefaultZoneValue(data[0], data[1], data[2], data[3]));
            this.setAsModified(this);
        }
    }

    @Override
    public int getNbNoeudsDecolles() {
        if (this.noeudsDecolles != null) {
            return this.noeudsDecolles.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public ZoneValue getNoeudsDecolles(int id) {
        return this.noeudsDecolles.get(id);
    }

    @Override
    public List2<ZoneValue> getZonesNoeudsDecolles() {
        return this.noeudsDecolles;
    }

    @Override
    public void removeNoeudsDecolles(int id) {
        this.setAsModified(this);
        this.noeudsDecolles.remove(id);
    }

    @Override
    public void addNoeudPlastique(ZoneValue zone) {
        this.noeudsPlastiques.add(zone);
        this.setAsModified(this);
    }

    /**
     * Same four-value rule as addNoeudDecolle, applied to noeudsPlastiques.
     */
    @Override
    public void addNoeudPlastique(double data[]) {
        if (data.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        }
        else {
            this.noeudsPlastiques.add(new DefaultZoneValue(data[0], data[1], data[2], data[3]));
            this.setAsModified(this);
        }
    }

    @Override
    public int getNbNoeudsPlastiques() {
        if (this.noeudsPlastiques != null) {
            return this.noeudsPlastiques.size();
        }
        return 0;
    }

    @Override
    public ZoneValue getNoeudsPlastiques(int id) {
        return this.noeudsPlastiques.get(id);
    }

    @Override
    public List2<ZoneValue> getZonesNoeudsPlastifies() {
        return this.noeudsPlastiques;
    }

    @Override
    public void removeNoeudsPlastiques(int id) {
        this.setAsModified(this);
        this.noeudsPlastiques.remove(id);
    }

    /**
     * Null is refused with a localized message, so the horizontal list never holds null through
     * this method.
     */
    @Override
    public void addHorizontalLineicLoad(LineicLoad lineicLoad) {
        if (lineicLoad == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        else {
            this.chargesLineiquesHorizontales.add(lineicLoad);
            this.setAsModified(this);
        }
    }

    @Override
    public void addVerticalLineicLoad(LineicLoad lineicLoad) {
        if (lineicLoad == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        else {
            this.chargesLineiquesVerticales.add(lineicLoad);
            this.setAsModified(this);
        }
    }

    /**
     * Index-based removal that returns the removed load; the modified flag is raised before
     * removing.
     */
    @Override
    public LineicLoad removeHorizontalLineicLoad(int id) {
        this.setAsModified(this);
        return this.chargesLineiquesHorizontales.remove(id);
    }

    @Override
    public LineicLoad removeVerticalLineicLoad(int id) {
        this.setAsModified(this);
        return this.chargesLineiquesVerticales.remove(id);
    }

    /**
     * Object-based removal; the plate is marked modified even when the load was not in the list.
     */
    @Override
    public void removeHorizontalLineicLoad(LineicLoad lineicLoad) {
        this.setAsModified(this);
        this.chargesLineiquesHorizontales.remove(lineicLoad);
    }

    @Override
    public void removeVerticalLineicLoad(LineicLoad lineicLoad) {
        this.setAsModified(this);
        this.chargesLineiquesVerticales.remove(lineicLoad);
    }

    @Override
    public List2<LineicLoad> getZonesHorizontalLineicLoads() {
        return this.chargesLineiquesHorizontales;
    }

    @Override
    public List2<LineicLoad> getZonesVerticalLineicLoads() {
        return this.chargesLineiquesVerticales;
    }

    @Override
    public PlateMode getPlateMode() {
        return this.plateMode;
    }

    /**
     * Only a real change of mode marks the plate modified.
     */
    @Override
    public void setPlateMode(PlateMode newMode) {
        if (this.plateMode != newMode) {
            this.setAsModified(this);
        }
        this.plateMode = newMode;
    }

    /**
     * Draws nothing if the visibility provider hides this object or the view is not 2D. In a 2D
     * top view the branch depends on plateMode; every other 2D view goes to paintCuttedView. Model
     * coordinates are multiplied by a scale of 15, and y is negated because screen y grows
     * downward.
     */
    @Override
    public void paint(Graphics2D g, O3DReference oXZReference, PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        if (paintInfo.getViewType().is2D()) {
            if (paintInfo.getViewType().isTopView()) {
                g.setStroke(new AdaptiveStroke(paintInfo));
                double scaleFactor = 15.0D;
                // The four Tasplaq modes draw nothing in this chain; their mesh is drawn by the
                // isUsableInTasplaq3D block further down.
                if (this.plateMode == PlateMode.TASPLAQ_WITH_BOTH_SYMMETRY
                    || this.plateMode == PlateMode.TASPLAQ_WITH_X_SYMMETRY
                    || this.plateMode == PlateMode.TASPLAQ_WITH_Y_SYMMETRY
                    || this.plateMode == PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                } else if (this.plateMode == PlateMode.TASDISQ) {
                    // Radial mesh taken from the current Tasplaq variant. Each element is hatched
                    // only when its centre at y = 0 lies in neither a deactivated zone nor a
                    // material zone, and only when at least one material zone exists.
                    Automatic2DMesh mesh = (Automatic2DMesh) ((TasplaqVariant) paintInfo.getCurrentVariant(TasplaqVariant.class)).generateAutomaticMesh();
                    g.setPaint(new PaintZone.Hatching(paintInfo.getPaintPanelDimensions()));
                    for (int i = 0; i < mesh.getXElementCount(); i++) {
                        double xPoint = mesh.getElementCenterX(i);
                        boolean test = false;
                        for (ZoneValue zva : getZonesDesactivees()) {
                            if (zva.contains(xPoint, 0.0d)) {
                                test = true;
                                break;
                            }
                        }
                        if (!test) {
                            for (ZoneValue zonemat : getZonesMateriau()) {
                                if (zonemat.contains(xPoint, 0.0d)) {
                                    test = true;
                                    break;
                                }
                            }
                        }
                        if (!test && !getZonesMateriau().isEmpty()) {
                            double r1 = mesh.getNodeX(i);
                            double r2 = mesh.getNodeX(i + 1);
                            // Ring between node radii r1 and r2. For example, r1 = 2 and r2 = 3
                            // give an outer circle of radius 45 drawn at (-45, -45) with size 90,
                            // minus an inner circle of radius 30, so only the band between them is
                            // filled.
                            Area area = new Area(new Ellipse2D.Double(-scaleFactor * r2, -scaleFactor * r2, r2 * scaleFactor * 2, r2 * scaleFactor * 2));
                            area.subtract(new Area(new Ellipse2D.Double(-scaleFactor * r1, -scaleFactor * r1, r1 * scaleFactor * 2, r1 * scaleFactor * 2)));
                            g.fill(area);
                        }
                    }
                    // One gray circle for each mesh x value, centred on the origin, marks the
                    // element boundaries as rings.
                    double radii[] = mesh.getX();
                    g.setColor(Color.GRAY);
                    for (int i = 0; i < radii.length; i++) {
                        g.draw(new Ellipse2D.Double(-scaleFactor * radii[i], -scaleFactor * radii[i], 2 * radii[i] * scaleFactor, 2 * radii[i] * scaleFactor));
                    }
                } else if (this.plateMode == PlateMode.TASPLAN) {
                    // Same element test as the Tasdisq branch, but elements are drawn as vertical
                    // strips shifted by the plate's X instead of as rings around the origin.
                    Automatic2DMesh mesh = (Automatic2DMesh) ((TasplaqVariant) paintInfo.getCurrentVariant(TasplaqVariant.class)).generateAutomaticMesh();
                    g.setPaint(new PaintZone.Hatching(paintInfo.getPaintPanelDimensions()));
                    for (int i = 0; i < mesh.getXElementCount(); i++) {
                        double xPoint = mesh.getElementCenterX(i);
                        boolean test = false;
                        for (ZoneValue zva : getZonesDesactivees()) {
                            if (zva.contains(xPoint, 0.0d)) {
                                test = true;
                                break;
                            }
                        }
                        if (!test) {
                            for (ZoneValue zonemat : getZonesMateriau()) {
                                if (zonemat.contains(xPoint, 0.0d)) {
                                    test = true;
                                    break;
                                }
                            }
                        }
                        if (test == false && !getZonesMateriau().isEmpty()) {
                            double r1 = mesh.getNodeX(i);
                            double r2 = mesh.getNodeX(i + 1);
                            // Strip from y = -300 with height 500. For example, plate X = 1, r1 =
                            // 2 and r2 = 3 give x = 45 and width 15.
                            g.fill(new Rectangle2D.Double((_coord.getX() + r1) * scaleFactor, -300.0d, (r2 - r1) * scaleFactor, 500.0d));
                        }
                    }
                    double radii[] = mesh.getX();
                    // Each boundary gets a solid gray line from -200.01 to 100.01, plus two short
                    // lines whose gradients fade from gray into the panel background, above to
                    // -300 and below to 200.
                    for (int i = 0; i < radii.length; i++) {
                        g.setColor(Color.GRAY);
                        g.draw(new Line2D.Double((_coord.getX() + radii[i]) * scaleFactor, -200.01d, (_coord.getX() + radii[i]) * scaleFactor, 100.01d));
                        g.setPaint(new GradientPaint(0f, -200f, Color.GRAY, 0f, -300f, GraphicalPanel.BACKGROUND_COLOR));
                        g.draw(new Line2D.Double((_coord.getX() + radii[i]) * scaleFactor, -200.0d, (_coord.getX() + radii[i]) * scaleFactor, -300.0d));
                        g.setPaint(new GradientPaint(0f, 100f, Color.GRAY, 0f, 200f, GraphicalPanel.BACKGROUND_COLOR));
                        g.draw(new Line2D.Double((_coord.getX() + radii[i]) * scaleFactor, 100.0d, (_coord.getX() + radii[i]) * scaleFactor, 200.0d));
                    }
                }
                if (this.plateMode.isUsableInTasplaq3D()) {
                    // The triangular mesh mesh1 is drawn when present, otherwise the rectangular
                    // mesh2. Each is drawn as translucent blue faces, light gray outlines and
                    // magenta node dots.
                    if (paintInfo.<TasplaqVariant>getCurrentVariant(TasplaqVariant.class).mesh1 != null) {
                        TriangularMesh mesh = paintInfo.<TasplaqVariant>getCurrentVariant(TasplaqVariant.class).mesh1;
                        double zoomFactor = paintInfo.getZoomFactor();
                        if (mesh != null) {
                            g.setColor(Tools.getAlphaizedColor(Color.BLUE, 15));
                            for (Triangle fe : mesh.getTriangles()) {
                                Path2D.Double path = new Path2D.Double();
                                path.moveTo(fe.getNode1().getX() * scaleFactor, -fe.getNode1().getY() * scaleFactor);
                                path.lineTo(fe.getNode2().getX() * scaleFactor, -fe.getNode2().getY() * scaleFactor);
                                path.lineTo(fe.getNode3().getX() * scaleFactor, -fe.getNode3().getY() * scaleFactor);
                                g.fill(new SecureArea(path));
                            }
                            g.setColor(Color.LIGHT_GRAY);
                            g.setStroke(new AdaptiveStroke(paintInfo));
                            for (Edge edge : mesh.getEdges()) {
                                g.draw(new Line2D.Double(edge.getNode1().getX() * scaleFactor, -edge.getNode1().getY() * scaleFactor, edge.getNode2().getX() * scaleFactor, -edge.getNode2().getY() * scaleFactor));
                            }
                            g.setColor(Color.MAGENTA);
                            for (Node node : mesh.getNodes()) {
                                // The dot diameter of 2 / zoomFactor shrinks in model units as the
                                // zoom grows. For example, zoom 2 gives a dot of diameter 1
                                // centred on the node.
                                g.fill(new Ellipse2D.Double((node.getX() * scaleFactor) - (1.0d / zoomFactor), (-node.getY() * scaleFactor) - (1.0d / zoomFactor), 2.0d / zoomFactor, 2.0d / zoomFactor));
                            }
                        }
                    }
                    else {
                        RectangularMesh mesh = paintInfo.<TasplaqVariant>getCurrentVariant(TasplaqVariant.class).mesh2;
                        double zoomFactor = paintInfo.getZoomFactor();
                        if (mesh != null) {
                            g.setColor(Tools.getAlphaizedColor(Color.BLUE, 15));
                            for (Rectangle fe : mesh.getRectangles()) {
                                Path2D.Double path = new Path2D.Double();
                                path.moveTo(fe.getNode1().getX() * scaleFactor, -fe.getNode1().getY() * scaleFactor);
                                path.lineTo(fe.getNode2().getX() * scaleFactor, -fe.getNode2().getY() * scaleFactor);
                                path.lineTo(fe.getNode3().getX() * scaleFactor, -fe.getNode3().getY() * scaleFactor);
                                path.lineTo(fe.getNode4().getX() * scaleFactor, -fe.getNode4().getY() * scaleFactor);
                                g.fill(new SecureArea(path));
                            }
                            g.setColor(Color.LIGHT_GRAY);
                            g.setStroke(new AdaptiveStroke(paintInfo));
                            // Rectangles are walked a second time so the outlines are drawn over
                            // every face fill.
                            for (Rectangle fe : mesh.getRectangles()) {
                                Path2D.Double path = new Path2D.Double();
                                path.moveTo(fe.getNode1().getX() * scaleFactor, -fe.getNode1().getY() * scaleFactor);
                                path.lineTo(fe.getNode2().getX() * scaleFactor, -fe.getNode2().getY() * scaleFactor);
                                path.lineTo(fe.getNode3().getX() * scaleFactor, -fe.getNode3().getY() * scaleFactor);
                                path.lineTo(fe.getNode4().getX() * scaleFactor, -fe.getNode4().getY() * scaleFactor);
                                g.draw(new SecureArea(path));
                            }
                            g.setColor(Color.MAGENTA);
                            for (Node node : mesh.getNodes()) {
                                g.fill(new Ellipse2D.Double((node.getX() * scaleFactor) - (1.0d / zoomFactor), (-node.getY() * scaleFactor) - (1.0d / zoomFactor), 2.0d / zoomFactor, 2.0d / zoomFactor));
                            }
                        }
                    }
                }
            } else {
                paintCuttedView(g, paintInfo);
            }
        }
    }

    /**
     * Draws the 2D views other than the top view: front views as a thickness band and other cut
     * views as a hatched strip with mesh lines. In a real view with TASDISQ mode the PaintInfo is
     * rebuilt with symmetry on before the visibility check, so that check uses the rebuilt info.
     */
    private void paintCuttedView(Graphics2D g, PaintInfo paintInfo) {
        if (paintInfo.getViewType().isReal()) {
            if (this.plateMode == PlateMode.TASDISQ) {
                paintInfo = PaintInfoBuilder.builder(paintInfo).setSymmetry(true).build();
            }
        }

        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }

        if (paintInfo.getViewType().isFrontView()) {
            double scaleFactor = 15.0d;
            CoordinateSystemInfo coordinateSystemInfo = paintInfo.getCurrentDataPanel().getCoordinateSystemInfo(paintInfo.getViewType(),
                paintInfo.getVisibilityProvider());

            // With a Tasplaq variant, only modes usable in Tasplaq 3D draw a front view; a Tasplaq
            // variant in any other mode draws nothing here.
            if (paintInfo.getCurrentVariant() instanceof TasplaqVariant && getPlateMode().isUsableInTasplaq3D()) {

                TasplaqVariant variant = (TasplaqVariant) paintInfo.getCurrentVariant();

                for (Iterator<?> iterator = variant
                    .entitiesProperty()
                    .sequence()
                    .filter(entity -> ((Entity) entity).getRole() instanceof Material)
                    .iterator(); iterator.hasNext();) {
                    Entity mas = (Entity) iterator.next();

                    // Extremes start at ±1.0E100 so the first discretized node replaces them. If
                    // no geometry yields nodes they stay at these values.
                    double minX = 1.0E100;
                    double maxX = -1.0E100;
                    double minY = 1.0E100;
                    double maxY = -1.0E100;

                    for (Geometry geom : mas.getGeometries()) {
                        if (geom instanceof Discretizable) {
                            Discretizable discretizable = (Discretizable) geom;
                            Discretized discr = discretizable
                                .discretize(variant
                                    .getDiscretizationInfoFor(discretizable));

                            for (int i = 0; i < discr.getNodeCount(); i++) {
                                double x = discr.getX(i);
                                double y = discr.getY(i);
                                if (x < minX) {
                                    minX = x;
                                }
                                if (x > maxX) {
                                    maxX = x;
                                }
                                if (y < minY) {
                                    minY = y;
                                }
                                if (y > maxY) {
                                    maxY = y;
                                }
                            }
                        }
                    }

                    // The vertical placement comes from the material's base and thickness. For
                    // example, base 2 and thickness 0.5 give y = -(2 + 0.5) × 15 = -37.5 and
                    // height 7.5, covering heights 2 to 2.5.
                    double if11 = ((Material) mas.getRole()).baseCotationProperty().get();
                    double if21 = ((Material) mas.getRole()).thicknessProperty().get();
                    Rectangle2D.Double rectangle;

                    // GLOBAL_Y_FRONT_REAL_VIEW spans the material's x extent; any other front view
                    // spans its y extent.
                    if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
                        rectangle = new Rectangle2D.Double(minX * scaleFactor, -(if11 + if21) * 15.0d, (maxX - minX) * scaleFactor, if21 * 15.0d);
                    } else {
                        rectangle = new Rectangle2D.Double(minY * scaleFactor, -(if11 + if21) * 15.0d, (maxY - minY) * scaleFactor, if21 * 15.0d);
                    }

                    g.setStroke(new AdaptiveStroke(2f, paintInfo));
                    g.setPaint(Color.BLACK);
                    g.draw(rectangle);

                    // The gradient is anchored on the plate's Z, not on the material base, so
                    // every material band shares the same colour ramp.
                    g.setPaint(new GradientPaint(55f, (float) -_coord.getZ() * 15.0f - 15.0f, PLATE_COLOR.brighter(),
                        205f, (float) -_coord.getZ() * 15.0f, PLATE_COLOR.darker()));
                    g.fill(rectangle);
                }
            }
            else if (!(paintInfo.getCurrentVariant() instanceof TasplaqVariant)) {
                // Without a Tasplaq variant the band spans the coordinate system's graphical X
                // bounds and is one model unit thick, from height z to z + 1; for example, z = 2
                // gives y from -45 to -30.
                Rectangle2D.Double rectangle = new Rectangle2D.Double(coordinateSystemInfo.getGraphicalBounds().getXMin() * scaleFactor,
                    -_coord.getZ() * 15.0d - 15.0d,
                    (coordinateSystemInfo.getGraphicalBounds().getXMax() - coordinateSystemInfo.getGraphicalBounds().getXMin()) * scaleFactor,
                    15.0d);

                g.setStroke(new AdaptiveStroke(2f, paintInfo));
                g.setPaint(Color.BLACK);
                g.draw(rectangle);

                g.setPaint(new GradientPaint(55f, (float) -_coord.getZ() * 15.0f - 15.0f, PLATE_COLOR.brighter(),
                    205f, (float) -_coord.getZ() * 15.0f, PLATE_COLOR.darker()));
                g.fill(rectangle);
            }
        }
        else {
            // Vertical coordinates are divided by the view's XY ratio, while horizontal ones use
            // only the scale of 15.
            double ratio = paintInfo.getXYRatio();
            g.setStroke(new AdaptiveStroke(paintInfo));
            double scaleFactor = 15.0d;

            Automatic2DMesh mesh;
            try {
                mesh = (Automatic2DMesh) ((TasplaqVariant) paintInfo.getCurrentVariant(TasplaqVariant.class))
                    .generateAutomaticMesh();
            }
            catch (ClassCastException e) {
                // Returns without drawing when the current variant is not a TasplaqVariant or its
                // mesh is not an Automatic2DMesh, since either cast fails.
                return;
            }
            
            g.setPaint(new PaintZone.Hatching(paintInfo.getPaintPanelDimensions()));

            for (int i = 0; i < mesh.getXElementCount(); i++) {
                double xPoint = mesh.getElementCenterX(i);
                boolean test = false;
                for (ZoneValue zva : getZonesDesactivees()) {
                    if (zva.contains(xPoint, 0.0d)) {
                        test = true;
                        break;
                    }
                }
                if (!test) {
                    for (ZoneValue zonemat : getZonesMateriau()) {
                        if (zonemat.contains(xPoint, 0.0d)) {
                            test = true;
                            break;
                        }
                    }
                }
                // Same hatching rule as the top view. The strip is one unit tall, from z to z + 1
                // before the ratio is applied; Tasdisq-usable modes measure x from the axis, other
                // modes shift it by the plate's X.
                if (test == false && !getZonesMateriau().isEmpty()) {
                    double r1 = mesh.getNodeX(i);
                    double r2 = mesh.getNodeX(i + 1);
                    if (this.plateMode.isUsableInTasdisq()) {
                        g.fill(new Rectangle2D.Double(r1 * scaleFactor, scaleFactor * (-_coord.getZ() - 1.0d) / ratio, (r2 - r1) * scaleFactor,
                            scaleFactor / ratio));
                    }
                    else {
                        g.fill(
                            new Rectangle2D.Double(
                                (r1 + _coord.getX()) * scaleFactor,
                                scaleFactor * (-_coord.getZ() - 1.0d) / ratio,
                                (r2 - r1) * scaleFactor,
                                scaleFactor / ratio
                            )
                        );
                    }
                }
            }

            double radii[] = mesh.getX();
            g.setColor(Color.GRAY);

            // Heights for the boundary lines are read from the array built from the material
            // zones, not from caracsMeca directly.
            ZoneValue[] compiledZoneValues = AbstractPaintZone.getCompiledZoneValuesFor2D(
                this.caracsMeca.toArray(new ZoneValue[this.caracsMeca.size()])
            );

            // Each boundary line is as tall as the thickest compiled zone containing that x. For
            // example, zones of 0.2 and 0.4 both covering x give 0.4, and the line runs from z to
            // z + 0.4, divided by the ratio.
            for (int i = 0; i < radii.length; i++) {
                double coordX = radii[i];

                double height = 0.0d;

                for (ZoneValue zva : compiledZoneValues) {
                    if (zva.contains(coordX, 0.0d)) {
                        // takes the highest height....
                        if (zva.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0d) > height) {
                            height = zva.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0d);
                        }
                    }
                }
                // A zero height, meaning no zone covers x or the zones give zero, falls back to
                // one unit so the line stays visible.
                if (height == 0.0d) {
                    height = 1.0d;
                }
                Point2D.Double p1 = null;
                Point2D.Double p2 = null;
                if (this.plateMode.isUsableInTasdisq()) {
                    p1 = new Point2D.Double(scaleFactor * coordX, -scaleFactor * _coord.getZ() / ratio);
                    p2 = new Point2D.Double(scaleFactor * coordX, scaleFactor * (-_coord.getZ() - height) / ratio);
                }
                else {
                    p1 = new Point2D.Double(scaleFactor * (coordX + _coord.getX()), -scaleFactor * _coord.getZ() / ratio);
                    p2 = new Point2D.Double(scaleFactor * (coordX + _coord.getX()), scaleFactor * (-_coord.getZ() - height) / ratio);
                }

                g.draw(new Line2D.Double(p1, p2));
            }
        }
    }

    /**
     * A fresh SimpleNameProvider is made on each call; the PaintInfo argument is not used.
     */
    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new SimpleNameProvider();
    }

    /**
     * Thumbnails exist only in the Tasplaq module; other modules get null.
     */
    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        if (paintInfo.getCurrentModule() != Tasplaq.getModule()) {
            return null;
        }
        FoxtaObject.Thumbnail thumbnail = new FoxtaObject.Thumbnail() {
            @Override
            protected void drawThumbnail(Graphics2D g, PaintInfo paintInfo) {
                // A new Random on each call makes every thumbnail a little different. Half-widths
                // fall in [4, 14) around the centre (16, 16); for example, xPlus = 10 gives a
                // rectangle from x = 6 to 26. The two cross lines are shifted by up to ±2.5.
                Random random = new Random();
                double xPlus = random.nextDouble() * 10d + 4d;
                double yPlus = random.nextDouble() * 10d + 4d;
                java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(16d - xPlus, 16d - yPlus, 2d * xPlus, 2d * yPlus);
                g.setColor(PLATE_COLOR.darker().darker());
                g.draw(r);
                double v = random.nextDouble() * 5d - 2.5d;
                g.draw(new Line2D.Double(16d + v, 16d - yPlus, 16d + v, 16d + yPlus));
                v = random.nextDouble() * 5d - 2.5d;
                g.draw(new Line2D.Double(16d - xPlus, 16d + v, 16d + xPlus, 16d + v));
            }
        };
        return thumbnail.render(paintInfo);
    }

    /**
     * Starts from the element built by exportToXMLImpl and appends one child per item, tagged by
     * list name. These tag names must match the ones StandardPlateImporter reads, or the items are
     * silently skipped on import.
     */
    @Override
    public SmartElement exportToXML(String xmlTagName) {
        SmartElement xmlElement = exportToXMLImpl(xmlTagName, true);
        for (ZoneValue zv : this.caracsMeca) {
            xmlElement.addContent2(zv, "caracsMeca");
        }
        for (ZoneValue zv : this.chargementNoeuds) {
            xmlElement.addContent2(zv, "chargementNoeuds");
        }
        for (ZoneValue zv : this.chargementReparti) {
            xmlElement.addContent2(zv, "chargementReparti");
        }
        for (ZoneValue zv : this.elementsDesactives) {
            xmlElement.addContent2(zv, "elementsDesactives");
        }
        for (ZoneValue zv : this.noeudsDecolles) {
            xmlElement.addContent2(zv, "noeudsDecolles");
        }
        for (ZoneValue zv : this.noeudsPlastiques) {
            xmlElement.addContent2(zv, "noeudsPlastiques");
        }
        for (LineicLoad ll : this.chargesLineiquesHorizontales) {
            xmlElement.addContent2(ll, "chargesLineiquesHorizontales");
        }
        for (LineicLoad ll : this.chargesLineiquesVerticales) {
            xmlElement.addContent2(ll, "chargesLineiquesVerticales");
        }
        // The flag and the mode are written as attributes; the importer reads "plateMode" first
        // and falls back to older layouts.
        xmlElement.setAttribute2("decollementManuel", this.decollementManuel);

        xmlElement.setAttribute2("plateMode", this.plateMode);

        for (ProducibleSet ps : this.producibleSets) {
            xmlElement.addContent2(ps, "producibleSet");
        }
        return xmlElement;
    }

    /**
     * Rebuilds a plate from the layout written by exportToXML, filling the fields directly instead
     * of calling the add methods, so no setAsModified call runs during import.
     */
    public static class StandardPlateImporter implements XMLImporter<StandardPlate> {
        @Override
        public StandardPlate importFromXML(SmartElement xmlElement, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {
            // The "coord" child is required. Its optional "type" attribute selects the point
            // importer, and DefaultPoint3D's simple name is used when it is absent.
            String cid = DefaultPoint3D.class.getSimpleName();
            if (xmlElement.getChild2("coord").attributeExists2("type")) {
                cid = xmlElement.getChild2("coord").getAttributeValue2("type");
            }
            @SuppressWarnings("unchecked")
            XMLImporter<Point3D> pointImporter = (XMLImporter<Point3D>) XmlImporterProvider.getImporter(cid, Point3D.class);
            Point3D coord = pointImporter.importFromXML(
                (SmartElement) xmlElement.getChild2("coord"),
                refContainer
            );

            // A null point makes the whole import return null after a warning, so no partial plate
            // is built.
            if (coord == null) {
                Common.getLogger().warn("Unknown type of point 3D found (" + cid + ")");
                return null;
            }

            StandardPlate instance;
            // Two layouts are accepted: an "orientation" child with a "val" attribute, or an
            // "orientation" attribute on the plate element itself.
            if (xmlElement.childExists2("orientation")) {
                instance = new StandardPlate(
                    coord.getX(),
                    coord.getY(),
                    coord.getZ(),
                    xmlElement
                        .getChild2("orientation")
                        .getAttributeValue2(XMLExportablePrototype.DOUBLE, "val")
                );
            }
            else {
                instance = new StandardPlate(
                    coord.getX(),
                    coord.getY(),
                    coord.getZ(),
                    xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation")
                );
            }

            // Each child's "type" attribute chooses the ZoneValue importer, with DefaultZoneValue
            // as the default. A null result is logged and skipped, so the list keeps only readable
            // items, in file order.
            for (SmartElement cmElement : xmlElement.getChildren2("caracsMeca")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (cmElement.attributeExists2("type")) {
                    valueId = cmElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    cmElement, refContainer
                );
                if (value != null) {
                    instance.caracsMeca.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            for (SmartElement chaElement : xmlElement.getChildren2("chargementNoeuds")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (chaElement.attributeExists2("type")) {
                    valueId = chaElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    chaElement, refContainer
                );
                if (value != null) {
                    instance.chargementNoeuds.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            for (SmartElement crElement : xmlElement.getChildren2("chargementReparti")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (crElement.attributeExists2("type")) {
                    valueId = crElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    crElement, refContainer
                );
                if (value != null) {
                    instance.chargementReparti.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            for (SmartElement edElement : xmlElement.getChildren2("elementsDesactives")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (edElement.attributeExists2("type")) {
                    valueId = edElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    edElement, refContainer
                );
                if (value != null) {
                    instance.elementsDesactives.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            // The plate is registered as "meshable" after the first four lists and before the node
            // lists, lineic loads and producible sets. Only importers called after this line find
            // it in the container.
            refContainer.addReference("meshable", instance);
            for (SmartElement ndElement : xmlElement.getChildren2("noeudsDecolles")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (ndElement.attributeExists2("type")) {
                    valueId = ndElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    ndElement, refContainer
                );
                if (value != null) {
                    instance.noeudsDecolles.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            for (SmartElement npiElement : xmlElement.getChildren2("noeudsPlastiques")) {
                String valueId = DefaultZoneValue.class.getSimpleName();
                if (npiElement.attributeExists2("type")) {
                    valueId = npiElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ZoneValue> importer = (XMLImporter<ZoneValue>) XmlImporterProvider.getImporter(valueId, ZoneValue.class);
                ZoneValue value = importer.importFromXML(
                    npiElement, refContainer
                );
                if (value != null) {
                    instance.noeudsPlastiques.add(value);
                }
                else {
                    Common.getLogger().warn("Unknown type of zone value found (" + valueId + ")");
                }
            }
            // Lineic loads default to the StandardLineicLoad importer when no "type" attribute is
            // present; unreadable loads are logged and left out.
            for (SmartElement clhElement : xmlElement.getChildren2("chargesLineiquesHorizontales")) {
                String loadId = StandardLineicLoad.class.getSimpleName();
                if (clhElement.attributeExists2("type")) {
                    loadId = clhElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<LineicLoad> importer = (XMLImporter<LineicLoad>) XmlImporterProvider.getImporter(loadId, LineicLoad.class);
                LineicLoad load = importer.importFromXML(
                    clhElement, refContainer
                );
                if (load != null) {
                    instance.chargesLineiquesHorizontales.add(load);
                }
                else {
                    Common.getLogger().warn("Unknown type of lineic load found (" + loadId + ")");
                }
            }
            for (SmartElement clvElement : xmlElement.getChildren2("chargesLineiquesVerticales")) {
                String loadId = StandardLineicLoad.class.getSimpleName();
                if (clvElement.attributeExists2("type")) {
                    loadId = clvElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<LineicLoad> importer = (XMLImporter<LineicLoad>) XmlImporterProvider.getImporter(loadId, LineicLoad.class);
                LineicLoad load = importer.importFromXML(
                    clvElement, refContainer
                );
                if (load != null) {
                    instance.chargesLineiquesVerticales.add(load);
                }
                else {
                    Common.getLogger().warn("Unknown type of lineic load found (" + loadId + ")");
                }
            }
            // The manual flag is read without an existence check, unlike the mode below.
            instance.decollementManuel =
                xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel");

            // Mode lookup order: the "plateMode" attribute, then a "plaqueMode" child with a
            // "value" attribute, then TASPLAQ_WITHOUT_SYMMETRY. This means the mode is never left
            // as the four-argument constructor set it.
            if (xmlElement.attributeExists2("plateMode")) {

                instance.plateMode =
                    xmlElement.getAttributeValue2(PlateMode.class, "plateMode");
            }
            else if (xmlElement.childExists2("plaqueMode")) {
                instance.plateMode = XMLUtils.importEnumFromXML(PlateMode.class, 
                    xmlElement.getChild2("plaqueMode").getAttributeValue2("value")
                );
            }
            else {
                instance.plateMode = PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
            }

            // Producible sets are read last, after the nodal loads that refer to them by serial;
            // unreadable ones are logged and skipped.
            for (SmartElement psElement : xmlElement.getChildren2("producibleSet")) {
                String psId = DefaultProducibleSet.class.getSimpleName();
                if (psElement.attributeExists2("type")) {
                    psId = psElement.getAttributeValue2("type");
                }
                @SuppressWarnings("unchecked")
                XMLImporter<ProducibleSet> importer = (XMLImporter<ProducibleSet>) XmlImporterProvider.getImporter(psId, ProducibleSet.class);
                ProducibleSet ps = importer.importFromXML(psElement, refContainer);
                if (ps != null) {

                    instance.producibleSets.add(ps);
                }
                else {
                    Common.getLogger().warn("Unknown type of producible set found (" + psId + ")");
                }
            }

            return instance;
        }
    }
}
