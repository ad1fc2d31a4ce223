package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

/**
 * Maps container coordinates (1/720 inch, shifted by the container offset) to device pixels at the
 * target resolution, then through the view transform (zoom, scroll, rotation). The
 * AnnFixedStateOperations flags of a mapping leave parts of the transform out: SCROLLING its
 * translation, ZOOMING its scale, and LENGTH_VALUE, STROKE_WIDTH and
 * FONT_SIZE the zoom of lengths, strokes (given in pixels at 96 per inch) and fonts (in points).
 * The source resolution is that of the image under the container; the calibration scale and unit
 * are those of rulers.
 */
public class AnnContainerMapper
{
	/**
	 * Container units per inch: at 96 pixels per inch, 720 units map to 96 pixels and 360 units
	 * map to 48.
	 */
	private static final double UNITS_PER_INCH = 720;

	private double sourceDpiX;
	private double sourceDpiY;
	private double targetDpiX;
	private double targetDpiY;
	private LeadMatrix transform = LeadMatrix.getIdentity();
	private LeadPointD offset = new LeadPointD(0, 0);
	private double calibrationScale = 1;
	private AnnUnit calibrationUnit = AnnUnit.INCH;

	public AnnContainerMapper(double sourceDpiX, double sourceDpiY, double targetDpiX, double targetDpiY)
	{
		mapResolutions(sourceDpiX, sourceDpiY, targetDpiX, targetDpiY);
	}

	/** A mapper of 96 pixels per inch on both sides, with no transform. */
	public static AnnContainerMapper createDefault()
	{
		return new AnnContainerMapper(96, 96, 96, 96);
	}

	/** Sets the source and target resolutions; the device draws at the target resolution. */
	public void mapResolutions(double sourceDpiX, double sourceDpiY, double targetDpiX, double targetDpiY)
	{
		this.sourceDpiX = sourceDpiX;
		this.sourceDpiY = sourceDpiY;
		this.targetDpiX = targetDpiX;
		this.targetDpiY = targetDpiY;
	}

	public double getSourceDpiX()
	{
		return this.sourceDpiX;
	}

	public double getSourceDpiY()
	{
		return this.sourceDpiY;
	}

	public double getTargetDpiX()
	{
		return this.targetDpiX;
	}

	public double getTargetDpiY()
	{
		return this.targetDpiY;
	}

	public double getDeviceDpiX()
	{
		return this.targetDpiX;
	}

	public double getDeviceDpiY()
	{
		return this.targetDpiY;
	}

	public LeadMatrix getTransform()
	{
		return this.transform.clone();
	}

	public void updateTransform(LeadMatrix value)
	{
		// Copied in and out, so later changes to a matrix outside the mapper do not move the
		// mapping.
		this.transform = value.clone();
	}

	/** The rotation part of the transform, without its scale and translation. */
	public LeadMatrix getRotateTransform()
	{
		double radians = Math.atan2(this.transform.getM12(), this.transform.getM11());
		// A near-zero angle gives the exact identity rather than one with rounding noise.
		if (Utils.isZero(radians))
			return LeadMatrix.getIdentity();
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// The cos and sin of the angle drop the scale: a scale of 2 turned 90 degrees gives (0, 1,
		// -1, 0).
		return new LeadMatrix(cos, sin, -sin, cos, 0, 0);
	}

	/** The scroll position: the translation of the transform. */
	public LeadPointD getScrollOffset()
	{
		return new LeadPointD(this.transform.getOffsetX(), this.transform.getOffsetY());
	}

	public void setOffset(LeadPointD value)
	{
		this.offset = value;
	}

	public double getCalibrationScale()
	{
		return this.calibrationScale;
	}

	public void setCalibrationScale(double value)
	{
		this.calibrationScale = value;
	}

	public AnnUnit getCalibrationUnit()
	{
		return this.calibrationUnit;
	}

	public void setCalibrationUnit(AnnUnit value)
	{
		this.calibrationUnit = value;
	}

	/** The zoom factor of the transform. */
	private double zoom()
	{
		// The square root of the determinant's size: a scale of 2 gives 2 at any rotation, and
		// scales of 2 and 8 give 4.
		return Math.sqrt(Math.abs(this.transform.getM11() * this.transform.getM22() - this.transform.getM12() * this.transform.getM21()));
	}

	private static boolean has(int fixedStateOperations, AnnFixedStateOperations operation)
	{
		return (fixedStateOperations & operation.getValue()) == operation.getValue();
	}

	private static LeadPointD apply(LeadMatrix m, double x, double y, boolean scale, boolean translate)
	{
		// Row vectors, x·M11 + y·M21; without scale, the whole linear part is left out, rotation
		// included.
		double px = scale ? x * m.getM11() + y * m.getM21() : x;
		double py = scale ? x * m.getM12() + y * m.getM22() : y;
		if (translate)
		{
			px += m.getOffsetX();
			py += m.getOffsetY();
		}
		return new LeadPointD(px, py);
	}

	public LeadPointD pointFromContainerCoordinates(LeadPointD point, int fixedStateOperations)
	{
		// The offset is added in container units, before conversion: (720, 0) at 96 pixels per
		// inch with an identity transform gives (96, 0).
		double x = (point.getX() + this.offset.getX()) * this.targetDpiX / UNITS_PER_INCH;
		double y = (point.getY() + this.offset.getY()) * this.targetDpiY / UNITS_PER_INCH;
		boolean zooming = has(fixedStateOperations, AnnFixedStateOperations.ZOOMING);
		boolean scrolling = has(fixedStateOperations, AnnFixedStateOperations.SCROLLING);
		return apply(this.transform, x, y, !zooming, !scrolling);
	}

