/*
 * A Survey holding a name, an x and y position, a reference cotation, an effective vertical
 * constraint and a groundwater cotation, each in its own property. The constructor gives every
 * property a listener that marks the survey modified on any change. exportToXML writes all six
 * values plus a type attribute as XML attributes. The nested importer rebuilds a survey from them,
 * and referenceCotation is the only attribute given a default.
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
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.ModificationType;
import evrilio.property.StringProperty;

public class StandardSurvey extends AbstractModifiable implements Survey, XMLExportable<StandardSurvey, StandardSurvey.StandardSurveyImporter>
{
   /**
    * Created at declaration, while the double properties are created in the constructor; its
    * listener is still attached in the constructor.
    */
   private final InternalStringProperty  name = new FoxtaStringProperty("name");
   private final InternalDoubleProperty  x;
   private final InternalDoubleProperty  y;
   private final InternalDoubleProperty  referenceCotation;
   private final InternalDoubleProperty  effectiveVerticalConstraint;
   private final InternalDoubleProperty  groundwaterCotation;

   public StandardSurvey()
   {
      super();
      name.addModificationListener(type -> setAsModified(this));
      // The double properties are built with a name only, unlike StandardRecord's baseCotation,
      // which passes an explicit 0.
      x = new DefaultDoubleProperty("x");
      x.addModificationListener(type -> setAsModified(this));
      y = new DefaultDoubleProperty("y");
      y.addModificationListener(type -> setAsModified(this));
      referenceCotation = new DefaultDoubleProperty("referenceCotation");
      referenceCotation.addModificationListener(type -> setAsModified(this));
      effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint");
      effectiveVerticalConstraint.addModificationListener(type -> setAsModified(this));
      groundwaterCotation = new DefaultDoubleProperty("groundwaterCotation");
      groundwaterCotation.addModificationListener(type -> setAsModified(this));
   }

   @Override
   public StringProperty nameProperty()
   {
      return name;
   }

   @Override
   public DoubleProperty xProperty()
   {
      return x;
   }

   @Override
   public DoubleProperty yProperty()
   {
      return y;
   }

   @Override
   public DoubleProperty referenceCotationProperty()
   {
      return referenceCotation;
   }

   @Override
   public DoubleProperty effectiveVerticalConstraintProperty()
   {
      return effectiveVerticalConstraint;
   }

   @Override
   public DoubleProperty groundwaterCotationProperty()
   {
      return groundwaterCotation;
   }

   @Override
   public SmartElement exportToXML(String name)
   {
      SmartElement ret = new DefaultSmartElement(name);
      // The type attribute carries the simple class name, so renaming the class changes what is
      // written to files.
      ret.setAttribute("type", getClass().getSimpleName());
      // this.name is needed because the parameter name, which is the element tag, shadows the
      // field.
      ret.setAttribute("name", this.name.get());
      ret.setAttribute("x", this.x.get());
      ret.setAttribute("y", this.y.get());
      ret.setAttribute("referenceCotation", this.referenceCotation.get());
      ret.setAttribute("effectiveVerticalConstraint", this.effectiveVerticalConstraint.get());
      ret.setAttribute("groundwaterCotation", this.groundwaterCotation.get());
      return ret;
   }

   public static class StandardSurveyImporter implements XMLImporter<StandardSurvey>
   {
      @Override
      public StandardSurvey importFromXML(SmartElement element, ReferenceContainer refs) throws ReferenceNotFoundException, Exception
      {
         // The no-argument constructor attaches all listeners before the values below are loaded.
         StandardSurvey ret = new StandardSurvey();
         // The name is read as a plain string without a prototype, while the numeric fields use
         // XMLExportablePrototype.DOUBLE.
         ret.name.initialize(element.getAttributeValue("name"));
         ret.x.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "x"));
         ret.y.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "y"));
         // referenceCotation falls back to 0.0 when the attribute is missing, so elements without
         // it still load. The other numeric attributes have no fallback.
         ret.referenceCotation.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "referenceCotation", 0.0));
         ret.effectiveVerticalConstraint.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint"));
         ret.groundwaterCotation.initialize(element.getAttributeValue(XMLExportablePrototype.DOUBLE, "groundwaterCotation"));
         return ret;
      }
   }

}
