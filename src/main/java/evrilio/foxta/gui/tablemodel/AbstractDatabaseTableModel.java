/*
 * Describes the columns of an editable soil-layer table and chooses which of them a calculation
 * module shows. Each Column constant bundles a header key, a tooltip key, a value class and an
 * optional formatter with a getter and a setter. These reach a layer through SoilLayerContainer,
 * or reach the container itself for the base level. Each ColumnsFilter constant is an ordered list
 * of columns; every module kind has a _LOCAL form and a _GLOBAL form, and the global form drops
 * BASE_COTATION. getColumnsFilterFor maps a module and a local flag to one filter. The abstract
 * model keeps one current filter and asks it for column count, names, classes, tooltips and
 * formatters on every call, with nothing cached, so setColumnsFilter takes effect on the next
 * query.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.Terrainable;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

 public abstract class AbstractDatabaseTableModel extends DirectTableModel implements DynamicDirectTableModel
 {
    /**
     * The four values passed up have the types Integer, String, Color and Double. These match what
     * RANK, NAME, COLOR and BASE_COTATION return from getColumnClass, and those are the first four
     * columns of every _LOCAL set except PIECOEF_ERRONEOUS_TYPE_LOCAL. The filter is stored as
     * given; if it is null, getColumnCount and getTooltips throw NullPointerException the first
     * time they run.
     */
    protected AbstractDatabaseTableModel(ColumnsFilter columnsFilter)
    {
        super(new Object[]{0, "", Color.BLACK, 0.0});
        this.columnsFilter = columnsFilter;
    }

    /**
     * The current column set, read fresh by every column method. setColumnsFilter only assigns it
     * and this class fires no structure event itself, so any refresh of views after a swap is left
     * to the caller.
     */
    protected ColumnsFilter columnsFilter;

    public ColumnsFilter getColumnsFilter()
    {
        return this.columnsFilter;
    }

    public void setColumnsFilter(ColumnsFilter columnsFilter)
    {
        this.columnsFilter = columnsFilter;
    }

    /**
     * Looks a formatter up by the displayed header text, not by index. It scans the current set in
     * order and returns the formatter of the first column whose translated header equals the
     * argument, or null when nothing matches. A matched column with no formatter also gives null,
     * so the two cases look the same to a caller. Example: with FONDSUP_LOCAL, the header of
     * LIMIT_PRESSION matches at index 4 and DECIMAL_FORMATTER_00 comes back. A null header throws
     * NullPointerException on the first comparison.
     */
    public Formatter getFormatterFor(String header)
    {
        // Every getColumns call builds a new array. The loop bound comes from getColumnCount,
        // which asks the same filter, so it equals allColumns.length.
        Column[] allColumns = this.columnsFilter.getColumns();
        for(int i=0; i<this.getColumnCount(); i++)
        {
            // The comparison is on text produced by Resource.getLabel, so the argument must come
            // from the same label lookup. PRESSIOMETRICAL_SOIL_TYPE and PENETROMETRICAL_SOIL_TYPE
            // use the same header key. In the ALL_COLUMNS sets the pressiometric one comes first
            // (index 4 locally, 3 globally), so it is the one that matches.
            if(header.equals(allColumns[i].getHeader()))
            {
                return allColumns[i].getFormatter();
            }
        }
        return null;
    }

    /**
     * The array runs parallel to the column indices, with entry i being the tooltip of column i.
     * For example, TASDISQ_LOCAL yields six tooltips.
     */
    @Override
    public String[] getTooltips()
    {
        return this.columnsFilter.getTooltips();
    }

    /**
     * The column count is the length of the current set. Examples: 5 for
     * TASPIE_ISOLATED_PILE_LOCAL and 4 for its global form, 1 for either PIECOEF_ERRONEOUS_TYPE
     * set, and 45 for ALL_COLUMNS_LOCAL against 44 for ALL_COLUMNS_GLOBAL.
     */
    @Override
    public int getColumnCount()
    {
        return this.columnsFilter.getColumns().length;
    }

    /**
     * Maps the index into the current set and returns that column's translated header, or null
     * when the inherited index check rejects the index. Example: TASDISQ_GLOBAL at index 3 is
     * YOUNG_MODULUS, so the label for module_sol_header is returned.
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        if(this.isValidColumnIndex(columnIndex))
            return this.columnsFilter.getColumns()[columnIndex].getHeader();
        return null;
    }

    /**
     * The class returned here is the exact type that the column's setValue casts to. Whatever
     * supplies edited values must hand back that type. For instance, a Double sent to
     * SUBDIVISIONS_COUNT, which reports Integer, throws ClassCastException in the cast.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if(this.isValidColumnIndex(columnIndex))
            return this.columnsFilter.getColumns()[columnIndex].getColumnClass();
        return null;
    }

    /**
     * For a valid cell, only column 0 is locked and every other column is editable. Every
     * ColumnsFilter set begins with RANK, whose value comes from the row index and whose setValue
     * ignores its input, so this index test is what keeps the rank out of edits. Example: row 2,
     * column 0 gives false, and row 2, column 3 gives true. If a set were reordered so that RANK
     * was not first, the column now at index 0 would lock instead and RANK would accept edits that
     * do nothing.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if(this.isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return (columnIndex > 0);
        return false;
    }

    /**
     * The object that the Column accessors read and write through. Layers are fetched per row
     * index, and the base level is kept per row on the container rather than on the layer. Only
     * BASE_COTATION uses the cotation pair, every other layer column goes through getSoilLayerAt,
     * and RANK never touches the container at all.
     */
    public interface SoilLayerContainer
    {
        public SoilLayer getSoilLayerAt(int index);
        /**
         * Returns a primitive double. BASE_COTATION boxes it to a Double, which matches the class
         * that column reports.
         */
        public double getCotationAt(int index);
        /**
         * Takes a primitive double, so a null value passed to BASE_COTATION.setValue fails on
         * unboxing with NullPointerException before this method is reached.
         */
        public void setCotationAt(int index, double cote);
    }

    /**
     * Each constant is a self-contained column definition, shared by many ColumnsFilter sets, so a
     * change to one constant reaches every module that lists it. getHeader and getTooltip
     * translate a label key through Resource on every call. setValue casts its argument to the
     * class given by getColumnClass and does not check it first. Every column whose class is
     * Double returns a formatter, and every other column returns null.
     */
    public enum Column
    {
        /**
         * Shows a 1-based row number worked out from the index: row index 0 shows 1 and index 4
         * shows 5. It never touches the container, so the number stays right however the layers
         * are stored. It is the first entry of every ColumnsFilter set, and that is the position
         * isCellEditable locks.
         */
        RANK
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                // The sum is autoboxed to Integer, which matches the Integer.class this column
                // reports.
                return index + 1;
            }

            // Edits to the rank are ignored. Because the column is locked at index 0, this method
            // is not meant to receive values in normal use.
            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
            }

            public String getHeader()
            {
                return Resource.getLabel("num_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_numero_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Integer.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * Reads and writes the layer name as a String. setValue casts, so a value of any other
         * type throws ClassCastException. NAME sits at index 1 in every set that lists it, so it
         * is always editable, and it has no formatter.
         */
        NAME
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getName();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setName((String)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("name_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("name_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return String.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * Exposes the layer's display colour, with Color.class as its column class. A value handed
         * to setValue must be a java.awt.Color, or the cast fails. Like every non-Double column it
         * has no formatter.
         */
        COLOR
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getColor();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setColor((Color)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("couleur_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_couleur_symbole");
            }

            public Class<?> getColumnClass() {
                return Color.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * The only column stored on the container instead of the layer. getValue boxes
         * getCotationAt into a Double, and setValue unboxes the Double back. It appears in every
         * _LOCAL set except PIECOEF_ERRONEOUS_TYPE_LOCAL and in no _GLOBAL set, which is the same
         * split that hasCotation makes from the constant names.
         */
        BASE_COTATION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getCotationAt(index);
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                // The cast and unboxing happen here, so a null value throws NullPointerException
                // and a non-Double throws ClassCastException; in both cases the container is left
                // unchanged.
                slc.setCotationAt(index, (Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("cote_base_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_cote_base_couche");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setYoungModulus with a Double cast, and uses the scientific
         * formatter like the reaction and oedometrical modulus columns. It is listed by
         * ALL_COLUMNS, both TASSELDO sets, the two TASPIE pile-and-mesh sets, TASPLAQ, TASDISQ and
         * TASPLAN.
         */
        YOUNG_MODULUS
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getYoungModulus();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setYoungModulus((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("module_sol_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_module_sol_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * A Double column shown through DECIMAL_FORMATTER_00. It comes right after YOUNG_MODULUS
         * in the TASSELDO, TASPLAQ, TASDISQ and TASPLAN sets, but no TASPIE set lists it, even
         * where Young's modulus appears.
         */
        POISSON_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPoissonCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPoissonCoefficient((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_poisson_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("coeff_poisson_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * One of the two Integer columns, the other being RANK. setValue casts to Integer, so an
         * edit delivered as a Double throws ClassCastException, and there is no formatter. The
         * TASPIE_ISOLATED_PILE sets list it as their only soil datum, and both TASSELDO sets put
         * it last.
         */
        SUBDIVISIONS_COUNT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getSubdivisionsCount();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setSubdivisionsCount((Integer)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("nb_subdivisions_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_nb_subdivisions_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Integer.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * The first of three oedometric coefficients that always appear together and in this
         * order: this one, OVERCONSOLIDATION_PARAMETER, then VIRGIN_COMPRESSIBILITY_COEFFICIENT.
         * They appear in the ALL_COLUMNS, TASSELDO_3D_1D_OEDO and TASPIE_PILE_AND_MESH_NEW_ENGINE
         * sets.
         */
        COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getCompressibilityCoefficientInRecompression();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setCompressibilityCoefficientInRecompression((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_compressibilite_recompression_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("coeff_compressibilite_recompression_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setOverconsolidationCoefficient with a Double cast and
         * DECIMAL_FORMATTER_00. It sits between the other two oedometric coefficients in every set
         * that lists it.
         */
        OVERCONSOLIDATION_PARAMETER
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getOverconsolidationCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setOverconsolidationCoefficient((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_surconsolidation_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("coeff_compressibilite_vierge_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * The last of the three oedometric coefficients. In the ALL_COLUMNS, TASSELDO_3D_1D_OEDO
         * and TASPIE new-engine sets it is followed directly by VOLUMIC_WEIGHT.
         */
        VIRGIN_COMPRESSIBILITY_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getVirginCompressibilityCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setVirginCompressibilityCoefficient((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_compressibilite_vierge_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("coeff_surconsolidation_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Listed by ALL_COLUMNS, TASSELDO_3D_1D_OEDO and all four TASPIE pile-and-mesh sets, old
         * and new engine. The isolated-pile sets and the plain TASSELDO_3D_1D sets leave it out.
         */
        VOLUMIC_WEIGHT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getVolumicWeight();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setVolumicWeight((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("poids_volumique_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_poids_volumique_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Among the filters here, only the two ALL_COLUMNS sets list it. It therefore shows only
         * when getColumnsFilterFor falls through to its last branch, for example for a module of
         * no known variant type or for a null module.
         */
        K_TAN_DELTA
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getKTanDelta();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setKTanDelta((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("ktandelta_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_ktandelta_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Every PIECOEF set except the erroneous-type pair ends with this column. Outside PIECOEF,
         * only ALL_COLUMNS lists it.
         */
        HOLE_DIAMETER
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getHoleDiameter();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setHoleDiameter((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("diametre_forage_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_diametre_forage_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * An enum column typed SoilLayer.LayerOrigin. setValue casts to that enum, so the value
         * supplied must be one of its constants, and there is no formatter. It is the last column
         * of both TASPIE pile-and-mesh pairs.
         */
        LAYER_ORIGIN
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getLayerOrigin();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setLayerOrigin((SoilLayer.LayerOrigin)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("etat_couche_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_etat_couche_symbole");
            }

            public Class<?> getColumnClass()
            {
                return SoilLayer.LayerOrigin.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * Follows OEDOMETRICAL_MODULUS in the PIECOEF elastic and elastoplastic sets and in the
         * FONDSUP_EC7 sets. The F62 FONDSUP sets leave it out, and that absence is the only column
         * difference between FONDSUP and FONDSUP_EC7.
         */
        MENARD_RHEOLOGICAL_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getRheologicalCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setRheologicalCoefficient((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_rheologique_menard_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_coeff_rheologique_menard_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setCreepPressure. Among module sets, only the PIECOEF
         * elastoplastic pair lists it; there it is added together with LIMIT_PRESSION to the
         * elastic columns.
         */
        CREEP_PRESSION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getCreepPressure();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setCreepPressure((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pression_fluage_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pression_fluage_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * The most widely shared pressure column. The PIECOEF elastoplastic, FONDSUP, FONDSUP_EC7,
         * FONDPROF pressiometric and FONDPROF pressiometric EC7 sets all edit this same layer
         * property, so one stored value feeds every one of those tables.
         */
        LIMIT_PRESSION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getLimitPressure();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setLimitPressure((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pression_limite_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pression_limite_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * PIECOEF two-step and manual-buckling sets list this constant, while the three-step sets
         * list REACTION_COEFFICIENT_AT_FIRST_STEP on the same property. ALL_COLUMNS lists only
         * this one, so the shared value appears there once.
         */
        REACTION_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getReactionCoefficient();
            }
    
            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setReactionCoefficient((Double)value);
            }
    
            public String getHeader()
            {
                return Resource.getLabel("raideur_sol_symbole");
            }
    
            public String getTooltip()
            {
                return Resource.getLabel("tip_raideur_sol_symbole");
            }
    
            public Class<?> getColumnClass()
            {
                return Double.class;
            }
    
            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * PLASTIFICATION_PRESSION_AT_FIRST_STEP reads and writes this same property. The value
         * entered in a two-step table is therefore the first-step value a three-step table shows,
         * and the reverse.
         */
        PLASTIFICATION_PRESSION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPlastificationPressure();
            }
    
            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPlastificationPressure((Double)value);
            }
    
            public String getHeader()
            {
                return Resource.getLabel("pression_maximale_symbole");
            }
    
            public String getTooltip()
            {
                return Resource.getLabel("tip_pression_maximale_symbole");
            }
    
            public Class<?> getColumnClass()
            {
                return Double.class;
            }
    
            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Listed only by the PIECOEF_THREE_STEPS sets, where it opens the first of two step pairs.
         * It has its own header and tooltip keys but no storage of its own.
         */
        REACTION_COEFFICIENT_AT_FIRST_STEP
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                // Reads and writes the same layer property as REACTION_COEFFICIENT. An edit made
                // in either shows up in the other. The second-step column uses a separate property.
                return slc.getSoilLayerAt(index).getReactionCoefficient();
            }
    
            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setReactionCoefficient((Double)value);
            }
    
            public String getHeader()
            {
                return Resource.getLabel("raideur_sol_1_symbole");
            }
    
            public String getTooltip()
            {
                return Resource.getLabel("tip_raideur_sol_1_symbole");
            }
    
            public Class<?> getColumnClass()
            {
                return Double.class;
            }
    
            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Reads and writes getPlastificationPressure, the same property as
         * PLASTIFICATION_PRESSION, under separate label keys. Only the PIECOEF_THREE_STEPS sets
         * list it, and ALL_COLUMNS leaves it out so the value is not shown twice.
         */
        PLASTIFICATION_PRESSION_AT_FIRST_STEP
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPlastificationPressure();
            }
    
            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPlastificationPressure((Double)value);
            }
    
            public String getHeader()
            {
                return Resource.getLabel("pression_1_symbole");
            }
    
            public String getTooltip()
            {
                return Resource.getLabel("tip_pression_1_symbole");
            }
    
            public Class<?> getColumnClass()
            {
                return Double.class;
            }
    
            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Backed by its own accessors, get/setReactionCoefficient2, so it keeps a value separate
         * from the first step. It is listed by the three-step sets and by ALL_COLUMNS, and it uses
         * the scientific formatter like the other reaction columns.
         */
        REACTION_COEFFICIENT_AT_SECOND_STEP
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getReactionCoefficient2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setReactionCoefficient2((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("raideur_sol_2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_raideur_sol_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Backed by get/setPlastificationPressure2, separate from the first-step pressure. It
         * always comes directly after REACTION_COEFFICIENT_AT_SECOND_STEP in every set that lists
         * it.
         */
        PLASTIFICATION_PRESSION_AT_SECOND_STEP
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPlastificationPressure2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPlastificationPressure2((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pression_2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pression_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * An enum column typed SoilLayer.BehaviorType, cast in setValue and without a formatter.
         * Only the TASPIE new-engine sets and ALL_COLUMNS list it; in the TASPIE sets it comes
         * right after SUBDIVISIONS_COUNT and before the moduli.
         */
        BEHAVIOR_TYPE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getBehaviorType();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setBehaviorType((SoilLayer.BehaviorType)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("comportement");
            }

            public String getTooltip()
            {
                return Resource.getLabel("loi_de_comportement_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return SoilLayer.BehaviorType.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * A Double shown with the scientific formatter. It is shared by the PIECOEF elastic and
         * elastoplastic sets and the FONDSUP F62 and EC7 pressiometric sets, so all of them edit
         * one stored value.
         */
        OEDOMETRICAL_MODULUS
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getOedometricalModulus();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setOedometricalModulus((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("module_pressio_header");
            }

            public String getTooltip()
            {
                return Resource.getLabel("module_pressio_header_tooltip");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Reads and writes through get/setLateralFriction. All four FONDPROF sets list it, classic
         * and EC7, pressiometric and penetrometric alike.
         */
        LIMIT_LATERAL_FRICTION
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getLateralFriction();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setLateralFriction((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("frottement_lateral_unitaire_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_frottement_lateral_unitaire_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Paired with RHO_P in both non-EC7 FONDPROF sets, where RHO_S follows
         * LIMIT_LATERAL_FRICTION and RHO_P closes the list. The EC7 FONDPROF sets list neither.
         */
        RHO_S
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getRhoS();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setRhoS((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_rho_s");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_coeff_rho_s");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Shares its property with MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT. The non-EC7
         * pressiometric FONDPROF sets use this constant and the EC7 ones use the other, so for a
         * given layer a value entered under one framework is the value shown under the other.
         */
        PRESSIOMETRICAL_BEARING_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPressiometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPressiometricalBearingCoefficient((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("facteur_portance_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_facteur_portance_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setPenetrometricalBearingCoefficient, which is a different
         * property from the minimal and maximal coefficients that the EC7 penetrometric sets use.
         * Only the non-EC7 FONDPROF penetrometric sets and ALL_COLUMNS list it.
         */
        PENETROMETRICAL_BEARING_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPenetrometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPenetrometricalBearingCoefficient((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("facteur_kc");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_facteur_kc");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setRhoP with a Double cast. It is the last column of both
         * non-EC7 FONDPROF sets, coming after the pressiometric or penetrometric bearing
         * coefficient.
         */
        RHO_P
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getRhoP();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setRhoP((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("coeff_rho_p");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_coeff_rho_p");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * The only soil datum in the FONDSUP EC7 penetrometric sets. It also appears in the
         * classic and EC7 FONDPROF penetrometric sets, so those tables share one stored value.
         */
        PENETROMETRICAL_POINT_RESISTANCE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPenetrometricalPointResistance();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPenetrometricalPointResistance((Double)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("resistance_pointe_penetro");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_resistance_pointe_penetro");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * An enum column typed EC7PressiometricalSoilType. It uses the same label keys as
         * PENETROMETRICAL_SOIL_TYPE, so both show the same header text, and the header lookup in
         * getFormatterFor can only ever match the first of them.
         */
        PRESSIOMETRICAL_SOIL_TYPE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPressiometricalSoilType();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPressiometricalSoilType((EC7PressiometricalSoilType)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("classe_sol_ec7_fondprof");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_classe_sol_ec7_fondprof");
            }

            public Class<?> getColumnClass()
            {
                return EC7PressiometricalSoilType.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * The same header and tooltip keys as PRESSIOMETRICAL_SOIL_TYPE, but a different enum and
         * a different property. Each EC7 FONDPROF set lists only one of the two, right after
         * BASE_COTATION in the local form and after COLOR in the global form.
         */
        PENETROMETRICAL_SOIL_TYPE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPenetrometricalSoilType();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPenetrometricalSoilType((EC7PenetrometricalSoilType)value);
            }

            public String getHeader()
            {
                return Resource.getLabel("classe_sol_ec7_fondprof");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_classe_sol_ec7_fondprof");
            }

            public Class<?> getColumnClass()
            {
                return EC7PenetrometricalSoilType.class;
            }

            public Formatter getFormatter()
            {
                return null;
            }
        },
        /**
         * Despite its own kpmax label keys, it reads and writes
         * getPressiometricalBearingCoefficient, the same property as
         * PRESSIOMETRICAL_BEARING_COEFFICIENT. Only the FONDPROF_PRESSIOMETRICAL_EC7 sets list it,
         * and ALL_COLUMNS leaves it out.
         */
        MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPressiometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPressiometricalBearingCoefficient((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kpmax_ec7_fondprof");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kpmax_ec7_fondprof");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Backed by its own get/setMinimalBearingCoefficient property. It is listed by the
         * FONDPROF penetrometric EC7 sets, where it comes directly before its maximal counterpart,
         * and by ALL_COLUMNS.
         */
        MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getMinimalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setMinimalBearingCoefficient((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kcmin_ec7_fondprof");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kcmin_ec7_fondprof");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Backed by get/setMaximalBearingCoefficient, distinct from the penetrometrical bearing
         * coefficient of the non-EC7 sets. It is always listed right after
         * MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT.
         */
        MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getMaximalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setMaximalBearingCoefficient((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kcmax_ec7_fondprof");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kcmax_ec7_fondprof");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * One of only two columns using DECIMAL_FORMATTER_000, the other being Y_SLOPE. It is
         * listed by both TASSELDO sets, TASPLAQ and TASPLAN. TASPLAN lists it without Y_SLOPE, and
         * TASDISQ lists neither slope.
         */
        X_SLOPE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getXSlope();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setXSlope((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pente_x_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pente_x_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_000;
            }
        },
        /**
         * Always comes right after X_SLOPE. It appears in the TASSELDO and TASPLAQ sets but not in
         * TASPLAN, so a TASPLAN table edits one slope only.
         */
        Y_SLOPE
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getYSlope();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setYSlope((Double) value);
            }


            public String getHeader()
            {
                return Resource.getLabel("pente_y_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pente_y_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_000;
            }
        },
        /**
         * The first of ten SEMIPROF columns, which run from KF1 to EQUIVALENT_PERIMETER in
         * declaration order. They appear only in the SEMIPROF sets and in ALL_COLUMNS. The K
         * columns use the scientific formatter, while the P columns and the two equivalent sizes
         * use DECIMAL_FORMATTER_00.
         */
        KF1
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getKf1();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setKf1((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kf1_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kf1_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Follows KF1 in every set that lists it. setValue casts to Double, so an Integer coming
         * from an editor throws ClassCastException.
         */
        PF1
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPf1();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPf1((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pf1_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pf1_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Reads and writes through get/setKf2 with the scientific formatter. It is the second K/P
         * pair of the Kf group and always comes right after PF1.
         */
        KF2
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getKf2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setKf2((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kf2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kf2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Closes the Kf group. In both SEMIPROF sets it is followed by EQUIVALENT_DIAMETER, which
         * separates the Kf pairs from the Kt pairs.
         */
        PF2
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPf2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPf2((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pf2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pf2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Sits between the Kf and Kt groups in the SEMIPROF and ALL_COLUMNS sets. It is a Double
         * shown through DECIMAL_FORMATTER_00.
         */
        EQUIVALENT_DIAMETER
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getEquivalentDiameter();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setEquivalentDiameter((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("diametre_equivalent_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_diametre_equivalent_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Opens the Kt group and reads and writes through get/setKt1. Its label keys carry a _2
         * suffix and are used as they stand.
         */
        KT1
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getKt1();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setKt1((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("kt1_2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_kt1_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Follows KT1. It is a Double read and written through get/setPt1 and shown through
         * DECIMAL_FORMATTER_00.
         */
        PT1
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPt1();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPt1((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pt1_2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pt1_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * The second Kt coefficient, with the scientific formatter like every K column in this
         * group.
         */
        KT2
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getKt2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setKt2((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("kt2_2_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_kt2_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public  Formatter getFormatter()
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        /**
         * Follows KT2. In every set that lists it, it is followed only by EQUIVALENT_PERIMETER.
         */
        PT2
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getPt2();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setPt2((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("pt2_2_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_pt2_2_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * The last constant of the enum and the last column of the SEMIPROF and ALL_COLUMNS sets.
         * It is a Double read and written through get/setEquivalentPerimeter.
         */
        EQUIVALENT_PERIMETER
        {
            public Object getValue(SoilLayerContainer slc, int index)
            {
                return slc.getSoilLayerAt(index).getEquivalentPerimeter();
            }

            public void setValue(SoilLayerContainer slc, int index, Object value)
            {
                slc.getSoilLayerAt(index).setEquivalentPerimeter((Double) value);
            }

            public String getHeader()
            {
                return Resource.getLabel("perimetre_equivalent_symbole");
            }

            public String getTooltip()
            {
                return Resource.getLabel("tip_perimetre_equivalent_symbole");
            }

            public Class<?> getColumnClass()
            {
                return Double.class;
            }

            public Formatter getFormatter()
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        };

        /**
         * index is the table row index and is passed unchanged to the container; only RANK turns
         * it into a value itself.
         */
        public abstract Object getValue(SoilLayerContainer slc, int index);
        /**
         * value must already be of the getColumnClass type, because the implementations cast it
         * without checking; RANK ignores it.
         */
        public abstract void setValue(SoilLayerContainer slc, int index, Object value);
        /**
         * The text is resolved through Resource.getLabel on every call, so it follows the current
         * labels. getFormatterFor matches on this text.
         */
        public abstract String getHeader();
        public abstract String getTooltip();
        /**
         * Must agree with the type getValue returns and setValue casts to, because the model
         * passes this class on as the column's class.
         */
        public abstract Class<?> getColumnClass();
        /**
         * Non-null for every Double column and null for the rest. getFormatterFor passes whichever
         * it is straight to the caller.
         */
        public abstract Formatter getFormatter();
    }

    /**
     * Named, ordered column sets in which array position i is table column i. getColumns builds a
     * new array on each call, so writing into a returned array does not change the set. Every set
     * begins with RANK, and each _GLOBAL set is its _LOCAL partner without BASE_COTATION.
     */
    public enum ColumnsFilter
    {
        /**
         * The fallback set, used when getColumnsFilterFor sees no known variant type. It lists
         * every column except REACTION_COEFFICIENT_AT_FIRST_STEP,
         * PLASTIFICATION_PRESSION_AT_FIRST_STEP and MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT,
         * each of which would repeat a property already shown, giving 45 columns.
         */
        ALL_COLUMNS_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.PRESSIOMETRICAL_SOIL_TYPE,
                                    Column.PENETROMETRICAL_SOIL_TYPE,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.K_TAN_DELTA,
                                    Column.HOLE_DIAMETER,
                                    Column.LAYER_ORIGIN,
                                    Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                                    Column.CREEP_PRESSION,
                                    Column.LIMIT_PRESSION,
                                    Column.REACTION_COEFFICIENT,
                                    Column.PLASTIFICATION_PRESSION,
                                    Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                                    Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                                    Column.BEHAVIOR_TYPE,
                                    Column.OEDOMETRICAL_MODULUS,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                                    Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.KF1,
                                    Column.PF1,
                                    Column.KF2,
                                    Column.PF2,
                                    Column.EQUIVALENT_DIAMETER,
                                    Column.KT1,
                                    Column.PT1,
                                    Column.KT2,
                                    Column.PT2,
                                    Column.EQUIVALENT_PERIMETER};
            }

            // toString is abstract in this enum, so every constant must supply a label from
            // Resource. The _LOCAL and _GLOBAL forms of a set mostly share the same key.
            public String toString()
            {
                return Resource.getLabel("toutes_colonnes");
            }
        },
        /**
         * getColumnsFilterFor never returns this set, because it always gives TasseldoVariant the
         * oedometric set. It is reachable only by naming the constant or iterating the enum.
         */
        TASSELDO_3D_1D_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("tasseldo_3d_1d");
            }
        },
        /**
         * Adds the three oedometric coefficients and VOLUMIC_WEIGHT to the plain TASSELDO columns,
         * between POISSON_COEFFICIENT and the slopes. SUBDIVISIONS_COUNT stays last, for 13
         * columns.
         */
        TASSELDO_3D_1D_OEDO_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("tasseldo_3d_1d_oedo");
            }
        },
        /**
         * Chosen when the TASPIE pile mode is SINGLE_PILE, whatever shouldUseNewEngine returns,
         * since the pile-mode test runs first. Its only layer datum is SUBDIVISIONS_COUNT.
         */
        TASPIE_ISOLATED_PILE_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_isole");
            }
        },
        /**
         * Chosen for TASPIE when the mode is not SINGLE_PILE and the new engine is not requested.
         * It adds YOUNG_MODULUS, VOLUMIC_WEIGHT and LAYER_ORIGIN after the subdivisions.
         */
        TASPIE_PILE_AND_MESH_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.YOUNG_MODULUS,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.LAYER_ORIGIN};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * The new-engine form of the pile-and-mesh set. It inserts BEHAVIOR_TYPE before the moduli
         * and the three oedometric coefficients after YOUNG_MODULUS, and it keeps LAYER_ORIGIN
         * last.
         */
        TASPIE_PILE_AND_MESH_NEW_ENGINE_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.BEHAVIOR_TYPE,
                                    Column.YOUNG_MODULUS,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.LAYER_ORIGIN};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_et_maille_avec_oedometrique");
            }
        },
        /**
         * Chosen for the types the outer PIECOEF test catches: lateral pressiometric elastic mode
         * and pressiometric elastic buckling. HOLE_DIAMETER closes the list, as in every PIECOEF
         * set except the erroneous one.
         */
        PIECOEF_ELASTICAL_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.OEDOMETRICAL_MODULUS,
                                    Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                                    Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_elastique");
            }
        },
        /**
         * The elastic set with CREEP_PRESSION and LIMIT_PRESSION added after HOLE_DIAMETER. It is
         * chosen when the lateral pressiometric elastoplastic test is true.
         */
        PIECOEF_ELASTOPLASTICAL_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_elastoplastique");
            }
        },
        /**
         * Chosen only for SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS. Its
         * REACTION_COEFFICIENT and PLASTIFICATION_PRESSION edit the same properties as the first
         * step of the three-step set.
         */
        PIECOEF_TWO_STEPS_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_deux_paliers");
            }
        },
        /**
         * Chosen for both the manual and the assisted three-step types. It lists two
         * reaction/pressure pairs, the first stored in the same properties the two-step set uses
         * and the second in properties of its own.
         */
        PIECOEF_THREE_STEPS_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT_AT_FIRST_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_FIRST_STEP,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_trois_paliers");
            }
        },
        /**
         * Chosen only for FLAMBEMENT_SAISIE_MANUELLE. It is the two-step set without
         * PLASTIFICATION_PRESSION.
         */
        PIECOEF_MANUAL_BUCKLING_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_flambement_manuel");
            }
        },
        /**
         * Rank only, and chosen for any calculation type that the PIECOEF dispatch does not name.
         * Its name ends in _LOCAL, so hasCotation returns true even though the set has no
         * BASE_COTATION column.
         */
        PIECOEF_ERRONEOUS_TYPE_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_errone");
            }
        },
        /**
         * Chosen when the plate mode is usable in Tasplaq. That test comes first, so a mode usable
         * in both Tasplaq and Tasdisq lands here. Both slopes are listed.
         */
        TASPLAQ_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.YOUNG_MODULUS,
									Column.POISSON_COEFFICIENT,
		                            Column.X_SLOPE,
		                            Column.Y_SLOPE};
            }

            public String toString()
            {
                return Resource.getLabel("tasplaq");
            }
        },
        /**
         * Chosen when the plate mode fails the Tasplaq test but passes the Tasdisq one. It has no
         * slopes: only the rank, name, colour, base level, Young's modulus and Poisson
         * coefficient.
         */
        TASDISQ_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.YOUNG_MODULUS,
		                            Column.POISSON_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("tasdisq");
            }
        },
        /**
         * The plate fallback, used when the mode is usable in neither Tasplaq nor Tasdisq. It
         * lists X_SLOPE alone of the two slopes.
         */
        TASPLAN_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
					                Column.NAME,
					                Column.COLOR,
					                Column.BASE_COTATION,
					                Column.YOUNG_MODULUS,
					                Column.POISSON_COEFFICIENT,
					                Column.X_SLOPE};
            }

            public String toString()
            {
                return Resource.getLabel("tasplan");
            }
        },
        /**
         * Chosen whenever the FONDSUP framework is F62, whatever the data origin, because that
         * test runs before the origin tests.
         */
        FONDSUP_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.LIMIT_PRESSION,
                                    Column.OEDOMETRICAL_MODULUS};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup");
            }
        },
        /**
         * Chosen under a non-F62 framework for PRESSUREMETER origin and for every origin that is
         * neither PRESSUREMETER nor PENETROMETER. It is FONDSUP plus
         * MENARD_RHEOLOGICAL_COEFFICIENT.
         */
        FONDSUP_EC7_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.LIMIT_PRESSION,
                                    Column.OEDOMETRICAL_MODULUS,
                                    Column.MENARD_RHEOLOGICAL_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup_ec7");
            }
        },
        /**
         * Chosen under a non-F62 framework with PENETROMETER origin. Its only soil datum is
         * PENETROMETRICAL_POINT_RESISTANCE.
         */
        FONDSUP_EC7_PENETRO_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup_ec7_penetro");
            }
        },
        /**
         * Chosen for a non-EC7 FONDPROF calculation with isPressio true. It brackets the
         * pressiometric data between the friction and RHO_S columns and RHO_P last.
         */
        FONDPROF_PRESSIOMETRICAL_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.LIMIT_PRESSION,
                                    Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_pressiometrique");
            }
        },
        /**
         * The non-EC7 penetrometric counterpart. It swaps LIMIT_PRESSION and
         * PRESSIOMETRICAL_BEARING_COEFFICIENT for PENETROMETRICAL_POINT_RESISTANCE and
         * PENETROMETRICAL_BEARING_COEFFICIENT and keeps the rest in place.
         */
        FONDPROF_PENETROMETRICAL_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_penetrometrique");
            }
        },
        /**
         * Chosen for an EC7 FONDPROF calculation with isPressio true. It puts the soil class first
         * and ends with the maximal bearing coefficient, which shares storage with the classic
         * pressiometric coefficient.
         */
        FONDPROF_PRESSIOMETRICAL_EC7_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.PRESSIOMETRICAL_SOIL_TYPE,
                                    Column.LIMIT_PRESSION,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT};
            }

            public String toString()
            {
                return  Resource.getLabel("fondprof_pressiometrique_ec7");
            }
        },
        /**
         * Chosen for an EC7 FONDPROF calculation with isPressio false. The minimal and maximal
         * bearing coefficients here are separate properties, not shared with any classic column.
         */
        FONDPROF_PENETROMETRICAL_EC7_LOCAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.PENETROMETRICAL_SOIL_TYPE,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_penetrometrique_ec7");
            }
        },
        /**
         * Chosen for every SemiprofVariant, with no further test. After the base level it lists
         * the ten SEMIPROF columns in declaration order.
         */
        SEMIPROF_LOCAL
        {
            @Override
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.BASE_COTATION,
                                    Column.KF1,
                                    Column.PF1,
                                    Column.KF2,
                                    Column.PF2,
                                    Column.EQUIVALENT_DIAMETER,
                                    Column.KT1,
                                    Column.PT1,
                                    Column.KT2,
                                    Column.PT2,
                                    Column.EQUIVALENT_PERIMETER};
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("semiprof");
            }
        },
        /**
         * ALL_COLUMNS_LOCAL without BASE_COTATION, 44 columns. Every later index shifts down by
         * one, so PRESSIOMETRICAL_SOIL_TYPE sits at index 3.
         */
        ALL_COLUMNS_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.PRESSIOMETRICAL_SOIL_TYPE,
                                    Column.PENETROMETRICAL_SOIL_TYPE,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.K_TAN_DELTA,
                                    Column.HOLE_DIAMETER,
                                    Column.LAYER_ORIGIN,
                                    Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                                    Column.CREEP_PRESSION,
                                    Column.LIMIT_PRESSION,
                                    Column.REACTION_COEFFICIENT,
                                    Column.PLASTIFICATION_PRESSION,
                                    Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                                    Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                                    Column.BEHAVIOR_TYPE,
                                    Column.OEDOMETRICAL_MODULUS,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                                    Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.KF1,
                                    Column.PF1,
                                    Column.KF2,
                                    Column.PF2,
                                    Column.EQUIVALENT_DIAMETER,
                                    Column.KT1,
                                    Column.PT1,
                                    Column.KT2,
                                    Column.PT2,
                                    Column.EQUIVALENT_PERIMETER};
            }

            public String toString()
            {
                return Resource.getLabel("toutes_colonnes");
            }
        },
        /**
         * Like its local form, getColumnsFilterFor never returns it; TasseldoVariant always gets
         * the oedometric pair.
         */
        TASSELDO_3D_1D_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("tasseldo_3d_1d");
            }
        },
        /**
         * The global oedometric TASSELDO set. With BASE_COTATION removed, YOUNG_MODULUS moves to
         * index 3, and SUBDIVISIONS_COUNT stays last at index 11.
         */
        TASSELDO_3D_1D_OEDO_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.YOUNG_MODULUS,
                                    Column.POISSON_COEFFICIENT,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.X_SLOPE,
                                    Column.Y_SLOPE,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("tasseldo_3d_1d_oedo");
            }
        },
        /**
         * Four columns, with SUBDIVISIONS_COUNT at index 3. It is returned under the same
         * SINGLE_PILE test as the local form.
         */
        TASPIE_ISOLATED_PILE_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.SUBDIVISIONS_COUNT};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_isole");
            }
        },
        /**
         * The global old-engine pile-and-mesh set, with seven columns ending in LAYER_ORIGIN.
         */
        TASPIE_PILE_AND_MESH_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.YOUNG_MODULUS,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.LAYER_ORIGIN};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * The global new-engine pile-and-mesh set, with the same eleven columns as its local form
         * minus BASE_COTATION. Its toString uses the taspie_pieu_et_maille key.
         */
        TASPIE_PILE_AND_MESH_NEW_ENGINE_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.SUBDIVISIONS_COUNT,
                                    Column.BEHAVIOR_TYPE,
                                    Column.YOUNG_MODULUS,
                                    Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                                    Column.OVERCONSOLIDATION_PARAMETER,
                                    Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                                    Column.VOLUMIC_WEIGHT,
                                    Column.LAYER_ORIGIN};
            }

            public String toString()
            {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * The global elastic PIECOEF set; OEDOMETRICAL_MODULUS moves to index 3.
         */
        PIECOEF_ELASTICAL_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_elastique");
            }
        },
        /**
         * The global elastoplastic PIECOEF set, which ends with CREEP_PRESSION and LIMIT_PRESSION
         * like its local form.
         */
        PIECOEF_ELASTOPLASTICAL_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_elastoplastique");
            }
        },
        /**
         * The global two-step set, with REACTION_COEFFICIENT at index 3.
         */
        PIECOEF_TWO_STEPS_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_deux_paliers");
            }
        },
        /**
         * The global three-step set: two reaction/pressure pairs, then HOLE_DIAMETER, for eight
         * columns.
         */
        PIECOEF_THREE_STEPS_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT_AT_FIRST_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_FIRST_STEP,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_trois_paliers");
            }
        },
        /**
         * The global manual-buckling set: five columns, with REACTION_COEFFICIENT before
         * HOLE_DIAMETER.
         */
        PIECOEF_MANUAL_BUCKLING_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT,
                        Column.HOLE_DIAMETER};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_flambement_manuel");
            }
        },
        /**
         * The same single RANK column as its local form. hasCotation returns false here only
         * because of the _GLOBAL suffix.
         */
        PIECOEF_ERRONEOUS_TYPE_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK};
            }

            public String toString()
            {
                return Resource.getLabel("piecoef_errone");
            }
        },
        /**
         * The global Tasplaq set, selected under the same plate-mode order as its local form.
         */
        TASPLAQ_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.YOUNG_MODULUS,
		                            Column.POISSON_COEFFICIENT,
		                            Column.X_SLOPE,
		                            Column.Y_SLOPE};
            }

            public String toString()
            {
                return Resource.getLabel("tasplaq");
            }
        },
        /**
         * The global Tasdisq set: the rank, name, colour, Young's modulus and Poisson coefficient
         * only.
         */
        TASDISQ_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.YOUNG_MODULUS,
		                            Column.POISSON_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("tasdisq");
            }
        },
        /**
         * The global Tasplan set, the fallback plate choice. It keeps X_SLOPE at index 5.
         */
        TASPLAN_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.YOUNG_MODULUS,
			                        Column.POISSON_COEFFICIENT,
			                        Column.X_SLOPE};
            }

            public String toString()
            {
                return Resource.getLabel("tasplan");
            }
        },
        /**
         * The global F62 FONDSUP set, with LIMIT_PRESSION at index 3 and OEDOMETRICAL_MODULUS at
         * index 4.
         */
        FONDSUP_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.LIMIT_PRESSION,
                                    Column.OEDOMETRICAL_MODULUS};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup");
            }
        },
        /**
         * The global EC7 pressiometric FONDSUP set, also used for origins that are neither
         * PRESSUREMETER nor PENETROMETER.
         */
        FONDSUP_EC7_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.LIMIT_PRESSION,
                                    Column.OEDOMETRICAL_MODULUS,
                                    Column.MENARD_RHEOLOGICAL_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup_ec7");
            }
        },
        /**
         * The global EC7 penetrometric FONDSUP set: four columns, with the point resistance last.
         */
        FONDSUP_EC7_PENETRO_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE};
            }

            public String toString()
            {
                return Resource.getLabel("fondsup_ec7_penetro");
            }
        },
        /**
         * The global classic pressiometric FONDPROF set, eight columns ending with RHO_P.
         */
        FONDPROF_PRESSIOMETRICAL_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.LIMIT_PRESSION,
                                    Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_pressiometrique");
            }
        },
        /**
         * The global classic penetrometric FONDPROF set, the same layout as the pressiometric one
         * with the penetrometric columns swapped in.
         */
        FONDPROF_PENETROMETRICAL_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.RHO_S,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.RHO_P};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_penetrometrique");
            }
        },
        /**
         * The global EC7 pressiometric FONDPROF set, with the soil class at index 3.
         */
        FONDPROF_PRESSIOMETRICAL_EC7_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.PRESSIOMETRICAL_SOIL_TYPE,
                                    Column.LIMIT_PRESSION,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT};
            }

            public String toString()
            {
                return  Resource.getLabel("fondprof_pressiometrique_ec7");
            }
        },
        /**
         * The global EC7 penetrometric FONDPROF set, with the soil class at index 3 and the
         * min/max bearing coefficients last.
         */
        FONDPROF_PENETROMETRICAL_EC7_GLOBAL
        {
            public Column[] getColumns()
            {
                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.PENETROMETRICAL_SOIL_TYPE,
                                    Column.PENETROMETRICAL_POINT_RESISTANCE,
                                    Column.LIMIT_LATERAL_FRICTION,
                                    Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                                    Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT};
            }

            public String toString()
            {
                return Resource.getLabel("fondprof_penetrometrique_ec7");
            }
        },
        /**
         * The global SEMIPROF set, with KF1 at index 3 and the ten SEMIPROF columns filling
         * indices 3 to 12.
         */
        SEMIPROF_GLOBAL
        {
            @Override
            public Column[] getColumns()
            {

                return new Column[]{Column.RANK,
                                    Column.NAME,
                                    Column.COLOR,
                                    Column.KF1,
                                    Column.PF1,
                                    Column.KF2,
                                    Column.PF2,
                                    Column.EQUIVALENT_DIAMETER,
                                    Column.KT1,
                                    Column.PT1,
                                    Column.KT2,
                                    Column.PT2,
                                    Column.EQUIVALENT_PERIMETER};
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("semiprof");
            }
        };

        /**
         * Must return a set that begins with RANK, because the model locks column 0. Each
         * implementation here builds a new array on every call.
         */
        public abstract Column[] getColumns();
        public abstract String toString();

        /**
         * Decided from the constant's name alone: true for every constant whose name does not end
         * in _GLOBAL, which means all the _LOCAL ones. FONDSUP_LOCAL gives true and FONDSUP_GLOBAL
         * gives false. getColumns is never consulted, so renaming a constant or adding one with
         * another suffix changes the answer.
         */
        public boolean hasCotation()
        {
            return !this.name().endsWith("_GLOBAL");
        }
        
        /**
         * Builds the headers in the same order as getColumns, with index i being the label of
         * column i. The model's getColumnName returns the same text one index at a time.
         */
        public String[] getHeaders()
        {
            Column[] allColumns = this.getColumns();
            String[] headers = new String[allColumns.length];
            for(int i=0; i<headers.length; i++)
            {
                headers[i] = allColumns[i].getHeader();
            }
            return headers;
        }

        /**
         * Same shape as getHeaders, but for tooltips. The model's getTooltips returns this array
         * directly, so its order must follow the column order.
         */
        public String[] getTooltips()
        {
            Column[] allColumns = this.getColumns();
            String[] tooltips = new String[allColumns.length];
            for(int i=0; i<tooltips.length; i++)
            {
                tooltips[i] = allColumns[i].getTooltip();
            }
            return tooltips;
        }

        /**
         * Tests the module against the known variant types in a fixed order, and the local flag
         * then picks the _LOCAL form with base level or the _GLOBAL form without it. A module that
         * matches none gets the ALL_COLUMNS pair; this includes null, because instanceof is false
         * for null. A module that matches several types gets the first branch that applies, and
         * inside each branch the sub-tests are ordered so that the first match wins.
         */
        public static ColumnsFilter getColumnsFilterFor(Terrainable module, boolean local)
        {
            // TasseldoVariant always gets the oedometric pair, so this method never returns the
            // plain TASSELDO_3D_1D sets.
            if(module instanceof TasseldoVariant)
            {
                // Returns the oedometric set, local or global as asked.
                if (local)
                {
                    return TASSELDO_3D_1D_OEDO_LOCAL;
                }
                return TASSELDO_3D_1D_OEDO_GLOBAL;
            }
            else if(module instanceof TaspieVariant)
            {
                // The pile mode is tested before shouldUseNewEngine, so the engine flag only
                // matters once the mode is not SINGLE_PILE.
                if (((TaspieVariant)module).getPileMode() == PileMode.SINGLE_PILE)
                {
                    if (local)
                    {
                        return TASPIE_ISOLATED_PILE_LOCAL;
                    }
                    else
                    {
                        return TASPIE_ISOLATED_PILE_GLOBAL;
                    }
                }
                else if(((TaspieVariant)module).shouldUseNewEngine())
                {
                    if(local)
                    {
                        return TASPIE_PILE_AND_MESH_NEW_ENGINE_LOCAL;
                    }
                    else
                    {
                        return TASPIE_PILE_AND_MESH_NEW_ENGINE_GLOBAL;
                    }
                }
                else
                {
                    if (local)
                    {
                        return TASPIE_PILE_AND_MESH_LOCAL;
                    }
                    else
                    {
                        return TASPIE_PILE_AND_MESH_GLOBAL;
                    }
                }
            }
            else if(module instanceof PiecoefVariant)
            {
                // The outer test sends to the elastic sets in the else branch every type for which
                // the lateral elastic test is true, plus
                // FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE; all other types go through
                // the chain below. getTypeCalcul is called again for each test, and a null type
                // would throw NullPointerException at the first method call on it.
                if(!((PiecoefVariant)module).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() && ((PiecoefVariant)module).getTypeCalcul() != TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                {
                    // Elastoplastic lateral types are tested before the manual-entry types, so a
                    // type flagged elastoplastic gets the elastoplastic sets even if it matches a
                    // later test.
                    if(((PiecoefVariant)module).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                    {
                        if (local)
                            return PIECOEF_ELASTOPLASTICAL_LOCAL;
                        else
                            return PIECOEF_ELASTOPLASTICAL_GLOBAL;
                    }
                    else if(((PiecoefVariant)module).getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
                    {
                        // Only the manual two-step entry reaches the two-step sets. The assisted
                        // form is handled only for three steps, in the test below.
                        if (local)
                            return PIECOEF_TWO_STEPS_LOCAL;
                        else
                            return PIECOEF_TWO_STEPS_GLOBAL;
                    }
                    else if(((PiecoefVariant)module).getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || ((PiecoefVariant)module).getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
                    {
                        // The manual and assisted three-step entries share one column set, so both
                        // edit the same two step pairs.
                        if (local)
                            return PIECOEF_THREE_STEPS_LOCAL;
                        else
                            return PIECOEF_THREE_STEPS_GLOBAL;
                    }
                    else if(((PiecoefVariant)module).getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
                    {
                        // Only manual buckling reaches this branch; pressiometric elastic buckling
                        // was already routed to the elastic sets by the outer test.
                        if (local)
                            return PIECOEF_MANUAL_BUCKLING_LOCAL;
                        else
                            return PIECOEF_MANUAL_BUCKLING_GLOBAL;
                    }
                    else
                    {
                        // Any type not named above lands here and gets a rank-only table.
                        if (local)
                            return PIECOEF_ERRONEOUS_TYPE_LOCAL;
                        else
                            return PIECOEF_ERRONEOUS_TYPE_GLOBAL;
                    }
                }
                else
                {
                    if (local)
                        return PIECOEF_ELASTICAL_LOCAL;
                    else
                        return PIECOEF_ELASTICAL_GLOBAL;
                }
            }
            else if(module instanceof TasplaqVariant)
            {
                // Tasplaq usability is tested before Tasdisq, so a mode usable in both gets the
                // TASPLAQ sets. A mode usable in neither falls to TASPLAN.
                if(((TasplaqVariant)module).getPlate().getPlateMode().isUsableInTasplaq())
                {
                    if (local)
                    {
                        return TASPLAQ_LOCAL;
                    }
                    else
                    {
                        return TASPLAQ_GLOBAL;
                    }
                }
                else if(((TasplaqVariant)module).getPlate().getPlateMode().isUsableInTasdisq())
                {
                    if (local)
                    {
                        return TASDISQ_LOCAL;
                    }
                    else
                    {
                        return TASDISQ_GLOBAL;
                    }
                }
                else
                {
                    if (local)
                    {
                        return TASPLAN_LOCAL;
                    }
                    else
                    {
                        return TASPLAN_GLOBAL;
                    }
                }
            }
            else if(module instanceof FondsupVariant)
            {
                // F62 is tested first, so under that framework the data origin is never looked at.
                if(((FondsupVariant) module).getRegulatoryFramework() == RegulatoryFramework.F62)
                {
                    if(local)
                    {
                        return FONDSUP_LOCAL;
                    }
                    else
                    {
                        return FONDSUP_GLOBAL;
                    }
                }
                else if(((FondsupVariant) module).getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
                {
                    // Outside F62, a pressuremeter origin gets the sets that add
                    // MENARD_RHEOLOGICAL_COEFFICIENT to the F62 columns.
                    if(local)
                    {
                        return FONDSUP_EC7_LOCAL;
                    }
                    else
                    {
                        return FONDSUP_EC7_GLOBAL;
                    }
                }
                else if(((FondsupVariant) module).getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
                {
                    // Only a PENETROMETER origin gets the point-resistance sets.
                    if(local)
                    {
                        return FONDSUP_EC7_PENETRO_LOCAL;
                    }
                    else
                    {
                        return FONDSUP_EC7_PENETRO_GLOBAL;
                    }
                }
                else
                {
                    // Any other origin, including null, gets the same EC7 pressiometric sets as
                    // PRESSUREMETER.
                    if(local)
                    {
                        return FONDSUP_EC7_LOCAL;
                    }
                    else
                    {
                        return FONDSUP_EC7_GLOBAL;
                    }
                }
            }
            else if(module instanceof FondprofVariant)
            {
                // Two independent tests pick among four pairs: the EC7 framework test chooses
                // classic or EC7, and isPressio then chooses pressiometric or penetrometric.
                if(!((FondprofVariant)module).getCadreCalcul().isEC7())
                {
                    if(((FondprofVariant)module).isPressio())
                    {
                        if (local) {
                            return FONDPROF_PRESSIOMETRICAL_LOCAL;
                        } else {
                            return FONDPROF_PRESSIOMETRICAL_GLOBAL;
                        }
                    }
                    else
                    {
                        if (local) {
                            return FONDPROF_PENETROMETRICAL_LOCAL;
                        } else {
                            return FONDPROF_PENETROMETRICAL_GLOBAL;
                        }
                    }
                }
                else
                {
                    // Under EC7, isPressio again splits the pressiometric sets, with soil class
                    // and maximal coefficient, from the penetrometric ones, with soil class and
                    // min/max coefficients.
                    if(((FondprofVariant)module).isPressio())
                    {
                        if (local) {
                            return FONDPROF_PRESSIOMETRICAL_EC7_LOCAL;
                        } else {
                            return FONDPROF_PRESSIOMETRICAL_EC7_GLOBAL;
                        }
                    }
                    else
                    {
                        if (local) {
                            return FONDPROF_PENETROMETRICAL_EC7_LOCAL;
                        } else {
                            return FONDPROF_PENETROMETRICAL_EC7_GLOBAL;
                        }
                    }
                }
            }
            else if(module instanceof SemiprofVariant)
            {
               // SEMIPROF has a single pair and needs no test on the module beyond its type.
               if(local)
               {
                   return SEMIPROF_LOCAL;
               }
               else
               {
                   return SEMIPROF_GLOBAL;
               }
            }
            else
            {
                // The fallback for unknown module types and null shows almost every column, so
                // nothing needed by an unrecognised module is hidden.
                if (local) {
                    return ALL_COLUMNS_LOCAL;
                } else {
                    return ALL_COLUMNS_GLOBAL;
                }
            }
        }
    }
 }
