/*
 * Describes two SI display systems that differ only in how pressure and volumic weight are scaled.
 * SI_KN uses kilopascal and kilonewton per cubed metre, SI_MN uses megapascal and meganewton per
 * cubed metre, and both share metre, centimetre, metre per squared second and percent. Each
 * constant supplies a unit and a formatter per quantity, and a conversion for each quantity except
 * percent. A conversion is called on the target system with the value's source system as argument.
 * KERNEL_UNIT_SYSTEM is fixed to SI_MN.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Formatter;

public enum UnitSystem
{
	/**
	 * Kilo-based system; its pressure and volumic-weight values are a thousand times those of
	 * SI_MN.
	 */
	SI_KN
	{
		/* *************************************************
		 * Major length.
		 */
		@Override
		public Unit getMajorLengthUnit()
		{
			return Units.METER;
		}

		@Override
		public Formatter getMajorLengthFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		// Lengths use the same units in both systems, so the value is returned unchanged whatever
		// the source.
		@Override
		public double convertMajorLengthValue(double majorLengthValue, UnitSystem unitSystem)
		{
			return majorLengthValue;
		}

		/* *************************************************
		 * Minor length.
		 */
		@Override
		public Unit getMinorLengthUnit()
		{
			return Units.CENTIMETER;
		}

		@Override
		public Formatter getMinorLengthFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		@Override
		public double convertMinorLengthValue(double minorLengthValue, UnitSystem unitSystem)
		{
			return minorLengthValue;
		}

		/* *************************************************
		 * Pressure.
		 */
		@Override
		public Unit getPressureUnit()
		{
			return Units.KILOPASCAL;
		}

		@Override
		public Formatter getPressureFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_0;
		}

		// A value from SI_MN is in mega units and is multiplied by 1000, so 0.25 MPa becomes 250
		// kPa. Any other source, including SI_KN itself, passes through unchanged.
		@Override
		public double convertPressureValue(double pressureValue, UnitSystem unitSystem)
		{
			if (unitSystem == SI_MN)
			{
				return pressureValue * 1000;
			}

			return pressureValue;
		}

		/* *************************************************
		 * Volumic weight.
		 */
		@Override
		public Unit getVolumicWeightUnit()
		{
			return Units.KILONEWTON_PER_CUBED_METER;
		}

		@Override
		public Formatter getVolumicWeightFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		// Same scaling as pressure: 0.018 MN/m³ from SI_MN becomes 18 kN/m³.
		@Override
		public double convertVolumicWeightValue(double volumicWeightValue, UnitSystem unitSystem)
		{
			if (unitSystem == SI_MN)
			{
				return volumicWeightValue * 1000;
			}

			return volumicWeightValue;
		}

		/* *************************************************
		 * Acceleration.
		 */
		@Override
		public Unit getAccelerationUnit()
		{
			return Units.METER_PER_SQUARED_SECOND;
		}

		@Override
		public Formatter getAccelerationFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		// Acceleration is metre per squared second in both systems, so no scaling is applied.
		@Override
		public double convertAccelerationValue(double accelerationValue, UnitSystem unitSystem)
		{
			return accelerationValue;
		}

		/* *************************************************
		 * Percent.
		 */
		@Override
		public Unit getPercentUnit()
		{
			return Units.PERCENT;
		}

		@Override
		public Formatter getPercentFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}
	},
	/**
	 * Mega-based system; KERNEL_UNIT_SYSTEM names this constant.
	 */
	SI_MN
	{
		/* *************************************************
		 * Major length.
		 */
		@Override
		public Unit getMajorLengthUnit()
		{
			return Units.METER;
		}

		@Override
		public Formatter getMajorLengthFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		@Override
		public double convertMajorLengthValue(double majorLengthValue, UnitSystem unitSystem)
		{
			return majorLengthValue;
		}

		/* *************************************************
		 * Minor length.
		 */
		@Override
		public Unit getMinorLengthUnit()
		{
			return Units.CENTIMETER;
		}

		@Override
		public Formatter getMinorLengthFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		@Override
		public double convertMinorLengthValue(double minorLengthValue, UnitSystem unitSystem)
		{
			return minorLengthValue;
		}

		/* *************************************************
		 * Pressure.
		 */
		@Override
		public Unit getPressureUnit()
		{
			return Units.MEGAPASCAL;
		}

		// Pressure uses a different formatter here than in SI_KN, and volumic weight does the
		// same.
		@Override
		public Formatter getPressureFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_000;
		}

		// Inverse of SI_KN's pressure conversion: a value from SI_KN is divided by 1000, so 250
		// kPa becomes 0.25 MPa. Other sources pass through unchanged.
		@Override
		public double convertPressureValue(double pressureValue, UnitSystem unitSystem)
		{
			if (unitSystem == SI_KN)
			{
				return pressureValue / 1000;
			}

			return pressureValue;
		}

		/* *************************************************
		 * Volumic weight.
		 */
		@Override
		public Unit getVolumicWeightUnit()
		{
			return Units.MEGANEWTON_PER_CUBED_METER;
		}

		@Override
		public Formatter getVolumicWeightFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_000;
		}

		// Divides values from SI_KN by 1000, so 18 kN/m³ becomes 0.018 MN/m³.
		@Override
		public double convertVolumicWeightValue(double volumicWeightValue, UnitSystem unitSystem)
		{
			if (unitSystem == SI_KN)
			{
				return volumicWeightValue / 1000;
			}

			return volumicWeightValue;
		}

		/* *************************************************
		 * Acceleration.
		 */
		@Override
		public Unit getAccelerationUnit()
		{
			return Units.METER_PER_SQUARED_SECOND;
		}

		@Override
		public Formatter getAccelerationFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}

		@Override
		public double convertAccelerationValue(double accelerationValue, UnitSystem unitSystem)
		{
			return accelerationValue;
		}

		/* *************************************************
		 * Percent.
		 */
		@Override
		public Unit getPercentUnit()
		{
			return Units.PERCENT;
		}

		@Override
		public Formatter getPercentFormatter()
		{
			return NumberFormatters.DECIMAL_FORMATTER_00;
		}
	};

	/* *************************************************
	 * Constants.
	 */
	public static final UnitSystem KERNEL_UNIT_SYSTEM = SI_MN;

	/* *************************************************
	 * Major length.
	 */
	public abstract Unit getMajorLengthUnit();

	public abstract Formatter getMajorLengthFormatter();

	/**
	 * Contract for every convert method: the receiver is the system to convert into and the
	 * argument is the system the value is expressed in. A null argument matches no comparison, so
	 * both constants then return the value unchanged.
	 */
	public abstract double convertMajorLengthValue(double majorLengthValue, UnitSystem unitSystem);

	/* *************************************************
	 * Minor length.
	 */
	public abstract Unit getMinorLengthUnit();

	public abstract Formatter getMinorLengthFormatter();

	public abstract double convertMinorLengthValue(double minorLengthValue, UnitSystem unitSystem);

	/* *************************************************
	 * Pressure.
	 */
	public abstract Unit getPressureUnit();

	public abstract Formatter getPressureFormatter();

	/**
	 * Pressure, like volumic weight, is scaled only across the two systems, by a factor of 1000 in
	 * each direction.
	 */
	public abstract double convertPressureValue(double pressureValue, UnitSystem unitSystem);

	/* *************************************************
	 * Volumic weight.
	 */
	public abstract Unit getVolumicWeightUnit();

	public abstract Formatter getVolumicWeightFormatter();

	public abstract double convertVolumicWeightValue(double volumicWeightValue, UnitSystem unitSystem);

	/* *************************************************
	 * Acceleration.
	 */
	public abstract Unit getAccelerationUnit();

	public abstract Formatter getAccelerationFormatter();

	/**
	 * Both constants implement this as the identity, since acceleration shares one unit.
	 */
	public abstract double convertAccelerationValue(double accelerationValue, UnitSystem unitSystem);

	/* *************************************************
	 * Percent.
	 */
	public abstract Unit getPercentUnit();

	/**
	 * Percent has a unit and a formatter, but no conversion method is declared for it.
	 */
	public abstract Formatter getPercentFormatter();
}
