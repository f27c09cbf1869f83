/*
 * Holds one level of a friction law as four values: module, frottement, an integer type and alpha.
 * Each setter compares the new value with the stored one, calls setAsModified only when they
 * differ, then stores the value. exportToXML writes the four values as named attributes, and the
 * nested importer rebuilds an instance from those attributes.
 */
package evrilio.foxta.business.module.taspie;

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
 * Frank et Zhao
 */
public class NiveauFrankEtZhao extends AbstractModifiable implements XMLExportable<NiveauFrankEtZhao, NiveauFrankEtZhao.NiveauFrankEtZhaoImporter> {
    private double module;
    private double frottement;
    private int type;
    private double alpha;

    /**
     * The constructor is package-private, so instances come from this package, including the
     * importer below. Construction does not mark the object as modified.
     */
    NiveauFrankEtZhao(double module, double frottement, int type, double alpha) {
        this.module = module;
        this.frottement = frottement;
        this.type = type;
        this.alpha = alpha;
    }

    public SmartElement exportToXML(String elementName) {
        SmartElement elem = new DefaultSmartElement(elementName);
        elem.setAttribute2("frottement", frottement);
        elem.setAttribute2("module", module);
        elem.setAttribute2("type", type);
        elem.setAttribute2("alpha", alpha);
        return elem;
    }

    public double getFrottement() {
        return frottement;
    }

    public double getModule() {
        return module;
    }

    public int getType() {
        return type;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setFrottement(double frottement) {
        // Comparing before assigning means that setting an equal value leaves the modified state
        // untouched. Because NaN != NaN is true in Java, assigning NaN always flags a change. The
        // same pattern is used in every setter here.
        if (this.frottement != frottement) {
            setAsModified(this);
        }
        this.frottement = frottement;
    }

    public void setModule(double module) {
        if (this.module != module) {
            setAsModified(this);
        }
        this.module = module;
    }

    public void setType(int type) {
        if (this.type != type) {
            setAsModified(this);
        }
        this.type = type;
    }

    public void setAlpha(double alpha) {
        if (this.alpha != alpha) {
            setAsModified(this);
        }
        this.alpha = alpha;
    }

    public static class NiveauFrankEtZhaoImporter implements XMLImporter<NiveauFrankEtZhao> {
        public NiveauFrankEtZhao importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            // The attributes are read by name, so their order in the XML does not matter. Module,
            // frottement and type have no default. Alpha falls back to 0.0 when the attribute is
            // absent, so elements written without alpha still import.
            return new NiveauFrankEtZhao((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "module"),
                    (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frottement"),
                    (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "type"),
                    (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.0));
        }
    }
}