	public LeadPointD[] pointsFromContainerCoordinates(LeadPointD[] points, int fixedStateOperations)
	{
		LeadPointD[] result = new LeadPointD[points.length];
		for (int i = 0; i < points.length; i++)
			result[i] = pointFromContainerCoordinates(points[i], fixedStateOperations);
		return result;
	}

	/** The device point back in container coordinates, through the inverse of the transform. */
	public LeadPointD pointToContainerCoordinates(LeadPointD point)
	{
		LeadMatrix inverse = this.transform.clone();
		inverse.invert();
		// The fixed-state flags play no part; this undoes the full mapping only.
		return internalPointToContainerCoordinates(point, inverse);
	}

	/** Applies the matrix to the device point, then takes it back to container coordinates. */
	public LeadPointD internalPointToContainerCoordinates(LeadPointD point, LeadMatrix matrix)
	{
		LeadPointD p = apply(matrix, point.getX(), point.getY(), true, true);
		// Pixels go back to units and then the offset is taken away, the reverse order of
		// pointFromContainerCoordinates.
		return new LeadPointD(p.getX() * UNITS_PER_INCH / this.targetDpiX - this.offset.getX(), p.getY() * UNITS_PER_INCH / this.targetDpiY - this.offset.getY());
	}

	/** The bounds of the mapped corners of the rectangle. */
	public LeadRectD rectFromContainerCoordinates(LeadRectD rect, int fixedStateOperations)
	{
		return Utils.getPointsBoundingRectangle(pointsFromContainerCoordinates(Utils.getRectangleCorners(rect), fixedStateOperations));
	}

	/**
	 * Maps the rectangle in place and returns the rotation of the transform in degrees, which the
	 * mapped rectangle leaves out.
	 */
	public double normalizeRectangle(LeadRectD rect, int fixedStateOperations)
	{
		// The centre goes through the full mapping, rotation included, while the size is only
		// scaled; the rectangle stays upright and the rotation is returned.
		LeadPointD center = pointFromContainerCoordinates(new LeadPointD(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2), fixedStateOperations);
		double scale = has(fixedStateOperations, AnnFixedStateOperations.ZOOMING) ? 1 : zoom();
		double width = rect.getWidth() * this.targetDpiX / UNITS_PER_INCH * scale;
		double height = rect.getHeight() * this.targetDpiY / UNITS_PER_INCH * scale;
		// Sets the size to width by height: 720 by 360 units at 96 pixels per inch and zoom 1 give
		// 96 by 48. X and Y then centre it.
		rect.inflate((width - rect.getWidth()) / 2, (height - rect.getHeight()) / 2);
		rect.setX(center.getX() - width / 2);
		rect.setY(center.getY() - height / 2);
		return Utils.getRotationAngle(this.transform);
	}

	public LeadSizeD sizeFromContainerCoordinates(LeadSizeD size)
	{
		// The zoom always applies here; no fixed-state flags are taken.
		double scale = zoom();
		return new LeadSizeD(size.getWidth() * this.targetDpiX / UNITS_PER_INCH * scale, size.getHeight() * this.targetDpiY / UNITS_PER_INCH * scale);
	}

	public double lengthFromContainerCoordinates(LeadLengthD length, int fixedStateOperations)
	{
		boolean fixed = has(fixedStateOperations, AnnFixedStateOperations.ZOOMING) || has(fixedStateOperations, AnnFixedStateOperations.LENGTH_VALUE);
		// The X resolution is used in any direction: 720 units at 96 pixels per inch and zoom 2
		// give 192.
		return length.getValue() * this.targetDpiX / UNITS_PER_INCH * (fixed ? 1 : zoom());
	}

	/** A device length (such as a font height) in container units. */
	public LeadLengthD lengthToContainerCoordinates(double length)
	{
		return new LeadLengthD(length * UNITS_PER_INCH / this.targetDpiX / zoom());
	}

	public AnnStroke strokeFromContainerCoordinates(AnnStroke stroke, int fixedStateOperations)
	{
		boolean fixed = has(fixedStateOperations, AnnFixedStateOperations.ZOOMING) || has(fixedStateOperations, AnnFixedStateOperations.STROKE_WIDTH);
		AnnStroke result = stroke.clone();
		// Thickness is in pixels at 96 per inch: 2 at a 192 target and zoom 1 becomes 4.
		result.setStrokeThickness(new LeadLengthD(stroke.getStrokeThickness().getValue() * this.targetDpiX / 96 * (fixed ? 1 : zoom())));
		return result;
	}

	public AnnFont fontFromContainerCoordinates(AnnFont font, int fixedStateOperations)
	{
		boolean fixed = has(fixedStateOperations, AnnFixedStateOperations.ZOOMING) || has(fixedStateOperations, AnnFixedStateOperations.FONT_SIZE);
		AnnFont result = font.clone();
		// A size of 12 at a 144 target and zoom 1 becomes 18; the Y resolution is used.
		result.setFontSize(font.getFontSize() * this.targetDpiY / 96 * (fixed ? 1 : zoom()));
		return result;
	}

	/** The hit-test buffer in container units that stays the same size on the device at any zoom. */
	public double getHitTestBuffer(double hitTestBuffer)
	{
		// A buffer of 10 at zoom 2 becomes 5.
		return hitTestBuffer / zoom();
	}

	@Override
	public AnnContainerMapper clone()
	{
		AnnContainerMapper copy = new AnnContainerMapper(this.sourceDpiX, this.sourceDpiY, this.targetDpiX, this.targetDpiY);
		copy.transform = this.transform.clone();
		copy.offset = this.offset.clone();
		copy.calibrationScale = this.calibrationScale;
		copy.calibrationUnit = this.calibrationUnit;
		return copy;
	}
}
