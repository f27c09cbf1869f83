/*
 * Builds and paints colour isovalue maps for one variant of a slab-on-soil result. The constructor
 * reads each result decoder into a value container per PhysicalQuantity and registers them with
 * the base class. createIsovaluePack then chooses how each container becomes coloured zones: the
 * inner MeshOnlyIsovaluePack cuts the variant's mesh into triangles and colours them.
 * paintComponent draws the map for currentKey with its grid, legend and a cursor tooltip, using
 * either the shared model bounds or the box around the imposed points that prepareIsovalues
 * stores.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.AtomicDouble;
import evrilio.common.ColorManager.ValuedColor;
import evrilio.common.Common;
import evrilio.common.Dimension2D;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.IsovalueSubzone;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.common.mesh.IsovalueZone;
import evrilio.common.mesh.IsovalueZoneMap;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.business.result.Result3D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.file.RES10Decoder;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.FontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.DefaultIsovaluePack;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;

/**
 * Packs are keyed by PhysicalQuantity, and the inherited currentKey chooses which pack
 * paintComponent draws and which formatter and colours it uses.
 */
public class TasplaqIsovaluePanel extends AbstractIsovaluePanel<TasplaqIsovaluePanel,PhysicalQuantity>{
	private final TasplaqVariant variant;
	/**
	 * Model-space rectangle fitted into the panel for every quantity except imposed-node
	 * settlement.
	 */
	private final Rectangle2D bounds;
	/**
	 * Not final because prepareIsovalues computes it after the other fields are set, and getClone
	 * overwrites it with a copy.
	 */
	private Rectangle2D imposedPointBounds;
	private final ColorRangeProvider colorRangeProvider;
	private final DecoderSet decoderSet;
	/**
	 * Extra objects drawn over the zones on every repaint; they are filled and emptied only
	 * through addTemporaryObject and clearTemporaryObjects.
	 */
	private final List2<TemporaryObject> temporaryObjects;
	
	public TasplaqIsovaluePanel(final TasplaqVariant variant, final Rectangle2D bounds, final ColorRangeProvider colorRangeProvider, final DecoderSet decoderSet){
		super();
		this.variant = variant;
		this.bounds = bounds;
		this.colorRangeProvider = colorRangeProvider;
		this.decoderSet = decoderSet;
		this.temporaryObjects = new SmartList<TemporaryObject>();
		
		// This must come after the field assignments, because prepareIsovalues reads variant and
		// decoderSet.
		prepareIsovalues();
	}
	
	/**
	 * Fills one container per quantity from a decoder: RES09 for deflection and RES05 for surface
	 * support reactions (both per element), RES10 for the three moments (per point), RES02 for
	 * settlement, soil reaction and reaction coefficient (per node), and RES08 for imposed-node
	 * settlement. Each container is handed to the base prepareIsovalues under its key, and only
	 * the last call passes true.
	 */
	protected final void prepareIsovalues(){
		final DefaultIsovalueResultContainer fleche = new DefaultIsovalueResultContainer(Result3D.FLECHE, "m");
		// Either mesh1 or mesh2 must be set; mesh1 takes precedence when both are.
		final int count;
		
		if(variant.mesh1!=null){
			count = variant.mesh1.getTriangles().size();
		}else{
			count = variant.mesh2.getRectangles().size();
		}
		
		// Element results are fetched by a 1-based number, so index i reads element i+1. A
		// triangular element adds entries 0, 1, 2 and 6, so four values; a rectangular one also
		// adds entry 3, giving five.
		for(int i=0; i<count; i++){
			final Sequence<RES09Decoder.ElementResult> elementResults = decoderSet.getDecoder(RES09Decoder.class).getElementResultsWithNumber(i+1);
			fleche.addValue(elementResults.get(0).getX(), elementResults.get(0).getY(), elementResults.get(0).getW());
			fleche.addValue(elementResults.get(1).getX(), elementResults.get(1).getY(), elementResults.get(1).getW());
			fleche.addValue(elementResults.get(2).getX(), elementResults.get(2).getY(), elementResults.get(2).getW());
			if(variant.mesh2!=null){
				fleche.addValue(elementResults.get(3).getX(), elementResults.get(3).getY(), elementResults.get(3).getW());
			}
			fleche.addValue(elementResults.get(6).getX(), elementResults.get(6).getY(), elementResults.get(6).getW());
		}
		prepareIsovalues(PhysicalQuantity.FLECHE, fleche);		
		
		final DefaultIsovalueResultContainer mx = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MX, "kN.m/ml");
		// RES10 point results are indexed from 0, unlike the element lookups above.
		for(int i=0; i<decoderSet.getDecoder(RES10Decoder.class).getPointResultCount(); i++){
			final RES10Decoder.PointResult d10r = decoderSet.getDecoder(RES10Decoder.class).getPointResult(i);
			mx.addValue(d10r.getX(), d10r.getY(), d10r.getMx());
		}
		prepareIsovalues(PhysicalQuantity.MOMENT_X, mx);
		
