/*
 * Stores a soil profile as two index-aligned lists: the soil layers and the bottom cotation of
 * each layer, below a reference cotation. It also draws that profile for several calculation
 * modules. Every mutator calls setAsModified, and the value setters do so only when the value
 * actually changes. getCotationList merges the reference into the stored cotations; the thickness
 * lookup, the layer-by-cotation lookup and the 2D front view all work on its result. paint chooses
 * a 2D front view, a Tasseldo top view or a jPCT mesh for Groupie or Tasneg, sizing each from
 * piles, calculation points or view bounds held by the current module's variant. The nested
 * importer rebuilds a terrain from what exportToXML writes, and also reads older element layouts.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;

/**
 * Standardised implementation of the Terrain interface storing the soil layers and their cotations in lists.
 */
public class StandardTerrain extends AbstractFoxtaObject implements Terrain, XMLExportable<StandardTerrain, StandardTerrain.StandardTerrainImporter>
{
    /**
     * Bottom cotation of each soil layer, index-aligned with soilLayers: entry i is where layer i
     * ends, and the reference cotation is the top of layer 0. The add and remove methods change
     * both lists together to keep that pairing, and the 3D painters read top and bottom this way.
     */
    private final List2<Double> _cotes = new SmartList<>();
    /**
     * Soil layers from top to bottom; paint, getColors and the thumbnails walk them with the same
     * index as _cotes.
     */
    private final List2<SoilLayer> soilLayers = new SmartList<>();
    /**
     * Reference cotation, the top of the first layer. getCotationList inserts it among the stored
     * cotations, and the 3D meshes measure depths from it, so a layer bottom at -2 with reference
     * 0 ends 2 units below the mesh origin.
     */
    private double _coteRef = 0.0d;
    /**
     * Pile read only by the 2D front view, to widen the drawn terrain on the side it leans toward
     * in Taspie single-pile mode or Piecoef.
     */
    private Pile pile;
    /**
     * Additional layer settings: the 2D front view draws them as dashed lines and labels, Fondsup
     * widens the right side with the final cotation, and all four values are exported and
     * imported.
     */
    private boolean additionalLayerEnabled;
    private double additionalLayerInitialCotation;
    private double additionalLayerFinalCotation;
    private double additionalLayerVolumicWeight;
    
    private SoilType soilType = SoilType.ARGILES_LIMONS;
    private Terrain.SoilClass soilClass = Terrain.SoilClass.ARGILES_LIMONS_MOUS;
    private String title = "";
    private double kx = 0;
    private double ky = 0;
    private double cx = 0;
    private double cy = 0;


    /**
     * Constructs an empty Terrain.
     */
    public StandardTerrain()
    {
        // The display name comes from the terrain resource label. The additional layer weight
        // starts at 20 here, whereas the XML importer assigns 0.0 when the attribute is absent.
        super(Resource.getLabel("terrain"));
        additionalLayerVolumicWeight = 20;
    }


    /**
     * Only the importer assigns title in this class; it is exported unchanged.
     */
    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public SoilClass getSoilClass() {
        return soilClass;
    }


    /**
     * Setters here compare the incoming value with the stored one and call setAsModified only when
     * they differ, so writing the same value again does not mark the terrain modified. Enum values
     * are compared by identity, which for enums is the same as equality.
     */
    @Override
    public void setSoilClass(SoilClass soilClass) {
        if (this.soilClass != soilClass)
            setAsModified(this);
        this.soilClass = soilClass;
    }


    @Override
    public SoilType getSoilType() {
        return soilType;
    }


    @Override
    public void setSoilType(SoilType soilType) {
        if (this.soilType != soilType)
            setAsModified(this);
        this.soilType = soilType;
    }


    @Override
    public double getAdditionalLayerFinalCotation() {
        return additionalLayerFinalCotation;
    }


    @Override
    public void setAdditionalLayerFinalCotation(double additionalLayerFinalCotation) {
        if (this.additionalLayerFinalCotation != additionalLayerFinalCotation)
            setAsModified(this);
        this.additionalLayerFinalCotation = additionalLayerFinalCotation;
    }


    @Override
    public double getAdditionalLayerInitialCotation() {
        return additionalLayerInitialCotation;
    }


    @Override
    public void setAdditionalLayerInitialCotation(double additionalLayerInitialCotation) {
        if (this.additionalLayerInitialCotation != additionalLayerInitialCotation)
            setAsModified(this);
        this.additionalLayerInitialCotation = additionalLayerInitialCotation;
    }


    @Override
    public boolean isAdditionalLayerEnabled() {
        return additionalLayerEnabled;
    }


    @Override
    public void setAdditionalLayerEnabled(boolean additionalLayerEnabled) {
        if (this.additionalLayerEnabled != additionalLayerEnabled)
            setAsModified(this);
        this.additionalLayerEnabled = additionalLayerEnabled;
    }


    @Override
    public double getAdditionalLayerVolumicWeight() {
        return additionalLayerVolumicWeight;
    }


    @Override
    public void setAdditionalLayerVolumicWeight(double additionalLayerVolumicWeight) {
        if (this.additionalLayerVolumicWeight != additionalLayerVolumicWeight)
            setAsModified(this);
        this.additionalLayerVolumicWeight = additionalLayerVolumicWeight;
    }


    /**
     * The pile is compared by reference, so a different Pile object with equal contents still
     * marks the terrain modified.
     */
    @Override
    public void setPile(Pile pile) {
        if (this.pile != pile)
            setAsModified(this);
        this.pile = pile;
    }


    /**
     * Empties both lists together and resets the reference cotation to 0, marking the terrain
     * modified even if it was already empty. The additional layer, soil type and class, title,
     * coefficients and pile keep their values.
     */
    @Override
    public void clear() {
        setAsModified(this);
        _cotes.clear();
        soilLayers.clear();
        _coteRef = 0;
    }


    @Override
    public boolean contains(SoilLayer layer)
    {
        return soilLayers.contains(layer);
    }


    @Override
    public double getReferenceCotation()
    {
        return _coteRef;
    }


    @Override
    public void setReferenceCotation(double cotation)
    {
        if (cotation != _coteRef)
            setAsModified(this);
        _coteRef = cotation;
    }


    /**
     * With no layers the reference cotation is the bottom. Otherwise the result is the last
     * layer's stored cotation, read through getCotationAt without the reference inserted. For
     * example, reference 0 with cotations [-2, -5] gives -5.
     */
    @Override
    public double getBottomCotation()
    {
        if (soilLayers.isEmpty())
            return getReferenceCotation();

        return getCotationAt(soilLayers.size() - 1);
    }


    /**
     * Subtracts the last stored cotation from the reference cotation. An empty terrain has a height of 0.
     */
    @Override
    public double getZHeight() {
        // Reference 0 and cotations [-2, -5] give a height of 5. Emptiness is judged on _cotes
        // here, whereas isEmpty looks at soilLayers.
        if (_cotes.isEmpty())
            return 0;
        else
            return _coteRef - _cotes.getLast();
    }


    /**
     * Indexes outside the layer list give 0. Otherwise the thickness is the difference of
     * consecutive entries of getCotationList. With reference 0 and cotations [-2, -5] that list is
     * [0, -2, -5], so layer 0 is 2 thick and layer 1 is 3 thick.
     */
    @Override
    public double getThicknessAt(int i) {
        if (i < 0 || i >= soilLayers.size())
            return 0.0;
        else
        {
            double[] cotations = getCotationList();
            return cotations[i] - cotations[i + 1];
        }
    }


    /**
     * An index outside the list, negative or too large, is logged and answered with a fresh
     * placeholder layer named from the couche_factice label. The placeholder is not stored, so
     * edits made to it do not reach the terrain, and contains() reports false for it.
     */
    @Override
    public SoilLayer getSoilLayerAt(int i)
    {
        try
        {
            return soilLayers.get(i);
        }
        catch (IndexOutOfBoundsException e)
        {
            Common.getLogger().warn("Soil layer at 0-based index "+ i + " is needed but it currently exists only " + soilLayers.size() + " layers in the soil. Note that this could be normal, by example when creating a new project.");
            return new StandardSoilLayer(Resource.getLabel("couche_factice"));
        }
    }


    /**
     * Returns null instead of failing when there are no layers.
     */
    @Override
    public SoilLayer getLastSoilLayer()
    {
        return isEmpty() ? null: soilLayers.getLast();
    }


    /**
     * The array is sized to the current layer count and keeps the top-to-bottom order.
     */
    @Override
    public SoilLayer[] getSoilLayers() {
        return soilLayers.toArray(new SoilLayer[soilLayers.size()]);
    }


    @Override
    public Sequence<SoilLayer> getSoilLayers2() {
        return soilLayers.cloneSequence();
    }


    /**
     * An index at or past the end appends the layer at the end rather than at that index. Only the
     * layer list changes; _cotes is not touched, so no bottom cotation is added for an appended
     * layer. Within range, the layer is replaced and its cotation is kept.
     */
    @Override
    public void setSoilLayerAt(int i, SoilLayer layer)
    {
        setAsModified(this);
        if (i>=soilLayers.size())
            soilLayers.add(layer);
        else
            soilLayers.set(i, layer);
    }


    /**
     * When no cotation is stored, every index answers the reference cotation. Otherwise the index
     * goes straight to _cotes, so unlike getCotationList the reference is never inserted here.
     */
    @Override
    public double getCotationAt(int i)
    {
        if (_cotes.isEmpty())
            return _coteRef;
        else
            return _cotes.get(i);
    }


    /**
     * Only replaces an existing entry: an index at or past the end changes nothing, yet the
     * terrain is still marked modified. New cotations enter only through addSoilLayerAtCotation.
     */
    @Override
    public void setCotationAt(int i, double cotation)
    {
        setAsModified(this);
        if (i < _cotes.size())
            _cotes.set(i, cotation);
    }


