package evrilio.foxta.business;

import java.awt.geom.Point2D;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * A default implementation of {@link Point3D}
 * 
 *
 */
public class DefaultPoint3D extends AbstractModifiable implements Point3D, XMLExportable<DefaultPoint3D, DefaultPoint3D.DefaultPoint3DImporter> {

	private double _x, _y, _z;
	
	public DefaultPoint3D() {
		this(0., 0., 0.);
	}
	
	public DefaultPoint3D(final double x, final double y, final double z) {
		this._x = x;
		this._y = y;
		this._z = z;
	}
	
	/**
	 * Gets the 2D version of this Point3D.  
	 * The 2D point contains X and Y coordinates of this 3D point
	 * 
	 * @return the corresponding 2D point.
	 */
	public Point2D getPoint2D() {
		return new Point2D.Double(_x, _y);
	}
	
	// SETTERS / GETTERS
	
	// Coordinates handling
	
	/**
	 * Sets 3 coordinates.
	 * 
	 * @param x the X coordinate.
	 * @param y the Y coordinate.
	 * @param z the Z coordinate.
	 */
	public void set(final double x, final double y, final double z) {
		// Note modification
		if (_x != x || _y != y || _z != z) {
			setAsModified(this);
		}
		this._x = x;
		this._y = y;
		this._z = z;
	}
	
	public double getX() {
		return _x;
	}
	
	public void setX(final double x) {
		if (_x != x) {
			setAsModified(this);
		}
		this._x = x;
	}
	
	public double getY() {
		return _y;
	}
	
	public void setY(final double y) {
		if (_y != y) {
			setAsModified(this);
		}
		this._y = y;
	}
	
	public double getZ() {
		return _z;
	}
	
	public void setZ(final double z) {
		if (_z != z) {
			setAsModified(this);
		}
		this._z = z;
	}

	/**
	 * The Z coordinate doubles as the point's scalar value.
	 */
	@Override
	public double getValue() {
		return getZ();
	}
	
	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement e = new DefaultSmartElement(name);
		e.setAttribute2("type", getClass().getSimpleName());
		e.setAttribute2("x", _x);
		e.setAttribute2("y", _y);
		e.setAttribute2("z", _z);
		return e;
	}
	
	/**
	 * Reads back the x, y and z attributes written by exportToXML; the casts assume each attribute
	 * parses as a Double.
	 */
	public static class DefaultPoint3DImporter implements XMLImporter<DefaultPoint3D> {
		
		@Override
		public DefaultPoint3D importFromXML(final SmartElement e, final ReferenceContainer refs) throws ReferenceNotFoundException, Exception {
			return new DefaultPoint3D(
					(Double) e.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"),
					(Double) e.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"),
					(Double) e.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
		}
		
	}
	
}
