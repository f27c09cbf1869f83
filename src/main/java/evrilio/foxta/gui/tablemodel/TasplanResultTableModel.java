/*
 * Shows one of four result kinds from a decoded file as a read-only table of preformatted strings,
 * and can switch kind at run time. setPhysicalQuantity stores the chosen kind and rebuilds two
 * lists of (x, value) points from the decoder series for that kind, each sorted by x. The table
 * methods then take headers, tooltips, row count and formatters from the same kind. Deflection and
 * reaction show two series side by side in four columns, while moment and shear show one series in
 * two. Switches and reads share lockObject, so a read holding it sees a single kind throughout.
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
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class TasplanResultTableModel extends ReadOnlyDirectTableModel 
	implements DynamicDirectTableModel {

	private final TasplanSCIDecoder decoder;
	
	/**
	 * The result kind being shown, which starts as deflection and drives every other method.
	 */
	private PhysicalQuantity physicalQuantity;
	
	/**
	 * First series for the current kind, sorted by x, which feeds columns 0 and 1.
	 */
	private final List2<Point2D> points1;
	
	/**
	 * Second series, which feeds columns 2 and 3 and stays empty for moment and shear.
	 */
	private final List2<Point2D> points2;
	
	/**
	 * Guards the kind and both point lists between setPhysicalQuantity and the table reads.
	 */
	private final Object lockObject = new Object();
	
	private static final String X_HEADER = Resource.getLabel("x_tasplan");
	
	private static final String X_TOOLTIP = Resource.getLabel("position_x");
	
	/**
	 * X_HEADER appears twice so each series gets its own position column, which means
	 * getFormatterFor treats columns 0 and 2 alike.
	 */
	private static final String[] FLECHE_TASSEMENT_HEADERS = { 
		X_HEADER, Resource.getLabel("fleche_titre"), 
		X_HEADER, Resource.getLabel("tassement_titre"),
	};
	
	private static final String[] FLECHE_TASSEMENT_TOOLTIPS = { 
		X_TOOLTIP, Resource.getLabel("fleche_position_x"), 
		X_TOOLTIP, Resource.getLabel("tassement_position_x"),
	};
	
	private static final String[] REACTION_HEADERS = { 
		X_HEADER, Resource.getLabel("reaction_titre"), 
		X_HEADER, Resource.getLabel("reaction_appuis_surfaciques_titre"),
	};

	private static final String[] REACTION_TOOLTIPS = { 
		X_TOOLTIP, Resource.getLabel("reaction_position_x"), 
		X_TOOLTIP, Resource.getLabel("reaction_appuis_surfaciques_position_x"),
	};
	
	private static final String[] MOMENT_X_HEADERS = { 
		X_HEADER, Resource.getLabel("moment_x_titre") 
	};

	private static final String[] MOMENT_X_TOOLTIPS = { 
		X_TOOLTIP, Resource.getLabel("moment_x_position_x") 
	};
	
	private static final String[] EFFORT_TRANCHANT_HEADERS = { 
		X_HEADER, Resource.getLabel("effort_tranchant_titre") 
	};
	
	private static final String[] EFFORT_TRANCHANT_TOOLTIPS = { 
		X_TOOLTIP, Resource.getLabel("effort_tranchant_position_x") 
	};
	
	public TasplanResultTableModel(TasplanSCIDecoder decoder) {
		this.decoder = decoder;
		physicalQuantity = PhysicalQuantity.FLECHE;
		points1 = new SmartList<Point2D>();
		points2 = new SmartList<Point2D>();
		// The lists are filled here because the table reads index into them from the first call.
		prepareValues();
	}
	
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Any position column gets two decimals, while value columns depend on the kind:
		// scientific for deflection and one decimal for the other kinds.
		if (columnName.equals(X_HEADER)) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (physicalQuantity == PhysicalQuantity.FLECHE) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (physicalQuantity == PhysicalQuantity.REACTION) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		return null;
	}
	
	/**
	 * The kind is replaced and the points rebuilt under the lock, so a getValueAt call holding the
	 * same lock sees either the old kind with its points or the new ones, not a mix.
	 */
	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
		synchronized (lockObject) {
			this.physicalQuantity = physicalQuantity;
			prepareValues();
		}
	}
	
	private synchronized void prepareValues() {
		// Both lists are cleared first, so after a switch to moment or shear the second series is
		// empty instead of holding points from the previous kind.
		points1.clear();
		points2.clear();
		
		// Orders points by ascending x. signum keeps small gaps from truncating to zero: for x
		// values 1.5 and 1.2 the difference 0.3 would cast to 0, but signum gives 1.
		final Comparator<Point2D> c = new Comparator<Point2D>() {
			@Override
			public int compare(Point2D o1, Point2D o2) {
				return (int) Math.signum(o1.getX() - o2.getX());
			}
		};
		
		
		// Deflection pairs the deflection series with settlement, and each series is sorted on its
		// own, so the two halves of a row need not share an x.
		if (physicalQuantity == PhysicalQuantity.FLECHE) {
		
			for (Map.Entry<Double, Double> point : decoder.getFleches().entryList()) {
				points1.add(new Point2D.Double(point.getKey(), point.getValue()));
			}
			Collections.sort(points1, c);
			
			for (Map.Entry<Double, Double> point : decoder.getTassement().entryList()) {
				points2.add(new Point2D.Double(point.getKey(), point.getValue()));
			}
			Collections.sort(points2, c);
			
		} 
		
		// Reaction pairs the elastic-support reaction with the surface-support reaction.
		if (physicalQuantity == PhysicalQuantity.REACTION) {
			
			for (Map.Entry<Double, Double> point : 
				decoder.getReactionMassifElastique().entryList()) {
				points1.add(new Point2D.Double(point.getKey(), point.getValue()));
			}
			Collections.sort(points1, c);
			
			for (Map.Entry<Double, Double> point : 
				decoder.getReactionAppuisSurfaciques().entryList()) {
				points2.add(new Point2D.Double(point.getKey(), point.getValue()));
			}
			Collections.sort(points2, c);
			
		} 
		
		// Moment and shear fill only the first series.
		if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
			
			for (Map.Entry<Double, Double> point : decoder.getMomentsX().entryList()) {
				points1.add(new Point2D.Double(point.getKey(), point.getValue()));
			}
			Collections.sort(points1, c);
			
		}
		
		if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
			
			for (Map.Entry<Double, Double> point : 
				decoder.getEffortsTranchants().entryList()) {
				
				points1.add(new Point2D.Double(point.getKey(), point.getValue()));
			
			}
			Collections.sort(points1, c);

		}
		
	}

	@Override
	public String[] getTooltips() {
		synchronized (lockObject) {
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				return FLECHE_TASSEMENT_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				return REACTION_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				return MOMENT_X_TOOLTIPS;
			} 
			// Any kind other than the first three gets the shear tooltips.
			return EFFORT_TRANCHANT_TOOLTIPS;
		}
	}
	
	@Override
	public int getRowCount() {
		// Row count comes from the element count, not the list sizes: with 5 elements, deflection
		// shows 20 rows and moment 15. Rows past the end of a list reach the
		// IndexOutOfBoundsException handlers in getValueAt and show as blank cells.
		synchronized (lockObject) {
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				return 4 * decoder.getElementCount();
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				return 4 * decoder.getElementCount();
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				return 3 * decoder.getElementCount();
			}
			return 3 * decoder.getElementCount();
		}
	}

	@Override
	public int getColumnCount() {
		synchronized (lockObject) {
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				return FLECHE_TASSEMENT_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				return REACTION_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				return MOMENT_X_HEADERS.length;
			}
			return EFFORT_TRANCHANT_HEADERS.length;
		}
	}

	@Override
	public String getColumnName(int colIdx) {
		synchronized (lockObject) {
			if (isValidColumnIndex(colIdx)) {
				if (physicalQuantity == PhysicalQuantity.FLECHE) {
					return FLECHE_TASSEMENT_HEADERS[colIdx];
				} else if (physicalQuantity == PhysicalQuantity.REACTION) {
					return REACTION_HEADERS[colIdx];
				} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
					return MOMENT_X_HEADERS[colIdx];
				}
				return EFFORT_TRANCHANT_HEADERS[colIdx];
			}
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int colIdx) {
		synchronized (lockObject) {
			if (isValidColumnIndex(colIdx)) {
				// Values are returned already formatted as text, so every valid column reports
				// String.
				return String.class;
			}
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIdx, int colIdx) {
		synchronized (lockObject) {
			if (isValidRowIndex(rowIdx) && isValidColumnIndex(colIdx)) {
				// Each cell is formatted with the formatter for its own header, and a
				// ParseException from that formatter shows as "#".
				if (colIdx == 0) {
					try {
						return getFormatterFor(getColumnName(colIdx)).
							valueToString(points1.get(rowIdx).getX());
					} catch (ParseException x) {
						return "#";
					} catch (IndexOutOfBoundsException x) {
						return "";
					}
				} else if (colIdx == 1) {
					try {
						Point2D p = points1.get(rowIdx);
						// For deflection a zero value is left blank instead of printed, while the
						// other kinds print zeros.
						if (p.getY() == 0 && physicalQuantity == PhysicalQuantity.FLECHE) {
							return "";
						}
						return getFormatterFor(getColumnName(colIdx)).
							valueToString(p.getY());
					} catch (ParseException x) {
						return "#";
					} catch (IndexOutOfBoundsException x) {
						return "";
					}
				} else if (colIdx == 2) {
					// Columns 2 and 3 read the second series, so a row past its end, or any row
					// when it is empty, gives a blank cell.
					try {
						return getFormatterFor(getColumnName(colIdx)).
							valueToString(points2.get(rowIdx).getX());
					} catch (ParseException x) {
						return "#";
					} catch (IndexOutOfBoundsException x) {
						return "";
					}
				} else if (colIdx == 3) {
					try {
						Point2D p = points2.get(rowIdx);
						if (p.getY() == 0 && physicalQuantity == PhysicalQuantity.FLECHE) {
							return "";
						}
						return getFormatterFor(getColumnName(colIdx)).
							valueToString(p.getY());
					} catch (ParseException x) {
						return "#";
					} catch (IndexOutOfBoundsException x) {
						return "";
					}
				}
			}
			return null;
		}
	}
	
	@Override
	public String getStringForRow(int rowIdx) {
		// Every row gives an empty string as its text form.
		return "";
	}

}
