/*
 * Defines the Semiprof module: its labels, license rule, external executable, variant factory and
 * XML import. A static field holds the module instance in use, and a static initializer fills it
 * when the class loads. createNewSemiprof and setModule replace it. The XML importer builds a
 * separate instance through the private one-argument constructor and never assigns it to the
 * static field.
 */
package evrilio.foxta.business.module.semiprof;

import java.util.Iterator;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.foxtaobject.StandardSemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Semiprof extends AbstractModule<SemiprofVariant> implements XMLExportable<Semiprof, Semiprof.SemiprofImporter> {
    private static Semiprof module;
    
    static {
        // Runs once at class load, so getModule returns a non-null module before any explicit
        // creation.
        createNewSemiprof();
    }
    
    public static Semiprof createNewSemiprof() {
        module = new Semiprof();
        return module;
    }
    
    public static Semiprof getModule() {
        return module;
    }
    
    public static void setModule(Semiprof semiprof) {
        module = semiprof;
    }
    
    /**
     * Used only by the importer. It skips addVariant(null), so an imported module holds just the
     * variants read from XML.
     */
    private Semiprof(Object o) { }
    
    private Semiprof() {
        // Every module built through createNewSemiprof starts with one addVariant(null) call.
        this.addVariant(null);
    }

    public String getVariantedThing() {
        return Resource.getLabel("pieu");
    }

    public String getCurrentVariantedThing() {
        return Resource.getLabel("pieu_courant");
    }

    public boolean isLicenseValidFor(VersionType version) {
        // Only COMPLETE, PILES and EVALUATION qualify. Every other version type returns false.
        return (version == VersionType.COMPLETE ||
                version == VersionType.PILES ||
                version == VersionType.EVALUATION);
    }

    public String getName() {
        return "Semiprof";
    }

    public String getAdditionalName() {
        return "";
    }

    public String getModuleBigram() {
        return "SP";
    }

    public String getCommand(VersionType type) {
        // EVALUATION runs the eval executable. Every other version type gets the ldk executable,
        // including types that isLicenseValidFor rejects.
        if (type == VersionType.EVALUATION) {
            return "semiprof_eval.exe";
        }
        return "semiprof_ldk.exe";
    }

    public SemiprofVariant createVariant() {
        // A single terrain is shared by the variant and its foundation, so both see the same soil
        // data.
        StandardTerrain terrain = new StandardTerrain();
        return new SemiprofVariant(this, this.generateNextSerial(), terrain, new StandardSemiDeepFoundation(terrain));
    }

    public SmartElement exportToXML(String tag) {
        return this.exportToXMLImpl(tag);
    }
    
    public static class SemiprofImporter implements XMLImporter<Semiprof> {

        public Semiprof importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception {
            // "semiprof" is registered before any variant is imported, so it is already in the
            // container while each variant is read.
            container.addReference("currentModule", "Semiprof");
            Semiprof semiprof = new Semiprof(null);
            container.addReference("semiprof", semiprof);
            
            for (Iterator i = element.getChildren2("variant").iterator(); i.hasNext();) {
                SmartElement variantElement = (SmartElement) i.next();
                semiprof.addVariant(
                        XMLUtils.importFromXML(
                                SemiprofVariant.class,
                                variantElement, container));
            }
            
            // The current variant is set only after all variants have been added, because the
            // index refers to the imported list.
            semiprof.setCurrentVariant(element.getAttributeValue2(XMLExportablePrototype.INTEGER,
                    "currentVariantIndex"));
            // If "nextSerial" is absent, the serial counter falls back to the variant count. For
            // example, three imported variants with no attribute give a nextSerial of 3.
            semiprof.nextSerial =
                    element.getAttributeValue2(XMLExportablePrototype.INTEGER, 
                        "nextSerial", semiprof.getVariantCount());
            
            return semiprof;
        }
    }
}
