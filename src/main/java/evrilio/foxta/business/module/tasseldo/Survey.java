package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.property.DoubleProperty;
import evrilio.property.StringProperty;

/**
 * A Tasseldo survey: its name, its location in plan, the cotation of its top, the effective
 * vertical constraint and the groundwater cotation there.
 */
public interface Survey extends XMLExportablePrototype
{
   public StringProperty nameProperty();

   public DoubleProperty xProperty();

   public DoubleProperty yProperty();

   /**
    * The cotation of the top of the survey; each Record of this survey gives the base cotation of
    * one layer there.
    */
   public DoubleProperty referenceCotationProperty();

   public DoubleProperty effectiveVerticalConstraintProperty();

   public DoubleProperty groundwaterCotationProperty();
}
