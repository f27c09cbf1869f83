package evrilio.foxta.business.foxtaobject;

/**
 * A refinement of the mesh inside a rectangle, from (x1, y1) to (x2, y2), by a ratio.
 */
public interface RefinementSurface extends Refinement {

	/**
	 * (x1, y1) and (x2, y2) are opposite corners of the rectangle; nothing here orders them.
	 */
	public double getX1();

	public void setX1(double x1);

	public double getX2();

	public void setX2(double x2);

	public double getY1();

	public void setY1(double y1);

	public double getY2();

	public void setY2(double y2);

	public double getRatio();

	public void setRatio(double ratio);

	public boolean containsX(double x);

	public boolean containsY(double y);

	public boolean containsXY(double x, double y);
}
