/*
 * Adapts the soil layers of a Fondsup variant's terrain to an editable table whose columns depend
 * on the variant's settings. Every call rereads the regulatory framework, the dimensioning data
 * origin and the behavior type, so the five header and tooltip layouts switch as soon as the
 * variant changes, without rebuilding the model. Reads and writes go straight to the terrain's
 * layers and elevations by row index, and each valid edit fires a table event. Rows are added with
 * a default elevation one unit below the last layer and a random colour, removed by index,
 * summarized as text, and sorted on the elevation column. Under the shearing-properties origin the
 * table shows at most one layer.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

/**
 * Modèle de tableau pour les couches de sol d'une variante Fondsup.
 */
public class FondsupSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /** La variante à laquelle s'appliquent les couches */
    private final FondsupVariant variant;

    /** En-têtes du tableau selon les colonnes */
    private static final String[] HEADERS_F62 = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("pression_limite_nette_symbole"),
        Resource.getLabel("module_pressio_fondsup_symbole") };

    /**
     * Tooltips run parallel to the header array above, entry for entry, so tooltip i describes
     * header i; the same pairing holds for each layout below, and both arrays of a pair must keep
     * the same length.
     */
    private static final String[] TOOLTIPS_F62 = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole_modifiable"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_pression_limite_nette_symbole"),
        Resource.getLabel("tip_module_pressio_fondsup_symbole") };

    /**
     * EC7 pressuremeter layout: the F62 columns plus a rheological coefficient at index 6. Columns
     * 0 to 3 (number, name, colour, base elevation) are identical in all five layouts, which is
     * why getColumnClass, isCellEditable and the column 0 to 3 branches of getValueAt and
     * setValueAt never look at the layout.
     */
    private static final String[] HEADERS_EC7_PRESSIO = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("pression_limite_nette_symbole"),
        Resource.getLabel("module_pressio_fondsup_symbole"),
        Resource.getLabel("coeff_rheologique_menard_symbole") };

    private static final String[] TOOLTIPS_EC7_PRESSIO = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole_modifiable"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_pression_limite_nette_symbole"),
        Resource.getLabel("tip_module_pressio_fondsup_symbole"),
        Resource.getLabel("tip_coeff_rheologique_menard_symbole") };

    /**
     * EC7 penetrometer layout, six columns: index 4 holds the point resistance and index 5 the
     * volumic weight.
     */
    private static final String[] HEADERS_EC7_PENETRO = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("resistance_pointe_penetro"),
        Resource.getLabel("poids_volumique_net_symbole") };

    private static final String[] TOOLTIPS_EC7_PENETRO = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole_modifiable"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_resistance_pointe_penetro"),
        Resource.getLabel("poids_volumique_header_tooltip") };

    /**
     * EC7 shearing layout for undrained behaviour, eight columns: cohesion, volumic weight, Young
     * modulus and Poisson coefficient at indices 4 to 7.
     */
    private static final String[] HEADERS_EC7_CISAILLEMENT_NON_DRAINE = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("cohesion_non_draine_symbol"),
        Resource.getLabel("poids_volumique_header"),
        Resource.getLabel("module_young_non_draine_symbol"),
        Resource.getLabel("coeff_poisson_non_draine_symbol") };

    private static final String[] TOOLTIPS_EC7_CISAILLEMENT_NON_DRAINE = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole_modifiable"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("cohesion_non_draine_symbol_tooltip"),
        Resource.getLabel("tip_poids_volumique_symbole"),
        Resource.getLabel("module_young_non_draine_symbol_tooltip"),
        Resource.getLabel("coeff_poisson_non_draine_symbol_tooltip") };

    /**
     * EC7 shearing layout for drained behaviour, the widest at nine columns: friction angle,
     * cohesion, volumic weight, Young modulus and Poisson coefficient at indices 4 to 8.
     */
    private static final String[] HEADERS_EC7_CISAILLEMENT_DRAINE = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("angle_frottement_header"),
        Resource.getLabel("cohesion_symbol"),
        Resource.getLabel("poids_volumique_net_symbole"),
        Resource.getLabel("module_young_kpa"),
        Resource.getLabel("coeff_poisson_header") };

    private static final String[] TOOLTIPS_EC7_CISAILLEMENT_DRAINE = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole_modifiable"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("angle_frottement"),
        Resource.getLabel("cohesion_symbol_tooltip"),
        Resource.getLabel("poids_volumique_net_symbole_tooltip"),
        Resource.getLabel("tip_module_sol_symbole"),
        Resource.getLabel("coeff_poisson_header_tooltip_2") };

    /**
     * Constructeur.
     *
     * @param variant  La variante à laquelle s'appliquent les couches
     */
    public FondsupSoilTableModel(FondsupVariant variant) {
        // The provider builds the default row that is handed to addRow; its length must be at
        // least getColumnCount(), because addRow copies that many entries by index.
        super(new VariantedNewRowProvider<FondsupVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // The row size is chosen from the data origin first and the behavior type second;
                // the regulatory framework is not consulted here.
                if (getVariant().getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
                    // Seven entries: number 0, empty name, black colour, then four decimals,
                    // matching the column classes Integer, String, Color and Double given by
                    // getColumnClass.
                    return new Object[] { 0, "", Color.BLACK, 0.0, 0.0, 0.0, 0.0 };
                } else if (getVariant().getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
                    return new Object[] { 0, "", Color.BLACK, 0.0, 0.0, 0.0 };
                }

                // Reached for any origin other than pressuremeter or penetrometer: 8 values for
                // undrained and 9 for drained, the widths of the two shearing layouts. It reads
                // the captured constructor argument, the same object the provider was built with.
                if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED) {
                    return new Object[] { 0, "", Color.BLACK, 0.0, 0.0, 0.0, 0.0, 0.0 };
                } else
                    return new Object[] { 0, "", Color.BLACK, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
            }
        });

        // Assigned after super() because a super() argument cannot use instance fields; from here
        // on every table method reads its layout switches from this field.
        this.variant = variant;
    }

    /* ******************
     * TableModel methods
     * ******************/

    @Override
    public Formatter getFormatterFor(String header) {
        // Matching is by header text, not by column index, so the right formatter is found
        // whatever layout is active. Labels are compared by value, so layouts that share a label
        // share the answer and the first matching entry wins; a header matching none of the
        // entries, including number, name and colour, falls through to null.
        if (header.equals(HEADERS_F62[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_F62[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_F62[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (header.equals(HEADERS_EC7_PRESSIO[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PRESSIO[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PRESSIO[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PRESSIO[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PENETRO[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PENETRO[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_PENETRO[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE [4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        // Null means no formatter for this header. getStringForRow depends on column 3 never
        // reaching this line, which holds because index 3 of every layout is the same
        // base-elevation label and HEADERS_F62[3] is the first test.
        return null;
    }

    @Override
    public String[] getTooltips() {
        // The same decision chain appears in getColumnCount and getColumnName: any framework other
        // than EC7 uses the F62 layout, then EC7 splits on data origin and, for shearing, on
        // behavior type. The three methods must change together, or tooltips, names and column
        // counts stop lining up.
        if (variant.getRegulatoryFramework() != RegulatoryFramework.EC7) {
            return TOOLTIPS_F62;
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
            return TOOLTIPS_EC7_PRESSIO;
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
            return TOOLTIPS_EC7_PENETRO;
		} else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED) {
			return TOOLTIPS_EC7_CISAILLEMENT_NON_DRAINE;
		} else {
			return TOOLTIPS_EC7_CISAILLEMENT_DRAINE;
		}
    }

    @Override
    public int getRowCount() {
        // Under shearing properties the row count is capped at 1 whatever the terrain holds: 3
        // layers show 1 row and 0 layers show 0 rows. getValueAt and setValueAt also turn away
        // rows above 0 in that case.
        return variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES
            ? Math.min(variant.getTerrain().getSoilLayerCount(), 1)
            : variant.getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        // Example: EC7 with the shearing origin and drained behaviour falls through to the last
        // branch and gives 9 columns, while F62 gives 6 whatever the origin.
        if (variant.getRegulatoryFramework() != RegulatoryFramework.EC7) {
            return HEADERS_F62.length;
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
            return HEADERS_EC7_PRESSIO.length;
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
            return HEADERS_EC7_PENETRO.length;
        } else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED) {
            return HEADERS_EC7_CISAILLEMENT_NON_DRAINE.length;
        } else
            return HEADERS_EC7_CISAILLEMENT_DRAINE.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // An out-of-range index returns null instead of indexing past the end of the header array.
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getRegulatoryFramework() != RegulatoryFramework.EC7) {
                return HEADERS_F62[columnIndex];
            } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
                return HEADERS_EC7_PRESSIO[columnIndex];
            } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
                return HEADERS_EC7_PENETRO[columnIndex];
            } else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED) {
                return HEADERS_EC7_CISAILLEMENT_NON_DRAINE[columnIndex];
            } else
                return HEADERS_EC7_CISAILLEMENT_DRAINE[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The class depends only on the index: columns 0 to 2 are the same in every layout and
        // every later column holds a Double, which matches the casts in setValueAt and the
        // defaults of the new-row provider.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return Integer.class;
            else if (columnIndex == 1)
                return String.class;
            else if (columnIndex == 2)
                return Color.class;
            else
                return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // When the variant is database-synchronized, only column 3, the base elevation, can be
            // edited; name, colour and every soil property are locked.
            if (variant.isDatabaseSynchronized()) {
                if (columnIndex == 3)
                    return true;
                else
                    return false;
            }

            // Otherwise every column except the computed row number in column 0 can be edited.
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // This test comes before the index check so that, under shearing properties, rows past the
        // first read as blank even when the terrain has more layers.
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && rowIndex > 0)
            return null;

        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is computed, not stored: row 0 shows 1 and row 4 shows 5.
            if (columnIndex == 0)
                return rowIndex + 1;
            else if (columnIndex == 1)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
            else if (columnIndex == 2)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
            else if (columnIndex == 3)
                return variant.getTerrain().getCotationAt(rowIndex);
            else if (columnIndex == 4) {
                // Columns 4 and 5 hold different soil properties in each layout, in the same order
                // as the headers: with drained shearing, index 4 reads the friction angle, and
                // with undrained shearing it reads the cohesion. The F62 test here is an equality
                // test, checked before the origin.
                if (variant.getRegulatoryFramework() == RegulatoryFramework.F62
                    || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
                else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
                else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
                else
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getFrictionAngle();
            } else if (columnIndex == 5) {
                if (variant.getRegulatoryFramework() == RegulatoryFramework.F62
                    || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
                else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
                else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
                else
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
            } else if (columnIndex == 6) {
                // Column 6 exists in the pressuremeter layout and in both shearing layouts, and
                // pressuremeter is tested first; in any other case no branch returns, so the
                // method ends with null.
                if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient();
				else if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
                    if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
						return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
					else
						return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
            } else if (columnIndex == 7) {
                // Column 7 exists only in the shearing layouts. Undrained puts the Poisson
                // coefficient last, at index 7; drained puts the Young modulus there and the
                // Poisson coefficient at index 8.
                if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
				else
					return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
			} else if (columnIndex == 8)
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Writes to rows above 0 under shearing properties are dropped without an event, which
        // matches getValueAt.
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && rowIndex > 0)
            return;

        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The value must be a String, Color or Double to suit its column, or the cast throws
            // ClassCastException. Column 0 has no setter, so writing it only fires the event; the
            // drained/undrained branches mirror getValueAt exactly.
            if (columnIndex == 1)
                variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)value);
            else if (columnIndex == 2)
                variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)value);
            else if (columnIndex == 3)
                variant.getTerrain().setCotationAt(rowIndex, (Double)value);
            else if (columnIndex == 4) {
                if (variant.getRegulatoryFramework() == RegulatoryFramework.F62
                    || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)value);
                else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double)value);
                else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double)value);
                else
                    variant.getTerrain().getSoilLayerAt(rowIndex).setFrictionAngle((Double)value);
            } else if (columnIndex == 5) {
                if (variant.getRegulatoryFramework() == RegulatoryFramework.F62
                    || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus((Double)value);
                else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double)value);
                else if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double)value);
                else
                    variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double)value);
            } else if (columnIndex == 6) {
                if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double)value);
                else if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
                    if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                        variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double)value);
                    else
                        variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double)value);
            } else if (columnIndex == 7) {
                if (variant.getBehaviorType() == EC7BehaviorType.UNDRAINED)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double)value);
                else
                    variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double)value);
            } else if (columnIndex == 8)
                variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double)value);

            // The event is fired after every write to a valid cell, including the no-op on column
            // 0, and it is built from the edited row and column.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /* ******************
     * DynamicTableModel methods
     * ******************/

    @Override
    public Object[] addRow(Object[] row) {
        // Nouvelle couche impossible au de là d'une ligne en cisaillement
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && getRowCount() == 1)
            return null;

        // Cote par défaut : 1.0 en dessous de la dernière couche (ou de la cote de référence)
        if (getRowCount() == 0)
            row[3] = variant.getTerrain().getReferenceCotation() - 1.0;
        else
            row[3] = variant.getTerrain().getCotationAt(getRowCount()-1) - 1.0;

        // Choisit une couleur aléatoire
        row[2] = Tools.getRandomizedColor();

        // Ajoute la couche
        variant.getTerrain().addSoilLayerAtCotation((Double)row[3]);

        // Fixe les éléments de la ligne
        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(row[i], getRowCount()-1, i);

        // Fixe le nom standard de la couche
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount()-1, 1);

        // The rows added above get an elevation one unit below the last one: with a reference
        // elevation of 10.0 the first layer gets 9.0 and the next 8.0. The copy loop writes to the
        // last row, so it depends on the new layer landing after the existing ones. The name
        // written last replaces the copied one, so the third row is named with the "couche" label
        // followed by 3.
        fireTableModelChanged(new int[] { getRowCount()-1, getRowCount()-1, -1, 1 });

        // The caller's array is returned, now holding the random colour and the computed
        // elevation; a shearing table that already has its one row returns null and adds nothing.
        return row;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        // An invalid index leaves the terrain untouched and returns null.
        if (isValidRowIndex(rowIndex)) {
            // The row is read while the layer still exists, before removeSoilLayerAt shifts the
            // later layers, and the event is fired once the layer is removed.
            Object[] row = getRow(rowIndex);
            variant.getTerrain().removeSoilLayerAt(rowIndex);
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            return row;
        }

        return null;
    }

    /**
     * Retourne la chaine représentative de la ligne.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        // The bracket shows the layer's top and base elevations. The top is the previous layer's
        // base, or the terrain's reference elevation for the first layer: with reference 0.0 and
        // bases -2.5 and -6.0, row 1 shows -2.5 and -6.0, both formatted.
        String text = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";

        // Récupère la cote de base de la couche
        double referenceCotation;
        if (rowIndex == 0)
            referenceCotation = variant.getTerrain().getReferenceCotation();
        else
            referenceCotation = variant.getTerrain().getCotationAt(rowIndex-1);

        // Formatte les cotes
        try {
            // getColumnName(3) is valid in every layout, since each has at least six columns, and
            // its label always matches in getFormatterFor, so the formatter is not null here.
            Formatter formatter = getFormatterFor(getColumnName(3));
            text = text + formatter.valueToString(referenceCotation) + '~' + formatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
        } catch (ParseException pExc) {
            // If formatting fails, "#~#" stands in for both elevations and the rest of the text is
            // still built.
            text = text + "#~#";
        }

        // Column 4 is always added; what it holds follows the layout: limit pressure, point
        // resistance, cohesion or friction angle.
        text = text + "] " + getStringForCell(rowIndex, 4);

        // Only pressuremeter data adds more values: column 5, plus column 6 under EC7 alone,
        // because the F62 layout has only six columns. Penetrometer and shearing rows stop after
        // column 4.
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
		{
            text = text + " " + getStringForCell(rowIndex, 5);

            if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
				text = text + " " + getStringForCell(rowIndex, 6);
		}

        return text;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // A single sorter, built on column index 3, which is the base elevation in every layout.
        return new Sorter<?>[] { new SoilSorter(3) };
    }
}
