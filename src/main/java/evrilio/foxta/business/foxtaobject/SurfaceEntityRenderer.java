/*
 * Fills and outlines every geometry of the given entities as closed polygons, discretizing each
 * one with the discretization info held by the current variant. Each geometry must be
 * Discretizable and the current variant an EntityContainer, or the casts throw ClassCastException.
 * The thumbnail reuses the same colours, and the same dashed stroke when dashed is set.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Path2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class SurfaceEntityRenderer extends AbstractFoxtaObject
{
	private final Iterable<Entity> entities;
	private final Color strokeColor;
	private final Paint fillPaint;
	private final boolean dashed;
	
	public SurfaceEntityRenderer(String name, Iterable<Entity> entities, Color strokeColor, Paint fillPaint, boolean dashed)
	{
		super(name);
		this.entities = entities;
		this.strokeColor = strokeColor;
		this.fillPaint = fillPaint;
		this.dashed = dashed;
	}

	@Override
	public void paint(Graphics2D graphics, O3DReference o3DReference, PaintInfo paintInfo)
	{
		double drawingScale = 15;
		entities.forEach(entity ->
		{
			for(Geometry geometry : entity.getGeometries())
			{
				Discretizable discretizable = (Discretizable)geometry;
				Discretized discretized = discretizable.discretize(((EntityContainer)paintInfo.getCurrentVariant()).getDiscretizationInfoFor(discretizable));
				// Reset for every geometry, because the dashed stroke set for the previous
				// geometry would otherwise persist.
				graphics.setStroke(new AdaptiveStroke(paintInfo));
				Path2D path = new Path2D.Double();
				// The path follows the first node of each edge in order, and closePath joins the
				// last back to the first. With zero edges the path stays empty.
				for(int edgeId = 0 ; edgeId < discretized.getEdgeCount() ; edgeId++)
				{
					int startIndex = discretized.getNode1Index(edgeId);
					if(edgeId == 0)
					{
						path.moveTo(discretized.getX(startIndex) * drawingScale,
								- discretized.getY(startIndex) * drawingScale);
					}
					else
					{
						path.lineTo(discretized.getX(startIndex) * drawingScale,
								- discretized.getY(startIndex) * drawingScale);
					}

				}
				path.closePath();
				graphics.setPaint(fillPaint);
				graphics.fill(path);
				if(dashed)
				{
					graphics.setStroke(new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[] {.5f, .5f}, 0f, paintInfo));
				}
				graphics.setColor(strokeColor);
				graphics.draw(path);
			}
		});
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		if(dashed)
		{
			// Same dashed stroke as paint uses; the non-dashed thumbnail passes a null stroke
			// instead.
			return new SurfaceThumbnail(strokeColor, fillPaint, new AdaptiveStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[] {.5f, .5f}, 0f, paintInfo)).render(paintInfo);
		}
		return new SurfaceThumbnail(strokeColor, fillPaint, null).render(paintInfo);
	}
}
