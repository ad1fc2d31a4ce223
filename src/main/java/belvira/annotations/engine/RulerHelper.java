package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belvira.LeadLengthD;
import belvira.LeadPointD;

/**
 * The geometry and text of rulers: the length of a path, that length as text in a unit, and the
 * gauge bars and tick marks drawn across a segment.
 */
public class RulerHelper
{
	/**
	 * The length of the path in container units. A non-zero resolution tells the true resolution
	 * of the image, which the distances are corrected to from the mapper's source resolution.
	 */
	public static double getRulerLength(LeadPointD[] points, AnnContainerMapper mapper, double dpiX, double dpiY)
	{
		// Takes distances from the mapper's source resolution to the true one. For example, source
		// 96 and dpiX 300 give 0.32. A zero or negative resolution, or no mapper, leaves the scale
		// at 1.
		double scaleX = (dpiX > 0 && mapper != null) ? mapper.getSourceDpiX() / dpiX : 1;
		double scaleY = (dpiY > 0 && mapper != null) ? mapper.getSourceDpiY() / dpiY : 1;
		double length = 0;
		// Sums consecutive segments; fewer than two points give 0.
		for (int i = 1; i < points.length; i++)
		{
			double dx = (points[i].getX() - points[i - 1].getX()) * scaleX;
			double dy = (points[i].getY() - points[i - 1].getY()) * scaleY;
			length += Math.sqrt(dx * dx + dy * dy);
		}
		return length;
	}

	/**
	 * The length (in container units) as text in the unit, with the given number of decimals and
	 * the unit's abbreviation. A smart unit takes the member that suits the length: inches, feet or
	 * yards; millimeters, centimeters or meters. Pixels are those of the mapper's target resolution.
	 */
	public static String getLengthString(AnnContainerMapper mapper, LeadLengthD length, int precision, AnnUnit unit, HashMap<AnnUnit, String> abbreviations)
	{
		double value = length.getValue();
		if (unit == AnnUnit.SMART_ENGLISH)
		{
			double inches = AnnUnitConverter.convert(value, AnnUnit.UNIT, AnnUnit.INCH);
			// Under 12 inches shows inches, under 36 feet, else yards; 30 inches shows as 2.5
			// feet.
			unit = inches < 12 ? AnnUnit.INCH : (inches < 36 ? AnnUnit.FEET : AnnUnit.YARD);
		}
		else if (unit == AnnUnit.SMART_METRIC)
		{
			double centimeters = AnnUnitConverter.convert(value, AnnUnit.UNIT, AnnUnit.CENTIMETER);
			// Under 1 cm shows millimeters, under 100 cm centimeters, else meters.
			unit = centimeters < 1 ? AnnUnit.MILLIMETER : (centimeters < 100 ? AnnUnit.CENTIMETER : AnnUnit.METER);
		}

		// Container units go to inches, then are multiplied by the target resolution. Without a
		// mapper, pixels take the plain unit conversion.
		if (unit == AnnUnit.PIXEL && mapper != null)
			value = value * mapper.getTargetDpiX() / AnnUnitConverter.perInch(AnnUnit.UNIT);
		else
			value = AnnUnitConverter.convert(value, AnnUnit.UNIT, unit);

		// A unit missing from the map, or no map, gives the number alone.
		String abbreviation = abbreviations != null ? abbreviations.get(unit) : null;
		String text = Utils.precisionFormat(precision, value);
		return abbreviation != null ? text + " " + abbreviation : text;
	}

	/**
	 * The two bars across the ends of the segment, gaugeLength long and centered on it: points 0
	 * and 1 at the start, 2 and 3 at the end. In device coordinates when toDevice is set, else in
	 * container coordinates. Null for a segment of no length.
	 */
	public static LeadPointD[] getGaugePoints(AnnContainerMapper mapper, LeadPointD startPoint, LeadPointD endPoint, LeadLengthD gaugeLength, int fixedStateOperations, boolean toDevice)
	{
		double length = gaugeLength.getValue();
		if (toDevice)
		{
			startPoint = mapper.pointFromContainerCoordinates(startPoint, fixedStateOperations);
			endPoint = mapper.pointFromContainerCoordinates(endPoint, fixedStateOperations);
			// The gauge length is mapped with the points, so bars and segment are in the same
			// space.
			length = mapper.lengthFromContainerCoordinates(gaugeLength, fixedStateOperations);
		}
		LeadPointD normal = Utils.getUnitVectorPerpendicular(startPoint, endPoint);
		// Equal start and end points have no perpendicular, which the empty vector signals.
		if (normal.isEmpty())
			return null;
		// Half on each side centers the bar on the line: a gauge of 10 reaches 5 each way.
		LeadLengthD half = new LeadLengthD(length / 2);
		LeadPointD back = Utils.invertVector(normal);
		return new LeadPointD[] {
			Utils.transformPoint(normal, half, startPoint), Utils.transformPoint(back, half, startPoint),
			Utils.transformPoint(normal, half, endPoint), Utils.transformPoint(back, half, endPoint) };
	}

	/**
	 * Tick marks along the segment, in pairs of points (one line each): one at every whole unit
	 * from the start (inch for SMART_ENGLISH, centimeter for SMART_METRIC), and divisions - 1 more
	 * within each unit at half length. A tick runs tickLength across the segment to its side. In
	 * device coordinates, moved by (offsetX, offsetY), when toDevice is set. Null for a segment of
	 * no length.
	 */
	public static LeadPointD[] getTickMarks(AnnContainerMapper mapper, LeadPointD startPoint, LeadPointD endPoint, LeadLengthD tickLength, AnnUnit unit,
		int fixedStateOperations, double offsetX, double offsetY, boolean toDevice, int divisions)
	{
		LeadPointD direction = Utils.getUnitVector(startPoint, endPoint);
		if (direction.isEmpty())
			return null;
		LeadPointD normal = Utils.getUnitVectorPerpendicular2(direction);
		// One unit in container units, split into divisions; a divisions value below 1 counts as
		// 1. With 4 divisions of an inch, a tick falls every quarter inch.
		double step = AnnUnitConverter.convert(1, unit == AnnUnit.SMART_ENGLISH ? AnnUnit.INCH : unit, AnnUnit.UNIT) / Math.max(divisions, 1);
		double length = Utils.distance(startPoint, endPoint);
		List<LeadPointD> ticks = new ArrayList<LeadPointD>();
		// The <= test puts a tick at the end when the length is a whole number of steps. The cap
		// of 20000 points (10000 ticks) bounds the work for long segments or tiny steps.
		for (int i = 0; i * step <= length && ticks.size() < 20000; i++)
		{
			LeadPointD base = Utils.transformPoint(direction, new LeadLengthD(i * step), startPoint);
			// Every divisions-th tick, starting at the first, is a whole unit at full length; the
			// rest are half length.
			double size = (i % Math.max(divisions, 1) == 0) ? tickLength.getValue() : tickLength.getValue() / 2;
			LeadPointD[] pair = new LeadPointD[] { base, Utils.transformPoint(normal, new LeadLengthD(size), base) };
			if (toDevice)
			{
				pair = mapper.pointsFromContainerCoordinates(pair, fixedStateOperations);
				// The offset is added after mapping, so it is in device units.
				pair[0] = AnnTransformer.translatePoint(pair[0], offsetX, offsetY);
				pair[1] = AnnTransformer.translatePoint(pair[1], offsetX, offsetY);
			}
			ticks.add(pair[0]);
			ticks.add(pair[1]);
		}
		return ticks.toArray(new LeadPointD[0]);
	}
}
