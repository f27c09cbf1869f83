/*
 * Serves chart tooltips by finding the curve point closest to a pointer position and then
 * describing that point. findNearestPoint scans every fragment point of every curve that has a
 * tooltip name and returns the winner in data coordinates. The other three methods take such a
 * point, look it up again on the given curve by exact x and y equality, and return the point, its
 * color or a text script. Curves without a naming or a tooltip name are ignored throughout, and
 * each method returns null when nothing matches.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.ParseException;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.Script;

public class TasplaqCurveTooltipFeeder implements TooltipFeeder
{
	@Override
	public Point2D findNearestPoint(Chart chart, Point2D p, CoordinateSystemConverter converter)
	{
		Curve nearestCurve = null;
		CurveFragment nearestFragment = null;
		int nearestIndex = -1;
		// Starts far above any real distance, so the first point examined always becomes the
		// current best.
		double distanceInPixels = 1E100;

		// The pointer and each sample go through the same converter, so their distances are
		// compared in one coordinate space.
		Point2D actualPoint = converter.convert(p);

		for (Curve curve : chart.getCurves())
		{
			if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
			{
				for (CurveFragment fragment : curve.getFragments())
				{
					for (int index = 0; index < fragment.getPointCount(); ++index)
					{
						double distance = CoordinateSystemConverter.distance(actualPoint, converter.convert(fragment.getX(index), fragment.getY(index)));
						// Strictly less, so on a tie the earlier curve, fragment or index is kept.
						if (distance < distanceInPixels)
						{
							distanceInPixels = distance;
							nearestCurve = curve;
							nearestFragment = fragment;
							nearestIndex = index;
						}
					}
				}
			}
		}

		// The three conditions hold together once any point has been examined; no eligible curve
		// with points leaves all three at their initial values.
		if (nearestCurve != null && nearestFragment != null && nearestIndex > -1)
		{
			Point2D nearestPoint = new Point2D(nearestFragment.getX(nearestIndex), nearestFragment.getY(nearestIndex));
			return nearestPoint;
		}

		return null;
	}

	@Override
	public Point2D[] getCurveValuesAtPoint(Curve curve, Point2D point)
	{
		if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
		{
			for (CurveFragment fragment : curve.getFragments())
			{
				for (int index = 0; index < fragment.getPointCount(); ++index)
				{
					// Exact double comparison; it matches when the point carries the same getX and
					// getY values, as the point built by findNearestPoint does.
					if (fragment.getX(index) == point.getX() && fragment.getY(index) == point.getY())
					{
						return new Point2D[] {point};
					}
				}
			}
		}

		return null;
	}

	@Override
	public Color getColorAtPoint(Curve curve, Point2D point)
	{
		if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
		{
			for (CurveFragment fragment : curve.getFragments())
			{
				for (int index = 0; index < fragment.getPointCount(); ++index)
				{
					if (fragment.getX(index) == point.getX() && fragment.getY(index) == point.getY())
					{
						// Color precedence: the point's own color, then the fragment color, then
						// the curve color.
						return fragment.getPointColor(index) != null ? fragment.getPointColor(index)
							: (fragment.getFragmentColor() != null ? fragment.getFragmentColor() : curve.getColor());
					}
				}
			}
		}

		return null;
	}

	@Override
	public Script getCurveTextAtPoint(Curve curve, Point2D point)
	{
		Formatter formatter = curve.getFormatter();

		if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
		{
			for (CurveFragment fragment : curve.getFragments())
			{
				for (int index = 0; index < fragment.getPointCount(); ++index)
				{
					if (fragment.getX(index) == point.getX() && fragment.getY(index) == point.getY())
					{
						// The text is "=" followed by the formatted x value; a ParseException from
						// the formatter yields "=#" instead.
						String formattedString = "=";

						try
						{
							formattedString += formatter.valueToString(fragment.getX(index));
						}
						catch (ParseException pe)
						{
							formattedString += "#";
						}

						// The net unit is appended after a space only when it is present and not
						// empty.
						if (curve.getUnit() != null && curve.getUnit().getNetUnit() != null && !curve.getUnit().getNetUnit().isEmpty())
						{
							formattedString += " " + curve.getUnit().getNetUnit();
						}

						// The result is the tooltip name's cloneScript() with the formatted text
						// appended, e.g. the name followed by "=" plus the formatted x, a space
						// and the net unit.
						return (curve.getNaming() != null ? curve.getNaming().getTooltipName().cloneScript() : new Script("")).append(new Script(formattedString));
					}
				}
			}
		}

		return null;
	}
}
