/*
 * Paints a 50x50 preview icon whose shape follows the geometry type and whose colours and stroke
 * follow the role. getIcon(Entity) passes the entity's first geometry and its role to
 * getIcon(Geometry, Role). That method unwraps an InGroupRole and then enters one of three
 * branches: surface, path or punctual. In each branch it builds a shape in fixed pixel coordinates
 * and styles it by role. With a null geometry, the role's family picks the branch and a generic
 * shape is drawn. Combinations that match no case leave the icon fully transparent.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import evrilio.common.Hatching;
import evrilio.common.SecureArea;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Polyline;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.entity.role.Unsticking;

public class EntityIconUtilities {
	/**
	 * Only the first geometry in the entity's list decides the shape, and any further geometries
	 * are ignored.
	 */
	public static Icon getIcon(Entity entity){
		return getIcon((Geometry) entity.getGeometries().get(0), entity.getRole());
	}
	
	public static Icon getIcon(Geometry geometry, Role role){
		// pour un inGroupRole on donne le rôle qu'il contient pour le dessin
		if (role instanceof InGroupRole)
			role = ((InGroupRole)role).getRole();

		// A new ARGB image starts fully transparent, so any pixel not painted below stays
		// see-through.
		BufferedImage icon = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics = icon.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// si geometry est null, la forme dessinée dépend du rôle
		if (geometry == null && (role instanceof SurfaceRole) || geometry instanceof Surface){
			SecureArea area = new SecureArea();
			// The first matching instanceof test wins. A Surface that matches none of these leaves
			// the area empty, so the fill and outline below paint nothing.
			if (geometry instanceof Rectangle) {
				Rectangle2D rect = new Rectangle2D.Double(5, 15, 40, 20);
				area.add(new SecureArea(rect));
			} else if (geometry instanceof Square) {
				Rectangle2D square = new Rectangle2D.Double(10, 10, 30, 30);
				area.add(new SecureArea(square));
			} else if (geometry instanceof Circle) {
				Ellipse2D circle = new Ellipse2D.Double(10, 10, 30, 30);
				area.add(new SecureArea(circle));
			} else if (geometry instanceof Ellipse) {
				Ellipse2D ellipse = new Ellipse2D.Double(5, 15, 40, 20);
				area.add(new SecureArea(ellipse));
			} else if (geometry instanceof Ring) {
				Ellipse2D ellipse = new Ellipse2D.Double(10, 10, 30, 30);
				area.add(new SecureArea(ellipse));
				// Subtracting a 15-pixel circle from inside the 30-pixel one leaves a ring with a
				// hole.
				Ellipse2D subEllipsee = new Ellipse2D.Double(18, 18, 15, 15);
				area.subtract(new SecureArea(subEllipsee));
			} else if (geometry instanceof Triangle) {
				Path2D triangle = new Path2D.Double();
				triangle.moveTo(20, 10);
				triangle.lineTo(10, 40);
				triangle.lineTo(40, 40);
				area.add(new SecureArea(triangle));
			} else if (geometry instanceof Quadrilateral) {
				Path2D quadrilateral = new Path2D.Double();
				quadrilateral.moveTo(20, 10);
				quadrilateral.lineTo(10, 40);
				quadrilateral.lineTo(30, 40);
				quadrilateral.lineTo(40, 20);
				area.add(new SecureArea(quadrilateral));
			} else if (geometry == null || geometry instanceof Polygon) {
				Path2D polygon = new Path2D.Double();
				polygon.moveTo(20, 10);
				polygon.lineTo(10, 20);
				polygon.lineTo(10, 40);
				polygon.lineTo(30, 40);
				polygon.lineTo(25, 25);
				polygon.lineTo(40, 20);
				area.add(new SecureArea(polygon));
			} else if (geometry instanceof CompoundSurface) {
				Path2D subPolygon1 = new Path2D.Double();
				subPolygon1.moveTo(10, 10);
				subPolygon1.lineTo(10, 30);
				subPolygon1.lineTo(20, 30);
				subPolygon1.lineTo(20, 10);
				area.add(new SecureArea(subPolygon1));
				Path2D subPolygon2 = new Path2D.Double();
				subPolygon2.moveTo(20, 40);
				subPolygon2.lineTo(40, 30);
				subPolygon2.lineTo(25, 30);
				area.add(new SecureArea(subPolygon2));
				Ellipse2D subEllipse = new Ellipse2D.Double(25, 10, 15, 10);
				area.add(new SecureArea(subEllipse));
			}

			Paint paint;
			Color color;
			BasicStroke stroke;
			if (role == null){
				paint = Color.LIGHT_GRAY;
				color = Color.GRAY;
				stroke = new BasicStroke();
			} else if (role instanceof Material){
				paint = new Color(0, 255, 0, 70);
				color = Color.GREEN;
				stroke = new BasicStroke();
			} else if (role instanceof DistributedLoad || role instanceof DistributedStiffness){
				paint = new Color(255, 200, 0, 70);
				color = Color.ORANGE;
				if (role instanceof DistributedLoad) 
					stroke = new BasicStroke();
				else				
					stroke = new BasicStroke(1, 0, 0, 1.f, new float[]{3,3}, 0);
			} else if (role instanceof ExternalLoad){
				paint = new Color(255, 0, 0, 70);
				color = Color.RED;
				stroke = new BasicStroke();
			} else if (role instanceof Nothing){
				paint = new Hatching(new Dimension(50, 50), Color.WHITE, Color.GRAY, false);
				color = Color.DARK_GRAY;
				stroke = new BasicStroke();
			} else if (role instanceof Unsticking){
				paint = new Color(0, 255, 255, 70);
				color = Color.CYAN;
				stroke = new BasicStroke();
			} else if (role instanceof Plasticization){
				paint = new Color(255, 175, 175, 70);
				color = Color.PINK;
				stroke = new BasicStroke();
			} else if (role instanceof Refinement){
				paint = new Color(255, 255, 255, 80);
				color = Color.LIGHT_GRAY;
				stroke = new BasicStroke();
			} else {
				// Any other role gets a fully transparent fill and outline, so the icon shows
				// nothing.
				paint = new Color(255, 255, 255, 0);
				color = new Color(255, 255, 255, 0);
				stroke = new BasicStroke();
			}
			// The fill comes before the outline, so the outline is drawn on top of the filled
			// interior.
			graphics.setPaint(paint);
			graphics.fill(area);
			graphics.setColor(color);
			graphics.setStroke(stroke);
			graphics.draw(area);
		} else if (geometry == null && (role instanceof PathRole) || geometry instanceof Path){
			Path2D path = new Path2D.Double();
			if (geometry instanceof Line) {
				path.moveTo(10, 35);
				path.lineTo(40, 15);
			} else if (geometry == null || geometry instanceof Spline) {
				path.moveTo(10, 35);
				path.curveTo(40, 40, 10, 10, 40, 15);
			} else if (geometry instanceof  Polyline) {
				path.moveTo(10, 35);
				path.lineTo(40, 15);
				path.lineTo(40, 35);
				path.lineTo(10, 15);
			}

			Color color;
			BasicStroke stroke;
			if (role == null){
				color = Color.GRAY;
				stroke = new BasicStroke();
			} else if (role instanceof LineicLoad || role instanceof LineicStiffness){
				color = Color.BLUE;
				if (role instanceof LineicLoad) 
					stroke = new BasicStroke();
				else				
					stroke = new BasicStroke(1, 0, 0, 1.f, new float[]{3,3}, 0);
			} else if (role instanceof ImposedEdge){
				color = Color.BLACK;
				stroke = new BasicStroke();
			} else {
				color = new Color(255, 255, 255, 0);
				stroke = new BasicStroke();
			}
			graphics.setColor(color);
			graphics.setStroke(stroke);
			graphics.draw(path);
		} else if (geometry == null && (role instanceof PunctualRole) || geometry instanceof Punctual){
			// Only a Point is drawn here, so another Punctual, or a null geometry with a
			// PunctualRole, leaves the icon empty.
			if (geometry instanceof Point) {
				// The array holds a single centre at (25,25).
				for (Point2D center: new Point2D[]{new Point2D.Double(25, 25)}){
					// A 6x6 circle is placed at centre minus 3, so its box runs from (22,22) to
					// (28,28).
					Ellipse2D point = new Ellipse2D.Double(center.getX()-3, center.getY()-3, 6, 6);
					if (role == null){
						graphics.setColor(Color.LIGHT_GRAY);
						graphics.fill(point);
						graphics.setColor(Color.GRAY);
						graphics.setStroke(new BasicStroke());
						graphics.draw(point);
					} else if (role instanceof LocalizedLoad || role instanceof LocalizedStiffness){
						graphics.setColor(new Color(255, 0, 0, 70));
						graphics.fill(point);
						graphics.setColor(Color.RED);
						if(role instanceof LocalizedLoad)
							graphics.setStroke(new BasicStroke());
						else
							graphics.setStroke(new BasicStroke(1, 0, 0, 1.f, new float[]{3,3}, 0));
						graphics.draw(point);
					} else if (role instanceof SoilFreeDisplacement){
						graphics.setColor(new Color(0, 0, 255, 70));
						graphics.fill(point);
						graphics.setColor(Color.BLUE);
						graphics.setStroke(new BasicStroke());
						graphics.draw(point);
					} else if (role instanceof ImposedNode){
						graphics.setColor(Color.BLACK);
						graphics.fill(point);
						graphics.setStroke(new BasicStroke());
						graphics.draw(point);
					}
				}
			}
		}
		// The graphics context is released before the finished image is wrapped into the returned
		// icon.
		graphics.dispose();
		return new ImageIcon(icon);
	}
}
