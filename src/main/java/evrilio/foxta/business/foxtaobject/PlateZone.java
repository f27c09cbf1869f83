/*
 * Paints a plate's characteristic zones in 2D views, with each zone's shape chosen by the current
 * Tasplaq plate mode. The top view moves and rotates the graphics to the plate's position and
 * orientation, draws every zone, then undoes those transforms in reverse order. Depending on the
 * mode, a zone is drawn as a rectangle, as a ring around the origin, or as a vertical band with
 * faded ends. The front view instead draws each compiled zone as a rectangle whose height is the
 * zone's thickness. The selected zone is drawn last, with a thick red outline.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class PlateZone extends AbstractPaintZone {

	/**
	 * The superclass keeps the list as _zones, and paint reads it from there; the label is the
	 * localized name for characteristic zones.
	 */
	public PlateZone(List2<ZoneValue> zones) {
		super(Resource.getLabel("zones_caracteristiques"),zones);
	}

	public void paint(Graphics2D g, O3DReference view, PaintInfo paintinfo) {
		if(!paintinfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
		// Works on a clone so that moving the selected zone to the end changes only the drawing
		// order, not the stored list.
		List2<ZoneValue> locList=_zones.cloneList();
		// The selected zone is painted last, on top of the others
		if(getSelectedIndex()>-1)locList.add(locList.remove(getSelectedIndex()));

		// Strokes and colors
		AdaptiveStroke stroke				= new AdaptiveStroke( paintinfo );
		// A width of 3 gives the outline of the selected zone.
		AdaptiveStroke thickstroke			= new AdaptiveStroke( 3, paintinfo );
		// c1 is the translucent fill and c2, darkened twice, is the outline; c9 and c8 are the
		// same colors with zero alpha, used as the transparent ends of gradients.
		Color c1							= new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), ALPHA_INTENSITY);
		Color c9							= new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 0);
		Color c2							= c1.darker().darker();
		Color c8							= new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 0);
		Color selC							= Color.RED;
		Color selC2							= new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);

		// Converts zone units to drawing units; for example, a zone from x=2 to x=4 starts at 30
		// and is 30 wide.
		final double SCALE					= 15f;
		// Stays null outside Tasplaq; a null mode takes the rectangle branch and applies both
		// translations and the rotation.
		Plate.PlateMode plateMode=null;
		// Field mode is null if we are not in Tasplaq
		if(paintinfo.getCurrentModule()==Tasplaq.getModule())
			plateMode	= paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
		g.setStroke(stroke);
		g.setPaint(c1);
		//TODO placement de la plaque dans un dessin 2D => A revoir!
		if(paintinfo.getViewType().is2D()){
			// 2D VIEW
			if (paintinfo.getViewType().isTopView()){

				// Translate only along the axes required by the plate mode
				g.translate(plateMode==null||plateMode.needXTranslation()?
						paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*SCALE:0,
								plateMode==null||plateMode.needYTranslation()?
										-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*SCALE:0);
				// Rotation unnecessary in Tasplaq3D symmetrical or in Tasdisq and Tasplan
				if((plateMode==null||plateMode.needRotation())&&paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0){
					// Converts the orientation from degrees to radians and negates it; an
					// orientation of 90 rotates by -π/2.
					g.rotate(-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
				}
				for(int i=0; i<locList.size();i++){
					Point2D origin=new Point2D.Double(locList.get(i).getMinX(),
							locList.get(i).getMinY());
									
					// The three branches are tested separately, but the enum's predicates make
					// them exclusive, so each zone gets a single shape.
					if(plateMode==null||plateMode.isUsableInTasplaq()){
						try{
							double w;
							// Any IllegalArgumentException from the bounds is treated as a zero
							// width.
							try{w=(locList.get(i).getMaxX()-locList.get(i).getMinX())*SCALE;}
							catch(IllegalArgumentException e){w=0;}
							double h;
							try{h=(locList.get(i).getMaxY()-locList.get(i).getMinY())*SCALE;}
							catch(IllegalArgumentException e){h=0;}
							
							// Y is negated so the zone extends upward on screen; with minY=1 and
							// maxY=3, h=30 and the rectangle runs from y=-45 down to y=-15.
							g.fill(new Rectangle2D.Double(origin.getX()*SCALE,-h-origin.getY()*SCALE,w,h));
							// After the reorder, the selected zone is the last one drawn; no
							// highlight appears when the view asks for no selection.
							if(getSelectedIndex()>-1&&i==locList.size()-1&&!paintinfo.isNoSelection()){
								g.setPaint(selC);
								g.setStroke(thickstroke);
								g.draw(new Rectangle2D.Double(origin.getX()*SCALE,-h-origin.getY()*SCALE,w,h));
								// Restores the fill paint and thin stroke so the next zone starts
								// from the same state.
								g.setPaint(c1);
								g.setStroke(stroke);
							}
							else{g.setPaint(c2);
							g.draw(new Rectangle2D.Double(origin.getX()*SCALE,-h-origin.getY()*SCALE,w,h));
							g.setPaint(c1);}
						}catch(ArrayIndexOutOfBoundsException e){}
					}
					// minX is taken as the inner radius and the width as the radial thickness,
					// both centred on the origin; with minX=2 and maxX=3 the ring runs from radius
					// 30 to radius 45.
					if(plateMode!=null&&plateMode.isUsableInTasdisq()){
						double w;
						try{w=(locList.get(i).getMaxX()-locList.get(i).getMinX())*SCALE;}
						catch(IllegalArgumentException e){w=0;}
						// Ring between the inner and outer radius of the zone
						Area a=	new Area(
								new Ellipse2D.Double(
										-origin.getX()*SCALE-w, 
										-origin.getX()*SCALE-w,
										2*origin.getX()*SCALE+2*w,
										2*origin.getX()*SCALE+2*w));
						// Removing the inner disk leaves only the ring to be filled.
						a.subtract(
								new Area(new Ellipse2D.Double(
										-origin.getX()*SCALE, 
										-origin.getX()*SCALE,
										2*origin.getX()*SCALE,
										2*origin.getX()*SCALE)));
						g.fill(a);
						if(getSelectedIndex()>-1&&i==locList.size()-1&&!paintinfo.isNoSelection()){
							g.setPaint(selC);
							g.setStroke(thickstroke);
							g.draw(new Ellipse2D.Double(
									-origin.getX()*SCALE, 
									-origin.getX()*SCALE,
									2*origin.getX()*SCALE,
									2*origin.getX()*SCALE));
							g.draw(new Ellipse2D.Double(
									-origin.getX()*SCALE-w, 
									-origin.getX()*SCALE-w,
									2*(origin.getX()*SCALE+w),
									2*(origin.getX()*SCALE+w)));
							g.setPaint(c1);
							g.setStroke(stroke);
						}
						else{g.setPaint(c2);
						g.draw(new Ellipse2D.Double(
								-origin.getX()*SCALE, 
								-origin.getX()*SCALE,
								2*origin.getX()*SCALE,
								2*origin.getX()*SCALE));
						g.draw(new Ellipse2D.Double(
								-origin.getX()*SCALE-w, 
								-origin.getX()*SCALE-w,
								2*(origin.getX()*SCALE+w),
								2*(origin.getX()*SCALE+w)));
						g.setPaint(c1);
						}
					}
					// The band spans minX*SCALE over width w; it is solid from y=-200 to y=100,
					// with faded parts beyond those limits.
					if(plateMode!=null&&plateMode.isUsableInTasplan()){
						double w;
						try{w=(locList.get(i).getMaxX()-locList.get(i).getMinX())*SCALE;}
						catch(IllegalArgumentException e){w=0;}
						// Vertical band with faded ends
						g.fill(new Rectangle2D.Double(origin.getX()*SCALE,
								-200-0.01,
								w,
								200+0.01+100+0.01));
						// Fades from c1 at y=-200 to fully transparent at y=-300, so the top end
						// of the band disappears gradually.
						g.setPaint(new GradientPaint(0,-200,c1,0,-300,c9));

						g.fill(new Rectangle2D.Double(origin.getX()*SCALE,
								-200-100,
								w,
								100));
						// Same fade below the band, from y=100 to y=200.
						g.setPaint(new GradientPaint(0,100,c1,0,200,c9));

						g.fill(new Rectangle2D.Double(origin.getX()*SCALE,
								100,
								w,
								100));
						if(getSelectedIndex()>-1&&i==locList.size()-1&&!paintinfo.isNoSelection()){
							g.setPaint(selC);
							g.setStroke(thickstroke);
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									-200-0.01,
									origin.getX()*SCALE,
									100+0.01)); 
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									-200-0.01,
									origin.getX()*SCALE+w,
									100+0.01));
							// The outline edges of the selected zone fade in the same way, from
							// red to transparent red.
							g.setPaint(new GradientPaint(0,-200,selC,0,-300,selC2));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									-200,
									origin.getX()*SCALE,
									-300));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									-200,
									origin.getX()*SCALE+w,
									-300));
							g.setPaint(new GradientPaint(0,100,selC,0,200,selC2));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									 100,
									origin.getX()*SCALE,
									200));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									100,
									origin.getX()*SCALE+w,
									200));
							g.setPaint(c1);
							g.setStroke(stroke);
						}
						else{
							g.setPaint(c2);
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									-200-0.01,
									origin.getX()*SCALE,
									100+0.01)); 
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									-200-0.01,
									origin.getX()*SCALE+w,
									100+0.01));
							// The unselected edges use the darker outline color, fading to
							// transparent c8.
							g.setPaint(new GradientPaint(0,-200,c2,0,-300,c8));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									-200,
									origin.getX()*SCALE,
									-300));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									-200,
									origin.getX()*SCALE+w,
									-300));
							g.setPaint(new GradientPaint(0,100,c2,0,200,c8));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE, 
									 100,
									origin.getX()*SCALE,
									200));
							g.draw(new Line2D.Double(
									origin.getX()*SCALE+w, 
									100,
									origin.getX()*SCALE+w,
									200));
							g.setPaint(c1);
						}
					}
				}
				// Undo the rotation
				if((plateMode==null||plateMode.needRotation())&&paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0){
					// The rotation is undone before the translation, the reverse of the order
					// applied, so g goes back to the transform it came with.
					g.rotate(paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
				}
				// Undo the translation
				g.translate(plateMode!=null&&!plateMode.needXTranslation()?0:-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*SCALE,
						plateMode!=null&&!plateMode.needYTranslation()?0:paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*SCALE);
			}
			// FRONT VIEW
			else if (paintinfo.getViewType().isFrontView()){
				// The front view is drawn only in Tasplaq, where a plate mode exists.
				if(plateMode==null)return;	
				// The ratio divides both the y position and the height, so vertical distances
				// follow the view's XY scaling.
				double ratio=paintinfo.getXYRatio();
				ZoneValue zones[]=(ZoneValue[])_zones.toArray(new ZoneValue[_zones.size()]);
				zones=getCompiledZoneValuesFor2D(zones);
				for(ZoneValue zone:zones){
					// Zones with zero thickness are skipped.
					double ep=zone.get(ZoneValue.ValueType.EPAISSEUR_ZONE,0);
					if (ep!=0){
						try{
							Point2D p1,p2;
							// Tasdisq plate: no X offset
							if(plateMode.isUsableInTasdisq()){
								// In Tasdisq the x bounds are used as they are; y is set at
								// -(Z+ep), so with Z=0 and ep=0.2 the rectangle starts at y=-3 and
								// is 3/ratio tall.
								p1=new Point2D.Double(SCALE*zone.getMinX(), SCALE*(-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()-ep));
								p2=new Point2D.Double(SCALE*zone.getMaxX(), SCALE*(-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()-ep));
							}
							else{
								// In other modes the zone is shifted by the plate's X coordinate.
								p1=new Point2D.Double(SCALE*(zone.getMinX()+paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()),
										SCALE*(-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()-ep));
								p2=new Point2D.Double(SCALE*(zone.getMaxX()+paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()),
										SCALE*(-paintinfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()-ep));
							}
							Rectangle2D.Double r = new Rectangle2D.Double(
									p1.getX(), 
									p1.getY()/ratio, 
									p2.getX() - p1.getX(), 
									SCALE*ep/ratio);
							g.setPaint(c1);
							g.fill(r);
							g.setPaint(c2);
							g.draw(r);
						}catch(IndexOutOfBoundsException ex){}
					}
				}
			}
		}
	}
	/**
	 * Returns null outside Tasplaq; otherwise it renders a surface thumbnail with the same outline
	 * and fill colors that paint uses.
	 */
	public Image getThumbnail(PaintInfo paintInfo){
		// Only available in Tasplaq
		if(paintInfo.getCurrentModule()!=Tasplaq.getModule())return null;
		Color c1=	new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), ALPHA_INTENSITY);
		Color c2=c1.darker().darker();
		return new SurfaceThumbnail(c2,c1,null).render(paintInfo);
	}
}
