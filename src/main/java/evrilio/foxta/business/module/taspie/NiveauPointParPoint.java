/*
 * Stores a point-by-point law as an ordered list of two-element Double arrays. Position 0 of each
 * array holds the relative displacement and position 1 holds the lateral friction. The indexed
 * setters write into the stored array in place and flag a change only when the value differs.
 * addNiveau, removeNiveauAt and setData always flag a change. toArray turns the pairs into
 * numbered table rows. exportToXML writes one "doubles" element per pair, and the importer reads
 * them back in document order.
 */
package evrilio.foxta.business.module.taspie;

import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * <p/>
 * The Point per Point Law
 */
public class NiveauPointParPoint extends AbstractModifiable
        implements XMLExportable<NiveauPointParPoint, NiveauPointParPoint.NiveauPointParPointImporter> {
    /**
     * Each entry is one level. The entry index is the level index used by every accessor, and
     * removing an entry shifts all later levels down by one.
     */
    @SuppressWarnings({"unchecked"})
    private final List2<Double[]> deplacementsFrottements = (List2<Double[]>) new SmartList();


    NiveauPointParPoint() {

    }

    public int size() {
        return deplacementsFrottements.size();
    }

    /**
     * Returns the stored array for the level, which other classes in this package can read or
     * write directly.
     */
    Double[] get(int index) {
        return deplacementsFrottements.get(index);
    }


    public double getDeplacementRelatifAt(int index) {
        return deplacementsFrottements.get(index)[0];
    }

    /**
     * A new value is compared with the stored displacement first, so writing the same number does
     * not mark the law as modified.
     */
    public void setDeplacementRelatifAt(int index, double val) {
        if (deplacementsFrottements.get(index)[0] != val) {
            setAsModified(this);
        }
        deplacementsFrottements.get(index)[0] = val;
    }

    public double getFrottementLateralAt(int index) {
        return deplacementsFrottements.get(index)[1];
    }

    public void setFrottementLateralAt(int index, double val) {
        if (deplacementsFrottements.get(index)[1] != val) {
            setAsModified(this);
        }
        deplacementsFrottements.get(index)[1] = val;
    }

    /**
     * Appends the pair as the last level and always marks the law as modified, even when the pair
     * duplicates an existing one.
     */
    public void addNiveau(double d, double f) {
        setAsModified(this);
        deplacementsFrottements.add(new Double[]{d, f});
    }

    public void removeNiveauAt(int index) {
        setAsModified(this);
        deplacementsFrottements.remove(index);
    }

    @SuppressWarnings({"unchecked"})
    List2<Object[]> toArray() {
        List2<Object[]> objArray = (List2<Object[]>) new SmartList();

        for (int cnt = 0; cnt < deplacementsFrottements.size(); cnt++) {
            objArray.add(new Object[]{cnt + 1,
                    deplacementsFrottements.get(cnt)[0],
                    deplacementsFrottements.get(cnt)[1]});
        }
        return objArray;
    }

    /**
     * Replaces every level with the rows of data, in order, and adds each row array as given. An
     * empty array leaves the law with no levels but still marks it as modified.
     */
    void setData(Double[][] data) {
        setAsModified(this);
        deplacementsFrottements.clear();
        for (int cnt = 0; cnt < data.length; cnt++) {
            deplacementsFrottements.add(data[cnt]);
        }
    }

    public SmartElement exportToXML(String elementName) {
        SmartElement elem = new DefaultSmartElement(elementName);
        // Each pair becomes a "doubles" element with one "double" child per array value, in array
        // order. The importer relies on that order to put the displacement back at position 0.
        for (Double[] doubles : deplacementsFrottements) {
            SmartElement doublesElem = new DefaultSmartElement("doubles");
            for (double aDouble : doubles) {
                doublesElem.addContent2(new DefaultSmartElement("double").setAttribute2("deplacementFrottement", aDouble));
            }
            elem.addContent2(doublesElem);
        }
        return elem;
    }

    public static class NiveauPointParPointImporter implements XMLImporter<NiveauPointParPoint> {
        @SuppressWarnings({"unchecked"})
        public NiveauPointParPoint importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            NiveauPointParPoint res = new NiveauPointParPoint();
            // Builds directly on the private list instead of calling addNiveau, so the freshly
            // imported object is not flagged as modified. Each array's length equals the number of
            // "double" children found under its "doubles" element.
            for (Iterator doublesIt = element.getChildren2("doubles").iterator(); doublesIt.hasNext();) {
                SmartElement doublesElem = (SmartElement) doublesIt.next();
                List2<Double> l2 = (List2<Double>) new SmartList();
                for (Iterator doubleIt = doublesElem.getChildren2("double").iterator(); doubleIt.hasNext();) {
                    SmartElement doubleElem = (SmartElement) doubleIt.next();
                    l2.add((Double) doubleElem.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementFrottement"));
                }
                res.deplacementsFrottements.add(l2.toArray(new Double[l2.size()]));
            }
            return res;
        }
    }
}
