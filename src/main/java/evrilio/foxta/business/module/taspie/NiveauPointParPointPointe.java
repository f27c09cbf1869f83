/*
 * Stores one point of the point-by-point tip law: a displacement and a stress at the pile tip.
 * Each setter calls setAsModified only when the new value differs from the stored one, then stores
 * it. Both values are written as named XML attributes, and the nested importer reads both back
 * with no default.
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
 * Point per point foot law
 * <br/>
 * Niveaux de déplacement/pression en pointe utilisés pour la loi "point par point".
 */
public class NiveauPointParPointPointe extends AbstractModifiable
        implements XMLExportable<NiveauPointParPointPointe, NiveauPointParPointPointe.NiveauPointParPointPointeImporter> {
    private double deplacementPointe;
    private double contraintePointe;

    /**
     * Package-private, and construction does not flag a change. The constructor takes displacement
     * first and stress second, which is the order the importer passes them in.
     */
    NiveauPointParPointPointe(double deplacementPointe, double contraintePointe) {
        this.deplacementPointe = deplacementPointe;
        this.contraintePointe = contraintePointe;
    }

    public SmartElement exportToXML(String elementName) {
        SmartElement elem = new DefaultSmartElement(elementName);
        elem.setAttribute2("contraintePointe", contraintePointe);
        elem.setAttribute2("deplacementPointe", deplacementPointe);
        return elem;
    }

    public double getContraintePointe() {
        return contraintePointe;
    }

    public void setContraintePointe(double contraintePointe) {
        // A new value flags the point as modified only when it differs from the stored one.
        // Because of Java's != on doubles, NaN always counts as a change.
        if (this.contraintePointe != contraintePointe) {
            setAsModified(this);
        }
        this.contraintePointe = contraintePointe;
    }

    public double getDeplacementPointe() {
        return deplacementPointe;
    }

    public void setDeplacementPointe(double deplacementPointe) {
        if (this.deplacementPointe != deplacementPointe) {
            setAsModified(this);
        }
        this.deplacementPointe = deplacementPointe;
    }


    public static class NiveauPointParPointPointeImporter implements XMLImporter<NiveauPointParPointPointe> {
        /**
         * Neither attribute has a default value, unlike the optional attributes read by the other
         * importers in this package.
         */
        public NiveauPointParPointPointe importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            return new NiveauPointParPointPointe((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementPointe"),
                    (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointe"));
        }
    }
}
