/*
 * Exposes the soil layers of a FondprofVariant's Terrain as rows of an editable table, reading and
 * writing each cell straight through to the layer objects and the terrain's base cotations rather
 * than holding a copy. The column layout is chosen on every call from three inputs: whether the
 * variant is pressiometric (isPressio), whether its calculation frame is EC7_NEW, which appends a
 * combined-gamma column, and the databaseCorrected flag fixed at construction, which swaps columns
 * 3 and 4 so the base cotation comes before the soil class. getColumnCount, getColumnName,
 * getTooltips, getColumnClass, getValueAt and setValueAt must agree on that layout, so a column
 * change has to be made in all of them and in the header arrays together. addRow builds default
 * values for a new layer and pushes them through setValueAt, and every change is announced with
 * fireTableModelChanged.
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
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Table model pour les sols de Fondprof EC7.
 */
public class FondprofEC7SoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
    /**
     * Source of both the terrain that holds the rows and the switches (isPressio, getCadreCalcul,
     * isDatabaseSynchronized) read on every call; the model keeps no row data of its own.
     */
    private final FondprofVariant variant;
    /**
     * When true, column 3 holds the base cotation and column 4 the soil class; when false the two
     * are the other way round. Set once in the constructor and read by every column-dependent
     * method, by addRow and by the sorter.
     */
    private final boolean databaseCorrected;

    /**
     * Pressiometric layout outside EC7_NEW with databaseCorrected false: 8 columns, soil class at
     * 3, base cotation at 4, limit pressure at 5, friction at 6, bearing coefficient at 7. The
     * matching tooltip array must keep the same length and order.
     */
    private static final String[] HEADERS_PRESSIO = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof") };
    
    private static final String[] TOOLTIPS_PRESSIO = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof") };
    
    /**
     * Penetrometric counterpart with 9 columns: point resistance at 5, and two bearing
     * coefficients at 7 and 8 that getValueAt maps to the minimal and maximal coefficients.
     */
    private static final String[] HEADERS_PENETRO = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof") };
    
    private static final String[] TOOLTIPS_PENETRO = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof") };
    
    

    /**
     * The _2 arrays are the layouts used when databaseCorrected is true; they differ from the
     * arrays above only by the swapped entries at 3 and 4.
     */
    private static final String[] HEADERS_PRESSIO_2 = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof") };
    
    private static final String[] TOOLTIPS_PRESSIO_2 = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof") };

    private static final String[] HEADERS_PENETRO_2 = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof") };
    
    private static final String[] TOOLTIPS_PENETRO_2 = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof") };

    //new gamma
    private static final String[] HEADERS_PRESSIO_EC7_NEW = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    /**
     * EC7_NEW layouts end with the combined gamma: index 8 for pressiometric and index 9 for
     * penetrometric, which is why getValueAt and setValueAt treat column 8 differently by test
     * type. Here the last tooltip is the same label as the header.
     */
    private static final String[] TOOLTIPS_PRESSIO_EC7_NEW = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    private static final String[] HEADERS_PENETRO_EC7_NEW = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    private static final String[] TOOLTIPS_PENETRO_EC7_NEW = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    /**
     * Corrected EC7_NEW layouts combine the swapped positions 3 and 4 with the trailing gamma
     * column.
     */
    private static final String[] HEADERS_PRESSIO_2_EC7_NEW = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    private static final String[] TOOLTIPS_PRESSIO_2_EC7_NEW = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    private static final String[] HEADERS_PENETRO_2_EC7_NEW = { Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    private static final String[] TOOLTIPS_PENETRO_2_EC7_NEW = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine") };

    /**
     * Class constructor.
     */
    public FondprofEC7SoilTableModel(FondprofVariant variant)
    {
    	// Defaults to the uncorrected layout, with the soil class before the base cotation.
    	this(variant, false);
    }

    
    /**
     * Class constructor.
     */
    public FondprofEC7SoilTableModel(final FondprofVariant variant, boolean corrected)
    {
    	// The row provider is created inside the super call, where Java allows no reference to
    	// this, so the corrected flag is handed to the provider's own constructor and read back
    	// through isDatabaseCorrected; variant is captured as the final parameter.
    	super(new FondprofEC7NewRowProvider(corrected)
        {
        	
            /**
             * {@inheritDoc}
             */
            @Override
            public Object[] getNewRow()
            {
                // Templates follow the widest layout, with gamma: 9 values for pressiometric and
                // 10 for penetrometric. The leading 0 stands in the number column, the null is the
                // soil class not yet chosen, and the 0.0 beside it is the base cotation, placed at
                // 3 or 4 to match the flag.
                if (variant.isPressio()) 
                {
                	if(isDatabaseCorrected())
                		return new Object[] { 0,
                				Resource.getLabel("couche"),
                				Tools.getRandomizedColor(),
                				0.0, null, 0.0, 0.0, 1.0, 0.0 };
                	else
                		return new Object[] { 0,
                				Resource.getLabel("couche"),
                				Tools.getRandomizedColor(),
                				null, 0.0, 0.0, 0.0, 1.0, 0.0 };
                }
                else 
                {
                	// Penetrometric template: point resistance and friction 0.0, minimal and
                	// maximal bearing coefficients 1.0 each, combined gamma 0.0.
                	if(isDatabaseCorrected())
                		return new Object[] { 0,
                				Resource.getLabel("couche"),
                				Tools.getRandomizedColor(),
                				0.0, null, 0.0, 0.0, 1.0, 1.0, 0.0 };
                	else
                		return new Object[] { 0,
                				Resource.getLabel("couche"),
                				Tools.getRandomizedColor(),
                				null, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0 };
                	
                }
            }
        });

        // Assigned only after super returns, which is why the provider keeps its own copy of the
        // flag.
        this.variant = variant;
        this.databaseCorrected = corrected;
    }

    /**
     * Retourne le formatter associ&eacute; &agrave; la colonne dont l'en t&ecirc;te est sp&eacute;cifi&eacute;.
     * @param columnName l'en t&ecirc;te de la colonne.
     * @return le formatter.
     */
    @Override
    public Formatter getFormatterFor(String columnName)
    {
        // Only the combined-gamma column gets the three-decimal formatter. Index 8 of
        // HEADERS_PRESSIO_EC7_NEW is the gamma_combine label, which is also the last header of
        // every EC7_NEW layout, so the match works for penetrometric tables too. Any other name
        // gets the two-decimal formatter.
        if (columnName.equals(HEADERS_PRESSIO_EC7_NEW[8]))
            return GUIFactory.DECIMAL_FORMATTER_000;
        else
            return GUIFactory.DECIMAL_FORMATTER_00; // par d&eacute;faut tout est format&eacute; avec 2 d&eacute;cimales
    }

    /**
     * @return les tooltips à afficher pour les en-têtes
     */
    @Override
    public String[] getTooltips()
    {
        // Same selection as getColumnCount and getColumnName: the frame first, then the flag, then
        // pressiometric or penetrometric.
        if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW)
        {
            if (!databaseCorrected)
                return variant.isPressio() ? TOOLTIPS_PRESSIO_EC7_NEW : TOOLTIPS_PENETRO_EC7_NEW;
            else
                return variant.isPressio() ? TOOLTIPS_PRESSIO_2_EC7_NEW : TOOLTIPS_PENETRO_2_EC7_NEW;
        }
        else
        {
            if (!databaseCorrected)
                return variant.isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
            else
                return variant.isPressio() ? TOOLTIPS_PRESSIO_2 : TOOLTIPS_PENETRO_2;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        // One row per soil layer, read live, so layers added or removed on the terrain change the
        // count without any call on this model.
        return variant.getTerrain().getSoilLayerCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        // Counts are 8 pressiometric or 9 penetrometric outside EC7_NEW, and 9 or 10 under
        // EC7_NEW; the flag only reorders columns and never changes the count.
        if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW)
        {
            if(!databaseCorrected)
                return variant.isPressio() ? HEADERS_PRESSIO_EC7_NEW.length : HEADERS_PENETRO_EC7_NEW.length;
            else
                return variant.isPressio() ? HEADERS_PRESSIO_2_EC7_NEW.length : HEADERS_PENETRO_2_EC7_NEW.length;
        }
        else
        {
            if (!databaseCorrected)
                return variant.isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
            else
                return variant.isPressio() ? HEADERS_PRESSIO_2.length : HEADERS_PENETRO_2.length;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column)
    {
        // An invalid index returns null rather than throwing.
        if (isValidColumnIndex(column))
        {
            if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW)
            {
                if(!databaseCorrected)
                    return variant.isPressio() ? HEADERS_PRESSIO_EC7_NEW[column] : HEADERS_PENETRO_EC7_NEW[column];
                else
                    return variant.isPressio() ? HEADERS_PRESSIO_2_EC7_NEW[column] : HEADERS_PENETRO_2_EC7_NEW[column];
            }
            else
            {
                if (!databaseCorrected)
                    return variant.isPressio() ? HEADERS_PRESSIO[column] : HEADERS_PENETRO[column];
                else
                    return variant.isPressio() ? HEADERS_PRESSIO_2[column] : HEADERS_PENETRO_2[column];
            }
        }
        else
            return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int column)
    {
        if (isValidColumnIndex(column))
        {
        	// Classes follow the position of the base cotation: the soil-class column returns the
        	// enum class of the current test type and the cotation column returns Double. Every
        	// column from 5 on, gamma included, is Double.
        	if(column == 0)
        		return Integer.class;
        	else if(column == 1)
        		return String.class;
        	else if(column == 2)
        		return Color.class;
        	else if(column == 3)
        	{
        		if(!databaseCorrected)
        		{
	        		if(variant.isPressio())
						return EC7PressiometricalSoilType.class;
					else
						return EC7PenetrometricalSoilType.class;
        		}
        		else
        			return Double.class;
        	}
        	else if(column == 4)
        	{
        		if(!databaseCorrected)
        			return Double.class;
        		else
        		{
	        		if(variant.isPressio())
						return EC7PressiometricalSoilType.class;
					else
						return EC7PenetrometricalSoilType.class;
        		}
        	}
        	else
        		return Double.class;
        }
        else
            return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
        	// When the variant is synchronized with the database, only the base-cotation column
        	// stays editable: column 4 in the uncorrected layout, where both branches return, and
        	// column 3 in the corrected one, which falls through to the column 3 check. Name,
        	// color, soil class and values are then read-only.
        	if(variant.isDatabaseSynchronized())
        	{
        		if(!databaseCorrected)
		            if(column == 4)
		                return true;
		            else
		                return false;
        		
        		if(column == 3)
	            	return true;
	            else
	                return false;
        		
        	}
        	
            // la cellule n'est éditable que si elle ne contient pas l'indice de la couche
            return (column > 0);
        }
        else
            return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
            final boolean pressio = variant.isPressio();
            final Terrain terrain = variant.getTerrain();

            // Column 0 is computed and not stored: row index 0 shows as 1, so numbering stays
            // consecutive after removals.
            if(column == 0)
            	return row+1;
            else if(column == 1)
            	return terrain.getSoilLayerAt(row).getName();
            else if(column == 2)
            	return terrain.getSoilLayerAt(row).getColor();
            else if(column == 3)
            {
            	// Columns 3 and 4 return the soil type of the current test type and the base
            	// cotation, in the order set by the flag; the cotation comes from the terrain, not
            	// from the layer.
            	if(!databaseCorrected)
            	{
            		if(pressio)
	            		return terrain.getSoilLayerAt(row).getPressiometricalSoilType();
					else
	            		return terrain.getSoilLayerAt(row).getPenetrometricalSoilType();
            	}
            	else
            		return terrain.getCotationAt(row);
            }
            else if(column == 4)
            {
            	if(!databaseCorrected)
            		return terrain.getCotationAt(row);
            	else
            	{
            		if(pressio)
            			return terrain.getSoilLayerAt(row).getPressiometricalSoilType();
            		else
            			return terrain.getSoilLayerAt(row).getPenetrometricalSoilType();
            	}
            }
            else if(column == 5)
            {
            	// Column 5 is the limit pressure for pressiometric layers and the point resistance
            	// for penetrometric ones.
            	return pressio
                        ? terrain.getSoilLayerAt(row).getLimitPressure()
                        : terrain.getSoilLayerAt(row).getPenetrometricalPointResistance();
            }
            else if(column == 6)
            {
            	return terrain.getSoilLayerAt(row).getLateralFriction();
            }
            else if(column == 7)
            {
                // Column 7 is the single pressiometric bearing coefficient or the minimal
                // penetrometric one.
                if(pressio)
                    return terrain.getSoilLayerAt(row).getPressiometricalBearingCoefficient();
                else
                    return terrain.getSoilLayerAt(row).getMinimalBearingCoefficient();
            }
            else if(column == 8)
            {
                // Column 8 is the last column of a pressiometric EC7_NEW table, so pressiometric
                // rows give the combined gamma here. Penetrometric rows give the maximal bearing
                // coefficient and keep gamma at column 9, which the final else returns.
                return pressio
                        ? terrain.getSoilLayerAt(row).getCombinedGamma() // EC7 New
                        : terrain.getSoilLayerAt(row).getMaximalBearingCoefficient();
            }
            else
            	return terrain.getSoilLayerAt(row).getCombinedGamma();
        }
        else
            return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // Invalid indices are ignored and nothing is fired. Column 0 has no branch, so a write to
        // it changes nothing but still fires an event.
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
            final boolean pressio = variant.isPressio();

            if(column == 1)
            {
            	variant.getTerrain().getSoilLayerAt(row).setName((String)value);
            	
            }
            else if(column == 2)
            	variant.getTerrain().getSoilLayerAt(row).setColor((Color)value);
            else if(column == 3)
            {
            	// Same swap as in getValueAt: the soil type goes to the layer, and the cotation
            	// goes to the terrain through setCotationAt.
            	if(!databaseCorrected)
            	{
            		if(pressio)
	            		variant.getTerrain().getSoilLayerAt(row).setPressiometricalSoilType((EC7PressiometricalSoilType)value);
					else
	            		variant.getTerrain().getSoilLayerAt(row).setPenetrometricalSoilType((EC7PenetrometricalSoilType)value);
            	}
            	else
            		variant.getTerrain().setCotationAt(row, (Double)value);
            }
            else if(column == 4)
            {
            	if(!databaseCorrected)
            		variant.getTerrain().setCotationAt(row, (Double)value);
            	else
            	{
    				if(pressio)
    					variant.getTerrain().getSoilLayerAt(row).setPressiometricalSoilType((EC7PressiometricalSoilType)value);
    				else
    					variant.getTerrain().getSoilLayerAt(row).setPenetrometricalSoilType((EC7PenetrometricalSoilType)value);
            	}
            }
            else if(column == 5)
            {
            	if(pressio)
            		variant.getTerrain().getSoilLayerAt(row).setLimitPressure((Double)value);
            	else
            		variant.getTerrain().getSoilLayerAt(row).setPenetrometricalPointResistance((Double)value);
            }
            else if(column == 6)
            {
            	variant.getTerrain().getSoilLayerAt(row).setLateralFriction((Double)value);
            }
            else if(column == 7)
            {
                // Negative bearing coefficients are clamped to zero, so -0.5 is stored as 0.0
                // while 1.0 is kept. A null value throws NullPointerException at the unboxing.
                double doubleValue = (Double)value;
                if(doubleValue<0)
                    doubleValue = 0;

                if(pressio)
                    variant.getTerrain().getSoilLayerAt(row).setPressiometricalBearingCoefficient(doubleValue);
                else
                    variant.getTerrain().getSoilLayerAt(row).setMinimalBearingCoefficient(doubleValue);
            }
            else if(column == 8)
            {
                // Pressiometric gamma is written without clamping, unlike the bearing
                // coefficients.
                if(pressio)
                    variant.getTerrain().getSoilLayerAt(row).setCombinedGamma((Double)value); //EC7 New
                else
                {
                    double doubleValue = (Double)value;
                    if(doubleValue<0)
                        doubleValue = 0;

                    variant.getTerrain().getSoilLayerAt(row).setMaximalBearingCoefficient(doubleValue);
                }

            }
            else if(column == 9)
            {
                variant.getTerrain().getSoilLayerAt(row).setCombinedGamma((Double)value);
            }

            // The event array is {first row, last row, column}, here a single cell.
            fireTableModelChanged(new int[] { row, row, column });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] addRow(Object[] rowData)
    {
        // The default name numbers the new layer after the current count: with 3 layers it is the
        // couche label followed by 4. Name and color from the caller are overwritten, as are the
        // cotation and soil-class entries below.
        rowData[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
        rowData[2] = Tools.getRandomizedColor();

        // pour avoir une cotation par défaut
        if (variant.getTerrain().isEmpty())
        {
            // First layer: its base is placed 1.0 below the terrain's reference cotation, so a
            // reference of 10.0 gives a base of 9.0, with ARGILE_LIMONS as the soil class.
            rowData[databaseCorrected ? 3 : 4] = variant.getTerrain().getReferenceCotation() - 1.0;
            if (variant.isPressio())
                rowData[databaseCorrected ? 4 : 3] = EC7PressiometricalSoilType.ARGILE_LIMONS;
            else
                rowData[databaseCorrected ? 4 : 3] = EC7PenetrometricalSoilType.ARGILE_LIMONS;
        }
        else
        {
            // Later layers: the base is 1.0 below the current lowest layer's cotation (9.0 gives
            // 8.0), and the soil class is copied from that layer.
            rowData[databaseCorrected ? 3 : 4] = variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) - 1.0;
            if (variant.isPressio()) //On prend la derniere couche comme sol par defaut
                rowData[databaseCorrected ? 4 : 3] = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPressiometricalSoilType();
            else
                rowData[databaseCorrected ? 4 : 3] = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPenetrometricalSoilType();
        }

        // The layer is created from the cotation alone. The loop then writes each column's value
        // into the last row index, which sets the cotation again and fills name, color, soil class
        // and numbers, with each write firing its own event. It stops at getColumnCount, so
        // template entries beyond the current layout are not applied.
        variant.getTerrain().addSoilLayerAtCotation((Double)rowData[databaseCorrected ? 3 : 4]);

        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(rowData[i], getRowCount() - 1, i);

        // Fired after the per-cell events, with -1 in the column position and a trailing 1,
        // whereas removeRow sends a trailing -1.
        fireTableModelChanged(new int[] { getRowCount()-1, getRowCount()-1, -1, 1 } );

        return rowData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] removeRow(int index)
    {
        if (isValidRowIndex(index))
        {
            // Row values are captured before the layer is removed, because afterwards the index
            // points to the next layer or is out of range.
            Object[] previousRow = getRow(index);
            variant.getTerrain().removeSoilLayerAt(index);

            // notification après suppression
            fireTableModelChanged(new int[] { index, index, -1, -1 });

            return previousRow;
        }

        // For an out-of-range index nothing is removed and nothing is fired.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStringForRow(int index)
    {
        String line = "";

        // Builds text of the form name (soil type) [top~base], then columns 5 to 7 and, where they
        // exist, 8 and 9, separated by spaces. The part in parentheses is left out when the layer
        // has no soil type.
        String name = variant.getTerrain().getSoilLayerAt(index).getName();
        if (variant.isPressio()) 
            if (variant.getTerrain().getSoilLayerAt(index).getPressiometricalSoilType() != null)
                line = name + " (" + variant.getTerrain().getSoilLayerAt(index).getPressiometricalSoilType().toString() + ") [";
            else
                line = name + " [";
        else if (variant.getTerrain().getSoilLayerAt(index).getPenetrometricalSoilType() != null)
            line = name+ " (" + variant.getTerrain().getSoilLayerAt(index).getPenetrometricalSoilType().toString() + ") [";
        else
            line = name+ " ["; 
        
        double top;
        // A layer's top is the base of the layer above it, and for the first layer it is the
        // reference cotation. For example, with a reference of 10.0 and bases 9.0 and 8.0, row 1
        // spans 9.0~8.0.
        if (index == 0)
        	top = variant.getTerrain().getReferenceCotation();
        else
        	top = variant.getTerrain().getCotationAt(index-1);
        
        try
        {
        	// Both cotations use the cotation column's formatter, which is the two-decimal one
        	// because that name is not the gamma label. A ParseException replaces both values with
        	// #~#.
        	Formatter formatter = getFormatterFor(this.getColumnName(databaseCorrected ? 3 : 4));
        	line += formatter.valueToString(top) + "~" + formatter.valueToString(variant.getTerrain().getCotationAt(index));
        }
        catch(ParseException pe)
        {
        	line +="#~#";
        }
        
        line += "] ";
        line += this.getStringForCell(index, 5);
        line += " ";
        line+= this.getStringForCell(index, 6);
        line += " ";
        line+= this.getStringForCell(index, 7);
        // Column 8 exists only in layouts of 9 or more columns (penetrometric, or pressiometric
        // EC7_NEW), and column 9 only in penetrometric EC7_NEW, so an 8-column pressiometric table
        // stops at column 7.
        if(getColumnCount()>=9)
		{
            line+=" ";
			line+= this.getStringForCell(index,8);
        }
        if(getColumnCount()>=10)
        {
            line+=" ";
            line+= this.getStringForCell(index,9);
        }       
        
        return line;
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public Sorter[] getAvailableSorters()
	{
		// Sorting is offered only on the base-cotation column, whose index follows the flag.
		return new Sorter[] { new SoilSorter(databaseCorrected ? 3 : 4) };
	}

	/**
	 * Abstract so that the anonymous subclass in the constructor supplies only getNewRow; this
	 * base just carries the corrected flag that the subclass cannot read from the model.
	 */
	private static abstract class FondprofEC7NewRowProvider implements NewRowProvider
    {
	    private final boolean databaseCorrected;
	    
        private FondprofEC7NewRowProvider(boolean corrected)
        {
        	this.databaseCorrected = corrected;
        }
        
        protected boolean isDatabaseCorrected()
        {
        	return databaseCorrected;
        }
    }
}
