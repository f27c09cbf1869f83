/*
 * Module object that holds the plate variants and describes the module: labels, license check,
 * name suffix and external executable. The suffix and executable are chosen from the current
 * variant's plate mode in a fixed priority order. A single shared instance lives in a static
 * field, created when the class loads and replaceable through createNewTasplaq or setModule.
 * Static helpers size mesh subdivisions, round to six decimals and unbox lists. A nested importer
 * rebuilds the module from XML, accepting a layout with no variant children as well as lists of
 * variants under either of two element names.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Tasplaq extends AbstractModule<TasplaqVariant> implements XMLExportable<Tasplaq,Tasplaq.TasplaqImporter> {
	/**
	 * Shared instance: written by createNewTasplaq and setModule, read by getModule.
	 */
	private static Tasplaq module;
	
	/**
	 * Each call replaces the previous shared instance with a fresh module built by the no-argument
	 * constructor.
	 */
	public static Tasplaq createNewTasplaq() {
		module = new Tasplaq();
		return module;
	}
	
	public static Tasplaq getModule() {
		return module;
	}
	public static void setModule(Tasplaq module) {
		Tasplaq.module = module;
	}
	
    /**
     * Keeps loads whose direction is ALONG_X_AXIS; the vertical selector below does the same for
     * ALONG_Y_AXIS.
     */
    public static final Selector<LineicLoad> HORIZONTAL_LINEIC_LOAD_SELECTOR = new Selector<LineicLoad>() {
        @Override
        public boolean shouldSelect(LineicLoad lineicLoad) {
            return lineicLoad.getDirection() == LineicLoad.Direction.ALONG_X_AXIS;
        }
    };
    public static final Selector<LineicLoad> VERTICAL_LINEIC_LOAD_SELECTOR = new Selector<LineicLoad>() {
        @Override
        public boolean shouldSelect(LineicLoad lineicLoad) {
            return lineicLoad.getDirection() == LineicLoad.Direction.ALONG_Y_AXIS;
        }
    };
    
    public static final String LINEIC_LOADS_DATA_PANEL = "lineique";
    public static final String UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL = "d"+(char) 233+"coll"+(char) 233+" et plastifi"+(char) 233;
    
    public static final long CYCLE_DELAY = 123;
	
    static {
        // Runs at class load, so getModule has an instance from then on unless setModule replaces
        // it.
        createNewTasplaq();
    }
    
	private Tasplaq() {
		addVariant(null);
	}
	/**
	 * The argument is ignored and serves only to tell this constructor apart from the no-argument
	 * one. Unlike that one, it adds no variant, so only the imported variants end up in the
	 * module.
	 */
	private Tasplaq(Object o) {
		// this constructor is needed by TasplaqImporter
	}
	
    @Override
    public String getVariantedThing() {
        return Resource.getLabel("plaque");
    }

    @Override
    public String getCurrentVariantedThing() {
        return Resource.getLabel("plaque_courante");
    }

    @Override
    public TasplaqVariant createVariant() {
        // Each new variant takes its serial from generateNextSerial; the importer restores
        // nextSerial so that later serials continue from the loaded file.
        return new TasplaqVariant(this, generateNextSerial());
    }

    @Override
    public boolean isLicenseValidFor(VersionType version) {
        return (version == VersionType.COMPLETE || version == VersionType.LT
        		|| version == VersionType.EVALUATION);
    }

    @Override
    public String getName() {
        return "Tasplaq";
    }
    
    @Override
    public String getAdditionalName() {
    	// The first matching mode wins, so a mode that is usable in several places gets the "
    	// (3D)" suffix; a mode matching none gets an empty suffix.
    	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq())
    		return " (3D)";
    	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasdisq())
    		return " (2D - Tasdisq)";
    	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasplan())
    		return " (2D - Tasplan)";
    	return "";
    }

    @Override
    public String getModuleBigram() {
        return "TQ";
    }

    @Override
    public String getCommand(VersionType versionType) {
        // The evaluation license picks the _eval executables and every other version the _ldk
        // ones. Within each group the priority is the same as in getAdditionalName, and a mode
        // that fails the first two checks falls back to the tasplan executable.
        if (versionType == VersionType.EVALUATION) {
        	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq())
        		return "tasplaq_eval.exe";
        	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasdisq())
				return "tasdisq_eval.exe";
			return "tasplan_eval.exe";
        } else {
        	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq())
        		return "tasplaq_ldk.exe";
        	if (getCurrentVariant().getPlate().getPlateMode().isUsableInTasdisq())
				return "tasdisq_ldk.exe";
			return "tasplan_ldk.exe";
        }
    }
    
    // ***************************************************************************************************
    // mesh computation utilities:
    
    // given a length and a size, returns a number of elements which matches length when multiplied by size:
    public static int countSubdivisions(double size, double tessellatedSize) {
        // Rounding before the division keeps tiny float noise from adding an element. Example:
        // size 1.0000004 and tessellatedSize 0.25 round to 1.0, 1.0/0.25 = 4.0, and ceil gives 4.
        // With size 1.1 the ratio is 4.4, giving 5, so no element is longer than tessellatedSize.
        size = round(size);
        return (int) Math.ceil(round(size/tessellatedSize));
    }
    // rounds a decimal to the 6e decimal:
    public static double round(double decimal) {
        // Formats with the six-decimal formatter and parses the text back; if the round trip
        // throws, the value is returned unrounded.
        try {
            decimal = (double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(decimal));
        } catch (Exception e) { }
        return decimal;
    }
    
    // deboxing:
    public static double[] unboxList(List2<Double> list) {
        // Each Double is auto-unboxed, so a null element throws NullPointerException.
        double[] array = new double[list.size()];
        for (int i = 0; i < array.length; ++i)
            array[i] = list.get(i);
        return array;
    }

    // **********************************************************
    
    public static class TasplaqImporter implements XMLImporter<Tasplaq> {
        @Override
        public Tasplaq importFromXML(SmartElement tasplaqElement, ReferenceContainer referenceContainer)
        throws ReferenceNotFoundException, Exception {
            // Both references are registered before any variant is imported, so variant importers
            // can look up the current module and this instance.
            referenceContainer.addReference("currentModule", "Tasplaq");
            Tasplaq tasplaq = new Tasplaq(null);
            referenceContainer.addReference("tasplaq", tasplaq);
            // With no variant children, the element itself is read as the only variant, made
            // current, and serial numbering resumes at 1.
            if (!tasplaqElement.childExists2("variante") && !tasplaqElement.childExists2("variant")) {
                TasplaqVariant variant = XMLUtils.importFromXML(TasplaqVariant.class, tasplaqElement, referenceContainer);
                tasplaq.addVariant(variant);
                tasplaq.setCurrentVariant(0);
                tasplaq.nextSerial = 1;
            } else {
                // Uses the "variante" children when present, otherwise the "variant" children.
                Sequence<SmartElement> tasplaqVariants = tasplaqElement.getChildren2(tasplaqElement.childExists2("variante") ? "variante" : "variant");
                for (int i = 0; i < tasplaqVariants.size(); ++i)
                    tasplaq.addVariant(XMLUtils.importFromXML(TasplaqVariant.class, tasplaqVariants.get(i), referenceContainer));
                
                // The current index comes from "varianteCourante" if present, otherwise from
                // "currentVariantIndex".
                tasplaq.setCurrentVariant(tasplaqElement.attributeExists2("varianteCourante")
                        ? (Integer)tasplaqElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")
                        : (Integer)tasplaqElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
                // The variant count is passed as the fallback value, e.g. 3 when three variants
                // were imported.
                tasplaq.nextSerial =
                    (Integer)tasplaqElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", tasplaq.getVariantCount());
            }
            return tasplaq;
        }
    }

	@Override
	public SmartElement exportToXML(String elementName) {
		return exportToXMLImpl(elementName);
	}
}
