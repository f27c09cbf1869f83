/*
 * A Record that ties one survey and one soil layer of a SurveyContainer to a base cotation that
 * starts at 0. Changes to the survey, soil layer or base cotation mark the record modified; the
 * container reference has no listener. In XML, the survey and layer are written as their positions
 * in the container's survey list and terrain. The importer resolves those positions against the
 * TasseldoVariant registered as "variante", so a reload pairs the right objects only if surveys
 * and layers keep the same order.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ModificationType;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.ReadOnlyObjectProperty;

public class StandardRecord extends AbstractModifiable implements Record, XMLExportable<StandardRecord, StandardRecord.StandardRecordImporter>
{
   private final InternalObjectProperty<SurveyContainer> surveyContainer;
   private final InternalObjectProperty<Survey>          survey;
   private final InternalObjectProperty<SoilLayer>       soilLayer;
   private final InternalDoubleProperty  baseCotation;

   public StandardRecord(SurveyContainer surveyContainer, Survey survey, SoilLayer soilLayer)
   {
      super();
      this.surveyContainer = new DefaultObjectProperty<SurveyContainer>("surveyContainer", surveyContainer);
      this.survey = new DefaultObjectProperty<Survey>("survey", survey);
      // Each listener passes this record to setAsModified, whatever the modification type.
      this.survey.addModificationListener(type -> setAsModified(this));
      this.soilLayer = new DefaultObjectProperty<SoilLayer>("soilLayer", soilLayer);
      this.soilLayer.addModificationListener(type -> setAsModified(this));
      this.baseCotation = new DefaultDoubleProperty("baseCotation", 0);
      this.baseCotation.addModificationListener(type -> setAsModified(this));
   }

   /**
    * Only baseCotation is returned as a settable DoubleProperty; the survey and soil layer come
    * back as read-only views.
    */
   @Override
   public ReadOnlyObjectProperty<Survey> surveyProperty()
   {
      return survey;
   }

   @Override
   public ReadOnlyObjectProperty<SoilLayer> soilLayerProperty()
   {
      return soilLayer;
   }

   @Override
   public DoubleProperty baseCotationProperty()
   {
      return baseCotation;
   }

   @Override
   public SmartElement exportToXML(String name)
   {
      SmartElement ret = new DefaultSmartElement(name);
      ret.setAttribute("type", getClass().getSimpleName());
      // Stores indices, not identities; the importer reads them back with get and getSoilLayerAt
      // on the variant.
      ret.setAttribute("survey", surveyContainer.get().surveysProperty().indexOf(survey.get()));
      ret.setAttribute("soilLayer", surveyContainer.get().terrainProperty().get().getIndexOf(soilLayer.get()));
      ret.setAttribute("baseCotation", baseCotation.get());
      return ret;
   }

   // Les surveys et les couches de sol doivent déjà être présents dans la
   // variante référencée : ils sont retrouvés par leur index
   public static class StandardRecordImporter implements XMLImporter<StandardRecord>
   {
      @Override
      public StandardRecord importFromXML(SmartElement element, ReferenceContainer refs) throws ReferenceNotFoundException, Exception
      {
         // The cast means the "variante" reference must be a TasseldoVariant, which also becomes
         // the record's SurveyContainer.
         final TasseldoVariant tasseldoVersion = (TasseldoVariant)refs.getReference("variante");
         StandardRecord ret = new StandardRecord(tasseldoVersion, tasseldoVersion.surveysProperty().get((int)element.getAttributeValue(XMLExportablePrototype.INTEGER,
                  "survey")), tasseldoVersion.terrainProperty().get().getSoilLayerAt((int)element.getAttributeValue(XMLExportablePrototype.INTEGER, "soilLayer")));
         // The base cotation is read as a double with no fallback value, so the attribute must be
         // present.
         ret.baseCotation.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "baseCotation"));
         return ret;
      }
   }

}
