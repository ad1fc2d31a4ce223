/*
 * Turns the visible annotations of one AnnContainer into drawing calls on a document writer, which
 * is identified by two long handles passed to every zenvitec_2 writer call. convertAnnotations
 * walks the container's children in order, picks a write method by type, and stops at the first
 * call that does not return success. Each write method maps points, bounds, lengths and fonts out
 * of container coordinates through the container's mapper. It then fills LOGPEN, LOGBRUSH and
 * LOGFONT structures from the annotation's stroke, fill and font, and passes integer points to the
 * writer. Many writers build on others: text draws its rectangle first, notes and stamps go
 * through text, and protractors and rulers start with their polyline. Labels are placed by
 * measuring text with a drawing engine, and some writers store label text, positions and font
 * flags back on the annotations.
 */
package belvira.document.writer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import belvira.L_ERROR;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.LeadStreamFactory;
import belvira.RasterImage;
import belvira.annotations.engine.AnnAngularUnit;
import belvira.annotations.engine.AnnAudioObject;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnCurveObject;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnFillRule;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnFontStyle;
import belvira.annotations.engine.AnnFreehandHotspotObject;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnHorizontalAlignment;
import belvira.annotations.engine.AnnHotspotObject;
import belvira.annotations.engine.AnnImageObject;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLabelRestriction;
import belvira.annotations.engine.AnnMediaObject;
import belvira.annotations.engine.AnnNoteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnStickyNoteObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextDecorations;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnThickness;
import belvira.annotations.engine.AnnUnit;
import belvira.annotations.engine.AnnVerticalAlignment;
import belvira.annotations.engine.LeadPointCollection;
import belvira.annotations.engine.RulerHelper;
import belvira.annotations.engine.Utils;
import belvira.codecs.RasterCodecs;
import belvira.drawing.RenderingEngineFactory;
import belvira.drawing.internal.DrwEngine;
import belvira.drawing.internal.DrwEngineType;
import belvira.drawing.internal.DrwFont;
import belvira.drawing.internal.DrwFontStyle;
import belvira.internal.PrimitivesConverter;
import belvira.internal.StringHelper;

import zenvitec.LOGBRUSH;
import zenvitec.LOGFONT;
import zenvitec.LOGPEN;
import zenvitec.zenvitec_2;

import ltkrn.L_POINT;
import ltkrn.L_RECT;

/**
 * Holds one container and the writer handles for one conversion. The write methods read the
 * container's annotations and sometimes change them, so output depends on their state when
 * convertAnnotations runs.
 */
class AnnotWriter
{
	/**
	 * Brush color written before any solid-color override; brushes without a solid color keep it.
	 */
	private final static int DEFAULT_COLOR = 0x00FFFFFF;
	/**
	 * Interface handle given as the first argument to every zenvitec_2 writer call.
	 */
	private long _docWriterInterface;
	/**
	 * Passed as the second argument, next to the interface handle, in every writer call.
	 */
	private long _writerHandle;

	/**
	 * Source of both the annotations to write and the mapper used for every coordinate conversion.
	 */
	private AnnContainer _container;

	/**
	 * Asks the container for its mapper on each call instead of caching it, so every conversion
	 * uses the container's current mapper.
	 */
	private AnnContainerMapper getMapper()
	{
		return this._container.getMapper();
	}

	// Constructor
	public AnnotWriter(long docWriterInterface, AnnContainer container)
	{
		this._docWriterInterface = docWriterInterface;
		// The container is kept by reference; annotations added or changed before
		// convertAnnotations runs are part of the output.
		this._container = container;
	}

	// Writes every visible annotation of the container through the document writer
	public int convertAnnotations()
	{
		AnnContainer container = this._container;
		
		// Stays SUCCESS when the container has no children or none are visible.
		int ret = 0;
		ret = L_ERROR.SUCCESS.getValue();
		// Children are drawn in list order, so later annotations are written after, and over,
		// earlier ones.
		for (int i = 0; i < container.getChildren().size(); i++)
		{
			AnnObject obj = container.getChildren().get(i);
			// Hidden objects are skipped and do not affect the return code.
			if (obj.isVisible())
			{
				// Only the first matching test runs, so an object that passes several instanceof
				// tests goes to the earliest of them. Objects that match no branch write nothing
				// and leave ret at success.
				if (obj instanceof AnnEllipseObject)
				{
					ret = writeEllipse(obj);
				}
				else if (obj instanceof AnnEncryptObject)
				{
					ret = writeEncrypt(obj);
				}
				else if (obj instanceof AnnHiliteObject)
				{
					ret = writeHilite(obj);
				}
				else if (obj instanceof AnnRedactionObject)
				{
					ret = writeRedact(obj);
				}
				else if (obj instanceof AnnRubberStampObject)
				{
					ret = writeRubberStamp(obj);
				}
				else if (obj instanceof AnnAudioObject)
				{
					ret = writeAudio(obj);
				}
				else if (obj instanceof AnnMediaObject)
				{
					ret = writeMedia(obj);
				}
				else if (obj instanceof AnnHotspotObject)
				{
					ret = writeHotspot(obj);
				}
				else if (obj instanceof AnnImageObject)
				{
					ret = writeImage(obj);
				}
				else if (obj instanceof AnnTextRollupObject)
				{
					ret = writeTextRollup(obj);
				}
				else if (obj instanceof AnnNoteObject)
				{
					ret = writeNote(obj);
				}
				else if (obj instanceof AnnStampObject)
				{
					ret = writeStamp(obj);
				}
				else if (obj instanceof AnnTextPointerObject)
				{
					ret = writeTextPointer(obj);
				}
				else if (obj instanceof AnnTextObject)
				{
					ret = writeText(obj);
				}
				else if (obj instanceof AnnRectangleObject)
				{
					ret = writeRectangle(obj);
				}
				else if (obj instanceof AnnPointObject)
				{
					ret = writePoint(obj);
				}
				else if (obj instanceof AnnStickyNoteObject)
				{
					ret = writeStickyNote(obj);
				}
				else if (obj instanceof AnnTextReviewObject)
				{
					ret = writeTextReview(obj);
				}
				else if (obj instanceof AnnProtractorObject)
				{
					ret = writeProtractor(obj);
				}
				else if (obj instanceof AnnPolyRulerObject)
				{
					ret = writePolyRuler(obj);
				}
				else if (obj.getId() == AnnObject.POINTER_OBJECT_ID)
				{
					ret = writePointer(obj);
				}
				else if (obj instanceof AnnFreehandHotspotObject)
				{
					ret = writeFreehandHotspot(obj);
				}
				else if (obj instanceof AnnCurveObject)
				{
					ret = writeCurve(obj);
				}
				else if (obj instanceof AnnPolylineObject)
				{
					ret = writePolyline(obj);
				}
				
				// Fail fast: the first non-success code ends the loop, and later annotations are
				// not written.
				if (ret != L_ERROR.SUCCESS.getValue())
				{
					return ret;
				}
			}
		}
		
		return ret;
	}

	// Helper methods
	private L_POINT pointDToL_Point(LeadPointD pt)
	{
		// Truncates toward zero rather than rounding: x = 3.9 becomes 3, and x = -3.9 becomes -3.
		L_POINT ret = new L_POINT();
		ret.setX((int)pt.getX());
		ret.setY((int)pt.getY());
		return ret;
	}

	/**
	 * Same truncation as the LeadPointD overload, taking the coordinates directly; used for
	 * centers and corners computed from doubles.
	 */
	private L_POINT pointDToL_Point(double x, double y)
	{
		L_POINT ret = new L_POINT();
		ret.setX((int)x);
		ret.setY((int)y);
		return ret;
	}

	/**
	 * Converts each point with truncating casts, keeping order and count; an empty input gives an
	 * empty array.
	 */
	private L_POINT[] convertPoints(LeadPointD[] points)
	{
		int count = points.length;
		if (count == 0)
		{
			return new L_POINT[0];
		}
	
		L_POINT[] outPoints = new L_POINT[count];
		for (int i = 0; i < count; i++)
		{
			outPoints[i] = this.pointDToL_Point(points[i]);
		}
		return outPoints;
	}

	/**
	 * Returns its argument as is; every string sent to the writer as text or a face name goes
	 * through here.
	 */
	private String convertString(String src)
	{
		return src;
	}

	/**
	 * Maps a container point to output coordinates; the fixed-state flags decide which container
	 * transforms apply.
	 */
	private LeadPointD pointFromContainerCoordinates(LeadPointD point, int annFixedStateOperations)
	{
		return getMapper().pointFromContainerCoordinates(point, annFixedStateOperations);
	}

	/**
	 * Reverse mapping, output coordinates back to container coordinates. The protractor and ruler
	 * labels use it to turn pixel offsets into container offsets.
	 */
	private LeadPointD pointToContainerCoordinates(LeadPointD point)
	{
		return getMapper().pointToContainerCoordinates(point);
	}

	/**
	 * Maps a container length to output units under the given fixed-state flags.
	 */
	private double lengthFromContainerCoordinates(LeadLengthD length, int annFixedStateOperations)
	{
		return getMapper().lengthFromContainerCoordinates(length, annFixedStateOperations);
	}

	/**
	 * Object bounds in output coordinates, using the object's own fixed-state operations.
	 */
	private LeadRectD getObjBounds(AnnObject obj)
	{
		return getMapper().rectFromContainerCoordinates(obj.getBounds(), obj.getFixedStateOperations());
	}