    /**
     * Appends a default layer whose bottom is the given cotation. Layers are added at the bottom,
     * so successive cotations are expected to descend, as getSoilLayerAtCotation assumes.
     */
    @Override
    public synchronized void addSoilLayerAtCotation(double cotation)
    {
        setAsModified(this);
        _cotes.add(cotation);
        soilLayers.add(new StandardSoilLayer());
    }


    /**
     * Same as the overload above, but stores the caller's layer object itself at the bottom of the
     * profile.
     */
    @Override
    public synchronized void addSoilLayerAtCotation(SoilLayer layer, double cotation)
    {
        setAsModified(this);
        _cotes.add(cotation);
        soilLayers.add(layer);
    }


    /**
     * Removes layer i and its bottom cotation together so the lists stay aligned. The layer that
     * moves up into index i then starts at the bottom of the layer above it, or at the reference
     * when i is 0.
     */
    @Override
    public void removeSoilLayerAt(int i)
    {
        setAsModified(this);
        _cotes.remove(i);
        soilLayers.remove(i);
    }


    @Override
    public int getSoilLayerCount()
    {
        return soilLayers.size();
    }


    /**
     * Emptiness follows the layer list; getZHeight and paint test _cotes instead.
     */
    @Override
    public boolean isEmpty()
    {
        return soilLayers.isEmpty();
    }


    /**
     * Builds the boundaries from top to bottom, with the reference inserted once just before the
     * first stored cotation not above it; the array has one slot more than _cotes. i counts
     * written slots and i1 counts read entries, so i1 == i holds only until the reference is
     * written. Reference 0 with [-2, -5] gives [0, -2, -5]; reference 0 with [1, -3] gives [1, 0,
     * -3].
     */
    @Override
    public double[] getCotationList()
    {
        double[] ds;
        ds = new double[_cotes.size() + 1];
        int i = 0;
        for (int i1 = 0; i1 < _cotes.size(); i1++)
        {
            if (_cotes.get(i1) > _coteRef) ds[i++] = _cotes.get(i1);
            else if (i1 == i)
            {
                // First entry at or below the reference: the reference and the entry take two
                // slots, which puts i one ahead of i1 from here on, so the reference is never
                // inserted again.
                ds[i++] = _coteRef;
                ds[i++] = _cotes.get(i1);
            }
            else ds[i++] = _cotes.get(i1);
        }
        return ds;
    }


    @Override
    public double getKx()
    {
        return kx;
    }


    /**
     * Kx, Ky, Cx and Cy are stored, exported and imported with the usual change check; nothing
     * else in this class reads them.
     */
    @Override
    public void setKx(double kx)
    {
        if (kx != this.kx)
            setAsModified(this);
        this.kx = kx;
    }


    @Override
    public double getKy()
    {
        return ky;
    }


    @Override
    public void setKy(double ky)
    {
        if (ky != this.ky)
            setAsModified(this);
        this.ky = ky;
    }


    @Override
    public double getCx()
    {
        return cx;
    }


    @Override
    public void setCx(double cx)
    {
        if (cx != this.cx)
            setAsModified(this);
        this.cx = cx;
    }


    @Override
    public double getCy()
    {
        return cy;
    }


    @Override
    public void setCy(double cy)
    {
        if (cy != this.cy)
            setAsModified(this);
        this.cy = cy;
    }


    /**
     * Objects hidden by the visibility provider draw nothing. A 2D view of a terrain without
     * cotations is skipped, which guarantees the front view at least two entries in
     * getCotationList. 3D views go on even when empty and build meshes from whatever layers exist.
     */
    @Override
    public void paint(Graphics2D graphics, O3DReference reference, PaintInfo info)
    {
        if (!info.getVisibilityProvider().isFoxtaObjectVisible(this))
            return;

        if (_cotes.isEmpty() && info.getViewType().is2D())
            return;

        if (info.getViewType().is2D())
            this.paint2D(graphics, info);
        else
            this.paint3D(reference, info);
    }


    /**
     * Front views get the layer cross-section; every other 2D view goes to the top view, which
     * only Tasseldo draws.
     */
    private void paint2D(Graphics2D graphics, PaintInfo info)
    {
        if (info.getViewType().isFrontView())
            this.paint2DFrontView(graphics, info);
        else
            this.paint2DTopView(graphics, info);
    }


    /**
     * Draws each layer as a filled quadrilateral in drawing units where y is minus the cotation
     * times the scale, so a cotation of -2 lands at y = 30. The horizontal extent depends on the
     * module: fixed widths around ORIGINE_X, widened for an inclined pile or Fondsup, or the view
     * bounds for Tasplaq. Edges can slope for Tasplaq, Tasseldo and Groupie; labels, the
     * additional layer and the Groupie footing are drawn on top.
     */
    private void paint2DFrontView(Graphics2D graphics, PaintInfo info)
    {
        // Default left and right widths of the drawn terrain
        final int LARGEUR_DROITE = 100;
        final int LARGEUR_GAUCHE = 100;
        // horizontal anchor of the drawn layers
        final double ORIGINE_X = 130.0;
        // Drawing units per unit of cotation; the same 15 sets the footing height and converts
        // widths back for the label positions.
        double echelle = 15.0;

        // paint returned early when _cotes is empty, so this array holds at least two entries and
        // the first-two and top-and-bottom trims below are always in range.
        double[] cotations = getCotationList(); // on memorise les cotations

        // we get the bottom i.e. the lowest layer cotation
        double coteMin = cotations[cotations.length - 1];

        // Only 2 nodes in Fondsup with shearing properties
        if (   (info.getCurrentModule() == Fondsup.getModule()
                        && ((FondsupVariant)info.getCurrentModule().getCurrentVariant()).getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
                )
            cotations = new double[]{cotations[0], cotations[1]}; // keep the first two cotations

        // if the terrain is too complex, we get in anyway top and bottom cotations for performance concerns
        if (cotations.length > 50)
            cotations = new double[]{cotations[0], cotations[cotations.length - 1]}; // get top and bottom cotations


        // for an inclined pile
        double largeurGauche = LARGEUR_GAUCHE;
        // Both widths start at 100 drawing units on each side of ORIGINE_X. Fondsup later widens
        // the right side by (final additional cotation - coteMin) x 15, with coteMin taken before
        // any trim: final 0 and bottom -8 add 120.
        double largeurDroite = LARGEUR_DROITE;
        // Applies only with a pile set, in Taspie single-pile mode or Piecoef. The side the pile
        // leans to grows by its horizontal drift over the terrain height. Example: inclination -10
        // degrees, reference 0 and last cotation -10 widen the left side by 15 x 10 x tan(10
        // degrees), about 26.4, to 126.4.
        if ((pile != null) && ((info.getCurrentModule() == Taspie.getModule()
                                    && Taspie.getModule().getCurrentVariant().getPileMode() == PileMode.SINGLE_PILE)
                               || info.getCurrentModule() == Piecoef.getModule()))
        {
            double angle;
            // A negative inclination leans left and is made positive before the degrees-to-radians
            // conversion; zero or positive widens the right side.
            if (pile.getInclinaison() < 0)
            {
                angle = -pile.getInclinaison();
                angle = angle * Math.PI / 180;
                largeurGauche += echelle*(_coteRef-_cotes.getLast())*Math.tan(angle);
            }
            else
            {
                angle = pile.getInclinaison();
                angle = angle*Math.PI/180;
                largeurDroite += echelle*(_coteRef-_cotes.getLast())*Math.tan(angle);
            }
        }

        // for the ADDITIONAL layer - this is only in fondsup
        if (info.getCurrentModule() == Fondsup.getModule())
            largeurDroite += (additionalLayerFinalCotation - coteMin)*echelle;

        // Antialiasing for shapes and LCD-style text is switched on for everything drawn below;
        // the hints remain set on the Graphics2D afterwards.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        // view bounds used for the inclined layers
        double largeurVueMinX = 1e100;
        // Start values for the min/max searches: 1e100 for minima and -1e100 for maxima, so the
        // first coordinate found replaces them.
        double largeurVueMaxX = -1e100;
        double largeurVueMinY = 1e100;
        double largeurVueMaxY = -1e100;

        // inclinated layers for tasplaq: get the chart viewport bounds
        if (info.getCurrentModule() == Tasplaq.getModule())
        {
            // Tasplaq uses the data panel's graphical bounds, in model units, with one unit of
            // margin left and right. These bounds also become the polygon's x extent and the label
            // position below.
            CoordinateSystemInfo coordInfo = info.getCurrentDataPanel().getCoordinateSystemInfo(info.getViewType(), info.getVisibilityProvider());
            largeurVueMinX = coordInfo.getGraphicalBounds().getXMin() - 1.0;
            largeurVueMaxX = coordInfo.getGraphicalBounds().getXMax() + 1.0;
            largeurVueMinY = coordInfo.getGraphicalBounds().getYMin();
            largeurVueMaxY = coordInfo.getGraphicalBounds().getYMax();
        }
        // tasseldo : get the layers depth with extremum calculation points
        else if (info.getCurrentModule() == Tasseldo.getModule())
        {
            // Tasseldo arbitrary views use a fixed window of plus or minus 5 on both axes.
            if (info.getViewType().isArbitrary())
            {
                largeurVueMinX = -5;
                largeurVueMaxX = 5;
                largeurVueMinY = -5;
                largeurVueMaxY = 5;
            }
            else
            {
            	// Otherwise the window spans the calculation points' X and Y ranges; the fallbacks
            	// after both loops handle degenerate cases.
            	largeurVueMinX = 1e100;
                largeurVueMaxX = -1e100;
            	for (int i = 0; i < info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount(); i++)
            	{
            		CalculationPoint point = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
            		if (point.getX() < largeurVueMinX)
            			largeurVueMinX = point.getX();
            		if (point.getX() > largeurVueMaxX)
            			largeurVueMaxX = point.getX();
            	}
                largeurVueMinY = 1e100;
                largeurVueMaxY = -1e100;
                for (int i = 0; i < info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount(); i++)
                {
                	CalculationPoint point = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
                	if (point.getY() < largeurVueMinY)
            			largeurVueMinY = point.getY();
            		if (point.getY() > largeurVueMaxY)
            			largeurVueMaxY = point.getY();
            	}
            	// A range pinned exactly to 0 at both ends, for example every point at x = 0, is
            	// widened to plus or minus 5.
            	if ((largeurVueMinX == 0.0) && (largeurVueMaxX == 0.0))
            	{
            		largeurVueMinX = -5;
            		largeurVueMaxX = 5;
            	}
            	if ((largeurVueMinY == 0.0) && (largeurVueMaxY == 0.0))
            	{
            		largeurVueMinY = -5;
            		largeurVueMaxY = 5;
            	}
            	// With no calculation point the sentinels are still in place, so plus or minus 5
            	// is forced. A single point gets a one-unit window starting at its own
            	// coordinates: a point at (3, 4) gives x from 3 to 4 and y from 4 to 5.
            	if (info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount() == 0)
            	{
            		largeurVueMinX = -5;
            		largeurVueMaxX = 5;
            		largeurVueMinY = -5;
            		largeurVueMaxY = 5;
            	}
            	else if (info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount() == 1)
            	{
            		largeurVueMinX = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(0).getX();
            		largeurVueMaxX = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(0).getX() + 1;
            		largeurVueMinY = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(0).getY();
            		largeurVueMaxY = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(0).getY() + 1;
            	}
            }
        }
        // these layers are horizontal: get the pile position
        else if (info.getCurrentModule() == Groupie.getModule())
        {
            // Groupie bounds come from each pile's flanges, with the pile's Y coordinate feeding
            // the horizontal X range and its X coordinate the Y range, then extended to where each
            // pile foot lands. If reading the piles throws any exception, all four bounds become
            // 0.
            try
            {
                for(int i=0; i<info.getCurrentVariant(GroupieVariant.class).getPileCount(); i++)
                {
                    Pile pile = info.getCurrentVariant(GroupieVariant.class).getPile(i);

                    // left and right flange position
                    if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 < largeurVueMinX)
                        largeurVueMinX = pile.getCoordinates().getY() - pile.getDiameter()/2.0;

                    if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 > largeurVueMaxX)
                        largeurVueMaxX = pile.getCoordinates().getY() + pile.getDiameter()/2.0;

                    // lower and upper flange position
                    if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 < largeurVueMinY)
                        largeurVueMinY = pile.getCoordinates().getX() - pile.getDiameter()/2.0;

                    if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 > largeurVueMaxY)
                        largeurVueMaxY = pile.getCoordinates().getX() + pile.getDiameter()/2.0;

                    // left and right flange position
                    if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 < largeurVueMinX)
                        largeurVueMinX = pile.getCoordinates().getY() - pile.getDiameter()/2.0;

