/*
 * Draws each entity's geometries as polylines in one colour, optionally dashed, and supplies a
 * matching line thumbnail. paint walks every geometry of every entity, discretizes it with the
 * current TasplaqVariant's settings, joins the discretized edges into a single Path2D scaled by
 * ZOOM with Y flipped, and strokes it. The colour and the dashed flag are fixed at construction
 * and shared by paint and getThumbnail, so the view and its thumbnail stay alike.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Path2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.thumbnail.LineicThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class PathEntityRenderer extends AbstractFoxtaObject {

	private final Iterable<Entity> entities;
	private final Color strokeColor;
	private final boolean dashed;
	
	public PathEntityRenderer(final String shortName, final Iterable<Entity> entity, final Color color, final boolean dashed) {
		super(shortName);
		
		entities = entity;
		strokeColor = color;
		this.dashed = dashed;
	}
	
	@Override
	public void paint(final Graphics2D g2, final O3DReference reference, final PaintInfo paintInfo) {

		// Model units are multiplied by 15 to get drawing units, so a node at (2, 3) is drawn at
		// (30, -45).
		final double ZOOM = 15d;
		
		entities.forEach(entity -> {		
			for (final Geometry geom : entity.getGeometries()) {
				// Every geometry is cast to Discretizable, so an entity holding any other kind of
				// geometry fails here with a ClassCastException.
				final Discretizable discretizable = (Discretizable)geom;
				final Discretized d = discretizable.discretize(paintInfo.getCurrentVariant(TasplaqVariant.class).getDiscretizationInfoFor(discretizable));
				g2.setStroke(new AdaptiveStroke(3f, paintInfo));
				
				final Path2D nodes = new Path2D.Double();
				// The path starts at the first node of edge 0 and then only appends each edge's
				// second node, so the edges are assumed to chain end to start; for edges 0→1 and
				// 1→2 it gives moveTo(node 0), lineTo(node 1), lineTo(node 2).
				for (int edge = 0 ; edge < d.getEdgeCount() ; ++edge) {
					final int nodeIdx1 = d.getNode1Index(edge);
					final int nodeIdx2 = d.getNode2Index(edge);
					if (edge == 0) {
						// Y is negated because Graphics2D y grows downward while model y grows
						// upward.
						nodes.moveTo(d.getX(nodeIdx1) * ZOOM, -d.getY(nodeIdx1) * ZOOM);
					}
					nodes.lineTo(d.getX(nodeIdx2) * ZOOM, -d.getY(nodeIdx2) * ZOOM);
				}
				
				// The dashed stroke replaces the solid 3f stroke set above, with equal 0.5 dash
				// and gap lengths.
				if (dashed) {
					g2.setStroke(new AdaptiveStroke(3f, 0, BasicStroke.JOIN_ROUND, 1f,  
						     new float[] { .5f, .5f }, 0f, paintInfo));
				}			
				g2.setColor(strokeColor);
				g2.draw(nodes);
			}
		});
	}

	@Override
	public LabelModel getNameProvider(final PaintInfo info) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(final PaintInfo info) {
		// Outside the Tasplaq module no thumbnail is offered and null is returned.
		if (info.getCurrentModule()!=Tasplaq.getModule()) {
			return null;
		}
		
		if (dashed) {
			return new LineicThumbnail(strokeColor, new AdaptiveStroke(1f, 0, BasicStroke.JOIN_ROUND, 1f,  
					     new float[] { .5f, .5f }, 0f, info)).render(info);
		}
		
		return new LineicThumbnail(strokeColor, null).render(info);
	}
}
