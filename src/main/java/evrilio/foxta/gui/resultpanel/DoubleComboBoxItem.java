/*
 * A combo-box entry holding a double that is ordered by Double.compare and shown as its prefix,
 * the formatted value and " m".
 */
package evrilio.foxta.gui.resultpanel;

import java.text.ParseException;

import evrilio.common.GUIFactory;

public class DoubleComboBoxItem implements Comparable<DoubleComboBoxItem>
{
    private final double value;
    private final String prefix;
    
    public DoubleComboBoxItem(double depth, String prefix)
    {
        this.value = depth;
        this.prefix = prefix;
    }
    
    public double getValue()
    {
        return value;
    }

    @Override
    public int compareTo( DoubleComboBoxItem other )
    {
        return Double.compare( value, other.value );
    }

    @Override
    public String toString()
    {
        try
        {
            // If the shared formatter throws ParseException, the value falls back to Java's
            // default double text.
            return prefix + GUIFactory.DECIMAL_FORMATTER_00.valueToString(value) + " m";
        }
        catch(ParseException exception)
        {
            return prefix + value + " m";
        }
    }
    
    @Override
    public boolean equals( Object obj )
    {
        if(!( obj instanceof DoubleComboBoxItem ))
        {
            return false;
        }
        
        // Only the value is compared; two items with different prefixes but the same value are
        // equal.
        return (( DoubleComboBoxItem ) obj ).value == value;
    }
}
