package belvira.annotations.engine;

/**
 * Units of measurement. UNIT is the container unit, 1/720 inch. The value of each is its position.
 */
public enum AnnUnit
{
	/**
	 * The position is the value, and perInch in AnnUnitConverter switches on these.
	 */
	UNIT,
	DISPLAY,
	DOCUMENT,
	SMART_ENGLISH,
	SMART_METRIC,
	INCH,
	MILLIMETER,
	POINT,
	FEET,
	YARD,
	MICROMETER,
	CENTIMETER,
	METER,
	TWIP,
	PIXEL,
	CUSTOM_UNIT;

	public int getValue()
	{
		return ordinal();
	}

	public static AnnUnit forValue(int value)
	{
		return values()[value];
	}
}
