/*
 * Cell editor built on DefaultCellEditor for a check box, combo box or text field that records
 * which cell was last edited and keeps the value committed by the last stop.
 * getTableCellEditorComponent clears that value and stores the row and the view and model column.
 * stopCellEditing captures the component's value before listeners are told that editing stopped,
 * and getCellEditorValue returns only that captured value. The super-prefixed methods let
 * subclasses reach the inherited behavior past these overrides.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;


public class GenericSmartCellEditor
  extends DefaultCellEditor {

  /**
   * Row and columns stay at -1 until the first edit starts; the row is the view index that JTable
   * passes in.
   */
  protected int lastEditedRow;
  protected int lastEditedColumnOnView;
  protected int lastEditedColumnOnModel;
  protected Object validatedValue;
  protected Object tempValue;
  
 
  public GenericSmartCellEditor (JCheckBox checkBox) {
    super (checkBox);
    
    initCellEditor();
  }

 

  public GenericSmartCellEditor (JComboBox comboBox) {
    super (comboBox);
    
    initCellEditor();
  }

 

  public GenericSmartCellEditor (JTextField textField) {
    super (textField);
    
    initCellEditor();
  }

 

  private void initCellEditor () {
    lastEditedRow            = -1;
    lastEditedColumnOnView  = -1;
    lastEditedColumnOnModel = -1;
    
    initDelegate();
  }

 

  /**
   * Replaces the delegate that DefaultCellEditor created, so loading and reading the value follow
   * the component's actual type.
   */
  protected void initDelegate () {
    delegate = new EditorDelegate() {
        // Only a combo box is loaded with the cell value; a text field or check box is left as it
        // is.
        public void setValue (Object value) {
          if (editorComponent instanceof JComboBox) {
            ((JComboBox) editorComponent).setSelectedItem (value);
          }
        }

       

        public Object getCellEditorValue () {
          if (editorComponent instanceof JComboBox) {
            return ((JComboBox) editorComponent).getSelectedItem();
          }
          if (editorComponent instanceof JTextField) {
            return ((JTextField) editorComponent).getText();
          }
          // Any component that is neither a combo box nor a text field is taken to be the
          // JCheckBox, and its state is returned as a Boolean.
          return Boolean.valueOf (((JCheckBox) editorComponent).isSelected());
        }

       

        public boolean shouldSelectCell (EventObject anEvent) {
          if (anEvent instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) anEvent;

           

            // A drag into the cell does not change the table selection; other mouse events and all
            // non-mouse events do.
            return (e.getID() != MouseEvent.MOUSE_DRAGGED);
          }
          return true;
        }

       

        public boolean stopCellEditing () {
          if (editorComponent instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) editorComponent;
 
            if (comboBox.isEditable()) {

 

              // For an editable combo box, this synthetic action event makes JComboBox take the
              // typed editor text as its selected item. validatedValue is then refreshed, because
              // the outer stopCellEditing read it before this commit.
              comboBox.actionPerformed (new ActionEvent (GenericSmartCellEditor.this,
                                                         0, ""));
              validatedValue = getCellEditorValue();
            }
          }
 
          return super.stopCellEditing();
        }
      };
  }

 

  public Component getTableCellEditorComponent (JTable  table,
                                                Object  value,
                                                boolean isSelected,
                                                int     row,
                                                int     column) {
    // Clears the previous result, so a cancelled edit leaves getCellEditorValue returning null
    // rather than an older value; tempValue holds the value the cell had when editing began.
    validatedValue = null;
    tempValue     = value;

 

    lastEditedRow           = row;
    lastEditedColumnOnView  = column;
    // Converted so that callers can address the table model even when columns were reordered in
    // the view.
    lastEditedColumnOnModel = table.convertColumnIndexToModel (column);

 

    return super.getTableCellEditorComponent (table,
                                              value,
                                              isSelected,
                                              row,
                                              column);
  }

 

  protected Component
   	   superGetTableCellEditorComponent (JTable  table,
                                          Object  value,
                                          boolean isSelected,
                                          int     row,
                                          int     column) {
    return super.getTableCellEditorComponent (table,
                                              value,
                                              isSelected,
                                              row,
                                              column);

 

  }

 

  public int getLastEditedRow () {
    return lastEditedRow;
  }

 

  public int getLastEditedColumnOnView () {
    return lastEditedColumnOnView;
  }

 

 
  public int getLastEditedColumnOnModel () {
    return lastEditedColumnOnModel;
  }

 

  /**
   * Returns null until stopCellEditing has run for the current edit.
   */
  public Object getCellEditorValue () {
    return validatedValue;
  }

 

  protected Object superGetCellEditorValue () {
    return super.getCellEditorValue();
  }

 

  public void cancelCellEditing () {
    super.cancelCellEditing();
  }

 

  protected void superCancelCellEditing () {
    super.cancelCellEditing();
  }

 

  /**
   * Reads the component before the inherited stop fires editingStopped, so listeners that call
   * getCellEditorValue see the edited value. The inherited stop runs the delegate above, which may
   * replace this value for an editable combo box.
   */
  public boolean stopCellEditing () {
    validatedValue = super.getCellEditorValue();
    tempValue     = null;

 

    return super.stopCellEditing();
  }

 

 

  /**
   * Stops without capturing validatedValue or clearing tempValue.
   */
  protected boolean superStopCellEditing () {
    return super.stopCellEditing();
  }
  
  
}
