/*
 * Presents the result curves from a TasdisqSCIDecoder as a read-only table of formatted strings,
 * with one mode per physical quantity. The decoder's x-to-value maps are copied into two point
 * lists sorted by x. prepareValues rebuilds those lists whenever setPhysicalQuantity switches the
 * mode. That switch and the table queries run under lockObject, so a query made through them does
 * not see the new quantity with half-rebuilt lists. Columns 0 and 1 read the first list and
 * columns 2 and 3 the second, and each cell is turned into text by the Formatter that
 * getFormatterFor picks from the column header and the current quantity.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * TableModel affichant un résultat sous forme de colonnes.
 */
public class TasdisqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
    /** Objet décodant les résultats .SCI. */
    private final TasdisqSCIDecoder decoder;
    /** Valeur courante examinée en ce moment. */
    private PhysicalQuantity physicalQuantity;
    /** Première liste de points, avec l'abscisse dans la première colonne, et l'ordonnée dans la seconde. */
    private final List2<Point2D> points1;
    /** Deuxième liste de points. */
    private final List2<Point2D> points2;
    /** Objet servant à verrouiller le modèle lorsqu'on modifie les valeurs. */
    private final Object lockObject = new Object();
    // la colonne des x est commune pour tous les résultats
    private static final String X_HEADER = Resource.getLabel("x_tasdisq");
    private static final String X_TOOLTIP = Resource.getLabel("position_x");
    // Les autres valeurs sont différentes selon le résultat affiché
    private static final String[] FLECHE_TASSEMENT_HEADERS = {
        X_HEADER,
        Resource.getLabel("fleche_titre"),
        X_HEADER,
        Resource.getLabel("tassement_titre")
    };
    private static final String[] FLECHE_TASSEMENT_TOOLTIPS = {
        X_TOOLTIP,
        Resource.getLabel("fleche_position_x"),
        X_TOOLTIP,
        Resource.getLabel("tassement_position_x")
    };
    private static final String[] REACTION_HEADERS = {
        X_HEADER,
        Resource.getLabel("reaction_titre"),
        X_HEADER,
        Resource.getLabel("reaction_appuis_surfaciques_titre")
    };
    private static final String[] REACTION_TOOLTIPS = {
        X_TOOLTIP,
        Resource.getLabel("reaction_position_x"),
        X_TOOLTIP,
        Resource.getLabel("reaction_appuis_surfaciques_position_x")
    };
    /**
     * The moment mode has three columns, not four: the radial and tangential moments share the
     * single x column, because getValueAt puts the y of the second list in column 2 for MOMENT_R.
     */
    private static final String[] MOMENT_R_MOMENT_T_HEADERS = {
        X_HEADER,
        Resource.getLabel("moment_r_titre"),
        Resource.getLabel("moment_t_titre")
    };
    private static final String[] MOMENT_R_MOMENT_T_TOOLTIPS = {
        X_TOOLTIP,
        Resource.getLabel("moment_r_position_x"),
        Resource.getLabel("moment_t_position_x")
    };
    /**
     * The shear-force mode fills only the first list, so it has just the x column and one value
     * column.
     */
    private static final String[] EFFORT_TRANCHANT_HEADERS = {
        X_HEADER,
        Resource.getLabel("effort_tranchant_titre")
    };
    private static final String[] EFFORT_TRANCHANT_TOOLTIPS = {
        X_TOOLTIP,
        Resource.getLabel("effort_tranchant_position_x")
    };

    /**
     * Starts in FLECHE mode and fills the point lists at once; the lists must be created before
     * prepareValues runs, because it begins by clearing them.
     */
    public TasdisqResultTableModel(final TasdisqSCIDecoder decoder) {
        this.decoder = decoder;
        this.physicalQuantity = PhysicalQuantity.FLECHE;
        points1 = new SmartList<Point2D>();
        points2 = new SmartList<Point2D>();
        prepareValues();
    }

    /**
     * Chooses the formatter from the header text, so any column whose header equals X_HEADER gets
     * DECIMAL_FORMATTER_00 whatever the quantity. That is columns 0 and 2 for FLECHE and REACTION,
     * and column 0 otherwise. Value columns use SCIENTIFIC_FORMATTER_00E00 for FLECHE and
     * DECIMAL_FORMATTER_0 for the other three quantities. It takes no lock itself; getValueAt
     * calls it inside lockObject.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(X_HEADER)) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (physicalQuantity == PhysicalQuantity.REACTION) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        // Reached only for a quantity outside the four handled above.
        return null;
    }

    /**
     * Swapping the quantity and rebuilding the lists inside one lockObject block keeps
     * getRowCount, getColumnName and getValueAt, which take the same lock, from reading the new
     * mode with the old points. This method fires no change event itself.
     */
    public void setPhysicalQuantity(final PhysicalQuantity physicalQuantity) {
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }

    /**
     * Refills both lists from the decoder maps that belong to the current quantity, using keys as
     * x and values as y, then sorts each list by x. The method locks on the instance, not on
     * lockObject, so readers are held off only when the call comes through setPhysicalQuantity.
     */
    private synchronized void prepareValues() {
        points1.clear();
        points2.clear();

        // Orders points by ascending x. Math.signum turns the difference into -1, 0 or 1 before
        // the cast. Casting the raw difference would truncate: x=0.3 against x=0.5 gives -0.2,
        // which casts to 0 and would treat the two points as equal.
        Comparator<Point2D> comparator = new Comparator<Point2D>() {
            public int compare(final Point2D o1, final Point2D o2) {
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };

        // FLECHE pairs the deflection curve in points1 with the settlement curve in points2;
        // REACTION and MOMENT_R below follow the same pattern with their own two decoder maps.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            for (Map.Entry<Double, Double> entry : decoder.getFleches().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, comparator);

            for (Map.Entry<Double, Double> entry : decoder.getTassement().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, comparator);
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            for (Map.Entry<Double, Double> entry : decoder.getReactionMassifElastique().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, comparator);

            for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, comparator);
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            for (Map.Entry<Double, Double> entry : decoder.getMomentsRadiaux().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, comparator);

            for (Map.Entry<Double, Double> entry : decoder.getMomentsTangentiels().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, comparator);
        }
        // Shear force has one curve, so points2 stays empty and this mode has no columns 2 and 3.
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> entry : decoder.getEffortsTranchants().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, comparator);
        }
    }

    /**
     * The else branch serves EFFORT_TRANCHANT and any quantity not named above; getRowCount,
     * getColumnCount and getColumnName use the same fallback, so the four methods agree on the
     * mode.
     */
    public String[] getTooltips() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return FLECHE_TASSEMENT_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return REACTION_TOOLTIPS;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                return MOMENT_R_MOMENT_T_TOOLTIPS;
            } else {
                return EFFORT_TRANCHANT_TOOLTIPS;
            }
        }
    }

    /**
     * The row count comes from the decoder's element count times a factor per quantity, not from
     * the list sizes. For 5 elements, FLECHE and REACTION give 20 rows, MOMENT_R gives 10 and the
     * rest give 15. Rows past the end of a list show as blank cells in getValueAt.
     */
    public int getRowCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return decoder.getElementCount() * 4;
            } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return decoder.getElementCount() * 4;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                return decoder.getElementCount() * 2;
            } else {
                return decoder.getElementCount() * 3;
            }
        }
    }

    /**
     * Gives 4, 4, 3 or 2 columns, taken from the length of the header array of the current mode.
     */
    public int getColumnCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return FLECHE_TASSEMENT_HEADERS.length;
            } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return REACTION_HEADERS.length;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                return MOMENT_R_MOMENT_T_HEADERS.length;
            } else {
                return EFFORT_TRANCHANT_HEADERS.length;
            }
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return FLECHE_TASSEMENT_HEADERS[columnIndex];
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return REACTION_HEADERS[columnIndex];
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                    return MOMENT_R_MOMENT_T_HEADERS[columnIndex];
                } else {
                    return EFFORT_TRANCHANT_HEADERS[columnIndex];
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Every valid column is String because getValueAt returns text that is already formatted.
     */
    public Class<?> getColumnClass(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                return String.class;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns an empty string for every row.
     */
    public String getStringForRow(int row) {
        return "";
    }

    /**
     * Formats one point coordinate as text. A ParseException from the formatter becomes "#", and
     * an IndexOutOfBoundsException from the list lookup becomes an empty cell. getColumnName takes
     * lockObject again inside this block, which Java monitors allow for the same thread.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized (lockObject) {
            if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
                return null;
            } else {
                if (columnIndex == 0) {
                    try {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(points1.get(rowIndex).getX());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                } else if (columnIndex == 1) {
                    try {
                        Point2D point = points1.get(rowIndex);
                        // In FLECHE mode a deflection of exactly 0.0 shows as an empty cell rather
                        // than a formatted zero; the other quantities show their zeros.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE) {
                            return "";
                        }
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                } else if (columnIndex == 2) {
                    try {
                        Point2D point = points2.get(rowIndex);
                        // For MOMENT_R, column 2 is the tangential moment, so it shows the y of
                        // points2 on the same row as the radial moment and shares column 0's x.
                        // For FLECHE and REACTION, column 2 is the second list's own x column.
                        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                        } else {
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getX());
                        }
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                } else if (columnIndex == 3) {
                    try {
                        Point2D point = points2.get(rowIndex);
                        // Applies the same zero blanking as column 1 to the second FLECHE curve.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE) {
                            return "";
                        }
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                } else {
                    return null;
                }
            }
        }
    }
}
