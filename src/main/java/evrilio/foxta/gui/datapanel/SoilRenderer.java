/*
 * Draws a soil-layer cell filled with the layer's color and labeled with its name. It picks white
 * or black text from the color's gray level so the label stays readable, and it outlines the cell
 * only when the cell is both selected and focused.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;

import javax.swing.BorderFactory;
import javax.swing.JTable;

import evrilio.foxta.business.SoilLayer;

public class SoilRenderer extends FoxtaRenderer
  {
    public SoilRenderer()
    {
      super.setOpaque(true);
    }

      @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      SoilLayer layer = (SoilLayer) value;
      setBackground(layer.getColor());
      // The color is converted to grayscale; a level below 0.5, such as 0.3 for a dark brown, gets
      // white text.
      if(layer.getColor().getColorComponents(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)[0] < 0.5f)
        setForeground(Color.WHITE);
      else
        setForeground(Color.BLACK);
      if(hasFocus && isSelected)
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
      else
        setBorder(null);
      setText(layer.getName());
      return this;
    }
  }
