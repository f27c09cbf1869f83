package evrilio.foxta.business;

import java.awt.geom.Point2D;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResult;

/**
 * A point in space (x, y, z) whose changes are reported to the project. As an isovalue result its
 * value is its z.
 */
public interface Point3D extends Modifiable, XMLExportablePrototype, IsovalueResult
{
	void setX(double x);

	void setY(double y);

	double getZ();

	void setZ(double z);

	void set(double x, double y, double z);

	/**
	 * The point (x, y).
	 */
	Point2D getPoint2D();
}
