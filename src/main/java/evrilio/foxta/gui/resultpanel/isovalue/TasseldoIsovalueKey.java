/*
 * Identifies one isovalue view by its type, a combo-box item and a view type, so that it can serve
 * as a map key. Equality and hashing both use the item's numeric value rather than the item
 * object, so two items showing the same number select the same key.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.Objects;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;

public class TasseldoIsovalueKey implements IsovalueKey {
    private final TasseldoIsovalueType tasseldoIsovalueType;
    private final DoubleComboBoxItem item;
    private final ViewType viewType;

    public TasseldoIsovalueKey(TasseldoIsovalueType tasseldoIsovalueType, DoubleComboBoxItem item, ViewType viewType) {
        this.tasseldoIsovalueType = tasseldoIsovalueType;
        this.item = item;
        this.viewType = viewType;
    }

    public TasseldoIsovalueType getTasseldoIsovalueType() {
        return tasseldoIsovalueType;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public DoubleComboBoxItem getItem() {
        return item;
    }

    @Override
    public String toString() {
        // Gives, for example, "<type>/2.5" for an item value of 2.5; the view type is left out, so
        // keys that differ only by view type print alike.
        return tasseldoIsovalueType.toString() + '/' + item.getValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        else if (!(obj instanceof TasseldoIsovalueKey))
            return false;
        TasseldoIsovalueKey key = (TasseldoIsovalueKey)obj;
        // The type and the view type are compared by reference, and the item by its double value.
        return key.tasseldoIsovalueType == this.tasseldoIsovalueType && key.item.getValue() == this.item.getValue() && key.viewType == this.viewType;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.tasseldoIsovalueType);
        hash = 71 * hash + Objects.hashCode(this.viewType);
        // Folds the item value's 64 bits into an int exactly as Double.hashCode does.
        hash = 71 * hash + (int)(Double.doubleToLongBits(this.item.getValue()) ^ (Double.doubleToLongBits(this.item.getValue()) >>> 32));
        return hash;
    }

    @Override
    public String getDebugName() {
        return toString();
    }
}
