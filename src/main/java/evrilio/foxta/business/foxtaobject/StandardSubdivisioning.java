/*
 * Paints dashed horizontal lines that split each soil layer into equal subdivisions across a pile
 * in 2D views; in 3D views it registers an empty dummy Object3D carrying this object. The graphics
 * are rotated about the pile head by the pile inclination before drawing and rotated back
 * afterwards. The half-width of each line depends on which module is current.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardSubdivisioning extends AbstractFoxtaObject implements Subdivisioning
{
	private final Pile pieu;
	private static final String SUBDIVISIONING = Resource.getLabel("subdivisions");

	public StandardSubdivisioning(Pile pieu)
	{
		super(SUBDIVISIONING);
		this.pieu = pieu;
	}

	@Override
	public void paint(Graphics2D graphics, O3DReference o3DReference, PaintInfo paintInfo)
	{
		if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
		{
			return;
		}

		if(paintInfo.getViewType().is2D())
		{
			graphics.setColor(Color.BLACK);
			// The dash and gap lengths 2 and 3 are divided by the zoom factor.
			graphics.setStroke(new AdaptiveStroke(.5F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] {2/(float)paintInfo.getZoomFactor(), 3/(float)paintInfo.getZoomFactor()}, 1, paintInfo));

			// Rotation pivot: x 130 in drawing units, at the ground reference cotation scaled by
			// 15 and negated.
			Point2D o = new Point2D.Double(130, - pieu.getTerrain().getReferenceCotation() * 15);
			double angleRad = pieu.getInclinaison() / 180 * Math.PI;
			// In the Taspie module the subdivisions are drawn unrotated, except in
			// PILE_ON_INFINITE_NETWORK mode.
			if(paintInfo.getCurrentModule() == Taspie.getModule() && Taspie.getModule().getCurrentVariant().getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK)
			{
				angleRad = 0;
			}
			graphics.rotate(-angleRad, o.getX(), o.getY());
			double[] c = pieu.getTerrain().getCotationList();
			// j runs from 1 to count - 1, so only interior divisions are drawn and a count of 1 or
			// less draws nothing. For example, a layer from 0 to -4 with count 4 gives lines at
			// -1, -2 and -3.
			for (int i = 0; i < c.length - 1; i++)
			{
				for (int j = 1; j < pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount(); j++)
				{
					// The depth below the reference is divided by cos(angle) to stretch it along
					// the inclined axis, then offset by the reference. With reference 0, cotation
					// -2 and angle 0, y = 30.
					double y = -(c[i] * (1 - j / (double)pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount())
							+ c[i+1] * j / (double)pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() - pieu.getTerrain().getReferenceCotation())
								* 15 / Math.cos(angleRad)
								- pieu.getTerrain().getReferenceCotation() * 15;
					
					// Half-width used outside both modules. Diameters are halved and scaled by 15,
					// and a perimeter divided by pi gives an equivalent diameter.
					double diam = 19.950000000000003;

					if(paintInfo.getCurrentModule() == Taspie.getModule())
					{
						if(Taspie.getModule().getCurrentVariant().getPile().isCircular())
						{
							diam = pieu.getTerrain().getSoilLayerAt(i).getPileDiameter() / 2 * 15;
						}
						else
						{
							diam = pieu.getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI / 2 * 15;
						}
					}
					if(paintInfo.getCurrentModule() == Piecoef.getModule())
					{
						diam = pieu.getTerrain().getSoilLayerAt(i).getHoleDiameter() / 2 * 15;
					}

					graphics.draw(new Line2D.Double(130 - diam, y, 130 + diam, y));					
				}
			}

			// Undoes the rotation so later painting on the same graphics is not rotated.
			graphics.rotate(angleRad, o.getX(), o.getY());
		}
		else
		{
			paint3D(o3DReference, paintInfo);
		}
	}

	private void paint3D(O3DReference o3DReference, PaintInfo paintInfo)
	{
		if(o3DReference == null)
		{
			return;
		}
		Object3D container = Object3D.createDummyObj();
		container.setEnvmapped(true);
		container.setUserObject(this);
		o3DReference.set(container);
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		return new Thumbnail()
		{
			@Override
			protected void drawThumbnail(Graphics2D graphics, PaintInfo paintInfo)
			{
				// Each line gets a random dash phase, so each rendering of the thumbnail can
				// differ.
				Random rd = new Random();
				graphics.setColor(Color.BLACK);
				graphics.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] {3, 3}, rd.nextFloat() * 5));
				graphics.draw(new Line2D.Double(2, 6.5, 18, 6.5));
				graphics.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] {3, 3}, rd.nextFloat() * 5));
				graphics.draw(new Line2D.Double(10, 16.5, 29, 16.5));
				graphics.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] {3, 3}, rd.nextFloat() * 5));
				graphics.draw(new Line2D.Double(5, 22.5, 25, 22.5));
			}
		}.render(paintInfo);
	}
}