		final DefaultIsovalueResultContainer my = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MY, "kN.m/ml");
		for(int i=0; i<decoderSet.getDecoder(RES10Decoder.class).getPointResultCount(); i++){
			final RES10Decoder.PointResult d10r = decoderSet.getDecoder(RES10Decoder.class).getPointResult(i);
			my.addValue(d10r.getX(), d10r.getY(), d10r.getMy());
		}
		prepareIsovalues(PhysicalQuantity.MOMENT_Y, my);
		
		final DefaultIsovalueResultContainer mxy = new DefaultIsovalueResultContainer(Result3D.MOMENTS_MXY, "kN.m/ml");
		for(int i=0; i<decoderSet.getDecoder(RES10Decoder.class).getPointResultCount(); i++){
			final RES10Decoder.PointResult d10r = decoderSet.getDecoder(RES10Decoder.class).getPointResult(i);
			mxy.addValue(d10r.getX(), d10r.getY(), d10r.getMxy());
		}
		prepareIsovalues(PhysicalQuantity.MOMENT_XY, mxy);
		
		final DefaultIsovalueResultContainer tassement = new DefaultIsovalueResultContainer(Result3D.TASSEMENTS, "m");
		for(int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); i++){
			final RES02Decoder.NodeResult d2r = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i);
			tassement.addValue(d2r.getX(), d2r.getY(), d2r.getYsol());
		}
		prepareIsovalues(PhysicalQuantity.TASSEMENT, tassement);
		
		final DefaultIsovalueResultContainer rsol = new DefaultIsovalueResultContainer(Result3D.REACTIONS_SOL, "kPa");
		for(int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); i++){
			final RES02Decoder.NodeResult d2r = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i);
			rsol.addValue(d2r.getX(), d2r.getY(), d2r.getRsol());
		}
		prepareIsovalues(PhysicalQuantity.REACTION, rsol);
		
		final DefaultIsovalueResultContainer ks = new DefaultIsovalueResultContainer(Result3D.COEFFICIENT_REACTION, "kPa/m");
		for(int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); i++){
			final RES02Decoder.NodeResult d2r = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i);
			ks.addValue(d2r.getX(), d2r.getY(), d2r.getKs());
		}
		prepareIsovalues(PhysicalQuantity.COEFFICIENT_REACTION, ks);
		
		final DefaultIsovalueResultContainer q = new DefaultIsovalueResultContainer(Result3D.REACTION_APPUIS_SURFACIQUES, "kPa");
		// Here entry 6 is used only for triangles, so a triangular element adds entries 0, 1, 2, 6
		// and a rectangular one adds 0, 1, 2, 3.
		for(int i=0; i<count; i++){
			final Sequence<RES05Decoder.ElementResult> elementResults = decoderSet.getDecoder(RES05Decoder.class).getElementResultsWithNumber(i+1);
			q.addValue(elementResults.get(0).getX(), elementResults.get(0).getY(), elementResults.get(0).getQ());
			q.addValue(elementResults.get(1).getX(), elementResults.get(1).getY(), elementResults.get(1).getQ());
			q.addValue(elementResults.get(2).getX(), elementResults.get(2).getY(), elementResults.get(2).getQ());
			if(variant.mesh2!=null){
				q.addValue(elementResults.get(3).getX(), elementResults.get(3).getY(), elementResults.get(3).getQ());
			}else{
				q.addValue(elementResults.get(6).getX(), elementResults.get(6).getY(), elementResults.get(6).getQ());
			}
		}
		prepareIsovalues(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES, q);
		
		final DefaultIsovalueResultContainer tnoeudsimposes = new DefaultIsovalueResultContainer(Result3D.TASSEMENT_NOEUDS_IMPOSES, "m");
		// The extremes start inverted, so the first point read replaces both minimum and maximum.
		double xMin = Double.MAX_VALUE;
		double xMax = -Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;
		
		for(int i=0; i<decoderSet.getDecoder(RES08Decoder.class).getPointResultCount(); i++){
			final RES08Decoder.PointResult d8r = decoderSet.getDecoder(RES08Decoder.class).getPointResult(i);
			if(d8r.getX()>xMax)
				xMax = d8r.getX();
			if(d8r.getX()<xMin)
				xMin = d8r.getX();
			if(d8r.getY()>yMax)
				yMax = d8r.getY();
			if(d8r.getY()<yMin)
				yMin = d8r.getY();
			tnoeudsimposes.addValue(d8r.getX(), d8r.getY(), d8r.getT());
		}
		
		// This box replaces bounds in paintComponent when imposed-node settlement is shown.
		imposedPointBounds = new Rectangle2D.Double(xMin, yMin, xMax-xMin, yMax-yMin);
		prepareIsovalues(PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES, tnoeudsimposes, true);
	}
	
	@Override
	protected AbstractIsovaluePack createIsovaluePack(final IsovalueResultContainer resultContainer, final ColorRange colorRange,
	final Color[] colors){
		// Imposed-node values get the default pack, which does not use the mesh. Every other
		// quantity is triangulated over mesh1 or, failing that, mesh2.
		if(resultContainer.getName().equals(Result3D.TASSEMENT_NOEUDS_IMPOSES))
			return new DefaultIsovaluePack(resultContainer, colorRange, colors);
		if(variant.mesh1!=null){
			return new MeshOnlyIsovaluePack(resultContainer, colorRange, colors, variant.mesh1);
		}
		return new MeshOnlyIsovaluePack(resultContainer, colorRange, colors, variant.mesh2);
	}
	
	@Override
	protected void prepareInstantaneousIsovalues(final PhysicalQuantity physicalQuantity){
		
	}
	
	@Override
	public Formatter getFormatter(final PhysicalQuantity physicalQuantity){
		// Deflection, settlement and imposed-node settlement are shown in scientific notation, and
		// every other quantity with the zero-decimal formatter.
		if(physicalQuantity!=PhysicalQuantity.FLECHE && physicalQuantity!=PhysicalQuantity.TASSEMENT
			&& physicalQuantity!=PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES)
			return GUIFactory.DECIMAL_FORMATTER_0;
		return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
	}
	
	@Override
	public Color[] getColors(final PhysicalQuantity physicalQuantity){
		// The same three quantities use RAINBOW_COLORS as declared, and all others get it in
		// reversed order.
		if(physicalQuantity!=PhysicalQuantity.FLECHE && physicalQuantity!=PhysicalQuantity.TASSEMENT
			&& physicalQuantity!=PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES)
			return (Color[])Tools.reverseArray(RAINBOW_COLORS);
		return RAINBOW_COLORS;
	}
	
	@Override
	public ColorRange getDefaultColorRange(final PhysicalQuantity physicalQuantity){
		final ColorRange cr;
		// A null quantity falls back to the deflection range.
		if(physicalQuantity==null)
			cr = colorRangeProvider.getColorRange(PhysicalQuantity.FLECHE);
		else
			cr = colorRangeProvider.getColorRange(physicalQuantity);
		// A flat or inverted range is widened to a positive width. For example, min = max = 2.0
		// gives [2.0, 2.0000000001].
		if(cr.getMin()>=cr.getMax())
			return new ColorRange(cr.getMin(), cr.getMin()+1.0E-10);
		return new ColorRange(cr.getMin(), cr.getMax());
	}
	
	@Override
	public void paintComponent(final Graphics g){
		// Drawing happens in this order: white background, dashed grid with labels, zones or a
		// waiting message, temporary objects, legend, then the cursor crosshair and tooltip.
		super.paintComponent(g);
		
		final Graphics2D g2d = (Graphics2D)g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		final Rectangle sampleBounds = getBounds();
		// Below 181 by 31 pixels only the white background is drawn.
		if(sampleBounds.getWidth()<=180 || sampleBounds.getHeight()<=30)
			return;
		
		final Rectangle2D innerBounds;
		if(currentKey==PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES)
			innerBounds = imposedPointBounds;
		else
			innerBounds = bounds;
		// These are pixels per model unit on each axis after the margins. The smaller of the two
		// is used for both axes so the map keeps its aspect ratio, and the leftover space on the
		// other axis is split evenly.
		final double sx = (sampleBounds.getWidth()-LEFT_MARGIN-RIGHT_MARGIN)/innerBounds.getWidth();
		final double sy = (sampleBounds.getHeight()-TOP_MARGIN-BOTTOM_MARGIN)/innerBounds.getHeight();
		final double[] absSource = new double[]{innerBounds.getMinX(), innerBounds.getMaxX()};
		final double[] ordSource = new double[]{innerBounds.getMinY(), innerBounds.getMaxY()};
		final double[] absTarget = new double[absSource.length];
		final double[] ordTarget = new double[ordSource.length];
		// Example: with 400 by 200 pixels left after the margins and a 10 by 10 model box, sx = 40
		// and sy = 20. The else branch scales by 20, so x spans 200 pixels and is shifted right by
		// (400 - 200) / 2 = 100 to centre it.
		if(sx<sy){
			for(int i=0; i<absTarget.length; i++){
				absTarget[i] = (absSource[i]-innerBounds.getMinX())*sx+LEFT_MARGIN;
			}
			for(int i=0; i<ordTarget.length; i++){
				ordTarget[i] = (ordSource[i]-innerBounds.getMinY())*sx+TOP_MARGIN;
			}
			final double diff = Math.abs(ordTarget[0]-ordTarget[ordTarget.length-1]);
			for(int i=0; i<ordTarget.length; i++){
				ordTarget[i] += (sampleBounds.getHeight()-TOP_MARGIN-BOTTOM_MARGIN-diff)/2.0;
			}
		}else{
			for(int i=0; i<absTarget.length; i++){
				absTarget[i] = (absSource[i]-innerBounds.getMinX())*sy+LEFT_MARGIN;
			}
			for(int i=0; i<ordTarget.length; i++){
				ordTarget[i] = (ordSource[i]-innerBounds.getMinY())*sy+TOP_MARGIN;
			}
			final double diff = Math.abs(absTarget[0]-absTarget[absTarget.length-1]);
			for(int i=0; i<absTarget.length; i++){
				absTarget[i] += (sampleBounds.getWidth()-LEFT_MARGIN-RIGHT_MARGIN-diff)/2.0;
			}
		}
		
		g2d.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
		g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{ 10.0f, 10.0f }, 0.0f));
		
		// The grid runs over the integers that enclose the model box.
		int minX = (int)Math.floor(innerBounds.getMinX());
		int maxX = (int)Math.ceil(innerBounds.getMaxX());
		int minY = (int)Math.floor(innerBounds.getMinY());
		int maxY = (int)Math.ceil(innerBounds.getMaxY());
		
		int axisTypeIndex = 0;
		// This advances through AXIS_STEPS until grid lines are at least 70 pixels apart, or until
		// the last step is reached. With 700 pixels past the 15-pixel label strip and 21 integer
		// positions, a step s gives 700 * s / 21 pixels between lines, so s must be at least 2.1.
		while((sampleBounds.getWidth()-15.0)/((maxX-minX+1)/(double)AXIS_STEPS[axisTypeIndex])<70.0 && axisTypeIndex<AXIS_STEPS.length-1)
			axisTypeIndex++;
		// The ends are snapped inward to multiples of the step so labels are round numbers. Java's
		// remainder keeps the sign, so with step 5 a start of -7 moves to -5 and an end of 23
		// moves to 20.
		while(minX%AXIS_STEPS[axisTypeIndex]!=0)
			minX++;
		while(maxX%AXIS_STEPS[axisTypeIndex]!=0)
			maxX--;
		for(int i=minX; i<=maxX; i+=AXIS_STEPS[axisTypeIndex]){
			// Abscissas are passed as offsets from the box minimum, while the ordinate loop below
			// passes raw values; the tooltip inversion mirrors this split.
			final double absolue = convertAbscissa(
				i-innerBounds.getMinX(),
				sx, sy,
				sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(),
				absSource, ordSource, absTarget, ordTarget);
			// Lines start 15 pixels down, leaving a strip for the labels drawn at y = 3.
			g2d.draw(new Line2D.Double(absolue, 15.0, absolue, sampleBounds.getHeight()));
			g2d.fill(new FontShape("" + i, absolue, 3.0, 13.0, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d));
			
		}
		axisTypeIndex = 0;
		while((sampleBounds.getHeight()-15.0)/((maxY-minY+1)/(double)AXIS_STEPS[axisTypeIndex])<70.0 && axisTypeIndex<AXIS_STEPS.length-1)
			axisTypeIndex++;
		while(minY%AXIS_STEPS[axisTypeIndex]!=0)
			minY++;
		while(maxY%AXIS_STEPS[axisTypeIndex]!=0)
			maxY--;
		for(int i=minY; i<=maxY; i+=AXIS_STEPS[axisTypeIndex]){
			final double ordonnee = convertOrdinate(
				i,
				sx, sy,
				sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(),
				absSource, ordSource, absTarget, ordTarget);
			g2d.draw(new Line2D.Double(15.0, ordonnee, sampleBounds.getWidth(), ordonnee));
			g2d.fill(new FontShape("" + i, 3.0, ordonnee, 13.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d));
		}
		
		final AbstractIsovaluePack isovaluePack = getIsovaluePack(currentKey);
		// An empty pack has no zones yet, so a generation message is shown. It is centred
		// horizontally in the width minus the 145 pixels kept for the legend.
		if(isovaluePack.isEmpty()){
			final Font fontTemp = g2d.getFont();
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD|Font.ITALIC, 16.0f));
			g2d.setColor(Color.BLACK);
			final String message = Resource.getLabel("generation_isovaleurs")+"...";
			final Dimension2D bounds = Tools.getStringBounds(message, g2d.getFont(), g2d.getFontRenderContext());
			g2d.drawString(message, (getWidth()-145)/2-(int)bounds.getWidth()/2, getHeight()/2-(int)bounds.getHeight()/2);
			g2d.setFont(fontTemp);
		}else{
			// The origin moves to the converted pixel and the scale becomes the shared zoom, so
			// zone areas in model units can be filled directly.
			final Point2D pixel = convertPoint(
				new Point2D.Double(-innerBounds.getMinX(), 0.0),
				sx, sy,
				sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(),
				absSource, ordSource, absTarget, ordTarget);
			g2d.translate(pixel.getX(), pixel.getY());
			final double zoom = Math.min(sx, sy);
			g2d.scale(zoom, zoom);
			for(final IsovalueZone isovalueZone: isovaluePack.getIsovalueZoneMap().getIsovalueZones()){
				g2d.setPaint(isovalueZone.getValuedColor());
				try{
					g2d.fill(isovalueZone.getReturnedArea());
				}catch(ClassCastException cce){
					// a zone whose area cannot be filled is skipped
				}
			}
			// Scale and translation are undone in reverse order, so the legend and tooltip below
			// are drawn in plain pixels.
			g2d.scale(1.0/zoom, 1.0/zoom);
			g2d.translate(-pixel.getX(), -pixel.getY());
		}
		
		// Temporary objects get scale 1.0 and a fixed local transform, so they do not follow the
		// map's zoom.
		final PaintInfo paintInfo = PaintInfoBuilder.builder(1.0).setLocalTransformSpecification(new DefaultLocalTransformSpecification(0.0, 20.0, 20.0)).setPaintPanelDimensions(new Dimension(sampleBounds.width, sampleBounds.height)).build();
		for(final TemporaryObject temporaryObject: temporaryObjects)
			temporaryObject.paint(g2d, paintInfo);
		
		// The legend sits 145 pixels from the right edge, over a white 100 by 600 backing that
		// hides any zone underneath.
		final double absolueLegende = sampleBounds.getWidth()-130.0-15.0;
		double ordonneeLegende = 70.0;
		g2d.setPaint(Color.WHITE);
		g2d.fill(new Rectangle2D.Double(absolueLegende-10.0, ordonneeLegende-20.0, 100.0, 600.0));
		g2d.setPaint(Color.BLACK);
		
		g2d.setFont(new Font("sans serif", Font.BOLD, 10));
		g2d.drawString(Tools.convertToPretty(isovaluePack.getName())+" ("+Tools.convertToPretty(isovaluePack.getUnits())+")",
			(int)(absolueLegende-30.0), (int)(ordonneeLegende-30.0));
		g2d.setFont(new Font("sans serif", Font.PLAIN, 10));
		// The colours are reversed again so the band at the top carries the range maximum. Each of
		// the 22-pixel bands blends one colour into the next, and the last colour gets only a
		// label.
		final Color[] usedColors = (Color[])Tools.reverseArray(getColors(currentKey));
		for(int i=0; i<usedColors.length; i++){
			if(i<usedColors.length-1){
				g2d.setPaint(new GradientPaint(
					new Point2D.Double(absolueLegende, ordonneeLegende), usedColors[i],
					new Point2D.Double(absolueLegende, ordonneeLegende+22.0), usedColors[i+1]));
				g2d.fill(new Rectangle2D.Double(absolueLegende, ordonneeLegende, 25.0, 22.0));
			}
			// The label for row i is min + (1 - i/(n-1)) * (max - min). With five colours over
			// 0..8 the labels read 8, 6, 4, 2 and 0 from top to bottom.
			if(i%1==0){
				g2d.setPaint(Color.BLACK);
				g2d.drawString(
					getFormatter(currentKey).getFormat().format(
						(1.0-i/(double)(usedColors.length-1))*(isovaluePack.getColorRange().getMax()-isovaluePack.getColorRange().getMin())
							+isovaluePack.getColorRange().getMin()), (int)(absolueLegende+30.0), (int)(ordonneeLegende+4.0));
			}
			ordonneeLegende += 22.0;
		}
		
		// The crosshair and tooltip appear only while the cursor is at a non-negative x left of
		// the legend.
		if(mouseX>=0 && mouseX<absolueLegende){
			g2d.setPaint(Color.BLACK);
			g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{ 10.0f, 10.0f }, 0.0f));
			g2d.draw(new Line2D.Double(mouseX, 0.0, mouseX, sampleBounds.getHeight()));
			g2d.draw(new Line2D.Double(0.0, mouseY, sampleBounds.getWidth()-RIGHT_MARGIN, mouseY));
			g2d.setStroke(new BasicStroke());
			
			// near the top edge the tooltip is moved below the cursor
			double absolueTemp = 0.0;
			// The 64-pixel shift moves the box from 57 pixels above the cursor to 7 pixels below
			// it.
			if(mouseY<64)
				absolueTemp = 64.0;
			
			final int shadowSize = 20;
			
			// two reference abscissas give the linear mapping from pixels back to model coordinates
			final double absolue1 = 1.0;
			final double absolue2 = 9.0;
			final double abscisse1 = convertAbscissa(absolue1, sx, sy, sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(), absSource, ordSource, absTarget, ordTarget);
			final double abscisse2 = convertAbscissa(absolue2, sx, sy, sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(), absSource, ordSource, absTarget, ordTarget);
			// The conversion is linear, so two samples give its intercept (ratio1) and slope
			// (ratio2), and the cursor pixel is inverted with them. For example, samples 50 and
			// 370 at 1 and 9 give intercept 10 and slope 40, so mouseX 210 maps to 5. The box
			// minimum is added back because grid abscissas were passed as offsets.
			final double ratio1 = (absolue1*abscisse2-absolue2*abscisse1)/(absolue1-absolue2);
			final double ratio2 = (abscisse1-abscisse2)/(absolue1-absolue2);
			final double absolue = (mouseX-ratio1)/ratio2+innerBounds.getMinX();
			String labelx = "x=";
			try{
				labelx += GUIFactory.DECIMAL_FORMATTER_00.valueToString(absolue);
			}catch(ParseException pe){
				labelx += "#";
			}
			
			final double ordonnee1 = convertOrdinate(absolue1, sx, sy, sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(), absSource, ordSource, absTarget, ordTarget);
			final double ordonnee2 = convertOrdinate(absolue2, sx, sy, sampleBounds, innerBounds.getWidth(), innerBounds.getHeight(), absSource, ordSource, absTarget, ordTarget);
			final double ratio3 = (absolue1*ordonnee2-absolue2*ordonnee1)/(absolue1-absolue2);
			final double ratio4 = (ordonnee1-ordonnee2)/(absolue1-absolue2);
			// No minimum is added here, because ordinates were converted from raw values.
			final double ordonneev = (mouseY-ratio3)/ratio4;
			String labely = "y=";
			try{
				labely += GUIFactory.DECIMAL_FORMATTER_00.valueToString(ordonneev);
			}catch(ParseException pe){
				labely += "#";
			}
			
			String labelz = "z=";
			// The tooltip shows the stored value nearest to the cursor rather than an interpolated
			// one. The flag passed is true only for settlement.
			final double valueZTemp = isovaluePack.getResultContainer().getNearestValue(absolue, ordonneev, currentKey==PhysicalQuantity.TASSEMENT);
			labelz = labelz + getFormatter(currentKey).getFormat().format(valueZTemp);
			final String labelzs = labelz+" ("+Resource.getLabel("resultat_plus_proche")+")";
			
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 13.0f));
			// The box width follows the widest of the three labels, plus 10 pixels.
			final double w = Tools.max(new double[]{
				Tools.getStringWidth(labelx, g2d.getFont(), g2d.getFontRenderContext()),
				Tools.getStringWidth(labely, g2d.getFont(), g2d.getFontRenderContext()),
				Tools.getStringWidth(labelzs, g2d.getFont(), g2d.getFontRenderContext())
			});
			
			final Rectangle2D boite = new Rectangle2D.Double(
				mouseX+25,
				mouseY-57+absolueTemp,
				w+10,
				44
			);
			// The shadow is 20 rounded rectangles drawn from the largest and fully transparent one
			// down to the smallest, with alpha i/400. The overlaps darken toward the box; the last
			// one, at i = 19, is 1 pixel larger with alpha 0.0475.
			for(int i=0; i<shadowSize; i++){
				g2d.setPaint(new Color(0.0f, 0.0f, 0.0f, i/(float)(shadowSize*20.0f)));
				g2d.fill(new RoundRectangle2D.Double(
					mouseX+25-(shadowSize-i)/4.0,
					mouseY-57-(shadowSize-i)/4.0+absolueTemp,
					boite.getWidth()+(shadowSize-i),
					44+(shadowSize-i),
					(shadowSize-i)*2,
					(shadowSize-i)*2));
			}
			g2d.setPaint(GUIConstants.VERT_PALE);
			g2d.fill(boite);
			
			g2d.setPaint(Color.BLACK);
			g2d.draw(boite);
			g2d.drawString(labelx, mouseX+29, mouseY-45+(int)absolueTemp);
			g2d.drawString(labely, mouseX+29, mouseY-31+(int)absolueTemp);
			g2d.drawString(labelzs, mouseX+29, mouseY-17+(int)absolueTemp);
		}
	}
	
	@Override
	public TasplaqIsovaluePanel getClone(final int w, final int h){
		// The clone rebuilds its containers from the same decoders, then gets a copy of the
		// imposed-point box and the existing pack objects.
		final TasplaqIsovaluePanel clone = new TasplaqIsovaluePanel(variant, bounds, colorRangeProvider, decoderSet);
		clone.imposedPointBounds = new Rectangle2D.Double(imposedPointBounds.getX(), imposedPointBounds.getY(), imposedPointBounds.getWidth(), imposedPointBounds.getHeight());
		clone.setSize(w, h);
		
		// The source map is locked while its packs are put into the clone, and entries under the
		// same key replace the clone's own.
		synchronized(isovaluePacks){
			isovaluePacks.entrySet().forEach(entry -> {
				final AbstractIsovaluePack oldPack = clone.isovaluePacks.put(entry.getKey(), entry.getValue());
				
			});
		}
		
		clone.currentKey = currentKey;
		return clone;
	}
	
	/**
	 * Removes the overlay objects; they disappear at the next repaint.
	 */
	public void clearTemporaryObjects(){
		temporaryObjects.clear();
	}
	
	public void addTemporaryObject(final TemporaryObject temporaryObject){
		temporaryObjects.add(temporaryObject);
	}
	
	/**
	 * Turns a container into coloured subzones over the mesh. Triangular elements are used as they
	 * are, and rectangles are split into triangles. Values are looked up at the node coordinates.
	 */
	@SuppressWarnings("serial")
	private class MeshOnlyIsovaluePack extends AbstractIsovaluePack{
		private final TriangularMesh triangularMesh;
		private final RectangularMesh rectangularMesh;
		
		public MeshOnlyIsovaluePack(final IsovalueResultContainer resultContainer, final ColorRange colorRange, final Color[] colors, final TriangularMesh mesh){
			super(resultContainer, colorRange, colors);
			triangularMesh = mesh;
			rectangularMesh = null;
		}
		
		public MeshOnlyIsovaluePack(final IsovalueResultContainer resultContainer, final ColorRange colorRange, final Color[] colors, final RectangularMesh mesh){
			super(resultContainer, colorRange, colors);
			triangularMesh = null;
			rectangularMesh = mesh;
		}
		
		/**
		 * Null arguments are replaced with local objects, so the method also runs without progress
		 * or cancel. Progress goes 0, 1, 3, up to 18 while triangulating, then 100. A cancel
		 * empties the triangles and zone map, clears rainbowManager and returns without setting
		 * 100.
		 */
		@Override
		public void compileIsovalue(AtomicDouble progressPercentage, AtomicBoolean cancel){
			if(progressPercentage == null){
				progressPercentage = new AtomicDouble();
			}else{
				progressPercentage.set(0.0);
			}
			
			if(cancel == null)
				cancel = new AtomicBoolean();
			// The lambda below needs an effectively final reference, and cancel is reassigned
			// above.
			final AtomicBoolean cancelFiant = cancel;
			
			// The whole compile holds the lock on isovalueTriangles.
			synchronized(isovalueTriangles){
				try{
					isovalueTriangles.clear();
					isovalueZoneMap = new IsovalueZoneMap();
					rainbowManager = null;
					// With fewer than three values no triangle can be coloured, so the pack stays
					// empty and reports completion.
					if(container.size()<3){
						progressPercentage.set(100.0);
						return;
					}
					progressPercentage.set(1.0);
					if(cancel.get()){
						isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
					
					progressPercentage.set(3.0);
					if(triangularMesh != null){
						for(int i=0; i<triangularMesh.getTriangles().size(); i++){
							if(cancel.get()){
								isovalueTriangles.clear();
								isovalueZoneMap = new IsovalueZoneMap();
								rainbowManager = null;
								return;
							}
							
							final Triangle triangle = triangularMesh.getTriangles().get(i);
							
							final ImmutablePoint point0 = new ImmutablePoint(triangle.getNode1().getX(), triangle.getNode1().getY());
							final ImmutablePoint point1 = new ImmutablePoint(triangle.getNode2().getX(), triangle.getNode2().getY());
							final ImmutablePoint point2 = new ImmutablePoint(triangle.getNode3().getX(), triangle.getNode3().getY());
							
							final double value0 = container.getIsovalueValueAt(point0.getX(), point0.getY());
							final double value1 = container.getIsovalueValueAt(point1.getX(), point1.getY());
							final double value2 = container.getIsovalueValueAt(point2.getX(), point2.getY());
							
							isovalueTriangles.add(new IsovalueTriangle(point0, point1, point2, value0, value1, value2, this));
							// Triangulation fills the 3 to 18 percent band. For example, element
							// 50 of 100 reports 10.5.
							progressPercentage.set(3.0+15.0*i/triangularMesh.getTriangles().size());
						}
					}else{
						for(int i=0; i<rectangularMesh.getRectangles().size(); i++){
							if(cancel.get()){
								isovalueTriangles.clear();
								isovalueZoneMap = new IsovalueZoneMap();
								rainbowManager = null;
								return;
							}
							
							final evrilio.foxta.business.entity.Rectangle rectangle = rectangularMesh.getRectangles().get(i);
							
							final ImmutablePoint point0 = new ImmutablePoint(rectangle.getNode1().getX(), rectangle.getNode1().getY());
							final ImmutablePoint point1 = new ImmutablePoint(rectangle.getNode2().getX(), rectangle.getNode2().getY());
							final ImmutablePoint point2 = new ImmutablePoint(rectangle.getNode3().getX(), rectangle.getNode3().getY());
							final ImmutablePoint point3 = new ImmutablePoint(rectangle.getNode4().getX(), rectangle.getNode4().getY());
							final ImmutablePoint point4 = new ImmutablePoint(rectangle.computeCenter());
							
							final double value0 = container.getIsovalueValueAt(point0.getX(), point0.getY());
							final double value1 = container.getIsovalueValueAt(point1.getX(), point1.getY());
							final double value2 = container.getIsovalueValueAt(point2.getX(), point2.getY());
							final double value3 = container.getIsovalueValueAt(point3.getX(), point3.getY());
							
							// with a known center value the rectangle is split into four triangles, otherwise into two
							if(container.containsValueAt(point4.getX(), point4.getY())){
								final double value4 = container.getIsovalueValueAt(point4.getX(), point4.getY());
								isovalueTriangles.add(new IsovalueTriangle(point0, point1, point4, value0, value1, value4, this));
								isovalueTriangles.add(new IsovalueTriangle(point1, point2, point4, value1, value2, value4, this));
								isovalueTriangles.add(new IsovalueTriangle(point2, point3, point4, value2, value3, value4, this));
								isovalueTriangles.add(new IsovalueTriangle(point3, point0, point4, value3, value0, value4, this));
							}else{
								// Without a centre value the rectangle is cut along the node1 to
								// node3 diagonal.
								isovalueTriangles.add(new IsovalueTriangle(point0, point1, point2, value0, value1, value2, this));
								isovalueTriangles.add(new IsovalueTriangle(point0, point2, point3, value0, value2, value3, this));
							}
							progressPercentage.set(3.0+15.0*i/rectangularMesh.getRectangles().size());
						}
					}
					
					if(cancel.get()){
						isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
					
					try{
					
					// The colour scale ends at min + (max - min) / 1.001, just under the range
					// maximum; 0..10 gives about 9.990. Any exception here falls back to a -2..-1
					// scale.
					rainbowManager = new RainbowManager(colors, colorRange.getMin(),
						colorRange.getMin()+(colorRange.getMax()-colorRange.getMin())/1.001);
					
					}catch(Exception e){
						rainbowManager = new RainbowManager(colors, -2.0, -1.0);
					}
					
					if(cancel.get()){
						isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
					
					final ValuedColor[] valuedColors = rainbowManager.getValuedColors();
					
					// For each triangle the perimeter is walked 1, 2, 3, 1. Each vertex is filed
					// under its own colour, and the points addPointToListFromSegment finds on each
					// edge are filed between them, so every colour's list follows the perimeter
					// order.
					isovalueTriangles.stream()
					.forEach(it -> {
						final HashMap<ValuedColor, List2<Point2D>> pointsListMap = new HashMap<>();
						
						addToMap(pointsListMap, (ValuedColor)rainbowManager.getColorForValue(it.getValue1(), true), it.getPoint1());
						addPointToListFromSegment(pointsListMap, it.getPoint1(), it.getPoint2(), it.getValue1(), it.getValue2(), valuedColors);
						addToMap(pointsListMap, (ValuedColor)rainbowManager.getColorForValue(it.getValue2(), true), it.getPoint2());
						addPointToListFromSegment(pointsListMap, it.getPoint2(), it.getPoint3(), it.getValue2(), it.getValue3(), valuedColors);
						addToMap(pointsListMap, (ValuedColor)rainbowManager.getColorForValue(it.getValue3(), true), it.getPoint3());
						addPointToListFromSegment(pointsListMap, it.getPoint3(), it.getPoint1(), it.getValue3(), it.getValue1(), valuedColors);
				
						// The return only ends the action for this triangle.
						if(cancelFiant.get()){
							synchronized(it){
								isovalueTriangles.clear();
								isovalueZoneMap = new IsovalueZoneMap();
								rainbowManager = null;
							}
							return;
						}
						
						final List2<IsovalueSubzone> subzones = new SmartList<IsovalueSubzone>();
						
						for(final ValuedColor valuedColor: pointsListMap.keySet()){
							final List2<Point2D> pointsList = pointsListMap.get(valuedColor);
							// A colour with fewer than three points covers no area, so it is
							// logged and left out.
							if(pointsList.size()>=3){
								final Point2D[] points = pointsList.toArray(new Point2D[pointsList.size()]);
								subzones.add(new IsovalueSubzone(valuedColor, points));
							}else{
								Common.getLogger().warn("An isovalue zone is added with only "+pointsList.size()+" points");
							}
						}
						
						// The subzones are added to the shared zone map while holding this
						// triangle's lock.
						synchronized(it){
							subzones.forEach(subzone -> {
								isovalueZoneMap.add(subzone);
							});
						}
					});
				}catch(Exception exception){
					// Any exception is logged with part of its trace rather than thrown, and
					// progress is still set to 100.
					Common.getLogger().warn(exception.toString()+" "+Tools.getStringifiedThrowableTrace(exception, 0, 8));
				}
				progressPercentage.set(100.0);
			}
		}
	}
}
