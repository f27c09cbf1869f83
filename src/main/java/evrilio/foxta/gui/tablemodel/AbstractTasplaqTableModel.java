/*
 * Base table model for Tasplaq data. It holds the variant that subclasses read from and builds a
 * bracketed zone label from a ZoneValue's coordinate bounds.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public abstract class AbstractTasplaqTableModel extends DirectTableModel {

    protected final TasplaqVariant variant;

    protected AbstractTasplaqTableModel(NewRowProvider nrp, TasplaqVariant v) {
        super(nrp);
        this.variant = v;
    }

    protected AbstractTasplaqTableModel(Object[] defaultRows, TasplaqVariant v) {
        super(defaultRows);
        this.variant = v;
    }

    /**
     * If the plate mode is usable in 3D, the label has both ranges, as "[x:minX~maxX,
     * y:minY~maxY]". Otherwise it has only the X range. The row number argument does not change
     * the text.
     */
    protected static String getRowZonePrefix(TasplaqVariant variant, int rowNumber, ZoneValue zoneValue) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            return "[x:" + zoneValue.getMinX() + "~" + zoneValue.getMaxX() + ", y:" + zoneValue.getMinY() + "~" + zoneValue.getMaxY() + "]";
        }
        return "[x:" + zoneValue.getMinX() + "~" + zoneValue.getMaxX() + "]";
    }
}
