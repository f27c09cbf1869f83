package evrilio.foxta.business.module.tasseldo;

import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.property.ListProperty;
import evrilio.property.ReadOnlyObjectProperty;

/**
 * Holder of the surveys and of the terrain whose layers they describe.
 */
public interface SurveyContainer
{
   /**
    * Only the terrain reference is read-only; the survey list is a writable ListProperty.
    */
   public ReadOnlyObjectProperty<Terrain> terrainProperty();

   public ListProperty<Survey> surveysProperty();
}
