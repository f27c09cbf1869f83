package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.SoilLayer;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyObjectProperty;

/**
 * The base cotation of one soil layer at one survey.
 */
public interface Record extends XMLExportablePrototype
{
   /**
    * Survey and layer are read-only here; only the base cotation of a record can be set.
    */
   public ReadOnlyObjectProperty<Survey> surveyProperty();

   public ReadOnlyObjectProperty<SoilLayer> soilLayerProperty();

   public DoubleProperty baseCotationProperty();
}
