/*
 * Draws a polyline curve whose points come from subclasses, framed by two black axes with
 * arrowheads, and also builds a random thumbnail. paint returns early when the object is hidden,
 * when isValidForPaint is false, or when there are fewer than two points. Otherwise it places the
 * axes using the first and last point's Y, then draws each segment twice: a wide green pass under
 * a thin red one. Subclasses supply only the validity check and the points.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public abstract class AbstractCurve extends AbstractFoxtaObject implements Curve{
   
    
    protected AbstractCurve(String nom) {
        super(nom);
    }

    public void paint(Graphics2D G2, O3DReference loccalRef,PaintInfo info) {
        if (!info.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
        if (!isValidForPaint()) return;   
          //BASIC VALIDITY CONTROL AND ESTIMATION:
        Point2D points[]=getPoints();
        // Two points are needed to form a segment and to take the axis extent from the first and
        // last Y values.
        if (points.length<2) return;
                
        // Fixed horizontal unit: the vertical axis sits at delta*8.6667, about 130, the tick mark
        // at 225 and the horizontal arrow tip at 255.
        double delta=15;  
        G2.setColor(Color.BLACK);
        //**************************************************************************
        // Axes with arrows:
        
        
        G2.setStroke(new AdaptiveStroke(2,info));
        
        // bottom reaches past the last point by a tenth of the first-to-last Y span, e.g. first Y
        // 100 and last Y 0 give 0-100/10 = -10.
        double bottom=points[points.length-1].getY()-((points[0].getY()-points[points.length-1].getY())/10);
        // With that example arrowLength is 100-(-10) = 110, so each arrowhead stroke spans 1.1 per
        // axis and the tick reaches 2.75 above and below the axis.
        double arrowLength=points[0].getY()-bottom;
        double arowLabOffset=arrowLength/40;
        // The horizontal axis runs along the first point's Y, so it moves with the curve.
        G2.draw(new Line2D.Double(delta*8.6667,points[0].getY(),delta*17,points[0].getY()));
        // This stroke and the next one form the head at the right end of the horizontal axis.
        G2.draw(new Line2D.Double(delta*17,points[0].getY(),delta*17+arrowLength/100,points[0].getY()-arrowLength/100));
        
        G2.draw(new Line2D.Double(delta*17,points[0].getY(),delta*17+arrowLength/100,points[0].getY()+arrowLength/100));
        // A vertical tick crosses the horizontal axis at delta*15.
        G2.draw(new Line2D.Double(delta*15,points[0].getY()+arowLabOffset,delta*15,points[0].getY()-arowLabOffset));
        
        
        
        // The vertical axis runs from the first point's Y to bottom, and the next two strokes form
        // its head.
        G2.draw(new Line2D.Double(delta*8.6667,points[0].getY(),delta*8.6667,bottom));
        G2.draw(new Line2D.Double(delta*8.6667,bottom,delta*8.6667+arrowLength/100,bottom+arrowLength/100));
        G2.draw(new Line2D.Double(delta*8.6667,bottom,delta*8.6667-arrowLength/100,bottom+arrowLength/100));
                
        
        //**************************************************************************
                
        G2.setColor(Color.GREEN);
        // The green pass is wider than the red one drawn over the same segments, so a green border
        // shows on each side of the red line.
        G2.setStroke(new AdaptiveStroke(3,info));
        
        for (int i=1;i<points.length;i++) {
            G2.draw(new Line2D.Double(points[i-1],points[i]));
        }

        G2.setColor(Color.RED);
        G2.setStroke(new AdaptiveStroke(1,info));
        
        for (int i=1;i<points.length;i++) {
            G2.draw(new Line2D.Double(points[i-1],points[i]));
        }
    }
    protected abstract boolean isValidForPaint();
    protected abstract Point2D[] getPoints();

    public LabelModel getNameProvider(PaintInfo info) {
        return new SimpleNameProvider();
    }

    /**
     * Each call builds a new picture: four points with X in [2,30) and Y at 2, 12, 22 and 32,
     * drawn green under red like paint, but with plain BasicStroke widths instead of
     * AdaptiveStroke.
     */
    public Image getThumbnail(PaintInfo info) {
        return new Thumbnail(){
            protected void drawThumbnail(Graphics2D g, PaintInfo info) {
                Random random=new Random();
                
                Point2D[] points=new Point2D[4];
                for (int i=0;i<points.length;i++) {
                    points[i]=new Point2D.Double(
                            28.0*random.nextDouble()+2,
                            10.0*i+2);
                }
                g.setColor(Color.GREEN);
                g.setStroke(new BasicStroke(3));
                for (int i=0;i<points.length-1;i++) {
                    g.draw(new Line2D.Double(points[i],points[i+1]));
                }
                g.setColor(Color.RED);
                g.setStroke(new BasicStroke(1));
                for (int i=0;i<points.length-1;i++) {
                    g.draw(new Line2D.Double(points[i],points[i+1]));
                }
            }
        }.render(info);
    }
}
