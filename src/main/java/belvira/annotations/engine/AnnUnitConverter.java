package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Converts lengths between units, through inches: UNIT (the container unit) is 1/720 inch,
 * DISPLAY and PIXEL 1/96, DOCUMENT 1/300. The smart units convert as their smallest member (inch,
 * centimeter); RulerHelper picks the member that suits a length.
 */
public class AnnUnitConverter
{
	/**
	 * The custom unit is an inch by default: abbreviation "In", one per inch.
	 */
	private static final String customUnitAbbreviation = "In";
	private static final double customUnitPerInch = 1;

	public static String getCustomUnitAbbreviation()
	{
		return customUnitAbbreviation;
	}

	public static double getCustomUnitPerInch()
	{
		return customUnitPerInch;
	}

	/** How many of the unit make an inch. */
	static double perInch(AnnUnit unit)
	{
		// INCH and SMART_ENGLISH fall to the default, one per inch.
		switch (unit)
		{
		case UNIT:
			return 720;
		case DISPLAY:
		case PIXEL:
			return 96;
		case DOCUMENT:
			return 300;
		case MILLIMETER:
			return 25.4;
		case CENTIMETER:
		case SMART_METRIC:
			return 2.54;
		case METER:
			// Less than one per inch for units longer than an inch: 0.0254 metre make an inch.
			return 0.0254;
		case MICROMETER:
			return 25400;
		case POINT:
			return 72;
		case TWIP:
			return 1440;
		case FEET:
			return 1.0 / 12;
		case YARD:
			return 1.0 / 36;
		case CUSTOM_UNIT:
			return customUnitPerInch;
		default:
			return 1;
		}
	}

	public static double convert(double value, AnnUnit sourceUnit, AnnUnit destinationUnit)
	{
		// To inches first, then to the target: 1440 units are 2 inches, which is 192 pixels.
		return value / perInch(sourceUnit) * perInch(destinationUnit);
	}

	/** A new map of the abbreviation of each unit. */
	public static HashMap<AnnUnit, String> getUnits()
	{
		// A new map each call, so callers may change it freely.
		HashMap<AnnUnit, String> units = new HashMap<AnnUnit, String>();
		units.put(AnnUnit.UNIT, "unit");
		units.put(AnnUnit.DISPLAY, "dsp");
		units.put(AnnUnit.DOCUMENT, "doc");
		// SMART_ENGLISH and INCH share "in", as SMART_METRIC and CENTIMETER share "cm", so an
		// abbreviation does not find a single unit.
		units.put(AnnUnit.SMART_ENGLISH, "in");
		units.put(AnnUnit.SMART_METRIC, "cm");
		units.put(AnnUnit.INCH, "in");
		units.put(AnnUnit.MILLIMETER, "mm");
		units.put(AnnUnit.POINT, "pt");
		units.put(AnnUnit.FEET, "ft");
		units.put(AnnUnit.YARD, "yd");
		units.put(AnnUnit.MICROMETER, "\u00b5m");
		units.put(AnnUnit.CENTIMETER, "cm");
		units.put(AnnUnit.METER, "m");
		units.put(AnnUnit.TWIP, "twip");
		units.put(AnnUnit.PIXEL, "px");
		units.put(AnnUnit.CUSTOM_UNIT, customUnitAbbreviation);
		return units;
	}
}
