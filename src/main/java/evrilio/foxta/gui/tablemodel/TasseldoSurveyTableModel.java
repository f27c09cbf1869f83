/*
 * Shows the surveys of a Tasseldo variant as an editable table, with one row per survey and six
 * fixed columns: number, name, x, y, effective vertical constraint and groundwater cotation. Each
 * read and write goes straight to the properties of a survey taken from the variant's surveys
 * list, so the model keeps no copy of the cell data. Cell edits, added rows and removed rows each
 * fire a change event built from an int array naming the affected rows and column. A new row is
 * made by appending a StandardSurvey and then pushing the provider's default cells into it through
 * setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.StandardSurvey;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Tasseldo surveys tab pane tablemodel.
 */
public class TasseldoSurveyTableModel extends DirectTableModel
                                      implements DynamicDirectTableModel
{
   
   // ----------------------------------------------------------
   // ATTRIBUTE
   // ----------------------------------------------------------
   // The current variant for which this table model represents values.
   private final TasseldoVariant variant;
   
   /**
    * getFormatterFor matches incoming column names against entries 2 to 5, so changing one of
    * these titles changes which columns get the two-decimal formatter.
    */
   private final String[] _HEADERS = new String[]
   {
      Resource.getLabel("num_header"),
      Resource.getLabel("name_header"),
      Resource.getLabel("x_m"),
      Resource.getLabel("y_m"),
      Resource.getLabel("sigma_v0"),
      Resource.getLabel("z_w_m")
   };
   
   /**
    * Index-aligned with _HEADERS; its length also sets getColumnCount, so both arrays must keep
    * the same six entries.
    */
   private final String[] _TOOLTIPS = new String[]
   {
      Resource.getLabel("tip_numero_symbole"),
      Resource.getLabel("name_header_tooltip"),
      Resource.getLabel("x_m_tooltip"),
      Resource.getLabel("y_m_tooltip"),
      Resource.getLabel("sigma_v0_kpa_tooltip"),
      Resource.getLabel("z_w_m_tooltip")
   };
   
   // ----------------------------------------------------------
   // CONSTRUCTEURS
   // ----------------------------------------------------------
   /**
    * @param v the Tasseldo variant object for which we should return the
    *        values (using getValueAt).
    */
   public TasseldoSurveyTableModel(TasseldoVariant v)
   {
      // The anonymous provider supplies the default cells of a new row in column order; addRow
      // copies them into the new survey and then replaces the name.
      super(new VariantedNewRowProvider<TasseldoVariant>(v){
         public Object[] getNewRow()
         {
            // The leading 0 is never stored, since setValueAt ignores column 0 and getValueAt
            // derives the number from the row index.
            return new Object[]{0,
                                Resource.getLabel("sondage"),
                                0.0, 0.0, 0.0, 0.0};
         }});
      variant = v;
   }

   @Override
   public Formatter getFormatterFor(String columnName)
   {
      // Returns the two-decimal formatter for the four numeric columns and null for the number and
      // name columns, so callers must accept a null formatter.
      if(columnName.equals(_HEADERS[2]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if(columnName.equals(_HEADERS[3]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if(columnName.equals(_HEADERS[4]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else if(columnName.equals(_HEADERS[5]))
         return GUIFactory.DECIMAL_FORMATTER_00;
      else
         return null;
   }
   
   @Override
   public String[] getTooltips()
   {
      return _TOOLTIPS;
   }
   
   
   // ----------------------------------------------------------
   // REDEFINITION DES METHODES DE TABLEMODEL
   // ----------------------------------------------------------
   @Override
   public int getRowCount()
   {
      return variant.surveysProperty()
                    .count();
   }
   
   @Override
   public int getColumnCount()
   {
      // The column count is fixed and does not depend on how many surveys exist.
      return _TOOLTIPS.length;
   }
   
   @Override
   public String getColumnName(int index)
   {
      if(isValidColumnIndex(index))
         return _HEADERS[index];
      else
         return null;
   }
   
   @Override
   public Class<?> getColumnClass(int index)
   {
      if(isValidColumnIndex(index))
      {
         // Column 0 is Integer because its value is computed as rowIndex+1; columns 2 to 5 are
         // Double to match the casts done in setValueAt.
         if(index == 0)
            return Integer.class;
         else if(index == 1)
            return String.class;
         else if(index > 1 && index < 6)
            return Double.class;
      }
      
      return null;
   }
   
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Every column except the computed number can be edited.
      if(isValidRowIndex(rowIndex) &&
         isValidColumnIndex(columnIndex))
        return columnIndex > 0;
      else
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
         // The number is 1-based: row index 2 shows as 3.
         if(columnIndex == 0)
            return rowIndex+1;
         else if(columnIndex == 1)
            return variant.surveysProperty()
                          .get(rowIndex)
                          .nameProperty()
                          .get();
         else if(columnIndex == 2)
            return variant.surveysProperty()
                          .get(rowIndex)
                          .xProperty()
                          .get();
         else if(columnIndex == 3)
            return variant.surveysProperty()
                          .get(rowIndex)
                          .yProperty()
                          .get();
         else if(columnIndex == 4)
            return variant.surveysProperty()
                          .get(rowIndex)
                          .effectiveVerticalConstraintProperty()
                          .get();
         else if(columnIndex == 5)
            return variant.surveysProperty()
                          .get(rowIndex)
                          .groundwaterCotationProperty()
                          .get();
      }
      
      return null;
   }
   
   @Override
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      if(isValidRowIndex(rowIndex) &&
         isValidColumnIndex(columnIndex))
      {
         // The casts expect a String for column 1 and a Double for columns 2 to 5, and any other
         // type throws ClassCastException; a write to column 0 changes nothing, yet the event
         // below still fires.
         if(columnIndex == 1)
            variant.surveysProperty()
                   .get(rowIndex)
                   .nameProperty()
                   .set((String)value);
         else if(columnIndex == 2)
            variant.surveysProperty()
                   .get(rowIndex)
                   .xProperty()
                   .set((Double)value);
         else if(columnIndex == 3)
            variant.surveysProperty()
                   .get(rowIndex)
                   .yProperty()
                   .set((Double)value);
         else if(columnIndex == 4)
            variant.surveysProperty()
                   .get(rowIndex)
                   .effectiveVerticalConstraintProperty()
                   .set((Double)value);
         else if(columnIndex == 5)
            variant.surveysProperty()
                   .get(rowIndex)
                   .groundwaterCotationProperty()
                   .set((Double)value);
         
         // A three-element array {first row, last row, column} reports a single cell update.
         this.fireTableModelChanged(new int[]{rowIndex,
                                              rowIndex,
                                              columnIndex});
      }
   }
   
   @Override
   public String getStringForRow(int row)
   {
      // Joins the name with the formatted text of columns 2 to 5, separated by spaces; the number
      // column is left out.
      String result = variant.surveysProperty()
                             .get(row)
                             .nameProperty()
                             .get();
      
      result += " " + getStringForCell(row, 2);
      result += " " + getStringForCell(row, 3);
      result += " " + getStringForCell(row, 4);
      result += " " + getStringForCell(row, 5);
      
      return result;
   }

   @Override
   public Sorter<?>[] getAvailableSorters()
   {
      return new Sorter[0];
   }
   
   @Override
   public Object[] addRow(Object[] row)
   {
      // The survey is appended first so that getRowCount()-1 addresses it in the writes below;
      // with two existing surveys the new one gets index 2.
      variant.surveysProperty()
             .add(new StandardSurvey());
      
      // Copies each default cell into the new survey, and each write fires its own cell event.
      for(int i = 0; i < getColumnCount(); i++)
         setValueAt(row[i],
                    getRowCount()-1,
                    i);
      
      // Replaces the provided name with the label followed by the new row count, so a third survey
      // gets the suffix 3.
      setValueAt(Resource.getLabel("sondage")+
                 " "+
                 getRowCount(),
                 getRowCount()-1,
                 1);

      // The four-element event with a trailing 1 marks an inserted row, where removeRow uses -1.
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
         // The row is read before the survey is removed, so the returned array still describes the
         // deleted survey.
         Object[] obj = getRow(row);
         
         variant.surveysProperty()
                .remove(row);
         
         // The event is fired once the survey is removed.
         fireTableModelChanged(new int[]{row,
                                         row,
                                         -1,
                                         -1});
         
         return obj;
      }
      else
         return null;
   }
   
}
