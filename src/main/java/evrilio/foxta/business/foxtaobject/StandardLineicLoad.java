/*
 * Models a straight load along one plate axis: its direction, its position on the other axis, its
 * begin and end positions along the line, a load value and a stiffness value. Each setter calls
 * setAsModified only when the new value differs from the old one. paint draws the segment only in
 * the 2D top view, and only when the current Tasplaq variant's plate has no mode or a mode not
 * usable in Tasplaq 2D. It moves the graphics into plate coordinates, draws, then undoes that
 * transform. exportToXML and the nested importer carry all six values as XML.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardLineicLoad extends AbstractLoad implements LineicLoad,
		XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter>
{
	/** LineicLoad's direction. */
	private Direction direction;
	/** LineicLoad's parallel position. */
	private double parallelPosition;
	/** LineicLoad's perpendicular's beginning position. */
	private double perpendicularBeginPosition;
	/** LineicLoad's perpendicular's ending position. */
	private double perpendicularEndPosition;
	/** LineicLoad. */
	private double lineicLoad;
	/** LineicStiffness. */
	private double lineicStiffness;
	
	/**
	 * Creates a LineicLoad from a given direction.
	 * @param direction
	 * 			The direction of the LineicLoad.
	 */
	public StandardLineicLoad(Direction direction)
	{
		// Empty name; by default the segment runs from 0 to 1 at parallel position 0, with zero
		// load and stiffness.
		super("");
		this.direction = direction;
		this.parallelPosition = 0.0;
		this.perpendicularBeginPosition = 0.0;
		this.perpendicularEndPosition = 1.0;
		this.lineicLoad = 0.0;
		this.lineicStiffness = 0.0;
	}
	
	@Override
	public Direction getDirection()
	{
		return direction;
	}
	
	@Override
	public void setDirection(Direction direction)
	{
		// Comparing before assigning fires the modification only on a real change; for the double
		// setters, NaN never equals itself, so setting NaN always marks the object modified.
		if (this.direction != direction) setAsModified(this);
		this.direction = direction;
	}
	
	@Override
	public double getLineicLoad()
	{
		return lineicLoad;
	}
	
	@Override
	public void setLineicLoad(double lineicLoad)
	{
		if (this.lineicLoad != lineicLoad) setAsModified(this);
		this.lineicLoad = lineicLoad;
	}
	
	@Override
	public double getLineicStiffness()
	{
		return lineicStiffness;
	}
	
	@Override
	public void setLineicStiffness(double lineicStiffness)
	{
		if (this.lineicStiffness != lineicStiffness) setAsModified(this);
		this.lineicStiffness = lineicStiffness;
	}
	
	@Override
	public double getParallelPosition()
	{
		return parallelPosition;
	}
	
	@Override
	public void setParallelPosition(double parallelPosition)
	{
		if (this.parallelPosition != parallelPosition) setAsModified(this);
		this.parallelPosition = parallelPosition;
	}
	
	@Override
	public double getPerpendicularBeginPosition()
	{
		return perpendicularBeginPosition;
	}
	
	@Override
	public void setPerpendicularBeginPosition(double perpendicularBeginPosition)
	{
		if (this.perpendicularBeginPosition != perpendicularBeginPosition) setAsModified(this);
		this.perpendicularBeginPosition = perpendicularBeginPosition;
	}
	
	@Override
	public double getPerpendicularEndPosition()
	{
		return perpendicularEndPosition;
	}
	
	@Override
	public void setPerpendicularEndPosition(double perpendicularEndPosition)
	{
		if (this.perpendicularEndPosition != perpendicularEndPosition) setAsModified(this);
		this.perpendicularEndPosition = perpendicularEndPosition;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo)
	{
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
		
		// A null plate mode does not stop painting; only a mode reporting usability in Tasplaq 2D
		// returns early.
		if (paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode() != null && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq2D()) return;
		
		double mult = 15;
		if (paintInfo.getViewType().is2D()) // Plan View
		{
			if (paintInfo.getViewType().isTopView())
			{	
				Plate.PlateMode plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
				
				g2d.setStroke(new AdaptiveStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, paintInfo));
	
				Color c = Color.BLUE.brighter().brighter().brighter().brighter();
				// Red marks the selected load, unless the paint info says nothing is selected.
				if (paintInfo.getSelectedLoad() == this && !paintInfo.isNoSelection()) c = Color.RED;
				
				// Moves to the plate origin scaled by mult, with Y negated for screen space; each
				// axis is shifted only when the mode is null or asks for it.
				g2d.translate(
						(plateMode == null || plateMode.needXTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*mult : 0),
						(plateMode == null || plateMode.needYTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*mult : 0));
				// Plate orientation is in degrees, turned to radians and negated; a zero
				// orientation skips the rotation.
				if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				{
					g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation()*Math.PI/180);
				}
				g2d.setColor(c);
				
				Point2D[] basePoints;
				// ALONG_X_AXIS puts parallelPosition on Y and spans X from begin to end, for
				// example parallel 2, begin 0, end 1 gives (0, 2) to (1, 2), drawn from (0, -30)
				// to (15, -30).
				if (this.direction == Direction.ALONG_X_AXIS)
				{
					basePoints = new Point2D[] {new Point2D.Double(perpendicularBeginPosition, parallelPosition), new Point2D.Double(perpendicularEndPosition, parallelPosition)};
				}
				else
				{
					basePoints = new Point2D[] {new Point2D.Double(parallelPosition, perpendicularBeginPosition), new Point2D.Double(parallelPosition, perpendicularEndPosition)};
				}
			    for (int i = 1; i < basePoints.length; i++)
			    {
					g2d.draw(new Line2D.Double(basePoints[i-1].getX()*mult, -basePoints[i-1].getY()*mult, basePoints[i].getX()*mult, -basePoints[i].getY()*mult));
			    }
			    // The rotation and translation are undone in reverse order with the same
			    // conditions, so the shared Graphics2D returns to its prior transform for later
			    // painters.
			    if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				{
					g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation()*Math.PI/180);
				}
				g2d.translate(
						(plateMode == null || plateMode.needXTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*mult : 0),
						(plateMode == null || plateMode.needYTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*mult : 0));
			}
		}
	}
	
	@Override
	public double getAmplitudeToPaint()
	{
		// The painted amplitude is the lineic load; stiffness does not affect it.
		return this.getLineicLoad();
	}
	
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new SimpleNameProvider();
	}

	@Override
	public String toString()
	{
		// Gives the name, the three positions and the direction, but not the load or stiffness
		// values.
		return getName()+" "+getParallelPosition()+" "+getPerpendicularBeginPosition()+" "+getPerpendicularEndPosition()+" "+getDirection();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		return null;
	}
	
	@Override
	public SmartElement exportToXML(String prefix)
	{
		SmartElement result = super.exportToXMLImpl(prefix, true);
		// These attribute names must match those the importer reads.
		result.setAttribute2("direction", direction);
		result.setAttribute2("parallelPosition", parallelPosition);
		result.setAttribute2("perpendicularBeginPosition", perpendicularBeginPosition);
		result.setAttribute2("perpendicularEndPosition", perpendicularEndPosition);
		result.setAttribute2("lineicLoad", lineicLoad);
		result.setAttribute2("lineicStiffness", lineicStiffness);
		return result;
	}
	
	/**
	 * XMLImporter for an StandardLineicLoad.
	 * @see evrilio.common.xml.XMLImporter
	 */
	public static class StandardLineicLoadImporter implements XMLImporter<StandardLineicLoad>
	{
		@Override
		public StandardLineicLoad importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception
		{
			Direction direction;
			// Direction is read from an attribute when present, otherwise from the "value"
			// attribute of a "direction" child element.
			if (element.attributeExists2("direction"))
			{
				direction = element.<Direction>getAttributeValue2(Direction.class, "direction");
			}
			else
			{
				direction = XMLUtils.importEnumFromXML(Direction.class, element.getChild2("direction").getAttributeValue2("value"));
			}
			StandardLineicLoad result = new StandardLineicLoad(direction);
			// Fields are assigned directly rather than through the setters, so importing does not
			// call setAsModified.
			result.parallelPosition = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "parallelPosition");
			result.perpendicularBeginPosition = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularBeginPosition");
			result.perpendicularEndPosition = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularEndPosition");
			result.lineicLoad = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad");
			result.lineicStiffness = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness");
			return result;
		}
	}
}
