/*
 * Holds one settlement level as three nullable Double values: level, ys and sigv. Each setter
 * compares the old and new values with Objects.equals, calls setAsModified only on a real change,
 * then stores the value. The values are exported as named XML attributes. When importing, any
 * missing attribute is replaced by 0.0.
 */
package evrilio.foxta.business.module.taspie;

import java.util.Objects;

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
 * Settlement levels
 */
public class SettlementLevel extends AbstractModifiable implements XMLExportable<SettlementLevel, SettlementLevel.SettlementLevelImporter> {
    private Double level;
    private Double ys;
    private Double sigv;


    public SettlementLevel(Double level, Double ys, Double sigv) {
        this.level = level;
        this.ys = ys;
        this.sigv = sigv;
    }

    public Double getLevel() {
        return level;
    }

    public void setLevel(Double level) {
        // Objects.equals handles null on both sides, so replacing null with null does not flag a
        // change, while null against a number does. It uses Double.equals, so NaN equals NaN, but
        // 0.0 and -0.0 differ, and setting -0.0 over 0.0 marks the level as modified.
        if (!Objects.equals(this.level, level)) {
            setAsModified(this);
        }
        this.level = level;
    }

    public Double getYs() {
        return ys;
    }

    public void setYs(Double ys) {
        if (!Objects.equals(this.ys, ys)) {
            setAsModified(this);
        }
        this.ys = ys;
    }

    public Double getSigv() {
        return sigv;
    }

    public void setSigv(Double sigv) {
        if (!Objects.equals(this.sigv, sigv)) {
            setAsModified(this);
        }
        this.sigv = sigv;
    }


    public SmartElement exportToXML(String elementName) {
        SmartElement elem = new DefaultSmartElement(elementName);

        elem.setAttribute2("level", level);
        elem.setAttribute2("ys", ys);
        elem.setAttribute2("sigv", sigv);
        return elem;
    }

    public static class SettlementLevelImporter implements XMLImporter<SettlementLevel> {
        public SettlementLevel importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            // Each of the three attributes falls back to 0.0 when it is absent, so an element with
            // none of them imports as a level with 0.0 for level, ys and sigv.
            return new SettlementLevel((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "level", 0.0),
                    (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ys", 0.0),
                    (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "sigv", 0.0));
        }
    }
}
