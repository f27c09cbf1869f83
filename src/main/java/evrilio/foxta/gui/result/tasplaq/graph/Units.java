package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * The units of the results.
 */
public enum Units implements Unit
{
	/** Quantity without dimension. */
	NO_UNIT("-", ""),
	METER("m"),
	CENTIMETER("cm"),
	PERCENT("%"),
	KILOPASCAL("kPa"),
	MEGAPASCAL("MPa"),
	KILOPASCAL_PER_METER("kPa/m"),
	KILONEWTON_METER("kN.m"),
	/** Moment per metre of length (plate moments). */
	KILONEWTON_METER_PER_LINEARMETER("kN.m/m"),
	KILONEWTON_PER_CUBED_METER("kN/m³"),
	MEGANEWTON_PER_CUBED_METER("MN/m³"),
	METER_PER_SQUARED_SECOND("m/s²");

	private final String rawUnit;
	private final String netUnit;

	/**
	 * @param unit symbol written both after a name and after a value
	 */
	Units(String unit)
	{
		// Most units are written the same after a name and after a value. Only NO_UNIT differs: it
		// shows "-" in brackets after a name and nothing after a number.
		this(unit, unit);
	}

	/**
	 * @param rawUnit symbol written after a name
	 * @param netUnit symbol written after a value
	 */
	Units(String rawUnit, String netUnit)
	{
		this.rawUnit = rawUnit;
		this.netUnit = netUnit;
	}

	@Override
	public String getRawUnit()
	{
		return rawUnit;
	}

	@Override
	public String getNetUnit()
	{
		return netUnit;
	}
}
