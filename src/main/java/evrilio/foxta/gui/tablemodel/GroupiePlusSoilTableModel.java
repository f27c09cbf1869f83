/*
 * Presents the soil layers of a GroupieVariant's terrain as an editable table, reading and writing
 * each cell straight through to the terrain and its SoilLayer objects rather than keeping a copy.
 * The column layout is worked out again on every call from the variant. The mobilization type
 * picks between 13 pressiometric columns and 9 law columns, and the
 * advanced-parameters-plus-azimuth flags turn columns 4 and 5 from the two angles into azimuth and
 * dip. The header, tooltip, count, class, getter and setter methods each repeat this same test, so
 * they agree only while the variant's flags stay unchanged between calls. New rows come from a
 * provider, get a base level one below the deepest layer, and are then written in cell by cell
 * through setValueAt.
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
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.MobilizationType;

public class GroupiePlusSoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
    /**
     * The variant whose terrain supplies the rows and whose flags choose the layout; it is queried
     * on every call, never cached, and the row provider holds its own reference to the same
     * object.
     */
    private final GroupieVariant variant;

	/**
	 * Index i is the header of column i as read and written in getValueAt and setValueAt, and
	 * getFormatterFor recognises columns by these exact labels, so reordering the array also
	 * shifts which column gets which formatter.
	 */
	private static final String[] HEADERS_PRESSIO = {Resource.getLabel( "num_header" ), Resource.getLabel( "name_header" ), Resource.getLabel( "couleur_symbole" ), Resource.getLabel( "cote_base_groupie_plus_symbole" ), Resource.getLabel( "angy_symbole" ), Resource.getLabel( "angx_symbole" ), Resource.getLabel( "module_pressio_header" ), Resource.getLabel( "coeff_rheologique_menard_symbole" ), Resource.getLabel( "pression_fluage_symbole" ), Resource.getLabel( "pression_limite_symbole" ), Resource.getLabel( "qs_2_symbole" ), Resource.getLabel( "type_symbole" ), Resource.getLabel( "qp_2_symbole" )
    };

    /**
     * Runs parallel to HEADERS_PRESSIO, one tooltip per column, so both arrays must keep the same
     * length and order.
     */
    private static final String[] TOOLTIPS_PRESSIO = {Resource.getLabel( "tip_numero_symbole" ), Resource.getLabel( "name_header_tooltip" ), Resource.getLabel( "tip_couleur_symbole_modifiable" ), Resource.getLabel( "tip_cote_base_groupie_plus_symbole" ), Resource.getLabel( "tip_angy_symbole" ), Resource.getLabel( "tip_angx_symbole" ), Resource.getLabel( "module_pressio_header_tooltip" ), Resource.getLabel( "tip_coeff_rheologique_menard_symbole" ), Resource.getLabel( "tip_pression_fluage_symbole" ), Resource.getLabel( "tip_pression_limite_symbole" ), Resource.getLabel( "tip_qs_2_symbole" ), Resource.getLabel( "tip_type_symbole" ), Resource.getLabel( "tip_qp_symbole" )
    };

    /**
     * Nine-column layout whose columns 6 to 8 hold Law objects; columns 0 to 5 use the same label
     * keys as the pressiometric layout, which lets getFormatterFor format them too.
     */
    private static final String[] HEADERS_MANUAL = {Resource.getLabel( "num_header" ), Resource.getLabel( "name_header" ), Resource.getLabel( "couleur_symbole" ), Resource.getLabel( "cote_base_groupie_plus_symbole" ), Resource.getLabel( "angy_symbole" ), Resource.getLabel( "angx_symbole" ), Resource.getLabel( "loi_laterale_symbole" ), Resource.getLabel( "loi_frottement_symbole" ), Resource.getLabel( "loi_pointe_symbole" )
    };

    private static final String[] TOOLTIPS_MANUAL = {Resource.getLabel( "tip_numero_symbole" ), Resource.getLabel( "name_header_tooltip" ), Resource.getLabel( "tip_couleur_symbole_modifiable" ), Resource.getLabel( "tip_cote_base_groupie_plus_symbole" ), Resource.getLabel( "tip_angy_symbole" ), Resource.getLabel( "tip_angx_symbole" ), Resource.getLabel( "tip_loi_laterale_symbole" ), Resource.getLabel( "tip_loi_frottement_symbole" ), Resource.getLabel( "tip_loi_pointe_symbole" )
    };

    /**
     * Identical to HEADERS_PRESSIO except that columns 4 and 5 carry the azimuth and dip labels
     * instead of the two angles.
     */
    private static final String[] HEADERS_PRESSIO_AZIMUTH = {Resource.getLabel( "num_header" ), Resource.getLabel( "name_header" ), Resource.getLabel( "couleur_symbole" ), Resource.getLabel( "cote_base_groupie_plus_symbole" ), Resource.getLabel( "azimut_symbole" ), Resource.getLabel( "pendage_symbole" ), Resource.getLabel( "module_pressio_header" ), Resource.getLabel( "coeff_rheologique_menard_symbole" ), Resource.getLabel( "pression_fluage_symbole" ), Resource.getLabel( "pression_limite_symbole" ), Resource.getLabel( "qs_2_symbole" ), Resource.getLabel( "type_symbole" ), Resource.getLabel( "qp_2_symbole" )
    };

    private static final String[] TOOLTIPS_PRESSIO_AZIMUTH = {Resource.getLabel( "tip_numero_symbole" ), Resource.getLabel( "name_header_tooltip" ), Resource.getLabel( "tip_couleur_symbole_modifiable" ), Resource.getLabel( "tip_cote_base_groupie_plus_symbole" ), Resource.getLabel( "tip_azimut_symbole" ), Resource.getLabel( "tip_pendage_symbole" ), Resource.getLabel( "module_pressio_header_tooltip" ), Resource.getLabel( "tip_coeff_rheologique_menard_symbole" ), Resource.getLabel( "tip_pression_fluage_symbole" ), Resource.getLabel( "tip_pression_limite_symbole" ), Resource.getLabel( "tip_qs_2_symbole" ), Resource.getLabel( "tip_type_symbole" ), Resource.getLabel( "tip_qp_symbole" )
    };

    /**
     * The manual layout with columns 4 and 5 relabelled to azimuth and dip, chosen only when
     * advanced parameters are modified and azimuth is on.
     */
    private static final String[] HEADERS_MANUAL_AZIMUTH = {Resource.getLabel( "num_header" ), Resource.getLabel( "name_header" ), Resource.getLabel( "couleur_symbole" ), Resource.getLabel( "cote_base_groupie_plus_symbole" ), Resource.getLabel( "azimut_symbole" ), Resource.getLabel( "pendage_symbole" ), Resource.getLabel( "loi_laterale_symbole" ), Resource.getLabel( "loi_frottement_symbole" ), Resource.getLabel( "loi_pointe_symbole" )
    };

    private static final String[] TOOLTIPS_MANUAL_AZIMUTH = {Resource.getLabel( "tip_numero_symbole" ), Resource.getLabel( "name_header_tooltip" ), Resource.getLabel( "tip_couleur_symbole_modifiable" ), Resource.getLabel( "tip_cote_base_groupie_plus_symbole" ), Resource.getLabel( "tip_azimut_symbole" ), Resource.getLabel( "tip_pendage_symbole" ), Resource.getLabel( "tip_loi_laterale_symbole" ), Resource.getLabel( "tip_loi_frottement_symbole" ), Resource.getLabel( "tip_loi_pointe_symbole" )
    };

    /**
     * The provider has to be built inline because it is passed to super before the variant field
     * can be set; it reaches the variant through getVariant rather than through this object's
     * field.
     */
    public GroupiePlusSoilTableModel( GroupieVariant variant )
    {
        super( new VariantedNewRowProvider<GroupieVariant>( variant )
                {
                    @Override
                    public Object[] getNewRow()
                    {
                        // The type is checked each time a row is requested, not when the model is
                        // built, so the template length follows the current mode: 13 entries for
                        // pressiometric, 9 otherwise. The azimuth flags only relabel columns 4 and
                        // 5 and do not change the length.
                        if (getVariant().getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                            // Index 0 is a placeholder because setValueAt ignores column 0; index
                            // 11 defaults the soil type to FINE_SOIL and the other numeric columns
                            // start at zero.
                            return new Object[] {0, Resource.getLabel( "couche" ), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, SoilLayer.SoilType.FINE_SOIL, 0.0};
                        }
                        else {
                            // The three law columns start as null, so a new layer in this mode has
                            // no lateral, friction or point law until one is chosen.
                            return new Object[] {0, Resource.getLabel( "couche" ), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, null, null, null};
                        }
                    }
                }
            );
        
        this.variant = variant;
    }

    /**
     * Matches by label text, so one method serves all four layouts: columns 4 and 5 are checked
     * under both the angle and the azimuth wording, and a header matching none of the checks gets
     * null. For example, the manual layout's column 3 header comes from the same label key as
     * HEADERS_PRESSIO[3] and so gets DECIMAL_FORMATTER_00.
     */
    public Formatter getFormatterFor( String header )
    {
        if (header.equals( HEADERS_PRESSIO[3] )) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals( HEADERS_PRESSIO[4] )) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (header.equals( HEADERS_PRESSIO_AZIMUTH[4] )) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (header.equals( HEADERS_PRESSIO[5] )) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (header.equals( HEADERS_PRESSIO_AZIMUTH[5] )) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (header.equals( HEADERS_PRESSIO[6] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS_PRESSIO[7] )) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals( HEADERS_PRESSIO[8] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS_PRESSIO[9] )) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (header.equals( HEADERS_PRESSIO[10] )) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals( HEADERS_PRESSIO[12] )) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    /**
     * Uses the same two-step choice as getColumnCount and getColumnName; if one of these tests
     * changes, the others must change with it or tooltips fall out of step with the columns.
     */
    public String[] getTooltips()
    {
        if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
            if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                return TOOLTIPS_PRESSIO_AZIMUTH;
            }
            else {
                return TOOLTIPS_PRESSIO;
            }
        }
        else if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
            return TOOLTIPS_MANUAL_AZIMUTH;
        }
        else {
            return TOOLTIPS_MANUAL;
        }
    }

    /**
     * One row per soil layer, so a terrain with no layers gives an empty table.
     */
    public int getRowCount()
    {
        return variant.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount()
    {
        if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
            if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                return HEADERS_PRESSIO_AZIMUTH.length;
            }
            else {
                return HEADERS_PRESSIO.length;
            }
        }
        else if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
            return HEADERS_MANUAL_AZIMUTH.length;
        }
        else {
            return HEADERS_MANUAL.length;
        }
    }

    /**
     * Returns null when isValidColumnIndex rejects the index; the layout is chosen only after that
     * check.
     */
    public String getColumnName( int column )
    {
        if (isValidColumnIndex( column )) {
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                    return HEADERS_PRESSIO_AZIMUTH[column];
                }
                else {
                    return HEADERS_PRESSIO[column];
                }
            }
            else if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                return HEADERS_MANUAL_AZIMUTH[column];
            }
            else {
                return HEADERS_MANUAL[column];
            }
        }
        else {
            return null;
        }
    }

    /**
     * In the pressiometric layout column 11 is the soil type enum and every other column from 3 on
     * is Double. In the other layout, columns 6 and above are Law and 3 to 5 are Double. These
     * classes must match what getValueAt returns and what setValueAt casts to.
     */
    public Class<?> getColumnClass( int column )
    {
        if (isValidColumnIndex( column )) {
            if (column == 0) {
                return Integer.class;
            }
            else if (column == 1) {
                return String.class;
            }
            else if (column == 2) {
                return Color.class;
            }
            else if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (column == 11) {
                    return SoilLayer.SoilType.class;
                }
                else {
                    return Double.class;
                }
            }
            else if (column >= 6) {
                return Law.class;
            }
            else {
                return Double.class;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Column 0 is the derived row number, so it is the only valid column that cannot be edited.
     */
    public boolean isCellEditable( int row, int column )
    {
        if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
            return column > 0;
        }
        else {
            return false;
        }
    }

    public Object getValueAt( int row, int column )
    {
        if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
            if (column == 0) {
                // Computed from the position and 1-based, so numbers close up by themselves after
                // a row is removed.
                return row + 1;
            }
            else if (column == 1) {
                return variant.getTerrain().getSoilLayerAt( row ).getName();
            }
            else if (column == 2) {
                return variant.getTerrain().getSoilLayerAt( row ).getColor();
            }
            else if (column == 3) {
                // The base level is read from the terrain by index, not from the layer object.
                return variant.getTerrain().getCotationAt( row );
            }
            else if (column == 4) {
                // Azimuth and angy share column 4 and are chosen by the same flags that chose the
                // header, so the value shown always matches its label; column 5 does the same for
                // dip and angx.
                if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                    return variant.getTerrain().getSoilLayerAt( row ).getAzimuth();
                }
                else {
                    return variant.getTerrain().getSoilLayerAt( row ).getAngy();
                }
            }
            else if (column == 5) {
                if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                    return variant.getTerrain().getSoilLayerAt( row ).getDip();
                }
                else {
                    return variant.getTerrain().getSoilLayerAt( row ).getAngx();
                }
            }
            else if (column == 6) {
                // Pressiometric mode shows the modulus, otherwise the lateral law; columns 7 and 8
                // follow the same pattern with the coefficient or friction law and the creep
                // pressure or point law.
                return (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? variant.getTerrain().getSoilLayerAt( row ).getOedometricalModulus() : variant.getTerrain().getSoilLayerAt( row ).getLateralLaw());
            }
            else if (column == 7) {
                return (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? variant.getTerrain().getSoilLayerAt( row ).getRheologicalCoefficient() : variant.getTerrain().getSoilLayerAt( row ).getFrictionLaw());
            }
            else if (column == 8) {
                return (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? variant.getTerrain().getSoilLayerAt( row ).getCreepPressure() : variant.getTerrain().getSoilLayerAt( row ).getPointLaw());
            }
            else if (column == 9) {
                // Columns 9 to 12 have headers only in the two 13-column pressiometric layouts.
                return variant.getTerrain().getSoilLayerAt( row ).getLimitPressure();
            }
            else if (column == 10) {
                return variant.getTerrain().getSoilLayerAt( row ).getLateralFriction();
            }
            else if (column == 11) {
                return variant.getTerrain().getSoilLayerAt( row ).getSoilType();
            }
            else if (column == 12) {
                return variant.getTerrain().getSoilLayerAt( row ).getQp();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    @Override
    public void setValueAt( Object value, int row, int column )
    {
        if (isValidRowIndex( row ) && isValidColumnIndex( column )) {
            // Column 0 has no branch, so a write to it changes nothing but still fires the event
            // below. Values are cast without checks, so a value of the wrong type, such as an
            // Integer in a Double column, throws ClassCastException.
            if (column == 1) {
                variant.getTerrain().getSoilLayerAt( row ).setName( (String) value );
            }
            else if (column == 2) {
                variant.getTerrain().getSoilLayerAt( row ).setColor( (Color) value );
            }
            else if (column == 3) {
                variant.getTerrain().setCotationAt( row, (Double) value );
            }
            else if (column == 4) {
                // Must test the same flags as getValueAt, so that an edit to column 4 lands on the
                // field that is currently displayed.
                if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                    variant.getTerrain().getSoilLayerAt( row ).setAzimuth( (Double) value );
                }
                else {
                    variant.getTerrain().getSoilLayerAt( row ).setAngy( (Double) value );
                }
            }
            else if (column == 5) {
                if (variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                    variant.getTerrain().getSoilLayerAt( row ).setDip( (Double) value );
                }
                else {
                    variant.getTerrain().getSoilLayerAt( row ).setAngx( (Double) value );
                }
            }
            else if (column == 6) {
                // Column 6 receives a Double in pressiometric mode and a Law otherwise; the cast
                // follows the mode, matching getColumnClass.
                if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                    variant.getTerrain().getSoilLayerAt( row ).setOedometricalModulus( (Double) value );
                }
                else {
                    variant.getTerrain().getSoilLayerAt( row ).setLateralLaw( (Law) value );
                }
            }
            else if (column == 7) {
                if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                    variant.getTerrain().getSoilLayerAt( row ).setRheologicalCoefficient( (Double) value );
                }
                else {
                    variant.getTerrain().getSoilLayerAt( row ).setFrictionLaw( (Law) value );
                }
            }
            else if (column == 8) {
                if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                    variant.getTerrain().getSoilLayerAt( row ).setCreepPressure( (Double) value );
                }
                else {
                    variant.getTerrain().getSoilLayerAt( row ).setPointLaw( (Law) value );
                }
            }
            else if (column == 9) {
                variant.getTerrain().getSoilLayerAt( row ).setLimitPressure( (Double) value );
            }
            else if (column == 10) {
                variant.getTerrain().getSoilLayerAt( row ).setLateralFriction( (Double) value );
            }
            else if (column == 11) {
                variant.getTerrain().getSoilLayerAt( row ).setSoilType( (SoilLayer.SoilType) value );
            }
            else if (column == 12) {
                variant.getTerrain().getSoilLayerAt( row ).setQp( (Double) value );
            }
            // One event per edit, covering only this row and column.
            fireTableModelChanged( new int[] {row, row, column} );
        }
    }

    /**
     * Requires values to have at least getColumnCount() entries, each of the class getColumnClass
     * gives for its column. The base level in values is replaced with one below the previous
     * layer's: a reference level of 10 gives 9 for the first layer and 8 for the second. The array
     * is changed in place and returned.
     */
    public Object[] addRow( Object[] values )
    {
        // An empty terrain has no previous layer, so the reference level serves as the top.
        if (getRowCount() == 0) {
            values[3] = variant.getTerrain().getReferenceCotation() - 1;
        }
        else {
            values[3] = (Double) getValueAt( getRowCount() - 1, 3 ) - 1;
        }
        // Overwrites any colour already in values, including the one the row provider picked.
        values[2] = Tools.getRandomizedColor();
        // The layer is created before the loop so there is a row to write to; the loop writes to
        // the last row index, so it relies on the new layer being placed last.
        variant.getTerrain().addSoilLayerAtCotation( (Double) values[3] );
        // Each cell goes through setValueAt, which casts and fires one event per column; column 0
        // is skipped there, and column 3 writes back the level just used.
        for (int column = 0; column < getColumnCount(); column++) {
            setValueAt( values[column], getRowCount() - 1, column );
        }
        // Replaces the name from values with the label plus the new row count, so the third layer
        // gets the label followed by " 3".
        setValueAt( Resource.getLabel( "couche" ) + " " + getRowCount(), getRowCount() - 1, 1 );
        // A final event for the new last row, fired only after every cell has been written.
        fireTableModelChanged( new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1} );
        return values;
    }

    /**
     * Returns null for an invalid index without touching the terrain.
     */
    public Object[] removeRow( int row )
    {
        if (isValidRowIndex( row )) {
            // getRow reads the row before the layer is removed, and the event is fired after.
            Object[] removed = getRow( row );
            variant.getTerrain().removeSoilLayerAt( row );
            fireTableModelChanged( new int[] {row, row, -1, -1} );
            return removed;
        }
        else {
            return null;
        }
    }

	/**
	 * Builds a one-line summary: the layer name, its level range in brackets as top~bottom, then
	 * the text of every column from 4 to the last. With a reference level of 10 and layer bases 9
	 * and 7, row 1 shows the range from 9 to 7, both formatted with the column 3 formatter.
	 */
	public String getStringForRow( int row )
	{
        String s = variant.getTerrain().getSoilLayerAt( row ).getName() + " [";
        double referenceCotation;
        // The top of layer 0 is the terrain's reference level; each later layer starts where the
        // one above it ends.
        if (row == 0) {
            referenceCotation = variant.getTerrain().getReferenceCotation();
        }
        else {
            referenceCotation = variant.getTerrain().getCotationAt( row - 1 );
        }
        try {
            // Column 3 uses the same label key in all four layouts, so this finds
            // DECIMAL_FORMATTER_00 whatever the mode.
            Formatter f = getFormatterFor( getColumnName( 3 ) );
            s += f.valueToString( referenceCotation ) + "~" + f.valueToString( variant.getTerrain().getCotationAt( row ) );
        }
        catch (ParseException e) {
            // If formatting fails, both ends are replaced by "#", giving "[#~#]".
            s += "#~#";
        }
        s += "]";
        // Starts at column 4: the name and level range are already in the text, and the number and
        // colour are left out.
        for (int column = 4; column < getColumnCount(); column++) {
            s += " " + getStringForCell( row, column );
        }
		return s;
	}

	public Sorter<?>[] getAvailableSorters()
	{
		// A single sorter keyed on column 3, the base level.
		return new Sorter<?>[] {new SoilSorter( 3 )};
	}
}
