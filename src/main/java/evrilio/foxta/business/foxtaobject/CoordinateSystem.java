package evrilio.foxta.business.foxtaobject;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * The axes drawn in the graphical views.
 */
public interface CoordinateSystem extends FoxtaObject {

	/**
	 * The info of a new coordinate system: no axis drawn, empty bounds.
	 */
	public static final CoordinateSystemInfo DEFAULT_COORDINATE_SYSTEM_INFO = CoordinateSystemInfoBuilder.instance()
			.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.NONE)
			.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
			.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.N_A)
			.setHorizontalLabel("").setVerticalLabel("")
			.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0)).build();

	/**
	 * @return the ratio between the drawn x and y scales
	 */
	public double getXYRatio();

	/**
	 * Replaces the info that picks the axis type, the two labels and the bounds. Passing
	 * DEFAULT_COORDINATE_SYSTEM_INFO draws no axis at all.
	 */
	public void setCoordinateSystemInfo(CoordinateSystemInfo coordinateSystemInfo);

	/**
	 * Builds the 3D axes into the reference.
	 */
	public void paint3D(O3DReference reference, PaintInfo paintInfo);
}
