package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Tasseldo simplified mode "Soils" layers tab pane tablemodel.
 */
public class TasseldoSurveyModeSoilTableModel extends DirectTableModel
                                              implements DynamicDirectTableModel
{
   
   // ----------------------------------------------------------
   // ATTRIBUTE
   // ----------------------------------------------------------
   // The current variant for which this table model represents values.
   private final TasseldoVariant variant;
   
   // These are the titles for the constant columns
   private final String[] HEADERS = new String[]{
      Resource.getLabel(""), // layer number column title.
      Resource.getLabel("name_header"), // layer name column title.
      Resource.getLabel("couleur_symbole"),
      Resource.getLabel("nb_subdivisions_symbole")
   };
   // These are the tooltips for the constant columns
   private final String[] TOOLTIPS = new String[]{
      Resource.getLabel(""), // layer number column tooltip.
      Resource.getLabel("name_header_tooltip"), // layer name column tooltip.
      Resource.getLabel("tip_couleur_symbole"),
      Resource.getLabel("tip_nb_subdivisions_symbole")
   };
   // This is a list to keep in memory the "<html>" used for each survey column
   // header. These list must be checked every time a step is performed in the
   // model to see if it implies a change in the column titles. If the titles
   // differ from the one used earlier, then new one must be used and this
   // list content must be updated and sent to the JTable to perform the
   // display.
   @SuppressWarnings("unchecked")
   private final List2<String> temporaryColumnID;
   
   // ----------------------------------------------------------
   // CONSTRUCTEURS
   // ----------------------------------------------------------
   /**
    * @param v the Tasseldo variant object for which we should return the
    *        values (using getValueAt).
    */
   public TasseldoSurveyModeSoilTableModel(TasseldoVariant v)
   {
      // The provider builds the template row used for new layers; only three cells are given, so
      // survey columns get no initial value from it.
      super(new VariantedNewRowProvider<TasseldoVariant>(v){
         public Object[] getNewRow()
         {
            return new Object[]{
               Resource.getLabel("couche"),
               Resource.getLabel("couche"),
               Tools.getRandomizedColor()
            };
         }});
      // The variant is read on every call, so the table always reflects the live terrain and
      // survey list rather than a copy.
      variant = v;
      @SuppressWarnings("unchecked")
      final List2<String> tmp = (List2<String>)new SmartList();
      temporaryColumnID = tmp;
   }
   
   // ----------------------------------------------------------
   // REDEFINITION DES METHODES DE TABLEMODEL
   // ----------------------------------------------------------
   @Override
   public Formatter getFormatterFor(String columnName)
   {
      return GUIFactory.DECIMAL_FORMATTER_00;
   }
   
   @Override
   public String[] getTooltips()
   {
      return TOOLTIPS;
   }
   
   @Override
   public int getRowCount()
   {
      // Row 0 is the ground-surface row and row n is the base of soil layer n-1, so a terrain with
      // 3 layers gives 4 rows.
      return ((Terrain)variant.terrainProperty().get())
         .getSoilLayerCount() + 1; // +1 for the "ground surface constraint" row which is a single row level.
   }
   
   @Override
   public int getColumnCount()
   {
      // The four fixed columns come first, then one column per survey; with 2 surveys the count is
      // 6.
      return TOOLTIPS.length+
             variant.surveysProperty()
                    .count();
   }
   
   public String getColumnName(int index)
   {
      if(isValidColumnIndex(index))
      {
         if(index < HEADERS.length)
            return HEADERS[index];
         else
         {
            // Survey columns start after the four fixed ones, so column 5 maps to survey index 1
            // and its title shows z with subscript 2.
            int surveyIndex = index-TOOLTIPS.length;
            String html = "<html>z<sub>"+
                          (surveyIndex+1)+
                          ","+
                          variant.surveysProperty()
                                 .get(surveyIndex)
                                 .nameProperty()
                                 .get()+
                          "</sub></html>";
            
            // The above string might be modified if the correponding survey
            // name has changed. If it has been, replace the old one in the
            // memory.
            while(temporaryColumnID.size() <= surveyIndex)
               temporaryColumnID.add("");
            
            // The cached title is replaced only when the survey name changed, so an unchanged name
            // returns the same stored string instance each time.
            if(!temporaryColumnID.get(surveyIndex).equals(html))
               temporaryColumnID.set(surveyIndex, html);
            
            return temporaryColumnID.get(surveyIndex);
         }
      }
      
      return null;
   }
   
   public Class<?> getColumnClass(int index)
   {
      if(isValidColumnIndex(index))
      {
         // Column types must match the casts in setValueAt: 0-1 String, 2 Color, 3 Integer, survey
         // columns Double.
         if (index <= 1)
            return String.class;
         else if (index == 2) 
            return Color.class;
         else if (index == 3) 
            return Integer.class;
         else
            return Double.class;
      }
      
      return null;
   }
   
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      if(isValidRowIndex(rowIndex) &&
         isValidColumnIndex(columnIndex))
      {
         // The ground-surface row has no layer behind it, so only its survey reference cotations
         // can be edited.
         if(rowIndex == 0)
            return columnIndex > 3; // only reference cotations from here.
         else
            return columnIndex > 0; // Column 0 is not editable for other rows.
      }
      
      return false;
   }
   
   /**
    * @param rowIndex the index of the requested row.
    * @param columnIndex the index of the requested column.
    * @return the value of the requested cell in the model.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      if(isValidRowIndex(rowIndex) &&
         isValidColumnIndex(columnIndex))
      {
         if(rowIndex == 0)
         {
            // Fixed cells of row 0 are placeholders (white colour, zero subdivisions) since no
            // layer exists for it.
            if(columnIndex == 0)
               return Resource.getLabel("toit_terrain_naturel");
            else if(columnIndex == 1)
               return Resource.getLabel("");
            else if(columnIndex == 2)
               return Color.WHITE;
            else if(columnIndex == 3)
               return 0;
            else
               return variant.surveysProperty()
                             .get(columnIndex-HEADERS.length)
                             .referenceCotationProperty()
                             .get();
         }
         else
         {
            // Row numbering here is 1-based for labels while layer access uses rowIndex-1.
            if(columnIndex == 0)
               return Resource.getLabel("base_couche")+" "+rowIndex;
            else if(columnIndex == 1)
               return variant.getTerrain()
                             .getSoilLayerAt(rowIndex-1)
                             .getName();
            else if(columnIndex == 2)
               return variant.getTerrain()
                             .getSoilLayerAt(rowIndex-1)
                             .getColor();
            else if(columnIndex == 3)
               return variant.getTerrain()
                             .getSoilLayerAt(rowIndex-1)
                             .getSubdivisionsCount();
            else
            {
               // The layer and survey together key the record whose base cotation fills this cell;
               // the record container is expected to hold a record for every layer and survey
               // pair.
               SoilLayer layer = ((Terrain)variant.terrainProperty()
                                                  .get())
                                                  .getSoilLayers()[rowIndex-1];
   
               Survey currentSurvey = (Survey)variant.surveysProperty()
                                                     .get(columnIndex-HEADERS.length);
               
               // Base cotation of the layer for this survey.
               return ((RecordContainer)variant.recordContainerProperty()
                                               .get())
                                               .getRecord(currentSurvey,
                                                          layer)
                                               .baseCotationProperty().get();
            }
         }
      }
      
      return null;
   }
   
   @Override
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      if(isValidRowIndex(rowIndex) &&
         isValidColumnIndex(columnIndex))
      {
         if(rowIndex == 0)
         {
            // Fixed columns of row 0 are silently ignored, matching isCellEditable; the change
            // event is still fired.
            if(columnIndex > 3)
               variant.surveysProperty()
                      .get(columnIndex-HEADERS.length)
                      .referenceCotationProperty()
                      .set((Double)value);
         }
         else
         {
            // Column 0 is a computed label and has no setter, so writes to it fall through with no
            // effect.
            if(columnIndex == 1)
               variant.getTerrain()
                      .getSoilLayerAt(rowIndex-1)
                      .setName((String)value);
            else if(columnIndex == 2)
               variant.getTerrain()
                      .getSoilLayerAt(rowIndex-1)
                      .setColor((Color)value);
            else if(columnIndex == 3)
               variant.getTerrain()
                      .getSoilLayerAt(rowIndex-1)
                      .setSubdivisionsCount((Integer)value);
            else
            {
               // Same layer and survey lookup as getValueAt, so reads and writes address the same
               // record.
               SoilLayer layer = ((Terrain)variant.terrainProperty()
                                                  .get())
                                                  .getSoilLayers()[rowIndex-1];
   
               Survey currentSurvey = (Survey)variant.surveysProperty()
                                                     .get(columnIndex-HEADERS.length);

               RecordContainer recordContainer =
               (RecordContainer)variant.recordContainerProperty()
                                       .get();

               recordContainer.getRecord(currentSurvey,
                                         layer)
                              .baseCotationProperty().set((Double)value);
            }
         }
         
         // The event carries first row, last row and column of the single edited cell.
         this.fireTableModelChanged(new int[]{rowIndex,
                                              rowIndex,
                                              columnIndex});
      }
   }
   
   @Override
   public String getStringForRow(int row)
   {
      // Column 2 is skipped in the text form, so the colour never appears in it.
      String result = getValueAt(row, 0).toString()+", "+
                      getValueAt(row, 1).toString();
      
      for(int i = 3; i < getColumnCount(); i++)
         result += ", " + getStringForCell(row, i);
      
      return result;
   }

   @Override
   public Sorter<?>[] getAvailableSorters()
   {
      return new Sorter[0];
   }
   
   /**
    * A new layer is created on the terrain; the supplied row values are not written into it, and
    * index 1 of the returned row is overwritten with a colour.
    */
   @Override
   public Object[] addRow(Object[] row)
   {
      row[1]= Tools.getRandomizedColor(); 
      // The new layer is placed at cotation minus the row count taken before insertion, so with 3
      // rows it goes at -3.0, keeping layers one unit apart going down from the top.
      variant.getTerrain()
             .addSoilLayerAtCotation(-(double)getRowCount());// Cela permet de créer des couches avec des cotations voisines en partant du sommet.

      // The row count is read after insertion, so it points at the new last row; the trailing 1
      // marks an insertion.
      fireTableModelChanged(new int[]{getRowCount()-1,
                                      getRowCount()-1,
                                      -1,
                                      1});

      return row;
   }
   
   @Override
   public Object[] removeRow(int row)
   {
      if(isValidRowIndex(row))
      {
         // Row 0 is the ground-surface row and cannot be removed.
         if(row < 1)
            return null;
         
         Object[] obj = getRow(row);

         variant.getTerrain()
                .removeSoilLayerAt(row-1);
         
         // The removal event (trailing -1) is fired once the layer is removed.
         fireTableModelChanged(new int[]{row,
                                         row,
                                         -1,
                                         -1});
         
         return obj;
      }
      else
         return null;
   }
   
   @Override
   public void removeAllRows()
   {
      // Always removes row 1 until only the ground-surface row remains; removing the first layer
      // each time keeps the index valid as rows shift up.
      while(getRowCount() > 1)
         removeRow(1);
   }
      
}
