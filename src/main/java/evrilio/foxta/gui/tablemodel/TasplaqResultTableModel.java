/*
 * Lists the points of the data source's current dataset for one selected physical quantity, as an
 * X column plus one value column. prepareValues flattens the (x, y) points of every fragment of
 * every series into the rows, in stream order. It runs at construction and again each time
 * setPhysicalQuantity switches the quantity. The quantity picks the header, tooltip and formatter
 * of the value column, whose cells are returned as preformatted strings. The read methods and the
 * switch all lock lockObject, so a reader never sees the point list while it is being rebuilt.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;

public class TasplaqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {

    /**
     * X_HEADER is column 0 of every quantity's header set, which lets getFormatterFor recognise
     * the X column by its label alone.
     */
    private final static String X_HEADER = Resource.getLabel("x_tasplaq");
    private final static String X_TOOLTIP = Resource.getLabel("position_x");

    /**
     * Each header array pairs the X column with one value column, so every known quantity has two
     * columns. Several quantities share the same value-column label and differ only in their
     * tooltip.
     */
    private final static String[] X_FLECHE_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_m"),
    };
    private final static String[] X_FLECHE_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("fleche_position_x")
    };

    private final static String[] X_TASSEMENT_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_m"),
    };
    private final static String[] X_TASSEMENT_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("tassement_position_x"),
    };

    private final static String[] X_REACTION_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_kpa"),
    };
    private final static String[] X_REACTION_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("reaction_position_x"),
    };

    private final static String[] X_MOMENT_X_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_kn_m_ml"),
    };
    private final static String[] X_MOMENT_X_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("moment_x_position_x"),
    };
    private final static String[] X_MOMENT_Y_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_kn_m_ml"),
    };
    private final static String[] X_MOMENT_Y_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("moment_y_position_x"),
    };
    private final static String[] X_MOMENT_XY_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_kn_m_ml"),
    };
    private final static String[] X_MOMENT_XY_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("moment_xy_position_x")
    };
    private final static String[] X_REACTION_APPUIS_SURFACIQUES_HEADERS = {
            X_HEADER,
            Resource.getLabel("coupe_1_kpa")
    };
    private final static String[] X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS = {
            X_TOOLTIP,
            Resource.getLabel("reaction_appuis_surfaciques_position_x")
    };

    /**
     * One point per table row: x is shown in column 0 and y in column 1. prepareValues replaces
     * the whole list at once.
     */
    private final List2<Point2D> points;

    private final TasplaqDataSource dataSource;

    private PhysicalQuantity physicalQuantity;

    /**
     * setPhysicalQuantity and every read method lock on this object, which keeps physicalQuantity
     * and points consistent with each other for readers.
     */
    private final Object lockObject;

    public TasplaqResultTableModel(final TasplaqDataSource dataSource) {
        this.dataSource = dataSource;
        lockObject = new Object();
        this.physicalQuantity = PhysicalQuantity.FLECHE;
        points = new SmartList<>();
        prepareValues();
    }

    @Override
    public Formatter getFormatterFor(final String header) {
        // The X column is recognised first, by its label. Any other header is treated as the value
        // column and formatted by the current quantity: scientific _00E00 for FLECHE and
        // TASSEMENT, _0 for the reactions and moments, and null when the quantity matches none of
        // these.
        if (header.equals(X_HEADER))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.TASSEMENT)
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (physicalQuantity == PhysicalQuantity.REACTION || physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            return GUIFactory.DECIMAL_FORMATTER_0;
        else if (physicalQuantity == PhysicalQuantity.MOMENT_X || physicalQuantity == PhysicalQuantity.MOMENT_Y || physicalQuantity == PhysicalQuantity.MOMENT_XY)
            return GUIFactory.DECIMAL_FORMATTER_0;
        else
            return null;
    }

    /**
     * Setting the quantity and rebuilding the rows happen under one lock hold. A reader locked on
     * lockObject therefore sees either the old quantity with the old rows or the new quantity with
     * the new rows.
     */
    public void setPhysicalQuantity(final PhysicalQuantity physicalQuantity) {
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }

    private synchronized void prepareValues() {
        // Clearing first means rows never pile up across calls. The data source is asked for its
        // dataset each time, so the rows follow whatever it returns at that moment.
        points.clear();

        // Flatten every point of every series fragment into the table rows
        dataSource.getDataset().seriesStream().forEach(series ->
                series.getFragmentStream().forEach(fragment -> {
                    // Example: one series with fragments of 3 and 2 points and a second series
                    // with one fragment of 4 points give 9 rows, in that order.
                    for (int i = 0; i < fragment.getPointCount(); i++)
                        points.add(new Point2D.Double(fragment.getX(i), fragment.getY(i)));
                }));
    }

    @Override
    public String[] getTooltips() {
        synchronized (lockObject) {
            final String[] tooltips = new String[0];
            // Any quantity not matched above, including REACTION_APPUIS_SURFACIQUES itself, falls
            // through to the last branch's tooltips.
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return X_FLECHE_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                return X_TASSEMENT_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return X_REACTION_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return X_MOMENT_X_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                return X_MOMENT_Y_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_XY) {
                return X_MOMENT_XY_TOOLTIPS;
            } else {
                return X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS;
            }
        }
    }

    @Override
    public int getRowCount() {
        synchronized (lockObject) {
            return points.size();
        }
    }

    @Override
    public int getColumnCount() {
        synchronized (lockObject) {
            // Every header array has two entries, so the count is 2 for each listed quantity and 0
            // for an unlisted one, which hides all columns.
            if (physicalQuantity == PhysicalQuantity.FLECHE)
                return X_FLECHE_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.TASSEMENT)
                return X_TASSEMENT_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.REACTION)
                return X_REACTION_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.MOMENT_X)
                return X_MOMENT_X_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.MOMENT_Y)
                return X_MOMENT_Y_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.MOMENT_XY)
                return X_MOMENT_XY_HEADERS.length;
            else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
                return X_REACTION_APPUIS_SURFACIQUES_HEADERS.length;
            else
                return 0;

        }
    }

    @Override
    public String getColumnName(final int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (physicalQuantity == PhysicalQuantity.FLECHE)
                    return X_FLECHE_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.TASSEMENT)
                    return X_TASSEMENT_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.REACTION)
                    return X_REACTION_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.MOMENT_X)
                    return X_MOMENT_X_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.MOMENT_Y)
                    return X_MOMENT_Y_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.MOMENT_XY)
                    return X_MOMENT_XY_HEADERS[columnIndex];
                else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
                    return X_REACTION_APPUIS_SURFACIQUES_HEADERS[columnIndex];
            }
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                // Column 0 holds the raw x as a Double. The value column is declared String
                // because getValueAt returns it already formatted.
                if (columnIndex == 0)
                    return Double.class;
                else
                    return String.class;
            } else {
                return null;
            }
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        synchronized (lockObject) {
            if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
                return null;
            }
            if (columnIndex == 0) {
                // The primitive x is autoboxed to a Double, matching getColumnClass for column 0.
                return points.get(rowIndex).getX();
            }
            if (columnIndex == 1) {
                final Point2D point = points.get(rowIndex);
                // Zero deflection / settlement is shown as an empty cell
                if (point.getY() == 0. && (physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.TASSEMENT))
                    return "";
                try {
                    // getColumnName gives the value column's label rather than X_HEADER, so the
                    // lookup uses the quantity-based formatter. A failed format yields "#" instead
                    // of an exception.
                    return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                } catch (final ParseException ignore) {
                    return "#";
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public String getStringForRow(final int row) {
        return "";
    }

}
