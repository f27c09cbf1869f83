/*
 * Paints each table cell as an opaque label that shows the value's text with a chosen horizontal
 * alignment. The background comes from a color palette that repeats by row index. The table passed
 * in must be an XTable, because when palette coloring is off the header color and the cell's
 * editability decide the background. Selection and focus change the background and add a black
 * border.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.GUIConstants;


public class FoxtaRenderer
  extends JLabel
  implements TableCellRenderer {

  /**
   * Fallback palette used when the constructor gets a null or empty array, so that rows alternate
   * between these two colors.
   */
  private static final Color[] DEFAULT_COLOR = {
    GUIConstants.VERT_PALE, Color.WHITE};
  
  protected Color[] _tabColors;
  
  private boolean _withColors;
  
  private boolean _withSelection;
  
  private int _alignement;

  
  public FoxtaRenderer () {
    this (null, false, false, SwingConstants.RIGHT);
  }
  
  
  public FoxtaRenderer (int alignement) {
    this (null, false, false, alignement);
  }
  
  
  public FoxtaRenderer (Color[] tabColors, boolean withColors, 
                        boolean withSelection) {
    this (tabColors, withColors, withSelection, SwingConstants.RIGHT);
  }


  /**
   * Only RIGHT, CENTER and LEFT are accepted; any other constant throws IllegalArgumentException
   * before any field is set. The label must be opaque, or it would not paint its background at
   * all.
   */
  public FoxtaRenderer (Color[] tabColors, boolean withColors, 
                        boolean withSelection, int alignement) {
    
    if ((alignement == SwingConstants.RIGHT) ||
        (alignement == SwingConstants.CENTER) ||
        (alignement == SwingConstants.LEFT)) {

      if ((tabColors != null) &&
          (tabColors.length > 0)) {
        _tabColors = tabColors;
      }
      else {
        _tabColors = DEFAULT_COLOR;
      }
      _alignement = alignement;
      _withColors = withColors;
      _withSelection  = withSelection;
      this.setOpaque (true);
    }
    
    else {
      throw new IllegalArgumentException (Resource.getLabel ("alignement_doit_etre_gauche_droite_centre"));
    }
    
  }
  

  public void setColors (Color[] tabColors) {
    _tabColors = tabColors;
  }

  
  /**
   * Wraps the index around the palette, so index 5 with two colors gives color 1; returns null
   * when no palette is set.
   */
  public Color getColorAt (int index) {
    if (_tabColors != null) {
      return _tabColors[index % _tabColors.length];
    }
    return null;
  }
  
  public Component getTableCellRendererComponent (JTable table, 
                                                  Object value, boolean isSelected, 
                                                  boolean hasFocus, int row, int column) {

    
    XTable t  = (XTable) table;
    this.setText (String.valueOf (value));
    this.setHorizontalAlignment (_alignement);

    Color background;
    
    // In palette mode, an unselected row gets its palette color shifted by 0.1 through Tools. A
    // selected row gets the table's selection color, or the unshifted palette color when the
    // selection flag is on, so it still differs from its unselected look.
    if ((_tabColors != null) &&
        (_tabColors.length != 0) &&
        (_withColors == true)) {
      
      
      if (!isSelected) {
        background = Tools.darkenOrLightenColor (_tabColors[row % _tabColors.length], 0.1f);
      }
      
      else {
        if (_withSelection == false) {
          background = t.getSelectionBackground ();
        }
        else {
          background = _tabColors[row % _tabColors.length];
        }
      }
      
      
    }
    
    
    else {
      
      if (!t.getModel().isCellEditable (row, column)) {
        if (isSelected) {
          background = t.getHeaderColor().darker();
        }
        else {
          background = t.getHeaderColor();
        }
      }
      
      else {
        if (isSelected) {
          background = t.getSelectionBackground ();
        }
        else {
          background = _tabColors[row % _tabColors.length];
        }
      }
    }
    
    // The border is reset on every call because this same label instance paints every cell.
    if (hasFocus && isSelected) {
      setBorder (BorderFactory.createLineBorder (Color.BLACK));
    }
    else {
      setBorder (null);
    }
    
    this.setBackground (background);
    return this;
    
  }

  
  public void setAlignement (int alignement) {
    _alignement = alignement;
  }
  
}
