/*
 * Defines a module whose variants are TasseldoVariant objects, with one shared instance held in a
 * static field. The static initializer creates that instance when the class loads,
 * createNewTasseldo replaces it with a fresh one, and setModule installs another, such as one read
 * by TasseldoImporter. The importer rebuilds the variants, the current variant index and the next
 * serial from either of two XML layouts.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Tasseldo extends AbstractModule<TasseldoVariant> implements XMLExportable<Tasseldo, Tasseldo.TasseldoImporter>
{
   private static Tasseldo       module;

   static
   {
      createNewTasseldo();
   }

   public static Tasseldo createNewTasseldo()
   {
      module = new Tasseldo();
      return module;
   }

   public static Tasseldo getModule()
   {
      return module;
   }

   public static void setModule(Tasseldo tasseldo)
   {
      module = tasseldo;
   }

   public static final long CYCLE_DELAY = 167L;

   /**
    * Called only by the importer. Unlike the no-argument constructor, it does not call
    * addVariant(null).
    */
   private Tasseldo(Object object)
   {
   }

   private Tasseldo()
   {
      addVariant(null);
   }

   @Override
   public String getVariantedThing()
   {
      return Resource.getLabel("tassement");
   }

   @Override
   public String getCurrentVariantedThing()
   {
      return Resource.getLabel("tassement_courant");
   }

   @Override
   public TasseldoVariant createVariant()
   {
      // Each new variant takes its serial from generateNextSerial, the counter that the importer
      // restores through nextSerial.
      return new TasseldoVariant(this, generateNextSerial());
   }

   @Override
   public boolean isLicenseValidFor(VersionType versionType)
   {
      // Any other VersionType yields false.
      return versionType == VersionType.COMPLETE || versionType == VersionType.LT || versionType == VersionType.EVALUATION;
   }

   @Override
   public String getName()
   {
      return "Tasseldo";
   }

   @Override
   public String getAdditionalName()
   {
      return "";
   }

   @Override
   public String getModuleBigram()
   {
      return "TD";
   }

   @Override
   public String getCommand(VersionType versionType)
   {
      // Only EVALUATION selects the evaluation executable. Every other type gets the other
      // command, including types refused by isLicenseValidFor.
      return versionType == VersionType.EVALUATION ? "tasseldo_eval.exe" : "tasseldo_ldk.exe";
   }

   @Override
   public SmartElement exportToXML(String name)
   {
      return exportToXMLImpl(name);
   }

   public static class TasseldoImporter implements XMLImporter<Tasseldo>
   {
      @Override
      public Tasseldo importFromXML(SmartElement element, ReferenceContainer refs) throws ReferenceNotFoundException, Exception
      {
         // Both references are registered before any variant is imported, so variant importers
         // reading refs can reach this module.
         refs.addReference("currentModule", "Tasseldo");
         Tasseldo tasseldo = new Tasseldo(null);
         refs.addReference("tasseldo", tasseldo);

         // With neither child present, the element itself holds a single variant's data: it
         // becomes variant 0 and the next serial is 1.
         if (!element.childExists("variante") && !element.childExists("variant"))
         {
            tasseldo.addVariant(XMLUtils.importFromXML(TasseldoVariant.class, element, refs));
            tasseldo.setCurrentVariant(0);
            tasseldo.nextSerial = 1;
         }
         else
         {
            // "variante" children take precedence over "variant" children when both exist.
            Sequence<SmartElement> vars = element.getChildren(element.childExists("variante") ? "variante" : "variant");
            for (int i = 0; i < vars.size(); i++)
            {
               tasseldo.addVariant(XMLUtils.importFromXML(TasseldoVariant.class, vars.get(i), refs));
            }
            tasseldo.setCurrentVariant(element.attributeExists("varianteCourante") ? (int)element.getAttributeValue(XMLExportablePrototype.INTEGER, "varianteCourante")
                     : (int)element.getAttributeValue(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
            // Without a nextSerial attribute the variant count is used; with three variants
            // loaded, the next variant created gets serial 3.
            tasseldo.nextSerial = (int)element.getAttributeValue(XMLExportablePrototype.INTEGER, "nextSerial", tasseldo.getVariantCount());
         }

         return tasseldo;
      }
   }

}
