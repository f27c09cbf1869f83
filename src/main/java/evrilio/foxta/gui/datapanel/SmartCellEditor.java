/*
 * Edits table cells as text and turns the typed string into the column's class through that
 * class's public constructor taking one String, so a cell can become an Integer, a Double or any
 * type with such a constructor. getTableCellEditorComponent looks up the constructor and records
 * the edited position. stopCellEditing then checks the entry with the InputVerifier and builds the
 * value. On failure it marks the field red and keeps editing. Mouse-wheel listeners are registered
 * per column class and act only when the edited value has that class and the current text passes
 * the verifier.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import evrilio.common.Resource;
import evrilio.common.ReversibleHashMap;
import evrilio.common.event.InterfaceWithArgumentsImpl;

public class SmartCellEditor extends GenericSmartCellEditor
{
  /**
   * The signature used to find the constructor that takes a single String.
   */
  private Class<?>[] argTypes = { String.class };
  private Constructor<?> constructor;
  private InputVerifier inputVerifier;
  private final ReversibleHashMap<Class<?>, SmartMouseWheelListener> smartMouseWheelListeners = new ReversibleHashMap<>();
  /**
   * The default verifier accepts every entry, so only the constructor decides whether an entry is
   * valid.
   */
  private static final InputVerifier DEFAULT_INPUT_VERIFIER = new InputVerifier()
    {
      @Override
      public boolean isInputValid(String userEntry)
      {
        return true;
      }
    };
  
  public SmartCellEditor()
  {
    this(DEFAULT_INPUT_VERIFIER);
  }

  public SmartCellEditor(InputVerifier inputVerifier)
  {
    super(new JTextField());
    this.inputVerifier = inputVerifier;
  }

  @Override
  protected void initDelegate()
  {
    delegate = new DefaultCellEditor.EditorDelegate()
      {
          @Override
        public void setValue(Object value)
        {
          // Doubles and floats print with '.', so the dot is swapped for the locale's decimal
          // separator: 2.5 shows as "2,5" under a comma locale. stopCellEditing undoes this swap
          // on its retry.
          if(value instanceof Double || value instanceof Float)
            ((JTextField) editorComponent).setText(value != null ? value.toString().replace('.', DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()) : "");
          else
            ((JTextField) editorComponent).setText(value != null ? value.toString() : "");
        }

        @Override
        public Object getCellEditorValue()
        {
          // The raw text is returned here; conversion to the column class happens in
          // stopCellEditing.
          return ((JTextField) editorComponent).getText();
        }
      };
  }

  protected JTextField getTextField()
  {
    return (JTextField) editorComponent;
  }

  /**
   * Listeners are keyed by column class, so mouseWheelMoved can look up which class each listener
   * serves.
   */
  public void addSmartMouseWheelListener(Class<?> columnClass, SmartMouseWheelListener ml)
  {
    smartMouseWheelListeners.put(columnClass, ml);
    getTextField().addMouseWheelListener(ml);
  }

  public void removeSmartMouseWheelListener(SmartMouseWheelListener ml)
  {
    getTextField().removeMouseWheelListener(ml);
    smartMouseWheelListeners.reversedRemove(ml);
  }

  public void removeSmartMouseWheelListener(Class<?> cls)
  {
    getTextField().removeMouseWheelListener(smartMouseWheelListeners.get(cls));
    smartMouseWheelListeners.remove(cls);
  }

  public void removeSmartMouseWheelListeners()
  {
    // Removes every wheel listener on the text field, including any that were not added through
    // this editor.
    for(MouseWheelListener ml : getTextField().getMouseWheelListeners())
      getTextField().removeMouseWheelListener(ml);
    smartMouseWheelListeners.clear();
  }

  public Set<Map.Entry<Class<?>, SmartMouseWheelListener>> getSmartMouseWheelListeners()
  {
    return smartMouseWheelListeners.entrySet();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int col)
  {
    validatedValue = null;
    tempValue = obj;
    getTextField().setBorder(new LineBorder(Color.BLACK));
    try
    {
      Class<?> objectsClass = table.getColumnClass(col);
      // Object columns are edited and stored as plain strings.
      if(objectsClass == Object.class)
        objectsClass = String.class;
      // If the class has no public String constructor, the exception path below returns null and
      // no editor is shown.
      constructor = objectsClass.getConstructor(argTypes);
    }
    catch(Exception e)
    {
      return null;
    }

    lastEditedRow = row;
    lastEditedColumnOnView = col;
    // The model index is kept so listeners can address the model even after the view's columns are
    // reordered.
    lastEditedColumnOnModel = table.convertColumnIndexToModel(col);
    JTextField editor = (JTextField) superGetTableCellEditorComponent(table, obj, isSelected, row, col);
    editor.requestFocusInWindow();
    // Selects all of the text so that typing replaces the old value.
    editor.select(0, editor.getText().length());
    editor.getCaret().setSelectionVisible(true);
    editor.getCaret().setVisible(true);
    return editor;
  }

  @Override
  public void cancelCellEditing()
  {
    getTextField().setBorder(new LineBorder(Color.BLACK));
    getTextField().setToolTipText(null);
    superCancelCellEditing();
  }

  @Override
  public boolean stopCellEditing()
  {
    String str = (String) superGetCellEditorValue();
    // An empty entry in a String column is kept as the empty string without verification. Other
    // empty entries go through the constructor: new Integer("") throws, and the field is marked
    // invalid.
    if(!("".equals(str) && constructor.getDeclaringClass() == String.class))
    {
      try
      {
        if(!inputVerifier.isInputValid(str))
          throw new InvalidInputException();
        validatedValue = constructor.newInstance(str);
      }
      catch(Exception e)
      {
        try
        {
          // A verifier rejection is rethrown so it skips the separator retry and goes straight to
          // the error marking.
          if(e instanceof InvalidInputException)
            throw e;
          // retry with the locale decimal separator replaced by '.'
          validatedValue = constructor.newInstance(str.replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator(), '.'));
        }
        catch(Exception ee)
        {
          // The red border and tooltip show the bad input, and returning false keeps the editor
          // open.
          getTextField().setBorder(new LineBorder(Color.RED, 2));
          getTextField().setToolTipText(Resource.getLabel("saisie_incorrecte"));
          return false;
        }
      }
    }
    else
      validatedValue = str;
    // tempValue is cleared only after a successful conversion.
    tempValue = null;
    getTextField().setToolTipText(null);
    return superStopCellEditing();
  }

  public InputVerifier getInputVerifier()
  {
    return inputVerifier;
  }

  public void setInputVerifier(InputVerifier inputVerifier)
  {
    this.inputVerifier = inputVerifier;
  }
  
  /**
   * Being an inner class, each listener is bound to its editor and gives subclasses that editor's
   * text field, last edited position and verifier.
   */
  public abstract class SmartMouseWheelListener extends InterfaceWithArgumentsImpl<SmartMouseWheelListener> implements MouseWheelListener
  {
    protected SmartMouseWheelListener(Object...initargs)
    {
      super(initargs);
    }

    protected JTextField getTextField()
    {
      return SmartCellEditor.this.getTextField();
    }

    protected int getLastEditedRow()
    {
      return lastEditedRow;
    }

    protected int getLastEditedColumnOnModel()
    {
      return lastEditedColumnOnModel;
    }

    protected int getLastEditedColumnOnView()
    {
      return lastEditedColumnOnView;
    }

    protected InputVerifier getInputVerifier()
    {
      return inputVerifier;
    }

      @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      // reversedGet returns the class this listener was registered under. The handler runs only
      // when the edited value has that class and the text is valid, so a listener registered for
      // Integer.class ignores a Double cell.
      if(smartMouseWheelListeners.reversedGet(this).equals(tempValue.getClass()) && inputVerifier.isInputValid(getTextField().getText()))
        mouseWheelMovedWithRightClass(e);
    }

    protected abstract void mouseWheelMovedWithRightClass(MouseWheelEvent e);
  }

  public static interface InputVerifier
  {
    public boolean isInputValid(String userEntry);
  }

  /**
   * Marks a verifier rejection so stopCellEditing can tell it apart from a constructor failure.
   */
  public static class InvalidInputException extends IllegalArgumentException
  {
  }
}
