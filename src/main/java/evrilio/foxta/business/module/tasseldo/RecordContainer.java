/*
 * Keeps one Record per pair of survey and soil layer for a SurveyContainer, stored as survey, then
 * soil layer, then record in nested hash maps. Before reads, the maps are reconciled with the
 * container's current surveys and terrain, and stale entries are dropped. In getRecord, a
 * StandardRecord is also created for each missing pair.
 */
package evrilio.foxta.business.module.tasseldo;

import java.util.HashMap;
import java.util.List;

import evrilio.common.SmartList;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;

public class RecordContainer
{
   private final SurveyContainer     surveyContainer;
   private final HashMap<Survey, HashMap<SoilLayer, Record>> recordsMap = new HashMap<Survey, HashMap<SoilLayer, Record>>();

   public RecordContainer(SurveyContainer surveyContainer)
   {
      super();
      this.surveyContainer = surveyContainer;
   }

   /**
    * After synchronization, a survey missing from the container has no inner map, and a soil layer
    * missing from the terrain gives null.
    */
   public Record getRecord(Survey survey, SoilLayer soilLayer)
   {
      synchronizeRecords();
      return recordsMap.get(survey).get(soilLayer);
   }

   private void synchronizeRecords()
   {
      // Removal runs first, so pairs for deleted surveys or layers are gone before missing ones
      // are added. With 2 surveys and 3 layers, the maps end up holding 6 records.
      removeUnexistingSoilsAndSurveys();

      // Ajoute les nouveaux sols
      for (SoilLayer soilLayer : surveyContainer.terrainProperty().get().getSoilLayers())
      {
         for (Survey survey : surveyContainer.surveysProperty())
         {
            createIfNotExists(new StandardRecord(surveyContainer, survey, soilLayer));
         }
      }
   }

   private void removeUnexistingSoilsAndSurveys()
   {
      // Supprime les surveys inexistants
      for (Survey survey : recordsMap.keySet().toArray(new Survey[recordsMap.keySet().size()]))
      {
         if (!surveyContainer.surveysProperty().contains(survey))
         {
            recordsMap.remove(survey);
         }
         else
         // supprime les sols inexistants
         {
            for (SoilLayer soilLayer : recordsMap.get(survey).keySet().toArray(new SoilLayer[recordsMap.get(survey).keySet().size()]))
            {
               if (!surveyContainer.terrainProperty().get().contains(soilLayer))
               {
                  recordsMap.get(survey).remove(soilLayer);
               }
            }
         }
      }
   }

   private boolean createIfNotExists(Record record)
   {
      // Returns true exactly when the record was inserted, since a freshly created survey map
      // never already holds the soil layer.
      boolean created = false;
      if (!recordsMap.containsKey(record.surveyProperty().get()))
      {
         recordsMap.put(record.surveyProperty().get(), new HashMap<SoilLayer, Record>());
         created = true;
      }
      if (!recordsMap.get(record.surveyProperty().get()).containsKey(record.soilLayerProperty().get()))
      {
         recordsMap.get(record.surveyProperty().get()).put(record.soilLayerProperty().get(), record);
         created = true;
      }

      return created;
   }

   public void addOrUpdateRecord(Record record)
   {
      // When the pair already exists, the passed record is not stored; only its base cotation is
      // copied onto the record that is kept.
      if (!createIfNotExists(record))
      {
         recordsMap.get(record.surveyProperty().get()).get(record.soilLayerProperty().get()).baseCotationProperty().set(record.baseCotationProperty().get());
      }
   }

   public List<Record> getAllRecords()
   {
      // Only stale entries are removed here. Pairs never requested through getRecord or
      // addOrUpdateRecord are not created, and the list order follows HashMap iteration.
      removeUnexistingSoilsAndSurveys();
      final SmartList<Record> ret = new SmartList<Record>();
      recordsMap.values().forEach(map -> map.values().forEach(record -> ret.add(record)));
      return ret;
   }
}