                    if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 > largeurVueMaxX)
                        largeurVueMaxX = pile.getCoordinates().getY() + pile.getDiameter()/2.0;

                    // lower and upper flange position
                    if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 < largeurVueMinY)
                        largeurVueMinY = pile.getCoordinates().getX() - pile.getDiameter()/2.0;

                    if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 > largeurVueMaxY)
                        largeurVueMaxY = pile.getCoordinates().getX() + pile.getDiameter()/2.0;

                    // for inclined slope
                    double longueur = pile.getZHeight();
                    double theta = pile.getAlpha();
                    double phi = pile.getBeta();

                    // Horizontal drift of the pile foot: length x sin(beta) x sin(alpha) along Y
                    // and length x cos(beta) x sin(alpha) along X. Length 10, alpha 30 degrees and
                    // beta 90 degrees shift the Y flanges by 5 and the X flanges by 0.
                    if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180) < largeurVueMinX)
                        largeurVueMinX = pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180);

                    if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180) > largeurVueMaxX)
                        largeurVueMaxX = pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180);

                    if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180) < largeurVueMinY)
                        largeurVueMinY = pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180);

                    if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180) > largeurVueMaxY)
                        largeurVueMaxY = pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180);
                }
            }
            catch(Exception e)
            {
                // With zero bounds every slope offset below, bound times slope or tangent, is 0,
                // so the layers are drawn flat.
                largeurVueMinX = largeurVueMaxX = largeurVueMinY = largeurVueMaxY = 0;
            }
        }
        else
            largeurVueMinX = largeurVueMaxX = largeurVueMinY = largeurVueMaxY = 0;

        // we print the layers
        for (int i = 0; i < cotations.length-1; i++)
        {
            // One pass per pair of consecutive boundaries. soilLayers.get(i) needs at least
            // cotations.length - 1 layers, which holds when each stored cotation has its layer.
            // The fill gradient uses a lightened colour, the layer colour, then a darkened colour.
            final Color COLOR = soilLayers.get(i).getColor();
            graphics.setPaint(Color.BLACK);

            // LightColor and darkColor for rectangles
            Color lightColor = Tools.darkenOrLightenColor(COLOR, 0.5f);
            Color darkColor = Tools.darkenOrLightenColor(COLOR, -0.5f);

            // the layer border
            graphics.setStroke(new AdaptiveStroke(2.0f, info));

            // by default the soil layers are not inclined
            double gauche1 = 0;
            // Offsets added to the cotation at each corner: gauche1 and droite1 tilt the layer's
            // top edge, gauche2 and droite2 its bottom edge. The top reuses the slope of the layer
            // above, so adjacent layers share an edge, and layer 0 keeps a flat top.
            double droite1 = 0;
            double gauche2 = 0;
            double droite2 = 0;

            // inclination: tasplaq and tasseldo
            if ((info.getCurrentModule() == Tasplaq.getModule() && info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq()) || info.getCurrentModule() == Tasseldo.getModule())
            {
                // Tasplaq, with a plate mode usable there, and Tasseldo slope each edge by -bound
                // x slope: XSlope in Y-front views, YSlope in X-front views. An XSlope of 0.1 with
                // bounds -4 to 6 gives an offset of 0.4 on the left and -0.6 on the right.
                if (info.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW || info.getViewType() == ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW)
                {
                    info.getCurrentDataPanel().getCoordinateSystemInfo(info.getViewType(), info.getVisibilityProvider());
                    if (i>0)
                    {
                        gauche1 = -largeurVueMinX * soilLayers.get(i - 1).getXSlope();
                        droite1 = -largeurVueMaxX * soilLayers.get(i - 1).getXSlope();
                    }
                    gauche2 = -largeurVueMinX * soilLayers.get(i).getXSlope();
                    droite2 = -largeurVueMaxX * soilLayers.get(i).getXSlope();
                }
                else if (info.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW || info.getViewType() == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW)
                {
                    info.getCurrentDataPanel().getCoordinateSystemInfo(info.getViewType(), info.getVisibilityProvider());
                    if (i>0)
                    {
                        gauche1 = -largeurVueMinX * soilLayers.get(i - 1).getYSlope();
                        droite1 = -largeurVueMaxX * soilLayers.get(i - 1).getYSlope();
                    }
                    gauche2 = -largeurVueMinX * soilLayers.get(i).getYSlope();
                    droite2 = -largeurVueMaxX * soilLayers.get(i).getYSlope();
                }
            }

            // inclination: tasplan
            if (info.getCurrentModule() == Tasplaq.getModule() && info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplan())
            {
                // A plate mode usable in Tasplan applies XSlope whatever the view. This block runs
                // after the previous one, so when both conditions hold, its offsets are the ones
                // kept.
                if (i>0)
                {
                    gauche1 = -largeurVueMinX * soilLayers.get(i - 1).getXSlope();
                    droite1 = -largeurVueMaxX * soilLayers.get(i - 1).getXSlope();
                }
                gauche2 = -largeurVueMinX * soilLayers.get(i).getXSlope();
                droite2 = -largeurVueMaxX * soilLayers.get(i).getXSlope();
            }

            // inclination: groupie
            if (info.getCurrentModule() == Groupie.getModule())
            {
                // Groupie slopes layers only in arbitrary front views. With azimuth in use after
                // advanced parameters were modified, the apparent angle is dip x cos(azimuth)
                // here, otherwise the layer's angy. Offsets are bound x tan(angle): dip 10 degrees
                // at azimuth 60 gives 5 degrees, and a bound of 4 then gives about 0.35.
                if (info.getViewType() == ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW)
                {
                    if (i>0)
                    {
                        double angle;
                        if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                            angle = soilLayers.get(i-1).getDip()*Math.cos(soilLayers.get(i-1).getAzimuth()*Math.PI/180);
                        else
                            angle = soilLayers.get(i-1).getAngy();

                        gauche1 = largeurVueMinX * Math.tan(angle*Math.PI/180);
                        droite1 = largeurVueMaxX * Math.tan(angle*Math.PI/180);
                    }

                    double angle;
                    if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                        angle = soilLayers.get(i).getDip()*Math.cos(soilLayers.get(i).getAzimuth()*Math.PI/180);
                    else
                        angle = soilLayers.get(i).getAngy();

                    gauche2 = largeurVueMinX * Math.tan(angle*Math.PI/180);
                    droite2 = largeurVueMaxX * Math.tan(angle*Math.PI/180);

                }
                else if (info.getViewType() == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW)
                {
                    // X-front view: the angle is -dip x sin(azimuth) or angx, and it applies to
                    // the Y bounds, which were built from the piles' X coordinates.
                    if (i>0)
                    {
                        double angle;
                        if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                            angle = -soilLayers.get(i-1).getDip()*Math.sin(soilLayers.get(i-1).getAzimuth()*Math.PI/180);
                        else
                            angle = soilLayers.get(i-1).getAngx();

                        gauche1 = largeurVueMinY * Math.tan(angle*Math.PI/180);
                        droite1 = largeurVueMaxY * Math.tan(angle*Math.PI/180);
                    }

                    double angle;
                    if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                        angle = -soilLayers.get(i).getDip()*Math.sin(soilLayers.get(i).getAzimuth()*Math.PI/180);
                    else
                        angle = soilLayers.get(i).getAngx();

                    gauche2 = largeurVueMinY * Math.tan(angle*Math.PI/180);
                    droite2 = largeurVueMaxY * Math.tan(angle*Math.PI/180);

                }
            }

            // Corners go top-left, top-right, bottom-right, bottom-left. Tasplaq scales its
            // model-unit bounds by echelle; other modules use widths already in drawing units
            // around ORIGINE_X, which gives 30 to 230 by default. Y is negated so higher cotations
            // are drawn higher.
            DoublePolygon polygon = new DoublePolygon();
            if (info.getCurrentModule() == Tasplaq.getModule())
            {
                polygon.addPoint(largeurVueMinX * echelle, -(cotations[i] + gauche1) * echelle);
                polygon.addPoint(largeurVueMaxX * echelle, -(cotations[i] + droite1) * echelle);
                polygon.addPoint(largeurVueMaxX * echelle, -(cotations[i + 1] + droite2) * echelle);
                polygon.addPoint(largeurVueMinX * echelle, -(cotations[i + 1] + gauche2) * echelle);
            }
            else
            {
                polygon = new DoublePolygon();
                polygon.addPoint(ORIGINE_X-largeurGauche, -(cotations[i] + gauche1) * echelle);
                polygon.addPoint(ORIGINE_X+largeurDroite, -(cotations[i] + droite1) * echelle);
                polygon.addPoint(ORIGINE_X+largeurDroite, -(cotations[i + 1] + droite2) * echelle);
                polygon.addPoint(ORIGINE_X-largeurGauche, -(cotations[i + 1] + gauche2) * echelle);
            }

            // The outline is stroked before the fill, so the fill paints over the inner side of
            // the stroke.
            graphics.draw(polygon);

            // gradation with vertical axis
            graphics.setPaint(new LinearGradientPaint(
                    (float)(ORIGINE_X-largeurGauche), -(float)(cotations[i]*echelle),
                    (float)(ORIGINE_X+largeurDroite), -(float)(cotations[i+1]*echelle),
                    new float[] {0.0f, 0.5f, 1.0f},
                    new Color[] {lightColor, COLOR, darkColor}
                    ));

            // The gradient runs diagonally from the top-left of the unsloped box to its
            // bottom-right, going light, then layer colour, then dark.
            graphics.fill(polygon);

            // Printing of the bottom elevation value
            graphics.setPaint(Color.BLACK);
            // Bottom cotation label, such as -5.0 m, to the right of the layer. The font shape
            // takes model coordinates: Tasplaq places it 0.3 past the view's right bound, while
            // other modules divide largeurDroite by echelle before adding it to 9.33.
            if (info.getCurrentModule() == Tasplaq.getModule())
                graphics.fill(new AdaptiveFontShape(cotations[i + 1] + " m", largeurVueMaxX + 0.3, cotations[i + 1], 10,
                        AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
            else
                graphics.fill(new AdaptiveFontShape(cotations[i + 1] + " m", 9.33 + largeurDroite / echelle, cotations[i + 1], 10,
                        AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
        }

        // The reference cotation label uses the same x positions as the bottom labels and is
        // omitted for Fondsup or when no cotation is stored.
        if (info.getCurrentModule() == Tasplaq.getModule())
        {
            if (!_cotes.isEmpty() && info.getCurrentModule() != Fondsup.getModule())
            {
                graphics.setPaint(Color.BLACK);
                graphics.fill(new AdaptiveFontShape(Resource.getLabel("cote_reference") + " : " + _coteRef + " m", largeurVueMaxX + 0.3, _coteRef, 10,
                        AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
            }
        }
        else
        {
            if (!_cotes.isEmpty() && info.getCurrentModule() != Fondsup.getModule())
            {
                graphics.setPaint(Color.BLACK);
                graphics.fill(new AdaptiveFontShape(Resource.getLabel("cote_reference") + " : " + _coteRef + " m", 9.33 + largeurDroite / echelle, _coteRef, 10,
                        AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
            }
        }

        // Printing of the additional layer lines
        if (additionalLayerEnabled)
        {
            // Dashed style of 5 on and 5 off for the additional layer. When the initial cotation
            // is above the final one, verticals at both terrain edges join them and a horizontal
            // closes the top at the initial cotation; otherwise only the horizontal at the initial
            // cotation is drawn.
            graphics.setPaint(Color.BLACK);
            float[] dash = new float[2];
            dash[0] = 5.0f;
            dash[1] = 5.0f;
            graphics.setStroke(new AdaptiveStroke(1,
                    java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_ROUND, 1.0f, dash,
                    3.0f, info));
            if (additionalLayerInitialCotation > additionalLayerFinalCotation)
            {
                graphics.draw(new Line2D.Double(ORIGINE_X-largeurGauche, -additionalLayerFinalCotation * echelle, ORIGINE_X-largeurGauche, -additionalLayerInitialCotation * echelle));
                graphics.draw(new Line2D.Double(ORIGINE_X+largeurDroite, -additionalLayerFinalCotation * echelle, ORIGINE_X+largeurDroite, -additionalLayerInitialCotation * echelle));
                graphics.draw(new Line2D.Double(ORIGINE_X-largeurGauche, -additionalLayerInitialCotation * echelle, ORIGINE_X+largeurDroite, -additionalLayerInitialCotation * echelle));
            }
            else
            {
                graphics.draw(new Line2D.Double(ORIGINE_X-largeurGauche, -additionalLayerInitialCotation * echelle, ORIGINE_X+largeurDroite, -additionalLayerInitialCotation * echelle));
            }

            // The initial cotation gets its own label only when it differs from the final one, so
            // equal values are labelled once.
            if (additionalLayerInitialCotation != additionalLayerFinalCotation)
                graphics.fill(new AdaptiveFontShape(Resource.getLabel("sommet_sol_fondsup") + " : " + additionalLayerInitialCotation + " m", 9.33 + largeurDroite / echelle, additionalLayerInitialCotation, 10,
                        AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
            graphics.fill(new AdaptiveFontShape(Resource.getLabel("sommet_final_sol_fondsup") + " : " + additionalLayerFinalCotation + " m", 9.33 + largeurDroite / echelle, additionalLayerFinalCotation, 10,
                    AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
        }

        // Case of Groupie module: we show the footing
        if (info.getCurrentModule() == Groupie.getModule())
        {
            // Dessin de la semelle
            Rectangle2D rectTete = new Rectangle2D.Double(55.0, -_coteRef*echelle-15, 150.0, 15);

            // draws the foundating
            graphics.setStroke(new AdaptiveStroke(2.0f, info));
            // The footing is a 150 by 15 rectangle from x 55 to 205, sitting on the reference
            // cotation: with reference 0 it spans y -15 to 0, one unit of cotation at scale 15.
            graphics.setPaint(Color.BLACK); // black border
            graphics.draw(rectTete);

            // Plate colour fades from brighter at the top-left corner to darker at the
            // bottom-right.
            GradientPaint gradient = new GradientPaint(55.0f, -(float)_coord.getZ()*15.0f - 15.0f, Plate.PLATE_COLOR.brighter(), 205.0f, -(float)_coord.getZ()*15.0f, Plate.PLATE_COLOR.darker());
            graphics.setPaint(gradient);
            graphics.fill(rectTete); // plate color with vertical gradient
        }
    }


    /**
     * Only Tasseldo draws a terrain top view; other modules draw nothing here.
     */
    private void paint2DTopView(Graphics2D graphics, PaintInfo info)
    {
        if (info.getCurrentModule() == Tasseldo.getModule())
            paint2DTopViewTasseldo(graphics, info);
    }


    /**
     * Draws a translucent square footprint centred on the origin, large enough for every
     * calculation point and for the depth of the Tasseldo variant's terrain, at scale 15 with y
     * negated.
     */
    private void paint2DTopViewTasseldo(Graphics2D graphics, PaintInfo info) {
        // Sentinels of plus or minus 1e6, replaced by the first calculation point and used below
        // to detect that there was none.
        double largeurVueMinX = 1e6;
        double largeurVueMaxX = -1e6;
        double largeurVueMinY = 1e6;
        double largeurVueMaxY = -1e6;

        //Calculation points
        for (int i = 0; i < info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount(); i++)
        {
            CalculationPoint point = info.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
            if (point.getCoordinates().getX() < largeurVueMinX)
                largeurVueMinX = point.getCoordinates().getX();
            if (point.getCoordinates().getX() > largeurVueMaxX)
                largeurVueMaxX = point.getCoordinates().getX();
            if (point.getCoordinates().getY() < largeurVueMinY)
                largeurVueMinY = point.getCoordinates().getY();
            if (point.getCoordinates().getY() > largeurVueMaxY)
                largeurVueMaxY = point.getCoordinates().getY();
        }

        // Bounds still at the sentinels mean no calculation point, giving a window of plus or
        // minus 1; otherwise two units of margin are added on each side.
        if (((largeurVueMinX == 1e6) && (largeurVueMaxX == -1e6)) && ((largeurVueMinY == 1e6) && (largeurVueMaxY == -1e6)))
        {
            largeurVueMinX = -1.;
            largeurVueMaxX = 1.;
            largeurVueMinY = -1.;
            largeurVueMaxY = 1.;
        }
        else
        {
            largeurVueMinX -= 2.;
            largeurVueMaxX += 2.;
            largeurVueMinY -= 2.;
            largeurVueMaxY += 2.;
        }

        // Bornes symétriques autour de l'origine
        if (largeurVueMaxX > -largeurVueMinX)
            largeurVueMinX = -largeurVueMaxX;
        else
            largeurVueMaxX = -largeurVueMinX;

        // Both ranges are mirrored about the origin using their larger half, so X bounds -3 to 7
        // become -7 to 7; the Y range is handled the same way.
        if (largeurVueMaxY > -largeurVueMinY)
            largeurVueMinY = -largeurVueMaxY;
        else
            largeurVueMaxY = -largeurVueMinY;

        // The footprint is twice the mirrored window, so plus or minus 7 becomes plus or minus 14.
        double minX = largeurVueMinX * 2;
        double maxX = largeurVueMaxX * 2;
        double minY = largeurVueMinY * 2;
        double maxY = largeurVueMaxY * 2;
        double maxRadius = 0;

        // maxRadius is 1.5 times the depth from the first to the last boundary of the Tasseldo
        // variant's terrain, not this object's. Any exception leaves it at 0, and the depth then
        // has no effect.
        try
        {
            double[] cotations = info.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList();
            maxRadius = (cotations[0]-cotations[cotations.length-1]) * 1.5;
        }
        catch (Exception e)
        {
            // keep the default radius
            maxRadius = 0;
        }

        // A footprint narrower than the depth-based size is widened to plus or minus maxRadius /
        // 2. A depth of 30 gives maxRadius 45; plus or minus 14 fails the test because 28 < 45,
        // and becomes plus or minus 22.5.
        if (maxX*2 < maxRadius)
        {
            minX = -maxRadius / 2;
            maxX = maxRadius / 2;
        }
        if (maxY*2 < maxRadius)
        {
            minY = -maxRadius / 2;
            maxY =  maxRadius / 2;
        }

        // Same scale of 15 as the front view, with y negated. The fill is black at alpha 35 out of
        // 255, with a gray border.
        int scale = 15;
        DoublePolygon polygon = new DoublePolygon(new Point2D[] {
                new Point2D.Double(minX*scale, -minY*scale),
                new Point2D.Double(minX*scale, -maxY*scale),
                new Point2D.Double(maxX*scale, -maxY*scale),
                new Point2D.Double(maxX*scale, -minY*scale)});

        graphics.setColor(new Color(0, 0, 0, 35));
        graphics.fill(polygon);
        graphics.setStroke(new AdaptiveStroke(2.4f, info));
        graphics.setColor(Color.GRAY);
        graphics.draw(polygon);
    }


    /**
     * 3D painting needs a reference to receive the root group; without one nothing happens. Only
     * Groupie and Tasneg build a terrain mesh.
     */
    private void paint3D(O3DReference reference, PaintInfo info)
    {
        if (reference==null)
            return;

        if(info.getCurrentModule() == Groupie.getModule())
            paint3DGroupie(reference, info);
        else if(info.getCurrentModule() == Tasneg.getModule())
            paint3DTasneg(reference, info);
    }


    /**
     * Builds a jPCT footing slab plus one box per soil layer for Groupie. Two sets of bounds are
     * tracked: the plain pile footprint, which sizes the footing, and the Height bounds, which
     * also cover where inclined piles reach and size the soil boxes. Every mesh is linked to a
     * root group that is handed back through reference.
     */
    private void paint3DGroupie(O3DReference reference, PaintInfo info)
    {
        double largeurVueMinY = 1e6;
        double largeurVueMaxY = -1e6;
        double largeurVueMinX = 1e6;
        double largeurVueMaxX = -1e6;
        double largeurVueMinYHeight = 1e6;
        double largeurVueMaxYHeight = -1e6;
        double largeurVueMinXHeight = 1e6;
        double largeurVueMaxXHeight = -1e6;

        for(int i=0; i<info.getCurrentVariant(GroupieVariant.class).getPileCount(); i++)
        {
            // In plus and advanced mode with the family data panel open, only piles of that
            // panel's family count; in every other case all piles do.
            Pile pile = info.getCurrentVariant(GroupieVariant.class).getPile(i);

            // If we are in advanced mode, keep only the pile of the current family
            if (!info.getCurrentVariant(GroupieVariant.class).isPlusMode() || !info.getCurrentVariant(GroupieVariant.class).isAdvancedMode() || !(info.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel) || pile.getNewFamily()==((GroupiePlusAdvancedFamilyDataPanel)info.getCurrentDataPanel()).getFamily())
            {
                // horizontal  coordinates
                if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 < largeurVueMinY)
                    largeurVueMinY = pile.getCoordinates().getY() - pile.getDiameter()/2.0;
                if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 > largeurVueMaxY)
                    largeurVueMaxY = pile.getCoordinates().getY() + pile.getDiameter()/2.0;

                if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 < largeurVueMinX)
                    largeurVueMinX = pile.getCoordinates().getX() - pile.getDiameter()/2.0;
                if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 > largeurVueMaxX)
                    largeurVueMaxX = pile.getCoordinates().getX() + pile.getDiameter()/2.0;

                // in different position if there is an inclined abutment in advanced mode
                if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 < largeurVueMinYHeight)
                    largeurVueMinYHeight = pile.getCoordinates().getY() - pile.getDiameter()/2.0;
                if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 > largeurVueMaxYHeight)
                    largeurVueMaxYHeight = pile.getCoordinates().getY() + pile.getDiameter()/2.0;

                if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 < largeurVueMinXHeight)
                    largeurVueMinXHeight = pile.getCoordinates().getX() - pile.getDiameter()/2.0;
                if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 > largeurVueMaxXHeight)
                    largeurVueMaxXHeight = pile.getCoordinates().getX() + pile.getDiameter()/2.0;

                // In plus mode, take the pile inclination into account
                if (info.getCurrentVariant(GroupieVariant.class).isPlusMode())
                {
                    // Pile reach outside advanced mode uses the pile's own length and angles. In
                    // advanced mode, a pile without family uses length 20 and no inclination. A
                    // pile with a family uses the family's alpha and beta and a length from the
                    // family head Zp to the last cotation of its terrain, or 20 when that terrain
                    // is empty: Zp 0 with last cotation -12 gives 12.
                    double longueur;
                    double theta, phi;
                    if (!info.getCurrentVariant(GroupieVariant.class).isAdvancedMode())
                    {
                        longueur = pile.getZHeight();
                        theta = pile.getAlpha();
                        phi = pile.getBeta();
                    }
                    else if(pile.getNewFamily() == null) // No family
                    {
                        longueur = 20;
                        theta = 0;
                        phi = 0;
                    }
                    else
                    {
                        if (pile.getNewFamily().getTerrain().isEmpty())
                            longueur = 20;
                        else // Length from the family head down to the last layer of its terrain
                            longueur = pile.getNewFamily().getZp() - pile.getNewFamily().getTerrain().getCotationAt(pile.getNewFamily().getTerrain().getSoilLayerCount()-1);

                        theta = pile.getNewFamily().getAlpha();
                        phi = pile.getNewFamily().getBeta();
                    }

                    // Advanced mode spreads the foot by length x tan(alpha), other plus-mode piles
                    // by length x sin(alpha). With length 10, alpha 30 degrees and beta 90
                    // degrees, the Y shift is about 5.77 against 5, and the X shift is 0.
                    if (info.getCurrentVariant(GroupieVariant.class).isAdvancedMode())
                    {
                        // horizontal left and right flange position
                        if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.tan(theta * Math.PI/180) < largeurVueMinYHeight)
                            largeurVueMinYHeight = pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.tan(theta * Math.PI/180);
                        if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.tan(theta * Math.PI/180) > largeurVueMaxYHeight)
                            largeurVueMaxYHeight = pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.tan(theta * Math.PI/180);
                        // horizontal lower and upper flange position
                        if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.tan(theta * Math.PI/180) < largeurVueMinXHeight)
                            largeurVueMinXHeight = pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.tan(theta * Math.PI/180);
                        if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.tan(theta * Math.PI/180) > largeurVueMaxXHeight)
                            largeurVueMaxXHeight = pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.tan(theta * Math.PI/180);

                    }
                    else
                    {
                        // left and right flange position
                        if (pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180) < largeurVueMinYHeight)
                            largeurVueMinYHeight = pile.getCoordinates().getY() - pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180);
                        if (pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180) > largeurVueMaxYHeight)
                            largeurVueMaxYHeight = pile.getCoordinates().getY() + pile.getDiameter()/2.0 + longueur*Math.sin(phi * Math.PI/180) * Math.sin(theta * Math.PI/180);

                        // lower and upper flange position
                        if (pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180) < largeurVueMinXHeight)
                            largeurVueMinXHeight = pile.getCoordinates().getX() - pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180);
                        if (pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180) > largeurVueMaxXHeight)
                            largeurVueMaxXHeight = pile.getCoordinates().getX() + pile.getDiameter()/2.0 + longueur*Math.cos(phi* Math.PI/180) * Math.sin(theta * Math.PI/180);
                    }
                }
            }
        }

        // Case of no pile
        double largeurVueMinXPlat;
        double largeurVueMaxXPlat;
        double largeurVueMinYPlat;
        double largeurVueMaxYPlat;
        double largeurVueMinXHeightPlat;
        double largeurVueMaxXHeightPlat;
        double largeurVueMinYHeightPlat;
        double largeurVueMaxYHeightPlat;
        if ((largeurVueMinY == 1e6) && (largeurVueMaxY == -1e6) && (largeurVueMinX == 1e6) && (largeurVueMaxX == -1e6))
        {
            // No pile counted gives a footprint of plus or minus 1. Otherwise the axes swap, XPlat
            // taking the pile Y range and YPlat the pile X range, each times 1.1, which moves both
            // ends away from zero: -2 to 5 becomes -2.2 to 5.5.
            largeurVueMinXPlat = -1;
            largeurVueMaxXPlat = 1;
            largeurVueMinYPlat = -1;
            largeurVueMaxYPlat = 1;
        }
        else
        {
            largeurVueMinXPlat = largeurVueMinY * 1.1;
            largeurVueMaxXPlat = largeurVueMaxY * 1.1;
            largeurVueMinYPlat = largeurVueMinX * 1.1;
            largeurVueMaxYPlat = largeurVueMaxX * 1.1;
        }

        if ((largeurVueMinYHeight == 1e6) && (largeurVueMaxYHeight == -1e6) && (largeurVueMinXHeight == 1e6) && (largeurVueMaxXHeight == -1e6))
        {
            // Same fallback, swap and 1.1 factor for the bounds that include inclined pile reach;
            // these are not mirrored about the origin below.
            largeurVueMinXHeightPlat = -1;
            largeurVueMaxXHeightPlat = 1;
            largeurVueMinYHeightPlat = -1;
            largeurVueMaxYHeightPlat = 1;
        }
        else
        {
            largeurVueMinXHeightPlat = largeurVueMinYHeight * 1.1;
            largeurVueMaxXHeightPlat = largeurVueMaxYHeight * 1.1;
            largeurVueMinYHeightPlat = largeurVueMinXHeight * 1.1;
            largeurVueMaxYHeightPlat = largeurVueMaxXHeight * 1.1;
        }

        // Bornes symétriques autour de l'origine
        if (largeurVueMaxXPlat > -largeurVueMinXPlat)
            largeurVueMinXPlat = -largeurVueMaxXPlat;
        else
            largeurVueMaxXPlat = -largeurVueMinXPlat;

        // Mirroring keeps the larger half on each footprint axis, so -2.2 to 5.5 becomes -5.5 to
        // 5.5 and the footing is centred on the origin.
        if (largeurVueMaxYPlat > -largeurVueMinYPlat)
            largeurVueMinYPlat = -largeurVueMaxYPlat;
        else
            largeurVueMaxYPlat = -largeurVueMinYPlat;

        // Empty root group: every mesh built below is linked to it, and it alone goes back through
        // reference.
        Object3D masterRootO3DGroup = new Object3D(0);//create a root group

        // Size of the footing
        double footingLength;
        // Footing thickness is the variant's value in plus mode; otherwise it is one twelfth of
        // the shorter footprint side, so sides of 12 and 6 give 0.5.
        if (info.getCurrentVariant(GroupieVariant.class).isPlusMode())
            footingLength = info.getCurrentVariant(GroupieVariant.class).getFootingThickness();
        else
            footingLength = Math.min((largeurVueMaxXPlat-largeurVueMinXPlat)/12.0, (largeurVueMaxYPlat-largeurVueMinYPlat)/12.0); // 1/12 of the smaller side of the foundation

        double footingDepth = 0;
        // In the advanced family panel the slab is offset by the family head Zp minus the variant
        // terrain's reference; elsewhere it starts at 0.
        if (info.getCurrentVariant(GroupieVariant.class).isPlusMode() && info.getCurrentVariant(GroupieVariant.class).isAdvancedMode() && info.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)
            footingDepth = ((GroupiePlusAdvancedFamilyDataPanel)info.getCurrentDataPanel()).getFamily().getZp() - info.getCurrentVariant(GroupieVariant.class).getTerrain().getReferenceCotation();

        // Footing creation
        Object3D substructureFooting = new Object3D(10);
        // Ten triangles, matching the capacity passed to Object3D: two for each vertical wall at
        // minY, maxX, maxY and minX, then two for the face at -footingDepth. No face is built at
        // -footingLength.
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMinYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMaxYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMaxXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMaxYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMaxYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingLength, largeurVueMinYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMinYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMinYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat));
        substructureFooting.addTriangle(new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMinYPlat), new SimpleVector(largeurVueMinXPlat, -footingDepth, largeurVueMaxYPlat), new SimpleVector(largeurVueMaxXPlat, -footingDepth, largeurVueMaxYPlat));
        // White additional colour, lighting independent of position, depth writes on and culling
        // off, so faces render from both sides. The footing gets transparency level 1, while the
        // layer meshes use 0.
        substructureFooting.setAdditionalColor(Color.WHITE);
        substructureFooting.setSpecularLighting(false);//light remains on faces, whatever their position
        substructureFooting.setDepthBufferWrites(true);
        substructureFooting.setCulling(false);
        substructureFooting.setTransparency(1);
        // Links the footing with the root group; each layer mesh below is linked the same way.
        substructureFooting.addChild(masterRootO3DGroup);

        // For every layer: drawing
        if (info.getCurrentVariant(GroupieVariant.class).isPlusMode() && info.getCurrentVariant(GroupieVariant.class).isAdvancedMode() && info.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)
        {
            // Get the current family: only its terrain is displayed
            Family family = ((GroupiePlusAdvancedFamilyDataPanel)info.getCurrentDataPanel()).getFamily();

            // In the advanced family panel only that family's terrain is drawn, as flat boxes over
            // the reach bounds. Layer 0 starts at the family head Zp and deeper layers at the
            // previous cotation, all measured from this terrain's reference. With reference 0, Zp
            // 1 and cotations [-2, -5], the boxes span 1 to -2 and -2 to -5.
            for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++)
            {
                // we get the layer top and bottom
                double top;
                double bottom = family.getTerrain().getCotationAt(i) - _coteRef;

                //if the layer is the first
                if(i == 0)
                    top = family.getZp() - _coteRef;
                else
                    top = family.getTerrain().getCotationAt(i-1) - _coteRef;

                // mesh of the layer
                Object3D soilLayerO3D = new Object3D(10);
                // Bottom face and four walls, ten triangles; no top face is built.
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMaxYHeightPlat));//Bottom face
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMinYHeightPlat));//side faces
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMinYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMinYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top, largeurVueMinYHeightPlat));
                soilLayerO3D.setAdditionalColor(family.getTerrain().getSoilLayerAt(i).getColor());
                soilLayerO3D.setSpecularLighting(false);//light remains on faces, whatever their position
                soilLayerO3D.setCulling(false);
                soilLayerO3D.setTransparency(0);
                soilLayerO3D.addChild(masterRootO3DGroup);
            }
        }

        // Soil layers of Groupie complex (inclined layers)
        if (info.getCurrentVariant(GroupieVariant.class).isPlusMode() && !info.getCurrentVariant(GroupieVariant.class).isAdvancedMode() && info.getCurrentDataPanel() instanceof GroupiePlusSoilDataPanel)
        {
            // Inclined layers for plus mode outside advanced mode, with the soil panel open. topY1
            // to topY4 carry the previous layer's bottom corner offsets, so each top matches the
            // layer above. They start at 0, giving layer 0 a flat top at the reference. Each layer
            // reads _cotes at its own index, so every layer needs its cotation.
            double topY1=0, topY2=0, topY3=0, topY4=0; // inclination offsets of the layer top (bottom of the previous layer)

            for(int i=0; i<soilLayers.size(); i++)
            {
                // we get the layer top and bottom
                double bottom = _cotes.get(i) - _coteRef;
                double top;

                //if the layer is the first
                if (i == 0)
                    top = 0;
                else
                    top = _cotes.get(i - 1) - _coteRef;

                // calculation of the inclination
                double angly;
                // Same apparent angles as the 2D Groupie view: derived from dip and azimuth when
                // enabled, otherwise angy and angx.
                if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                    angly = soilLayers.get(i).getDip() * Math.cos(soilLayers.get(i).getAzimuth() * Math.PI / 180);
                else
                    angly = soilLayers.get(i).getAngy();

                double anglx;
                if (info.getCurrentVariant(GroupieVariant.class).isAdvancedParametersModified() && info.getCurrentVariant(GroupieVariant.class).isUseAzimuth())
                    anglx = -soilLayers.get(i).getDip() * Math.sin(soilLayers.get(i).getAzimuth() * Math.PI / 180);
                else
                    anglx = soilLayers.get(i).getAngx();

                // inclination offsets of the four corners of the layer bottom
                double y1 = Math.tan(anglx * Math.PI / 180) * largeurVueMaxXHeightPlat + Math.tan(-angly * Math.PI / 180) * largeurVueMinYHeightPlat;
                // Corner offset = tan(anglx) x X + tan(-angly) x Y, with y1 at (maxX, minY), y2 at
                // (minX, minY), y3 at (minX, maxY) and y4 at (maxX, maxY). With anglx 5 degrees,
                // angly 0 and X bounds of plus or minus 4, y1 and y4 are about 0.35 and y2 and y3
                // about -0.35.
                double y2 = Math.tan(anglx * Math.PI / 180) * largeurVueMinXHeightPlat + Math.tan(-angly * Math.PI / 180) * largeurVueMinYHeightPlat;
                double y3 = Math.tan(anglx * Math.PI / 180) * largeurVueMinXHeightPlat + Math.tan(-angly * Math.PI / 180) * largeurVueMaxYHeightPlat;
                double y4 = Math.tan(anglx * Math.PI / 180) * largeurVueMaxXHeightPlat + Math.tan(-angly * Math.PI / 180) * largeurVueMaxYHeightPlat;

                // mesh of the layer with inclined top and bottom surfaces
                Object3D soilLayerO3D = new Object3D(10);
                // Ten triangles: the bottom face on the offset corners, then four walls running
                // from the inclined bottom up to the inclined top.
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y2, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom + y3, largeurVueMaxYHeightPlat));//bottom face
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom + y3, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y4, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y2, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY1, largeurVueMinYHeightPlat));//side faces
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y2, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY2, largeurVueMinYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y4, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY1, largeurVueMinYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y4, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY1, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY4, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y3, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y4, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY3, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMaxXHeightPlat, -bottom + y4, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY3, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMaxXHeightPlat, -top + topY4, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y2, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -bottom + y3, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY3, largeurVueMaxYHeightPlat));
                soilLayerO3D.addTriangle(new SimpleVector(largeurVueMinXHeightPlat, -bottom + y2, largeurVueMinYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY3, largeurVueMaxYHeightPlat), new SimpleVector(largeurVueMinXHeightPlat, -top + topY2, largeurVueMinYHeightPlat));
                soilLayerO3D.setAdditionalColor(soilLayers.get(i).getColor());
                soilLayerO3D.setSpecularLighting(false);//light remains on faces, whatever their position
                soilLayerO3D.setCulling(false);
                soilLayerO3D.setTransparency(0);
                soilLayerO3D.addChild(masterRootO3DGroup);


                // next layer
                topY1 = y1;
                // This layer's bottom offsets become the next layer's top offsets.
                topY2 = y2;
                topY3 = y3;
                topY4 = y4;
            }
        }

        // The root group carries this terrain as its user object, so code holding the group can
        // get back to it.
        masterRootO3DGroup.setUserObject(this);

        reference.set(masterRootO3DGroup);
    }


    /**
     * Builds flat soil boxes for Tasneg over a footprint covering every pile point, padded by half
     * the widest hole diameter of the Tasneg variant's terrain plus two units of margin.
     */
    private void paint3DTasneg(O3DReference reference, PaintInfo info)
    {
        double largeurVueMinY = 1e6;
        double largeurVueMaxY = -1e6;
        double largeurVueMinX = 1e6;
        double largeurVueMaxX = -1e6;

        // we get the max hole diameter, used to extend the bounds
        double maxdiamTroumax = 0;

        // we first search for the diameter to keep only the larger one, depending on the layer
        for (int i=0; i<info.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerCount(); i++)
        {
            // Widest hole diameter across the variant terrain's layers; it stays 0 when there is
            // none, so only the points themselves count.
            if (info.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter()>maxdiamTroumax)
                maxdiamTroumax=info.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter();
        }

        // we search the minima and maxima positions form the diameter max
        for (Point2D point : info.getCurrentVariant(TasnegVariant.class).getPilesPoints())
        {
            // bounds of all holes, including the hole diameter
            if (point.getX() - maxdiamTroumax/2 < largeurVueMinY)
                largeurVueMinY = point.getX() - maxdiamTroumax/2;

            if (point.getX() + maxdiamTroumax/2 > largeurVueMaxY)
                largeurVueMaxY = point.getX() + maxdiamTroumax/2;

            // As in Groupie, a point's X feeds the Y-named range and its Y feeds the X-named
            // range.
            if (point.getY() - maxdiamTroumax/2 < largeurVueMinX)
                largeurVueMinX = point.getY() - maxdiamTroumax/2;

            if (point.getY() + maxdiamTroumax/2 > largeurVueMaxX)
                largeurVueMaxX = point.getY() + maxdiamTroumax/2;
        }

        double largeurVueMinXPlat;
        double largeurVueMaxXPlat;
        double largeurVueMinYPlat;
        double largeurVueMaxYPlat;

        // Case of no pile
        if ((largeurVueMinY == 1e6) && (largeurVueMaxY == -1e6) && (largeurVueMinX == 1e6) && (largeurVueMaxX == -1e6))
        {
            // No pile point gives a footprint of plus or minus 1. Otherwise two units of margin
            // are added on each side, and XPlat is built from the range of the points' X values.
            largeurVueMinXPlat = -(1);
            largeurVueMaxXPlat = 1;
            largeurVueMinYPlat = -(1);
            largeurVueMaxYPlat = 1;
        }
        else
        {
            largeurVueMinXPlat = largeurVueMinY - 2.0;
            largeurVueMaxXPlat = largeurVueMaxY + 2.0;
            largeurVueMinYPlat = largeurVueMinX - 2.0;
            largeurVueMaxYPlat = largeurVueMaxX + 2.0;
        }

        Object3D masterRootO3DGroup = new Object3D(0);//create a root group

        // Third coordinate of each corner: y1 and y2 at the XPlat minimum, y3 and y4 at its
        // maximum, while YPlat gives the first coordinate, so each box is axis-aligned.
        double y1=largeurVueMinXPlat,y2=largeurVueMinXPlat,y3=largeurVueMaxXPlat,y4=largeurVueMaxXPlat; // plan of horizontal cutting of the soilLayers

        for(int i=0; i<soilLayers.size(); i++)
        {
            // With no stored cotation, getCotationAt answers the reference, giving a zero-height
            // box. Layer 0 starts at the reference and deeper layers at the previous bottom.
            double bottom = getCotationAt(i) - _coteRef;
            double top;

            if (i == 0)
                top = 0;
            else
                top = getCotationAt(i - 1) - _coteRef;

            // Bottom face and four walls, ten triangles, later coloured with the layer's soil
            // colour.
            Object3D Brick = new Object3D(10); // layer creation
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y2), new SimpleVector(largeurVueMaxYPlat, -bottom, y1), new SimpleVector(largeurVueMinYPlat, -bottom, y3));
            Brick.addTriangle(new SimpleVector(largeurVueMaxYPlat, -bottom, y1), new SimpleVector(largeurVueMinYPlat, -bottom, y3), new SimpleVector(largeurVueMaxYPlat, -bottom, y4));
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y2), new SimpleVector(largeurVueMaxYPlat, -bottom, y1), new SimpleVector(largeurVueMaxYPlat, -top, y1));
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y2), new SimpleVector(largeurVueMaxYPlat, -top, y1), new SimpleVector(largeurVueMinYPlat, -top, y2));
            Brick.addTriangle(new SimpleVector(largeurVueMaxYPlat, -bottom, y1), new SimpleVector(largeurVueMaxYPlat, -bottom, y4), new SimpleVector(largeurVueMaxYPlat, -top, y1));
            Brick.addTriangle(new SimpleVector(largeurVueMaxYPlat, -bottom, y4), new SimpleVector(largeurVueMaxYPlat, -top, y1), new SimpleVector(largeurVueMaxYPlat, -top, y4));
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y3), new SimpleVector(largeurVueMaxYPlat, -bottom, y4), new SimpleVector(largeurVueMinYPlat, -top, y3));
            Brick.addTriangle(new SimpleVector(largeurVueMaxYPlat, -bottom, y4), new SimpleVector(largeurVueMinYPlat, -top, y3), new SimpleVector(largeurVueMaxYPlat, -top, y4));
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y2), new SimpleVector(largeurVueMinYPlat, -bottom, y3), new SimpleVector(largeurVueMinYPlat, -top, y3));
            Brick.addTriangle(new SimpleVector(largeurVueMinYPlat, -bottom, y2), new SimpleVector(largeurVueMinYPlat, -top, y3), new SimpleVector(largeurVueMinYPlat, -top, y2));

            Brick.setAdditionalColor(soilLayers.get(i).getColor());
            Brick.setSpecularLighting(false);//light remains on faces, whatever their position
            Brick.setCulling(false);
            Brick.setTransparency(0);

            Brick.addChild(masterRootO3DGroup);
        }

        masterRootO3DGroup.setUserObject(this);

        reference.set(masterRootO3DGroup);
    }


    @Override
    public LabelModel getNameProvider(PaintInfo info)
    {
        // Any Groupie variant labels this object as terrain and footing together, since Groupie
        // draws the footing with the terrain; other variants use the inherited simple provider.
        if (info.getCurrentVariant() instanceof GroupieVariant)
        {
            return new ReadOnlyLabelModel()
            {
                @Override
                public String getText()
                {
                    return Resource.getLabel("terrain") + " / "+Resource.getLabel("semelle");
                }
            };
        }
        return new AbstractFoxtaObject.SimpleNameProvider();
    }


    /**
     * In Groupie outside plus mode there is no thumbnail. In plus mode without advanced mode, one
     * is drawn only in the soil data panel. In advanced mode, the selected family's terrain is
     * drawn in its family panel and nothing elsewhere. Every other case draws this terrain's
     * stripes.
     */
    @Override
    public Image getThumbnail(PaintInfo info)
    {
        // Groupie not in plus mode: no thumbnail
        if (info.getCurrentModule() == Groupie.getModule() && !info.getCurrentVariant(GroupieVariant.class).isPlusMode())
        {
            return null;
        }
        // Groupie plus mode, not advanced, outside the soil data panel: no thumbnail
        if (info.getCurrentModule() == Groupie.getModule() && info.getCurrentVariant(GroupieVariant.class).isPlusMode() && !info.getCurrentVariant(GroupieVariant.class).isAdvancedMode() && !(info.getCurrentDataPanel() instanceof GroupiePlusSoilDataPanel))
        {
            return null;
        }
        // Groupie in advanced mode: show the terrain of the selected family
        else if (info.getCurrentModule() == Groupie.getModule() && info.getCurrentVariant(GroupieVariant.class).isPlusMode() && info.getCurrentVariant(GroupieVariant.class).isAdvancedMode())
        {
            if (!(info.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel))
            {
                return null;
            }
            else
            {
                return new FamilyTerrainThumbnail(((GroupiePlusAdvancedFamilyDataPanel)info.getCurrentDataPanel()).getFamily()).render(info);
            }
        }
        else
        {
            // One stripe per layer, 7.1 high from y 1.5, so layer 2 starts at 15.7. The fill is 30
            // wide with a gradient from x 3 to 32, and the black outlines are 50 wide.
            return new FoxtaObject.Thumbnail()
            {
                @Override
                protected void drawThumbnail(Graphics2D graphics, PaintInfo info)
                {
                    for(int i=0; i<StandardTerrain.this.getSoilLayerCount(); i++)
                    {
                        SoilLayer layer = StandardTerrain.this.getSoilLayerAt(i);

                        // LightColor and darkColor for rectangles
                        Color lightColor = Tools.darkenOrLightenColor(layer.getColor(), 0.5f);
                        Color darkColor = Tools.darkenOrLightenColor(layer.getColor(), -0.5f);

                        graphics.setPaint(new LinearGradientPaint(
                                new Point2D.Double(3, 0), new Point2D.Double(32, 0),
                                new float[] { 0, 0.5f, 1 },
                                new Color[] { lightColor, layer.getColor(), darkColor }));
                        graphics.fill(new Rectangle2D.Double(3, 1.5+i*7.1, 30, 7.1));
                    }

                    graphics.setColor(Color.BLACK);
                    for(int i=0; i<StandardTerrain.this.getSoilLayerCount(); i++)
                    {
                        // Outlines are drawn in a second pass so no later stripe's fill covers the
                        // border of the stripe above.
                        graphics.draw(new Rectangle2D.Double(3, 1.5+i*7.1, 50, 7.1));
                    }
                }
            }.render(info);
        }
    }


    /**
     * Colours in layer order, one per layer; an empty terrain gives an empty array.
     */
    @Override
    public Color[] getColors()
    {
        Color[] colors = new Color[soilLayers.size()];

        for (int i = 0; i < soilLayers.size(); i++)
            colors[i] = soilLayers.get(i).getColor();

        return colors;
    }


    /**
     * Non-strict lookup: a cotation exactly on a boundary belongs to the layer above it.
     */
    @Override
    public SoilLayer getSoilLayerAtCotation(double cotation)
    {
        return this.getSoilLayerAtCotation(cotation, false);
    }


    /**
     * Finds the layer from getCotationList read top to bottom; a cotation above the top or below
     * the bottom gives null. The first boundary i that the cotation is at or below (strictly below
     * when strict) selects layer i - 1. With [0, -2, -5]: -3 gives layer 1; -2 gives layer 0, or
     * layer 1 when strict; -5 gives layer 1, or null when strict.
     */
    @Override
    public SoilLayer getSoilLayerAtCotation(double cotation, boolean strict)
    {
        double[] cotations = getCotationList();

        // cotations are sorted from top to bottom
        if ( cotation > cotations[0]
            || cotation < cotations[cotations.length-1])
        {
            return null;
        }
        else
        {
            for (int i = 1; i < cotations.length; i++)
            {
                if (   (!strict && cotation >= cotations[i])
                    || (strict && cotation > cotations[i]))
                {
                    return soilLayers.get(i-1);
                }
            }
        }
        return null;
    }


    @Override
    public int getIndexOf(SoilLayer layer)
    {
        return soilLayers.indexOf(layer);
    }


    /**
     * Builds the hash code, '=', and each layer's text followed by '/'. Cutting the last character
     * drops the final '/' or, with no layers, the '=' itself.
     */
    @Override
    public String toString()
    {
        String result = "" + hashCode() + "=";
        for(int i=0; i<soilLayers.size(); i++)
            result = result + soilLayers.get(i) + "/";
        return result.substring(0, result.length()-1);
    }


    /**
     * Writes the inherited content through exportToXMLImpl, then coteRef as an attribute, one cote
     * child per stored cotation in order, one sol child per layer, and the remaining settings as
     * attributes. StandardTerrainImporter reads the same names back.
     */
    @Override
    public SmartElement exportToXML(String id)
    {
        SmartElement element = exportToXMLImpl(id, true);

        element.setAttribute2("coteRef", _coteRef);

        for (double cote: _cotes)
            element.addContent2(new DefaultSmartElement("cote").setAttribute2("value", cote));

        for (SoilLayer layer: soilLayers)
        {
            element.addContent2(layer, "sol");
        }

        element.setAttribute2("additionalLayerEnabled", additionalLayerEnabled);
        element.setAttribute2("additionalLayerInitialCotation", additionalLayerInitialCotation);
        element.setAttribute2("additionalLayerFinalCotation", additionalLayerFinalCotation);
        element.setAttribute2("additionalLayerVolumicWeight", additionalLayerVolumicWeight);
        element.setAttribute2("soilType", soilType);
        element.setAttribute2("soilClass", soilClass);
        element.setAttribute2("title", title);
        element.setAttribute2("kx", kx);
        element.setAttribute2("ky", ky);
        element.setAttribute2("cx", cx);
        element.setAttribute2("cy", cy);

        return element;
    }


    /**
     * Fills the new terrain's fields directly, so no setter runs and setAsModified is never called
     * on it.
     */
    public static class StandardTerrainImporter implements XMLImporter<StandardTerrain>
    {
        @Override
        public StandardTerrain importFromXML(SmartElement terrainElement, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception
        {
            StandardTerrain terrain = new StandardTerrain();

            // Registered as terrain before the layers are read, so the layer importers called
            // below can look it up in refContainer. The reference cotation comes from a coteRef
            // child's val attribute when one exists, otherwise from the coteRef attribute that
            // exportToXML writes.
            refContainer.addReference("terrain", terrain);

            // coteRef
            if (terrainElement.childExists2("coteRef"))
                terrain._coteRef = terrainElement.getChild2("coteRef").getAttributeValue2(XMLExportablePrototype.DOUBLE,"val");
            else
                terrain._coteRef = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coteRef");

            // cotes
            for (SmartElement coteElement: terrainElement.getChildren2("cote"))
            {
                // Cotations are appended in document order, the order exportToXML wrote them.
                terrain._cotes.add(coteElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"));
            }

            // soil layers
            Sequence<SmartElement> soilLayerElements = terrainElement.getChildren2("sol");
            // soilLayerIndex is re-registered with each layer's position before that layer's
            // importer runs. The importer is chosen by the type attribute, defaulting to
            // StandardSoilLayer's simple name. An unknown type returns null, is logged and
            // skipped, so the layer list can end up shorter than the cotation list.
            for (int i=0; i < soilLayerElements.size(); i++)
            {
                refContainer.addReference("soilLayerIndex", i);
                String type;
                if (soilLayerElements.get(i).attributeExists2("type"))
                    type = soilLayerElements.get(i).getAttributeValue2("type");
                else
                    type = StandardSoilLayer.class.getSimpleName();

                SoilLayer layer = XmlImporterProvider.getImporter(type, SoilLayer.class).importFromXML((SmartElement)soilLayerElements.get(i), refContainer);
                if (layer != null)
                    terrain.soilLayers.add(layer);
                else
                    Common.getLogger().warn("Unknown type of soil layer found ("+type+")");
            }

            // Backward compatibility: get the valeur children
            if (terrainElement.childExists2("valeur"))
            {
                // Older files keep per-layer values in valeur children, matched to layers by
                // position up to the shorter of the two lists. The ig code maps to a LayerOrigin,
                // falling back to EXISTING_LAYER when no value has that code.
                Sequence<SmartElement> valeurElements = terrainElement.getChildren2("valeur");
                for (int i = 0; (i < valeurElements.size() && i < terrain.soilLayers.size()); i++)
                {
                    terrain.soilLayers.get(i).setSubdivisionsCount((Integer) valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER, "nbSubdivisions"));
                    terrain.soilLayers.get(i).setInertiaProduct((Double) valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE,"produitInertie"));
                    terrain.soilLayers.get(i).setLayerOrigin((SoilLayer.LayerOrigin) Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class, ((Integer) valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER,"ig")).intValue(), SoilLayer.LayerOrigin.EXISTING_LAYER));
                }
            }

            // Attributes missing from older files fall back to false or 0.0, including the volumic
            // weight that the constructor had set to 20.
            terrain.additionalLayerEnabled = terrainElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "additionalLayerEnabled", false);
            terrain.additionalLayerInitialCotation = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerInitialCotation", 0.0);
            terrain.additionalLayerFinalCotation = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerFinalCotation", 0.0);
            terrain.additionalLayerVolumicWeight = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerVolumicWeight", 0.0);
            // Backward compatibility
            if (terrainElement.attributeExists2("soilType"))
                terrain.soilType = terrainElement.getAttributeValue2(SoilType.class, "soilType");
            else if (terrainElement.childExists2("soilType"))
                terrain.soilType = (SoilType) XMLUtils.importEnumFromXML(SoilType.class, terrainElement.getChild2("soilType").getAttributeValue2("value"));
            else
                terrain.soilType = SoilType.ARGILES_LIMONS;

            // Soil type and class are each read from an attribute, else from an older child
            // element's value, else set to the same defaults as the field initialisers.
            if (terrainElement.attributeExists2("soilClass"))
                terrain.soilClass = terrainElement.getAttributeValue2(SoilClass.class, "soilClass");
            else if (terrainElement.childExists2("soilClass"))
                terrain.soilClass = (SoilClass) XMLUtils.importEnumFromXML(SoilClass.class, terrainElement.getChild2("soilClass").getAttributeValue2("value"));
            else
                terrain.soilClass = SoilClass.ARGILES_LIMONS_MOUS;

            // A missing title reads as an empty string, and missing kx, ky, cx and cy as 0.0,
            // matching the field defaults.
            terrain.title = terrainElement.getAttributeValue2("title", "");

            terrain.kx = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kx", 0.0);
            terrain.ky = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ky", 0.0);
            terrain.cx = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cx", 0.0);
            terrain.cy = terrainElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cy", 0.0);

            return terrain;
        }
    }


    /**
     * Draws a family's own terrain with the same stripe layout as this terrain's thumbnail:
     * 30-wide gradient fills, 50-wide outlines and 7.1 per layer, reading the family terrain each
     * time it renders.
     */
    private static class FamilyTerrainThumbnail extends FoxtaObject.Thumbnail
    {
        private final Family family;

        private FamilyTerrainThumbnail(Family family)
        {
            this.family = family;
        }

        @Override
        protected void drawThumbnail(Graphics2D graphics, PaintInfo info)
        {
            for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++)
            {
                SoilLayer layer = family.getTerrain().getSoilLayerAt(i);

                // LightColor and darkColor for rectangles
                Color lightColor = Tools.darkenOrLightenColor(layer.getColor(), 0.5f);
                Color darkColor = Tools.darkenOrLightenColor(layer.getColor(), -0.5f);

                graphics.setPaint(new LinearGradientPaint(
                        new Point2D.Double(3, 0), new Point2D.Double(32, 0),
                        new float[] { 0, 0.5f, 1 },
                        new Color[] { lightColor, layer.getColor(), darkColor }));
                graphics.fill(new Rectangle2D.Double(3, 1.5+i*7.1, 30, 7.1));
            }

            graphics.setColor(Color.BLACK);
            for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++)
                graphics.draw(new Rectangle2D.Double(3, 1.5+i*7.1, 50, 7.1));
        }
    }
}