	/**
	 * All object points in output coordinates, in the same order as obj.getPoints().
	 */
	private LeadPointD[] getObjPoints(AnnObject obj)
	{
		return getMapper().pointsFromContainerCoordinates(obj.getPoints().toArray(new LeadPointD[0]), obj.getFixedStateOperations());
	}

	/**
	 * Fills a pen from a stroke. The color is set only for solid-color strokes, so other stroke
	 * brushes keep the pen's existing color.
	 */
	private void getLogPen(AnnStroke stroke, LOGPEN pLogPen)
	{
		AnnSolidColorBrush solidBrush = (stroke.getStroke() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush)stroke.getStroke() : null);
		if (solidBrush != null)
		{
			int color = InternalTools.convertClrValFromString(solidBrush.getColor());
			pLogPen.setLopnColor(color);
		}
		// Solid is the default. Dash arrays of any length other than 0, 2 or 6 also stay solid.
		pLogPen.setLopnStyle(zenvitec_2.PS_SOLID);
		if (stroke.getStrokeDashArray().length > 0)
		{
			// A two-entry array is a dash when its first entry is at least 5 and a dot otherwise.
			// For example, [4, 2] becomes PS_DOT and [6, 3] becomes PS_DASH.
			if (stroke.getStrokeDashArray().length == 2)
			{
				if (stroke.getStrokeDashArray()[0] >= 5)
				{
					pLogPen.setLopnStyle(zenvitec_2.PS_DASH);
				}
				else
				{
					pLogPen.setLopnStyle(zenvitec_2.PS_DOT);
				}
			}
			else if (stroke.getStrokeDashArray().length == 6)
			{
				pLogPen.setLopnStyle(zenvitec_2.PS_DASHDOTDOT);
			}
		}
		// The width is the stroke thickness truncated to int, so 2.7 becomes 2. The Y part of the
		// width is always 0.
		pLogPen.getLopnWidth().setX((int) stroke.getStrokeThickness().getValue());
		pLogPen.getLopnWidth().setY(0);
	}

	/**
	 * The pen starts as PS_NULL with zero width, so objects without stroke support or without a
	 * stroke draw no outline.
	 */
	private void getLogPen(AnnObject obj, LOGPEN pLogPen)
	{
		pLogPen.getLopnWidth().setX(0);
		pLogPen.getLopnWidth().setY(0);
		pLogPen.setLopnStyle(zenvitec_2.PS_NULL);
		// Both tests are needed: an object may report stroke support while its stroke is null.
		if (obj.getSupportsStroke() && obj.getStroke() != null)
		{
			this.getLogPen(obj.getStroke(), pLogPen);
		}
	}

	/**
	 * Fills a brush from any AnnBrush. The style stays BS_NULL and the hatch stays 0 in every
	 * case; only the color changes, and only for solid-color brushes.
	 */
	private void getLogBrush(AnnBrush brush, LOGBRUSH pLogBrush)
	{
		pLogBrush.setLbColor(DEFAULT_COLOR);
		pLogBrush.setLbStyle(zenvitec_2.BS_NULL);
		pLogBrush.setLbHatch(0);
		AnnSolidColorBrush solidBrush = (brush instanceof AnnSolidColorBrush ? (AnnSolidColorBrush)brush : null);
		if (solidBrush != null)
		{
			int color = InternalTools.convertClrValFromString(solidBrush.getColor());
			pLogBrush.setLbColor(color);
		}
	}

	/**
	 * Same as the AnnBrush overload, but reads the object's fill. Objects without fill support, or
	 * with a fill that is not solid, keep DEFAULT_COLOR.
	 */
	private void getLogBrush(AnnObject obj, LOGBRUSH pLogBrush)
	{
		pLogBrush.setLbColor(DEFAULT_COLOR);
		pLogBrush.setLbStyle(zenvitec_2.BS_NULL);
		pLogBrush.setLbHatch(0);
		if (obj.getSupportsFill())
		{
			AnnSolidColorBrush solidBrush = (obj.getFill() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush)obj.getFill() : null);
			if (solidBrush != null)
			{
				int color = InternalTools.convertClrValFromString(solidBrush.getColor());
				pLogBrush.setLbColor(color);
			}
		}
	}

	/**
	 * Copies family, height, italic, weight and decorations into pFont. Strike-out and underline
	 * are only ever set to 1 here, never cleared, so pFont should be a fresh LOGFONT.
	 */
	private void getLogFont(AnnFont annFont, LOGFONT pFont)
	{
		pFont.setLfFaceName(this.convertString(annFont.getFontFamilyName()));
		// The height is copied without conversion, unlike getTextSize, which scales points to
		// device pixels.
		pFont.setLfHeight(annFont.getFontHeight());
	
		// Both ITALIC and OBLIQUE map to italic, because LOGFONT has a single italic flag.
		pFont.setLfItalic((short) (annFont.getFontStyle() == AnnFontStyle.ITALIC || annFont.getFontStyle() == AnnFontStyle.OBLIQUE ? 1 : 0));
		// Weights not listed here leave lfWeight untouched. EXTRA_BLACK maps to FW_HEAVY.
		switch (annFont.getFontWeight())
		{
			case NORMAL:
				pFont.setLfWeight(zenvitec_2.FW_NORMAL);
				break;
	
			case THIN:
				pFont.setLfWeight(zenvitec_2.FW_THIN);
				break;
	
			case EXTRA_LIGHT:
				pFont.setLfWeight(zenvitec_2.FW_EXTRALIGHT);
				break;
	
			case LIGHT:
				pFont.setLfWeight(zenvitec_2.FW_LIGHT);
				break;
	
			case MEDIUM:
				pFont.setLfWeight(zenvitec_2.FW_MEDIUM);
				break;
	
			case SEMI_BOLD:
				pFont.setLfWeight(zenvitec_2.FW_SEMIBOLD);
				break;
	
			case BOLD:
				pFont.setLfWeight(zenvitec_2.FW_BOLD);
				break;
	
			case EXTRA_BOLD:
				pFont.setLfWeight(zenvitec_2.FW_EXTRABOLD);
				break;
	
			case BLACK:
				pFont.setLfWeight(zenvitec_2.FW_BLACK);
				break;
	
			case EXTRA_BLACK:
				pFont.setLfWeight(zenvitec_2.FW_HEAVY);
				break;
		}
	
		// Decorations are bit flags, so strikethrough and underline can both be set on one font.
		if ((annFont.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue())
		{
			pFont.setLfStrikeOut((short)1);
		}
		if ((annFont.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue())
		{
			pFont.setLfUnderline((short)1);
		}
	}

	/**
	 * Measures text with a newly created drawing engine and returns the measured width and height.
	 * The engine and font are released in finally, even when measuring throws.
	 */
	private LeadSizeD getTextSize(String text, AnnFont annFont, LeadSizeD layoutArea)
	{
		DrwEngine engine = null;
		DrwFont font = null;
		try
		{
			// Styles other than ITALIC, OBLIQUE and NORMAL leave style at 0.
			int style = 0;
	
			switch (annFont.getFontStyle())
			{
				case ITALIC:
				case OBLIQUE:
					style = DrwFontStyle.ITALIC.getValue();
					break;
	
				case NORMAL:
					style = DrwFontStyle.REGULAR.getValue();
					break;
			}
	
			// SEMI_BOLD and heavier set the bold bit; lighter weights add nothing.
			switch (annFont.getFontWeight())
			{
				case SEMI_BOLD:
				case BOLD:
				case EXTRA_BOLD:
				case BLACK:
				case EXTRA_BLACK:
					style |= DrwFontStyle.BOLD.getValue();
					break;
			}
	
			if ((annFont.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue())
			{
				style |= DrwFontStyle.STRIKEOUT.getValue();
			}
	
			if ((annFont.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue())
			{
				style |= DrwFontStyle.UNDERLINE.getValue();
			}
	
			engine = new DrwEngine(DrwEngineType.forValue(RenderingEngineFactory.getDefaultEngine()));
			// Converts the font height from points to device pixels: at 96 DPI a 12-point font
			// becomes 96 * 12 / 72 = 16.
			font = engine.newFont(annFont.getFontFamilyName(), engine.getDPI() * annFont.getFontHeight() / 72.0, style);
	
			// The layout area limits the measurement to a rectangle of the given width and height
			// anchored at the origin.
			LeadRectD bounds = engine.measureString(text, font, new LeadRectD(0, 0, layoutArea.getWidth(), layoutArea.getHeight()), null);
			return new LeadSizeD(bounds.getWidth(), bounds.getHeight());
		}
		finally
		{
			// The font belongs to the engine, so it is destroyed before the engine is disposed.
			if (engine != null)
			{
				if (font != null)
				{
					engine.destroy(font);
				}
				engine.dispose();
			}
		}
	}

	/**
	 * Signed difference angle1 - angle2 in degrees, folded by one turn. The acute form has a
	 * magnitude of at most 180; the other form has a magnitude of at least 180.
	 */
	private double getAngle(double angle1, double angle2, boolean acute, AnnAngularUnit unit)
	{
		double angle = angle1 - angle2;
		// Acute example: 350 - 10 = 340, which is more than 180, so it becomes -20.
		if (acute)
		{
			if (Math.abs(angle) > 180)
			{
				if (angle > 0)
				{
					angle -= 360;
				}
				else
				{
					angle += 360;
				}
			}
		}
		else
		{
			// Reflex example: 30 - 10 = 20, which is less than 180, so it becomes -340.
			if (Math.abs(angle) < 180)
			{
				if (angle > 0)
				{
					angle -= 360;
				}
				else
				{
					angle += 360;
				}
			}
		}
		// Folding is done in degrees, and the result is converted to radians only at the end.
		return (unit == AnnAngularUnit.RADIAN ? Utils.degreesToRadian(angle) : angle);
	}

	/**
	 * Formats the value with the precision truncated to int, then a space and the unit's
	 * abbreviation. A unit missing from the map prints as "null", because String.format renders
	 * null that way.
	 */
	private String getAngleText(double angle, double precision, AnnAngularUnit unit, HashMap<AnnAngularUnit, String> unitsAbbreviation)
	{
		return String.format("%s %s", Utils.precisionFormat((int)precision, angle), unitsAbbreviation.get(unit));
	}

	/**
	 * Picks the quadrant (1 to 4) where the angle text goes, based on the signs of
	 * center-minus-point for both arms. It returns 1 when no case matches.
	 */
	private int getTextPart(LeadPointD centerPoint, LeadPointD firstPoint, LeadPointD secondPoint, double angle1, double angle2, boolean acute, AnnAngularUnit unit)
	{
		// Default quadrant, kept when none of the sign patterns below match.
		int part = 1;
		double a1 = 0;
		double a2 = 0;
	
		// The d values are center minus arm point, so a positive dx means the arm point lies left
		// of the center.
		double dy2 = centerPoint.getY() - secondPoint.getY();
		double dx2 = centerPoint.getX() - secondPoint.getX();
		double dy1 = centerPoint.getY() - firstPoint.getY();
		double dx1 = centerPoint.getX() - firstPoint.getX();
		// Only the sign of this folded angle is used, to decide the quadrant when the two arms
		// fall in opposite diagonal regions.
		double angle = getAngle(angle1, angle2, acute, unit);
	
		// Both arms on the same sign side pick that quadrant directly. Zero differences satisfy
		// both <= and >=, so ties go to the first test that matches, in order.
		if (dy1 <= 0 && dx1 <= 0 && dy2 <= 0 && dx2 <= 0)
		{
			part = 2; //Second part
		}
		else if (dy1 >= 0 && dx1 >= 0 && dy2 >= 0 && dx2 >= 0)
		{
			part = 4; //Fourth part
		}
		else if (dy1 <= 0 && dx1 >= 0 && dy2 <= 0 && dx2 >= 0)
		{
			part = 1; //First Part
		}
		else if (dy1 >= 0 && dx1 <= 0 && dy2 >= 0 && dx2 <= 0)
		{
			part = 3; //Third part
		}
		else if ((dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 >= 0) || (dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 >= 0))
		{
			// a1 and a2 are working copies; only their comparison matters.
			a1 = angle1;
			a2 = angle2;
			if (angle1 > angle2)
			{
				a1 = 360 - a1;
			}
			else
			{
				a2 = 360 - a2;
			}
			if (dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 >= 0)
			{
				if (a1 < a2)
				{
					part = 1; //First Part
				}
				else
				{
					part = 4; //Fourth part
				}
			}
			else
			{
				if (a1 < a2)
				{
					part = 4; //Fourth part
				}
				else
				{
					part = 1; //First Part
				}
			}
		}
		else if ((dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 <= 0) || (dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 <= 0))
		{
			if (dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 <= 0)
			{
				if (angle < 0)
				{
					if (!acute)
					{
						part = 1; //First Part
					}
					else
					{
						part = 3; //Third part
					}
				}
				else
				{
					if (!acute)
					{
						part = 3; //Third part
					}
					else
					{
						part = 1; //First Part
					}
				}
			}
			else
			{
				if (angle < 0)
				{
					if (!acute)
					{
						part = 3; //Third part
					}
					else
					{
						part = 1; //First Part
					}
				}
				else
				{
					if (!acute)
					{
						part = 1; //First Part
					}
					else
					{
						part = 3; //Third part
					}
				}
			}
		}
		else if ((dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0) || (dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0))
		{
			if (dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0)
			{
				if (angle < 0)
				{
					if (!acute)
					{
						part = 4; //Fourth part
					}
					else
					{
						part = 2; //Second part
					}
				}
				else
				{
					if (!acute)
					{
						part = 2; //Second part
					}
					else
					{
						part = 4; //Fourth part
					}
				}
			}
			else
			{
				if (angle < 0)
				{
					if (!acute)
					{
						part = 2; //Second part
					}
					else
					{
						part = 4; //Fourth part
					}
				}
				else
				{
					if (!acute)
					{
						part = 4; //Fourth part
					}
					else
					{
						part = 2; //Second part
					}
				}
			}
		}
		else if ((dy1 >= 0 && dx1 >= 0 && dy2 >= 0 && dx2 <= 0) || (dy2 >= 0 && dx2 >= 0 && dy1 >= 0 && dx1 <= 0))
		{
			a1 = angle1;
			a2 = angle2;
			if (angle1 > angle2)
			{
				a1 = 180 - a1;
			}
			else
			{
				a2 = 180 - a2;
			}
			if (dy1 >= 0 && dx1 >= 0 && dy2 >= 0 && dx2 <= 0)
			{
				if (a1 < a2)
				{
					part = 4; //Fourth part
				}
				else
				{
					part = 3; //Third part
				}
			}
			else
			{
				if (a1 < a2)
				{
					part = 3; //Third part
				}
				else
				{
					part = 4; //Fourth part
				}
			}
		}
		else if ((dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 <= 0) || (dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 <= 0))
		{
			// Here both copies are rebased, one measured back from 270 and the other forward from
			// 90, so they share a reference before being compared.
			a1 = angle1;
			a2 = angle2;
			if (angle1 > angle2)
			{
				a1 = 270 - a1;
				a2 = a2 - 90;
			}
			else
			{
				a2 = 270 - a2;
				a1 = a1 - 90;
			}
			
			if (dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 <= 0)
			{
				if (a1 < a2)
				{
					part = 3; //Third part
				}
				else
				{
					part = 2; //Second part
				}
			}
			else
			{
				if (a1 < a2)
				{
					part = 2; //Second part
				}
				else
				{
					part = 3; //Third part
				}
			}
		}
		else if ((dy1 <= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0) || (dy2 <= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0))
		{
			a1 = angle1;
			a2 = angle2;
			if (angle1 > angle2)
			{
				a1 = 360 - a1;
				a2 = a2 - 180;
			}
			else
			{
				a2 = 360 - a2;
				a1 = a1 - 180;
			}
			if (dy1 <= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0)
			{
				if (a1 < a2)
				{
					part = 2; //Second part
				}
				else
				{
					part = 1; //First Part
				}
			}
			else
			{
				if (a1 < a2)
				{
					part = 1; //First Part
				}
				else
				{
					part = 2; //Second part
				}
			}
		}
	
		return part;
	}

	/**
	 * Returns the text's top-left position relative to the protractor center, in output units. The
	 * quadrant comes from getTextPart, and the gap from the center is 6 for acute angles or the
	 * arc radius otherwise.
	 */
	private LeadPointD getPoint(LeadSizeD size, LeadPointD firstPoint, LeadPointD centerPoint, LeadPointD secondPoint, double angle1, double angle2, boolean acute, double arcRadius, AnnAngularUnit unit)
	{
		LeadSizeD stringSize = size;
	
		int part = getTextPart(centerPoint, firstPoint, secondPoint, angle1, angle2, acute, unit);
	
		// Fixed gap between the center and the text when the angle is acute.
		int shiftIdent = 6;
		
		LeadPointD originPoint;
		double shift;
		
		shift = shiftIdent;
		if (!acute)
		{
			shift = arcRadius;
		}
		
		// Quadrant 1 puts the text right of and above the center (negative Y). Quadrant 2 puts it
		// left and above, 4 puts it right and below, and any other value puts it left and below.
		if (part == 1)
		{
			originPoint = new LeadPointD(shift, -(stringSize.getHeight() + shift));
		}
		else if (part == 2)
		{
			// Example: for a 40 x 12 text in quadrant 2 with acute set, the result is (-40 - 6,
			// -(12 + 6)) = (-46, -18).
			originPoint = new LeadPointD(-stringSize.getWidth() - shift, -(stringSize.getHeight() + shift));
		}
		else if (part == 4)
		{
			originPoint = new LeadPointD(shift, shift);
		}
		else
		{
			originPoint = new LeadPointD(-stringSize.getWidth() - shift, shift);
		}
	
		return originPoint;
	}

	/**
	 * Loads a picture, or returns null when it has neither data nor a source. Inline base64 data
	 * takes priority over the source. The caller owns the returned image and must dispose it.
	 */
	private RasterImage loadPicture(AnnPicture picture)
	{
		RasterImage image = null;
		RasterCodecs codecs = new RasterCodecs();
		try
		{
			if (picture.getPictureData() != null)
			{
				byte[] data = Utils.fromBase64String(picture.getPictureData());
				image = codecs.load(LeadStreamFactory.create(data));
			}
			else if (picture.getSource() != null)
			{
				image = codecs.load(picture.getSource());
			}
		}
		finally
		{
			// The codecs are disposed even when loading throws; the loaded image stays valid after
			// that.
			codecs.dispose();
		}
		return image;
	}

	/**
	 * Draws the picture stretched into the object's mapped bounds at the given angle.
	 */
	private int drawPicture(AnnObject obj, AnnPicture picture, double angle)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		RasterImage image = null;
		image = loadPicture(picture);
		// A picture that loads to null is skipped and still counts as success.
		if (image == null)
		{
			return ret;
		}
		LeadRectD annRC = this.getObjBounds(obj);
		// The double bounds are converted to an integer rectangle, as the writer requires.
		L_RECT rc = PrimitivesConverter.convert(annRC.toLeadRect());
		ret = zenvitec_2.L_IDocWriter_pWriterBitmap(this._docWriterInterface,this._writerHandle, rc, image.getCurrentBitmapHandle(), (float)angle);
	
		// The rectangle and image are released only after the writer call has returned.
		rc.delete();
		image.dispose();
		
		return ret;
	}

	/**
	 * Draws an ellipse inscribed in the object's mapped bounds. The radii are half the width and
	 * half the height, truncated to long, so a width of 25 gives 12.
	 */
	private int drawEllipse(AnnObject obj, double angle)
	{
		LeadRectD rect = this.getObjBounds(obj);
	
		LOGPEN pen = new LOGPEN();
		this.getLogPen(obj, pen);
	
		LOGBRUSH brush = new LOGBRUSH();
		this.getLogBrush(obj, brush);
	
		L_POINT center = this.pointDToL_Point(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
	
		return zenvitec_2.L_IDocWriter_pWriterEllipse(this._docWriterInterface,this._writerHandle, center, (long) (rect.getWidth() / 2), (long) (rect.getHeight() / 2), pen, brush);
	}

	/**
	 * Draws each tick mark as a separate line. RulerHelper returns the ends in pairs, so entries
	 * 2k and 2k+1 form one tick. Writing stops at the first failure.
	 */
	private int drawTickMarks(AnnContainerMapper mapper, LeadPointD startPoint, LeadPointD endPoint, LeadLengthD tickMarkLength, AnnUnit unit, AnnStroke stroke, int annFixedStateOperations)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		LeadPointD[] tickMarcks = RulerHelper.getTickMarks(mapper, startPoint, endPoint, new LeadLengthD(tickMarkLength.getValue()), unit, annFixedStateOperations, 0, 0, true, 1);
		if (tickMarcks != null)
		{
			LOGPEN pen = new LOGPEN();
			this.getLogPen(stroke, pen);
			for (int tick = 0; tick < tickMarcks.length; tick += 2)
			{
				L_POINT pt1 = this.pointDToL_Point(tickMarcks[tick]);
				L_POINT pt2 = this.pointDToL_Point(tickMarcks[tick + 1]);
				ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, pt1, pt2, pen);
				if (ret != L_ERROR.SUCCESS.getValue())
				{
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Draws the two end bars of a ruler segment, from points 0 to 1 and 2 to 3 returned by
	 * RulerHelper.
	 */
	private int drawGauge(AnnContainerMapper mapper, LeadPointD startPoint, LeadPointD endPoint, LeadLengthD gaugeLength, AnnStroke stroke, int annFixedStateOperations)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		// A segment of zero length has no direction for the bars, so nothing is drawn.
		if (startPoint.getX() == endPoint.getX() && startPoint.getY() == endPoint.getY())
		{
			return ret;
		}
	
		// A null result from RulerHelper leaves the return code at success.
		LeadPointD[] pts = RulerHelper.getGaugePoints(mapper, startPoint, endPoint, gaugeLength, annFixedStateOperations, true);
		if (pts != null)
		{
			LOGPEN pen = new LOGPEN();
			this.getLogPen(stroke, pen);
			L_POINT pt1 = this.pointDToL_Point(pts[0]);
			L_POINT pt2 = this.pointDToL_Point(pts[1]);
			L_POINT pt3 = this.pointDToL_Point(pts[2]);
			L_POINT pt4 = this.pointDToL_Point(pts[3]);
	
			// The second bar is drawn only if the first was written successfully.
			ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, pt1, pt2, pen);
			if (ret == L_ERROR.SUCCESS.getValue())
			{
				ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, pt3, pt4, pen);
			}
		}
		return ret;
	}

	/**
	 * Writes a label as an optional background rectangle plus its text. Labels that are hidden or
	 * have no font write nothing.
	 */
	private int renderLabel(AnnContainerMapper mapper, AnnLabel label, int annFixedStateOperations)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		if (label.getFont() != null && label.isVisible())
		{
			LeadPointD topLeft = new LeadPointD(label.getOriginalPosition().getX(),label.getOriginalPosition().getY());
			// The stored position is in container coordinates and is mapped to output coordinates
			// here.
			topLeft = mapper.pointFromContainerCoordinates(topLeft, annFixedStateOperations);
			// An empty mapped position skips the label without error.
			if (topLeft.isEmpty())
			{
				return ret;
			}
	
			AnnFont annFont = mapper.fontFromContainerCoordinates(label.getFont(), annFixedStateOperations);
			LOGFONT logFont = null;
			LOGBRUSH brush = null;
			LOGBRUSH foregroundBrush = null;
			try
			{
				// The label is measured with the font mapped to output coordinates, so the size is
				// in output units.
				LeadSizeD size = getTextSize(label.getText(), annFont, LeadSizeD.getEmpty());
				// Side effect: a dirty font takes the measured height as its new height and is
				// then marked clean, which changes the label itself.
				if (label.getFont().isDirty())
				{
					label.getFont().setFontHeight((int)size.getHeight());
					label.getFont().setDirty(false);
				}
	
				// The offset is in output units. The Y shift by the text height turns the stored
				// baseline-style anchor into the top-left corner.
				topLeft.setX(topLeft.getX() + label.getOffset().getX());
				topLeft.setY(topLeft.getY() + label.getOffset().getY() - size.getHeight());
	
				// Clamps the text inside the mapped restriction rectangle. When the text is wider
				// than the rectangle, min wins and the text sits flush right, past the left edge.
				// Example: left 100, width 200, text width 50, X 280 gives min(max(280, 100), 250)
				// = 250.
				if (label.getRestrictionMode() != AnnLabelRestriction.NONE.getValue())
				{
					LeadRectD restrictionRectClip = mapper.rectFromContainerCoordinates(label.getRestrictionRectangle(), annFixedStateOperations);
					if (!restrictionRectClip.isEmpty())
					{
						topLeft.setX(Math.min(Math.max(topLeft.getX(), restrictionRectClip.getLeft()), restrictionRectClip.getLeft() + restrictionRectClip.getWidth() - size.getWidth()));
						topLeft.setY(Math.min(Math.max(topLeft.getY(), restrictionRectClip.getTop()), restrictionRectClip.getTop() + restrictionRectClip.getHeight() - size.getHeight()));
					}
				}
	
				// The background is a rectangle the size of the text, drawn with a null pen so it
				// has no outline.
				if (label.getBackground() != null)
				{
					brush = new LOGBRUSH();
					this.getLogBrush(label.getBackground(), brush);
					L_POINT point1 = this.pointDToL_Point(topLeft);
					L_POINT point2 = this.pointDToL_Point(point1.getX() + size.getWidth(), point1.getY() + size.getHeight());
					ret = zenvitec_2.L_IDocWriter_pWriterRectangle(this._docWriterInterface,this._writerHandle, point1, point2, null, brush);
					if (ret != L_ERROR.SUCCESS.getValue())
					{
						return ret;
					}
				}
	
				// The text is drawn only when there is a foreground brush; a label with only a
				// background gets an empty box.
				if (label.getForeground() != null)
				{
					logFont = new LOGFONT();
					this.getLogFont(annFont, logFont);
					foregroundBrush = new LOGBRUSH();
					getLogBrush(label.getForeground(), foregroundBrush);
					String tempLine = this.convertString(label.getText());
					ret = zenvitec_2.L_IDocWriter_pWriterText(this._docWriterInterface,this._writerHandle, tempLine, topLeft.getX(), topLeft.getY(), logFont, null, null, foregroundBrush, null, zenvitec_2.TA_TOP, 0, 0,
						zenvitec_2.ANNOT_WRITER_PDF_MODE, 1);
				}
			}
			finally
			{
				// The native structures are released on every path, including the early return
				// after a failed background.
				if (logFont != null)
				{
					logFont.delete();
				}
				if (brush != null)
				{
					brush.delete();
				}
				if (foregroundBrush != null)
				{
					foregroundBrush.delete();
				}
			}
		}
		return ret;
	}

	/**
	 * Returns destination moved to the aligned origin. Its width and height stay those of
	 * destination, not of size.
	 */
	private LeadRectD alignRect(LeadSizeD size, LeadRectD destination, AnnHorizontalAlignment horizontalAlignment, AnnVerticalAlignment verticalAlignment, AnnThickness thickness)
	{
		LeadRectD rc = destination.clone();
		switch (horizontalAlignment)
		{
			case CENTER:
				// Centering never moves left of destination.left. With left 10, width 100 and text
				// width 40, X = 10 + 30 = 40.
				rc.setX(Math.max(destination.getLeft(), destination.getLeft() + (destination.getWidth() - size.getWidth()) / 2));
				break;
			case RIGHT:
				// Right and left alignment apply the horizontal padding on their own side.
				rc.setX(destination.getRight() - size.getWidth() - thickness.getRight());
				break;
			default:
				rc.setX(destination.getLeft() + thickness.getLeft());
				break;
		}
	
		switch (verticalAlignment)
		{
			case CENTER:
				// Vertical centering ignores the top and bottom padding.
				rc.setY((destination.getTop() + destination.getBottom() - size.getHeight()) / 2);
				break;
			case BOTTOM:
				rc.setY(destination.getBottom() - size.getHeight() - thickness.getBottom());
				break;
			default:
				rc.setY(destination.getTop() + thickness.getTop());
				break;
		}
	
		return rc;
	}

	// Render methods
	private int writeEllipse(AnnObject obj)
	{
		AnnEllipseObject annObj = (AnnEllipseObject)obj;
		return drawEllipse(annObj, annObj.getAngle());
	}

	/**
	 * Chooses the picture based on getEncryptor(). A null choice draws nothing and returns
	 * success.
	 */
	private int writeEncrypt(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnEncryptObject annObj = (AnnEncryptObject)obj;
		if (annObj.getEncryptor())
		{
			if (annObj.getPrimaryPicture() != null)
			{
				ret = drawPicture(annObj, annObj.getPrimaryPicture(), annObj.getAngle());
			}
		}
		else if (annObj.getSecondaryPicture() != null)
		{
			ret = drawPicture(annObj, annObj.getSecondaryPicture(), annObj.getAngle());
		}
		return ret;
	}

	/**
	 * Highlights are written as plain rectangles.
	 */
	private int writeHilite(AnnObject obj)
	{
		AnnHiliteObject annObj = (AnnHiliteObject)obj;
		return writeRectangle(annObj);
	}

	/**
	 * Redactions are written as plain rectangles.
	 */
	private int writeRedact(AnnObject obj)
	{
		return writeRectangle(obj);
	}

	private int writeRubberStamp(AnnObject obj)
	{
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Audio, media and hotspot objects all go through writeImage, so each one must be an
	 * AnnImageObject or the cast there throws.
	 */
	private int writeAudio(AnnObject obj)
	{
		return writeMedia(obj);
	}

	private int writeMedia(AnnObject obj)
	{
		return writeHotspot(obj);
	}

	private int writeHotspot(AnnObject obj)
	{
		return writeImage(obj);
	}

	/**
	 * Draws the object's picture in its bounds at the object's angle.
	 */
	private int writeImage(AnnObject obj)
	{
		AnnImageObject annObj = (AnnImageObject)obj;
		return drawPicture(annObj, annObj.getPicture(), annObj.getAngle());
	}

	/**
	 * Rollups are written as ordinary text objects.
	 */
	private int writeTextRollup(AnnObject obj)
	{
		return writeText(obj);
	}

	/**
	 * Draws a shadow polygon along two edges of the note, then the note itself as text. Render
	 * points 1 to 3 must exist.
	 */
	private int writeNote(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnNoteObject annObj = (AnnNoteObject)obj;
		LeadPointD[] renderPoints = this.getObjPoints(annObj);
		// Copies are used so that the shadow transforms cannot move the note's own points.
		LeadPointD[] refPoints = new LeadPointD[] { renderPoints[1].clone(), renderPoints[2].clone(), renderPoints[3].clone() };
		// unitVector runs along the edge from point 1 to point 2, and the perpendicular is used to
		// push the shadow off that edge.
		LeadPointD unitVectorPerdicular = Utils.getUnitVectorPerpendicular(refPoints[0], refPoints[1]);
		LeadPointD unitVector = Utils.getUnitVector(refPoints[0], refPoints[1]);
	
		LeadPointD[] LeadPoints = new LeadPointD[] { LeadPointD.getEmpty(), LeadPointD.getEmpty(), LeadPointD.getEmpty(), LeadPointD.getEmpty(), LeadPointD.getEmpty(), LeadPointD.getEmpty(), LeadPointD.getEmpty() };
		// The shadow width is mapped with LENGTH_VALUE and ZOOMING, so it scales with zoom.
		LeadLengthD shadow = new LeadLengthD(getMapper().lengthFromContainerCoordinates(new LeadLengthD(annObj.getShadowBorderWidth().getValue()), AnnFixedStateOperations.LENGTH_VALUE.getValue() | AnnFixedStateOperations.ZOOMING.getValue()));
	
		LeadRectD bounds = annObj.getBounds();
		// The shadow is only drawn when it fits inside the note
		if (shadow.getValue() < bounds.getWidth() && shadow.getValue() < bounds.getHeight())
		{
			// The seven points go around the offset corners and end back at the first, closing the
			// shadow outline.
			LeadPoints[0] = Utils.transformPoint(unitVector, shadow, refPoints[0]);
			LeadPoints[1] = Utils.transformPoint(unitVectorPerdicular, shadow, LeadPoints[0]);
			LeadPointD tmp = Utils.transformPoint(unitVector, shadow, refPoints[1]);
			LeadPoints[2] = Utils.transformPoint(unitVectorPerdicular, shadow, tmp);
			tmp = Utils.transformPoint(unitVectorPerdicular, shadow, refPoints[2]);
			LeadPoints[3] = Utils.transformPoint(unitVector, shadow, tmp);
			LeadPoints[4] = tmp;
			LeadPoints[5] = refPoints[1];
			LeadPoints[6] = LeadPoints[0];
		
			L_POINT[] points = convertPoints(LeadPoints);
		
			// The shadow uses a fixed solid color, not the note's fill, while the pen comes from
			// the note.
			AnnSolidColorBrush annBrush = new AnnSolidColorBrush();
			annBrush.setColor("#80020202");
			LOGPEN pen = null;
			LOGBRUSH brush = null;
			try
			{
				pen = new LOGPEN();
				this.getLogPen(annObj, pen);
				brush = new LOGBRUSH();
				this.getLogBrush(annBrush, brush);
				ret = zenvitec_2.L_IDocWriter_pWriterPolygon(this._docWriterInterface,this._writerHandle, points, pen, brush, zenvitec_2.ALTERNATE);
			}
			finally
			{
				if (pen != null)
				{
					pen.delete();
				}
				if (brush != null)
				{
					brush.delete();
				}
			}
		}
	
		// writeText runs whether or not the shadow was drawn, and its result is the one returned.
		ret = writeText(annObj);
		return ret;
	}

	/**
	 * Draws the stamp body, then its picture if one is set.
	 */
	private int writeStamp(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnStampObject annObj = (AnnStampObject)obj;
	
		AnnStroke stampStroke = annObj.getStroke();
		String stampText = annObj.getText();
	
		// With the stroke cleared, the rectangle pen becomes PS_NULL; with the text cleared,
		// writeText skips all text output. Only the body is drawn. Both are restored right after
		// the call.
		annObj.setStroke(null);
		annObj.setText(null);
		ret = writeText(annObj);
		annObj.setStroke(stampStroke);
		annObj.setText(stampText);
		if (ret != L_ERROR.SUCCESS.getValue())
		{
			return ret;
		}
	
		// A picture is drawn only when it has a source; inline picture data alone is not enough
		// here.
		if (annObj.getPicture() != null && annObj.getPicture().getSource() != null)
		{
			ret = this.drawPicture(annObj, annObj.getPicture(), annObj.getAngle());
		}
	
		return ret;
	}

	/**
	 * Draws the text box, then one line from the pointer position to the nearest of the box's
	 * points.
	 */
	private int writeTextPointer(AnnObject obj)
	{
		int ret = this.writeText(obj);
		if (ret != L_ERROR.SUCCESS.getValue())
		{
			return ret;
		}
	
		AnnTextPointerObject annObj = (AnnTextPointerObject)obj;
		// pts[1] starts as point 0, and minDistance starts at point 0's distance, so point 0 wins
		// ties.
		LeadPointD[] pts = new LeadPointD[] { annObj.getPointerPosition(), annObj.getPoints().get(0) };
		double distance = 0;
		double minDistance = Utils.distance(annObj.getPoints().get(0), pts[0]);
		// Strict less-than: among equally near points, the earliest one is kept.
		for (int i = 1; i < annObj.getPoints().size(); i++)
		{
			distance = Utils.distance(annObj.getPoints().get(i), pts[0]);
			if (distance < minDistance)
			{
				minDistance = distance;
				pts[1] = annObj.getPoints().get(i);
			}
		}
	
		// The search runs in container coordinates; only the two end points are mapped to output.
		pts = getMapper().pointsFromContainerCoordinates(pts, annObj.getFixedStateOperations());
	
		L_POINT[] points = convertPoints(pts);
		LOGPEN pen = new LOGPEN();
		this.getLogPen(annObj, pen);
	
		ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, points[0], points[1], pen);
	
		return ret;
	}

	/**
	 * Draws the object's rectangle, then its outline and text lines. The object must be an
	 * AnnTextObject, and writeRectangle also needs it to be an AnnRectangleObject.
	 */
	private int writeText(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
	
		AnnTextObject annObj = (AnnTextObject)obj;
		ret = this.writeRectangle(annObj);
		if (ret != L_ERROR.SUCCESS.getValue())
		{
			return ret;
		}
	
		LOGPEN pen = null;
		LOGBRUSH brush = null;

		try
		{
			// With no text, only the rectangle from writeRectangle is written.
			if (annObj != null && !StringHelper.isNullOrEmpty(annObj.getText()))
			{
		
				pen = new LOGPEN();
				this.getLogPen(annObj, pen);
		
				brush = new LOGBRUSH();
				this.getLogBrush(annObj, brush);
		
				// Traces the outline point to point and then closes it from the last point back to
				// the first.
				LeadPointCollection points = annObj.getPoints();
				if (points.size() > 1)
				{
					LeadPointD pt1 = this.pointFromContainerCoordinates(points.get(0), annObj.getFixedStateOperations());
					L_POINT point1 = this.pointDToL_Point(pt1);
					// point2 is one object reused for every segment; previous gets a fresh copy
					// each time so it does not change along with point2.
					L_POINT point2 = this.pointDToL_Point(0, 0);
					L_POINT previous = point1;
			
					for (int i = 1; i < points.size(); i++)
					{
						LeadPointD pt2 = this.pointFromContainerCoordinates(points.get(i), annObj.getFixedStateOperations());
						point2.setX((int)pt2.getX());
						point2.setY((int)pt2.getY());
			
						ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, previous, point2, pen);
						if (ret != L_ERROR.SUCCESS.getValue())
						{
							return ret;
						}
						previous = this.pointDToL_Point(pt2);
					}
			
					ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, point2, point1, pen);
					if (ret != L_ERROR.SUCCESS.getValue())
					{
						return ret;
					}
				}
		
				// A temporary rectangle built from the same points supplies the rotation and the
				// unrotated rectangle.
				AnnRectangleObject tempRect = new AnnRectangleObject();
				tempRect.getPoints().clear();
				LeadPointCollection renderPoints = annObj.getPoints();
				for (int m = 0; m < renderPoints.size(); m++)
				{
					LeadPointD pt = renderPoints.get(m);
					tempRect.getPoints().add(pt);
				}
				double rotation = tempRect.getAngle();
				LeadPointD center = new LeadPointD(tempRect.getBounds().getLeft() + tempRect.getBounds().getWidth() / 2, tempRect.getBounds().getTop() + tempRect.getBounds().getHeight() / 2);
				center = this.pointFromContainerCoordinates(center, annObj.getFixedStateOperations());
		
				LeadRectD boundRect = tempRect.getRect().clone();
		
				// normalizeRectangle rewrites boundRect into output coordinates and returns extra
				// rotation, which is added to the object's own angle.
				rotation += getMapper().normalizeRectangle(boundRect, annObj.getFixedStateOperations());
		
				if (annObj.getSupportsFont() && annObj.getFont() != null)
				{
					AnnFont font = getMapper().fontFromContainerCoordinates(annObj.getFont(), annObj.getFixedStateOperations());
					// Thick strokes shrink the text area by half the thickness on each side. A
					// thickness of 4 moves each edge in by 2.
					if (annObj.getStroke() != null && annObj.getStroke().getStrokeThickness().getValue() > 1)
					{
						double value = annObj.getStroke().getStrokeThickness().getValue();
						boundRect.inflate(-value / 2, -value / 2);
					}
		
					if (!Double.isNaN(rotation))
					{
					}
					if (!boundRect.isEmpty() && annObj.getTextForeground() != null)
					{
						String text = annObj.getText();
						if (text == null)
						{
							return ret;
						}
		
						// Carriage returns are removed so that CRLF and LF both split on LF.
						// Java's split drops trailing empty strings, so "a\n\n" gives one line.
						String tmp = text.replace("\r", "");
						if (tmp.length() > 0)
						{
							String[] lines = tmp.split("\n");
							int linesCount = lines.length;
							if (lines != null && linesCount > 0)
							{
								// Vertical alignment needs the total height of all lines before
								// the first line is placed.
								double totalLinesHeight = 0;
								for (int i = 0; i < linesCount; i++)
								{
									LeadSizeD size = getTextSize(lines[i], font, boundRect.getSize());
									totalLinesHeight += size.getHeight();
								}
								// top is an int, so each line's position is truncated as it is
								// advanced.
								int top = (int) boundRect.getTop();
								if (annObj.getVerticalAlignment() == AnnVerticalAlignment.CENTER)
								{
									top = (int) (top + (boundRect.getHeight() - totalLinesHeight) / 2);
								}
								else if (annObj.getVerticalAlignment() == AnnVerticalAlignment.BOTTOM)
								{
									top = (int) (top + (boundRect.getHeight() - totalLinesHeight));
								}
								// Each line is measured again and placed in a strip as high as the
								// line, then aligned horizontally with padding.
								for (int i = 0; i < linesCount; i++)
								{
									LeadSizeD size = getTextSize(lines[i], font, boundRect.getSize());
									LeadRectD test = new LeadRectD(boundRect.getLeft(), top, boundRect.getWidth(), size.getHeight());
									LeadRectD textLayout = alignRect(size, test, annObj.getHorizontalAlignment(), annObj.getVerticalAlignment(), annObj.getPadding());
									LOGBRUSH currentBrush = brush;
									// The text background is written into the shared brush. It is
									// the same LOGBRUSH for every line and is deleted in finally.
									if (annObj.getTextBackground() != null)
									{
										AnnBrush backgroundFill = annObj.getTextBackground().clone();
										this.getLogBrush(backgroundFill, currentBrush);
									}
									// The font size is truncated to a whole number before the
									// LOGFONT is built.
									font.setFontSize((int)font.getFontSize());
									LOGFONT logFont = new LOGFONT();
									this.getLogFont(font, logFont);
									String tempLine = this.convertString(lines[i]);
									ret = zenvitec_2.L_IDocWriter_pWriterText(this._docWriterInterface,this._writerHandle, tempLine, textLayout.getX(), textLayout.getY(), logFont, null, pen, currentBrush, null, zenvitec_2.TA_TOP, 0, 0,
										zenvitec_2.ANNOT_WRITER_PDF_MODE, 1);
									if (ret != L_ERROR.SUCCESS.getValue())
									{
										return ret;
									}
									// Advances by the strip height from alignRect, which is the
									// measured line height.
									top += (int) textLayout.getHeight();
								}
								// The mapped font's dirty flag is copied back to the annotation's
								// own font.
								annObj.getFont().setDirty(font.isDirty());
							}
						}
					}
				}
			}
		}
		finally
		{
			if (pen != null)
			{
				pen.delete();
			}
			if (brush != null)
			{
				brush.delete();
			}
		}
	
		return ret;
	}

	/**
	 * Fills and outlines the object's mapped points as one polygon with the ALTERNATE rule. The
	 * object must be an AnnRectangleObject or the cast throws.
	 */
	private int writeRectangle(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
	
		AnnRectangleObject annObj = (AnnRectangleObject)obj;
	
		LeadPointD[] tmpPoints = this.getObjPoints(obj);
		L_POINT[] points = this.convertPoints(tmpPoints);
	
		LOGPEN pen = null;
		LOGBRUSH brush = null;
	
		try
		{
			pen = new LOGPEN();
			this.getLogPen(annObj, pen);
	
			brush = new LOGBRUSH();
			this.getLogBrush(annObj, brush);
	
			ret = zenvitec_2.L_IDocWriter_pWriterPolygon(this._docWriterInterface,this._writerHandle, points, pen, brush, zenvitec_2.ALTERNATE);
		}
		finally
		{
			if (pen != null)
			{
				pen.delete();
			}
	
			if (brush != null)
			{
				brush.delete();
			}
		}
	
		return ret;
	}

	/**
	 * Shows either an ellipse in the bounds or, when the picture is shown and not null, the
	 * picture with no rotation.
	 */
	private int writePoint(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnPointObject annObj = (AnnPointObject)obj;
		if (annObj.getShowPicture() == false)
		{
			ret = this.drawEllipse(annObj, 0);
		}
		else if (annObj.getPicture() != null)
		{
			ret = this.drawPicture(annObj, annObj.getPicture(), 0);
		}
	
		return ret;
	}

	/**
	 * Only the picture is written for sticky notes; without one, nothing is drawn.
	 */
	private int writeStickyNote(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnStickyNoteObject annObj = (AnnStickyNoteObject)obj;
		AnnPicture picture = null;
		if (annObj.getPicture() != null)
		{
			picture = annObj.getPicture();
		}
		if (picture != null)
		{
			ret = this.drawPicture(annObj, picture, 0);
		}
		return ret;
	}

	private int writeTextReview(AnnObject obj)
	{
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Writes the arms, then the arc, then up to three labels. The object needs at least three
	 * points: arm, center and arm.
	 */
	private int writeProtractor(AnnObject obj)
	{
		// The arms are the object's polyline, drawn first so the arc and labels land on top.
		int ret = this.writePolyline(obj);
		if (ret != L_ERROR.SUCCESS.getValue())
		{
			return ret;
		}
	
		AnnProtractorObject annObj = (AnnProtractorObject)obj;
		LeadPointD[] points = this.getObjPoints(annObj);
		// Both angles are taken at the center point, points[1], toward each arm end.
		double angle1 = Utils.findAngle(points[0], points[1]);
		double angle2 = Utils.findAngle(points[2], points[1]);

		double startAngle = 0.0;
		double sweepAngle = 0.0;
	
		boolean acute = annObj.getAcute();
		// An acute protractor whose arms differ by no more than this threshold gets no arc: start
		// and sweep stay 0.
		if (Math.abs(angle1 - angle2) > 0.20000000298023224 || !acute)
		{
			// The sweep is the negated folded difference. Example, acute: angle1 = 90 and angle2 =
			// 30 give start 90 - 180 = -90 and sweep -60.
			startAngle = angle1 - 180;
			sweepAngle = -this.getAngle(angle1, angle2, acute, AnnAngularUnit.DEGREE);
		}
	
		// The arc is skipped when angle2 is exactly 0 or there is no stroke.
		if (angle2 != 0 && annObj.getSupportsStroke() && annObj.getStroke() != null)
		{
			AnnStroke stroke = annObj.getStroke();
			LOGPEN pen = new LOGPEN();
			this.getLogPen(stroke, pen);

			// The arc radius is mapped with ZOOMING and LENGTH_VALUE added to the object's flags,
			// then truncated to int.
			double rad = getMapper().lengthFromContainerCoordinates(annObj.getArcRadius(), annObj.getFixedStateOperations() | AnnFixedStateOperations.ZOOMING.getValue() | AnnFixedStateOperations.LENGTH_VALUE.getValue());
	
			L_POINT center = this.pointDToL_Point(points[1]);
			ret = zenvitec_2.L_IDocWriter_pWriterArc(this._docWriterInterface,this._writerHandle, center, (int) rad, startAngle, sweepAngle, pen);
			
	
			if (ret != L_ERROR.SUCCESS.getValue())
			{
				return ret;
			}
		}
	
		if (annObj.getLabels().containsKey("AngleText"))
		{
			AnnLabel label = annObj.getLabels().get("AngleText");
			if (label != null)
			{
				// The absolute angle in the chosen unit becomes the label text. A NaN angle skips
				// the label.
				double angle = Math.abs(this.getAngle(angle1, angle2, annObj.getAcute(), annObj.getAngularUnit()));
		
				if (!Double.isNaN(angle))
				{
					label.setText(getAngleText(angle, annObj.getAnglePrecision(), annObj.getAngularUnit(), annObj.getAngularUnitsAbbreviation()));
		
					// The width is measured; the height is taken from the font size.
					LeadSizeD textSize = new LeadSizeD(getTextSize(label.getText(), label.getFont(), LeadSizeD.getEmpty()).getWidth(), label.getFont().getFontSize());
		
					// The output position of the container origin, subtracted below to turn a
					// mapped point into a container offset.
					LeadPointD x = this.pointToContainerCoordinates(new LeadPointD(0, 0));
					// Overwritten at the end of this block once the offset is known.
					label.setOriginalPosition(annObj.getCenterPoint());
		
					LeadPointD offset = this.getPoint(textSize, pointFromContainerCoordinates(annObj.getFirstPoint(), annObj.getFixedStateOperations()), pointFromContainerCoordinates(annObj.getCenterPoint(), annObj.getFixedStateOperations()), pointFromContainerCoordinates(annObj.getSecondPoint(), annObj.getFixedStateOperations()), angle1, angle2, acute, lengthFromContainerCoordinates(annObj.getArcRadius(), AnnFixedStateOperations.LENGTH_VALUE.getValue()), annObj.getAngularUnit());
			
		
					// Adds the text height because renderLabel subtracts it again to get the
					// top-left corner.
					offset = new LeadPointD(offset.getX(), offset.getY() + textSize.getHeight());
					offset = pointToContainerCoordinates(offset);
					offset = new LeadPointD(offset.getX() - x.getX(), offset.getY() - x.getY());
					
					// The label anchor is the center point plus the offset in container units;
					// renderLabel maps it back to output.
					label.setOriginalPosition(new LeadPointD(annObj.getCenterPoint().getX() + offset.getX(), annObj.getCenterPoint().getY() + offset.getY()));
					ret = this.renderLabel(getMapper(), label, annObj.getFixedStateOperations());

	
					if (ret != L_ERROR.SUCCESS.getValue())
					{
						return ret;
					}
				}
			}
		}
	
		// The result of this label is not checked before the next label is written; the method
		// returns the last result.
		if (annObj.getLabels().containsKey("FirstRulerLength"))
		{
			AnnLabel label = annObj.getLabels().get("FirstRulerLength");
			if (label != null)
			{
				// The ruler length runs from the center to the first arm under the mapper's
				// calibration scale. A NaN length skips the label.
				LeadLengthD length = annObj.getRulerLengthFromPoints(annObj.getCenterPoint(), annObj.getFirstPoint(), getMapper().getCalibrationScale());
				if (!Double.isNaN(length.getValue()))
				{
					label.setText(annObj.getRulerLengthAsStringFromPoints(annObj.getCenterPoint(), annObj.getFirstPoint(), getMapper().getCalibrationScale()));
					LeadPointD pt1 = annObj.getFirstPoint().clone();
					LeadPointD offset = new LeadPointD(0, 0);
					// When the arm end lies left of or above the center, the text is moved left by
					// its width and up by its height so it stays outside the angle.
					if (pt1.getX() < annObj.getCenterPoint().getX() || pt1.getY() < annObj.getCenterPoint().getY())
					{
						LeadSizeD tmpSize = getTextSize(label.getText(), label.getFont(), LeadSizeD.getEmpty());
						LeadSizeD textSize = new LeadSizeD(tmpSize.getWidth(), label.getFont().getFontHeight());
						if (pt1.getY() < annObj.getCenterPoint().getY())
						{
							offset.setY(offset.getY() - textSize.getHeight());
						}
		
						if (pt1.getX() < annObj.getCenterPoint().getX())
						{
							offset.setX(offset.getX() - textSize.getWidth());
						}
					}
					label.setOffset(offset);
					label.setOriginalPosition(pt1);
		
					// With the bounds restriction bit set, renderLabel clamps the label to the
					// object's bounds.
					if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue())
					{
						label.setRestrictionRectangle(annObj.getBounds());
					}
		
					ret = this.renderLabel(getMapper(), label, annObj.getFixedStateOperations());
		
				}
			}
		}
	
	
	
		// The second arm's length label follows the same rules but is skipped when angle2 is
		// exactly 0.
		if (annObj.getLabels().containsKey("SecondRulerLength") && angle2 != 0)
		{
			AnnLabel label = annObj.getLabels().get("SecondRulerLength");
			if (label != null)
			{
				LeadLengthD length = annObj.getRulerLengthFromPoints(annObj.getCenterPoint(), annObj.getSecondPoint(), getMapper().getCalibrationScale());
		
				if (!Double.isNaN(length.getValue()))
				{
					label.setText(annObj.getRulerLengthAsStringFromPoints(annObj.getCenterPoint(), annObj.getSecondPoint(), getMapper().getCalibrationScale()));
					LeadPointD pt1 = annObj.getSecondPoint().clone();
					LeadPointD offset = new LeadPointD(0, 0);
					if (pt1.getX() < annObj.getCenterPoint().getX() || pt1.getY() < annObj.getCenterPoint().getY())
					{
						LeadSizeD tmpSize = getTextSize(label.getText(), label.getFont(), LeadSizeD.getEmpty());
						LeadSizeD textSize = new LeadSizeD(tmpSize.getWidth(), label.getFont().getFontHeight());
						if (pt1.getY() < annObj.getCenterPoint().getY())
						{
							offset.setY(offset.getY() - textSize.getHeight());
						}
		
						if (pt1.getX() < annObj.getCenterPoint().getX())
						{
							offset.setX(offset.getX() - textSize.getWidth());
						}
					}
					label.setOffset(offset);
					label.setOriginalPosition(pt1);
		
					if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue())
					{
						label.setRestrictionRectangle(annObj.getBounds());
					}
		
					ret = this.renderLabel(getMapper(), label, annObj.getFixedStateOperations());
		
				}
			}
		}
	
		return ret;
	}

	/**
	 * Draws the polyline, then end bars and tick marks for each segment, then the total-length
	 * label.
	 */
	private int writePolyRuler(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnPolyRulerObject annObj = (AnnPolyRulerObject)obj;
		if (annObj == null)
		{
			return ret;
		}
	
		// The polyline's return code is not checked; a failure there does not stop the gauges or
		// labels.
		writePolyline(annObj);
	
		// Clones are handed to the helpers, so the annotation's own strokes are not passed on.
		AnnStroke stroke = annObj.getStroke() != null ? annObj.getStroke().clone() : null;
		AnnStroke tickMarksStroke = annObj.getTickMarksStroke() != null ? annObj.getTickMarksStroke().clone() : null;
	
		// Segment ends stay in container coordinates; RulerHelper maps them through the mapper it
		// is given.
		for (int i = 0; i < annObj.getPoints().size() - 1; i++)
		{
			LeadPointD pt0 = annObj.getPoints().get(i);
			LeadPointD pt1 = annObj.getPoints().get(i + 1);
	
			if (annObj.getSupportsStroke() && annObj.getStroke() != null)
			{
				if (annObj.getShowGauge())
				{
					ret = this.drawGauge(getMapper(), pt0, pt1, annObj.getGaugeLength(), stroke, annObj.getFixedStateOperations());
					if (ret != L_ERROR.SUCCESS.getValue())
					{
						return ret;
					}
				}
	
				if (annObj.getShowTickMarks())
				{
					// The tick marks use their own stroke when one is set and fall back to the
					// main stroke otherwise.
					if (annObj.getTickMarksStroke() != null)
					{
						ret = this.drawTickMarks(getMapper(), pt0, pt1, annObj.getTickMarksLength(), annObj.getMeasurementUnit(), tickMarksStroke, annObj.getFixedStateOperations());
						if (ret != L_ERROR.SUCCESS.getValue())
						{
							return ret;
						}
					}
					else
					{
						ret = this.drawTickMarks(getMapper(), pt0, pt1, annObj.getTickMarksLength(), annObj.getMeasurementUnit(), stroke, annObj.getFixedStateOperations());
						if (ret != L_ERROR.SUCCESS.getValue())
						{
							return ret;
						}
					}
				}
			}
		}
	
		if (annObj.getLabels().containsKey("RulerLength"))
		{
			AnnLabel label = annObj.getLabels().get("RulerLength");
			if (label != null)
			{
				LeadPointD[] pts = this.getObjPoints(annObj);
		
				// The label direction comes from the first segment and needs at least two points.
				LeadPointD unitVector = Utils.getUnitVector(pts[0], pts[1]);
		
				LeadPointD reference = this.pointToContainerCoordinates(pts[annObj.getPoints().size() - 1]);
				// When the first segment points toward negative X, the direction is flipped and
				// the label anchors at the first point instead of the last.
				if (unitVector.getX() < 0)
				{
					unitVector = Utils.getUnitVector(pts[1], pts[0]);
					reference = this.pointToContainerCoordinates(pts[0]);
				}
		
				// For pixel units, the length is read in container units by switching the unit to
				// UNIT and back, then mapped to pixels with SCROLLING and ZOOMING.
				if (annObj.getMeasurementUnit() == AnnUnit.PIXEL)
				{
					annObj.setMeasurementUnit(AnnUnit.UNIT);
					LeadLengthD lengthInUnits = annObj.getRulerLength(getMapper().getCalibrationScale());
					annObj.setMeasurementUnit(AnnUnit.PIXEL);
					double lengthInPixels = this.lengthFromContainerCoordinates(lengthInUnits, AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue());
					label.setText(String.format("%s %s", Utils.precisionFormat(annObj.getPrecision(), lengthInPixels), annObj.getUnitsAbbreviation().get(AnnUnit.PIXEL)));
				}
				else
				{
					label.setText(annObj.getRulerLengthAsString(getMapper().getCalibrationScale()));
				}
		
				label.setOriginalPosition(reference);
		
				LeadPointD pointInPixels = this.pointFromContainerCoordinates(reference, annObj.getFixedStateOperations());
				// The label is pushed one font size along the direction vector, and the difference
				// in output units becomes its offset.
				LeadPointD offset = Utils.transformPoint(unitVector, new LeadLengthD(label.getFont().getFontSize()), pointInPixels);
				if (!offset.isEmpty())
				{
					label.setOffset(new LeadPointD(offset.getX() - pointInPixels.getX(), offset.getY() - pointInPixels.getY()));
				}
		
				if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue())
				{
					label.setRestrictionRectangle(annObj.getBounds());
				}
		
				ret = this.renderLabel(getMapper(), label, annObj.getFixedStateOperations());
			}
		}
	
		return ret;
	}

	/**
	 * Draws the arrow head given by the start style. The object must be an AnnPolylineObject with
	 * at least two points. Nothing is drawn without a start style or when the style gives fewer
	 * than three points.
	 */
	private int writePointer(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnPolylineObject annObj = (AnnPolylineObject)obj;
	
		LeadPointD[] points = null;
		double length = 0;
		// The head length is mapped with ZOOMING added to the object's flags.
		if (annObj.getStartStyle() != null)
		{
			points = annObj.getStartStyle().getStylePoints(annObj.getPoints().get(0), annObj.getPoints().get(1));
			length = getMapper().lengthFromContainerCoordinates(annObj.getStartStyle().getLength(), annObj.getFixedStateOperations() | AnnFixedStateOperations.ZOOMING.getValue());
		}
	
		LOGPEN pen = null;
		LOGBRUSH brush = null;
		try
		{
			if (points != null && points.length >= 3)
			{
		
				pen = new LOGPEN();
				this.getLogPen(annObj, pen);
		
				brush = new LOGBRUSH();
				this.getLogBrush(annObj, brush);
		
				int index = 0;
				// Built as [arm0, tip, arm1, tip]: style points 0 and 2 are each pulled along
				// their direction from the tip (style point 1) to exactly the head length.
				LeadPointD[] ptsArray = new LeadPointD[4];
				LeadPointD refPoint = getMapper().pointFromContainerCoordinates(points[1], annObj.getFixedStateOperations());
				for (int i = 0; i < 2; i++)
				{
					LeadPointD pt2 = getMapper().pointFromContainerCoordinates(points[i * 2], annObj.getFixedStateOperations());
					LeadPointD unit = Utils.getUnitVector(refPoint, pt2);
					pt2 = Utils.transformPoint(unit, new LeadLengthD(length), refPoint);
					ptsArray[index] = pt2;
					ptsArray[index + 1] = refPoint;
					index += 2;
				}
		
				L_POINT[] pts = null;
		
				// A filled head is a closed polygon; an unfilled head is an open polyline.
				if (annObj.getSupportsFill() && annObj.getFill() != null)
				{
					AnnBrush fill = annObj.getFill();
					// The fill must be an AnnSolidColorBrush or the cast throws. A "transparent"
					// fill draws nothing at all, neither polygon nor polyline.
					if (!"transparent".equals(((AnnSolidColorBrush)fill).getColor()))
					{
						List<LeadPointD> tmp = new ArrayList<LeadPointD>(Arrays.asList(ptsArray));
						tmp.add(LeadPointD.getEmpty());
						ptsArray = tmp.toArray(new LeadPointD[0]);
						// The fifth point lies one head length from the tip, pointing from style
						// point 1 toward style point 0.
						LeadPointD endPoint = Utils.transformPoint(Utils.getUnitVector(points[1], points[0]), new LeadLengthD(length), refPoint);
						ptsArray[index] = endPoint;
		
						pts = this.convertPoints(ptsArray);
						// EVEN_ODD maps to ALTERNATE; every other fill rule maps to WINDING.
						ret = zenvitec_2.L_IDocWriter_pWriterPolygon(this._docWriterInterface,this._writerHandle, pts, pen, brush,
							annObj.getFillRule() == AnnFillRule.EVEN_ODD ? zenvitec_2.ALTERNATE : zenvitec_2.WINDING);
					}
				}
				else
				{
					pts = this.convertPoints(ptsArray);
					ret = zenvitec_2.L_IDocWriter_pWriterPolyline(this._docWriterInterface,this._writerHandle, pts, pen);
				}
			}
		}
		finally
		{
			if (pen != null)
			{
				pen.delete();
			}
			if (brush != null)
			{
				brush.delete();
			}
		}
	
		return ret;
	}

	/**
	 * Draws the picture without rotation, then the freehand outline through writePolyline.
	 */
	private int writeFreehandHotspot(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		AnnFreehandHotspotObject annObj = (AnnFreehandHotspotObject)obj;
		if (annObj.getPicture() != null)
		{
			ret = this.drawPicture(annObj, annObj.getPicture(), 0);
		}
	
		if (ret != L_ERROR.SUCCESS.getValue())
		{
			return ret;
		}
		return this.writePolyline(obj);
	}

	/**
	 * Fewer than two points draws nothing and returns success. Two points make a single line; more
	 * points are smoothed with a spline.
	 */
	private int writeCurve(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		int count = obj.getPoints().size();
		if (count < 2)
		{
			return ret;
		}
	
		LOGPEN pen = null;
		LOGBRUSH brush = null;
		try
		{
			AnnCurveObject annObj = (AnnCurveObject)obj;
	
			pen = new LOGPEN();
			this.getLogPen(annObj, pen);
	
			brush = new LOGBRUSH();
			this.getLogBrush(annObj, brush);
	
			LeadPointD[] tmpPoints = this.getObjPoints(obj);
	
			L_POINT[] points = null;
	
			if (tmpPoints.length > 2)
			{
				LeadPointD[] pts = Utils.splineCurve(tmpPoints, 1);
				points = this.convertPoints(pts);
		
				// Closed curves become filled polygons using the object's fill rule; open curves
				// become polylines.
				if (annObj.isClosed())
				{
					ret = zenvitec_2.L_IDocWriter_pWriterPolygon(this._docWriterInterface,this._writerHandle, points, pen, brush,
						annObj.getFillRule() == AnnFillRule.EVEN_ODD ? zenvitec_2.ALTERNATE : zenvitec_2.WINDING);
				}
				else
				{
					ret = zenvitec_2.L_IDocWriter_pWriterPolyline(this._docWriterInterface,this._writerHandle, points, pen);
				}
			}
			else
			{
				// With exactly two points there is nothing to smooth, and the fill is not used.
				points = this.convertPoints(tmpPoints);
				ret = zenvitec_2.L_IDocWriter_pWriterLine(this._docWriterInterface,this._writerHandle, points[0], points[1], pen);
			}
		}
		finally
		{
			if (pen != null)
			{
				pen.delete();
			}
	
			if (brush != null)
			{
				brush.delete();
			}
		}
	
		return ret;
	}

	/**
	 * Fewer than two points draws nothing. Freehand objects are spline-smoothed; other polylines
	 * keep their points. Closed shapes are filled, open ones are stroked.
	 */
	private int writePolyline(AnnObject obj)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		int count = obj.getPoints().size();
		if (count < 2)
		{
			return ret;
		}
	
		LOGPEN pen = null;
		LOGBRUSH brush = null;
	
		try
		{
			AnnPolylineObject annObj = (AnnPolylineObject)obj;
	
			pen = new LOGPEN();
			this.getLogPen(annObj, pen);
	
			brush = new LOGBRUSH();
			this.getLogBrush(annObj, brush);
	
			LeadPointD[] tmpPoints = this.getObjPoints(obj);
	
			L_POINT[] points = null;
			// Only the freehand id triggers smoothing; every other polyline keeps its mapped
			// points as they are.
			if (annObj.getId() == AnnObject.FREEHAND_OBJECT_ID)
			{
				LeadPointD[] pts = Utils.splineCurve(tmpPoints, 1);
				points = this.convertPoints(pts);
			}
			else
			{
				points = this.convertPoints(tmpPoints);
			}
	
			if (ret == L_ERROR.SUCCESS.getValue())
			{
				if (annObj.isClosed())
				{
					ret = zenvitec_2.L_IDocWriter_pWriterPolygon(this._docWriterInterface,this._writerHandle, points, pen, brush,
						annObj.getFillRule() == AnnFillRule.EVEN_ODD ? zenvitec_2.ALTERNATE : zenvitec_2.WINDING);
				}
				else
				{
					ret = zenvitec_2.L_IDocWriter_pWriterPolyline(this._docWriterInterface,this._writerHandle, points, pen);
				}
			}
		}
		finally
		{
			if (pen != null)
			{
				pen.delete();
			}
	
			if (brush != null)
			{
				brush.delete();
			}
		}
	
		return ret;
	}
}
