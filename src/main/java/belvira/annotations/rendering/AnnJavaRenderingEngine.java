package belvira.annotations.rendering;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.annotations.engine.AnnArrowLineEnding;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnCurveObject;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnFillRule;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnFontStyle;
import belvira.annotations.engine.AnnFontWeight;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnHorizontalAlignment;
import belvira.annotations.engine.AnnImageObject;
import belvira.annotations.engine.AnnLineEnding;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnStickyNoteObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextDecorations;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnVerticalAlignment;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * The rendering engine that draws with Java 2D. A container's visible objects are drawn on the
 * bitmap of an image, in the image's pixels (the container's mapper at the image's resolution,
 * without its view transform): shapes with their stroke and fill, polylines and curves with their
 * line endings, text in its rectangle, highlights (their colour multiplied into the image),
 * redactions and pictures. Only solid colour brushes paint. Text is measured with Java 2D font
 * metrics at 96 pixels per inch.
 */
public class AnnJavaRenderingEngine extends AnnRenderingEngine
{
	/**
	 * Identity transform with antialiasing and fractional metrics, so measurements don't depend on
	 * any device.
	 */
	private static final FontRenderContext FONT_CONTEXT = new FontRenderContext(null, true, true);

	@Override
	public RasterImage renderOnImage(AnnContainer container, RasterImage image)
	{
		if (container == null)
			ExceptionHelper.argumentNullException("container");
		if (image == null)
			ExceptionHelper.argumentNullException("image");
		AnnContainerMapper mapper = container.getMapper().clone();
		// Source and target both become the image's resolution, and the identity transform drops
		// any view zoom or pan. Container coordinates then map straight to the image's pixels.
		mapper.mapResolutions(image.getXResolution(), image.getYResolution(), image.getXResolution(), image.getYResolution());
		mapper.updateTransform(LeadMatrix.getIdentity());
		// The same image is returned, with the objects drawn on the bitmap it gives.
		BufferedImage bitmap = image.internalGetBitmap();
		Graphics2D g = bitmap.createGraphics();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			for (AnnObject annObject : container.getChildren())
			{
				if (annObject.isVisible())
				{
					// Set before each object, so the opacity covers everything that object draws.
					// AlphaComposite throws if the value lies outside 0 to 1.
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)annObject.getOpacity()));
					render(g, bitmap, mapper, annObject);
				}
			}
		}
		finally
		{
			// Disposed even when drawing throws.
			g.dispose();
		}
		return image;
	}

	/** The size of the text's lines in the font, in pixels at 96 per inch. */
	@Override
	public LeadSizeD measureString(String text, AnnFont font)
	{
		Font awtFont = toFont(font);
		// One sample gives a line height with ascender and descender, so every line counts the
		// same height whatever its characters.
		LineMetrics metrics = awtFont.getLineMetrics("Xg", FONT_CONTEXT);
		// CR is removed so CRLF and LF split alike. The -1 keeps trailing empty lines, so "a\n" is
		// two lines.
		String[] lines = text.replace("\r", "").split("\n", -1);
		double width = 0;
		for (String line : lines)
			width = Math.max(width, awtFont.getStringBounds(line, FONT_CONTEXT).getWidth());
		// For example, three lines with ascent 12, descent 3 and leading 1 are 48 high.
		return new LeadSizeD(width, lines.length * (metrics.getAscent() + metrics.getDescent() + metrics.getLeading()));
	}

	/** The Java 2D font of the annotation font: its size in points taken to pixels at 96 per inch. */
	private static Font toFont(AnnFont font)
	{
		// Any style other than NORMAL becomes italic.
		int style = font.getFontStyle() == AnnFontStyle.NORMAL ? Font.PLAIN : Font.ITALIC;
		// Relies on the enum order: SEMI_BOLD and every weight declared after it are bold.
		if (font.getFontWeight().ordinal() >= AnnFontWeight.SEMI_BOLD.ordinal())
			style |= Font.BOLD;
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		if ((font.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) != 0)
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		if ((font.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) != 0)
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		// Points to pixels at 96 per inch: 12 pt becomes 16 px. Size 1 is only a base that
		// deriveFont replaces.
		return new Font(font.getFontFamilyName(), style, 1).deriveFont((float)(font.getFontSize() * 96 / 72)).deriveFont(attributes);
	}

	private void render(Graphics2D g, BufferedImage bitmap, AnnContainerMapper mapper, AnnObject annObject)
	{
		int fixed = annObject.getFixedStateOperations();
		// Polylines are drawn from their points, so they return before any frame is built.
		if (annObject instanceof AnnPolylineObject)
		{
			renderPolyline(g, mapper, (AnnPolylineObject)annObject);
			return;
		}
		AffineTransform frame = frame(annObject, mapper);
		Shape box = frame.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1));
		if (annObject instanceof AnnHiliteObject)
		{
			// Pixels are set directly, so the composite and the object's opacity play no part for
			// highlights.
			hilite(bitmap, box, color(new AnnSolidColorBrush(((AnnHiliteObject)annObject).getHiliteColor())));
			return;
		}
		if (annObject instanceof AnnEllipseObject)
			box = frame.createTransformedShape(new Ellipse2D.Double(0, 0, 1, 1));
		// The ellipse set above is painted only when the object is also an AnnRectangleObject.
		if (annObject instanceof AnnRectangleObject)
			paintShape(g, mapper, annObject, box, fixed);
		// The first matching type wins; a point object's picture counts only when it is shown.
		AnnPicture picture = annObject instanceof AnnImageObject ? ((AnnImageObject)annObject).getPicture()
			: annObject instanceof AnnStampObject ? ((AnnStampObject)annObject).getPicture()
			: annObject instanceof AnnStickyNoteObject ? ((AnnStickyNoteObject)annObject).getPicture()
			: annObject instanceof AnnPointObject && ((AnnPointObject)annObject).getShowPicture() ? ((AnnPointObject)annObject).getPicture() : null;
		if (picture != null)
			drawPicture(g, frame, picture);
		// Drawn after the picture, so text lies on top of it.
		if (annObject instanceof AnnTextObject)
			drawText(g, mapper, (AnnTextObject)annObject, frame);
	}

	/**
	 * The transform of the unit square onto the object's rectangle in pixels: its first corner,
	 * its top side and its left side (the corners of a rectangle object, else of its bounds).
	 */
	private static AffineTransform frame(AnnObject annObject, AnnContainerMapper mapper)
	{
		LeadPointD[] corners;
		if (annObject instanceof AnnRectangleObject && annObject.getPoints().size() == 4)
		{
			corners = annObject.getPoints().toArray(new LeadPointD[0]);
		}
		else
		{
			corners = Utils.getRectangleCorners(annObject.getBounds());
		}
		LeadPointD[] p = mapper.pointsFromContainerCoordinates(corners, annObject.getFixedStateOperations());
		// Columns map (1,0) to corner 1 and (0,1) to corner 3, so corners 1 and 3 must both
		// neighbour corner 0. Corners (10,10), (50,10), (50,30), (10,30) give a 40 by 20 frame at
		// (10,10).
		return new AffineTransform(p[1].getX() - p[0].getX(), p[1].getY() - p[0].getY(), p[3].getX() - p[0].getX(), p[3].getY() - p[0].getY(), p[0].getX(), p[0].getY());
	}

	/** Fills the shape with the object's fill and outlines it with its stroke, where it has them. */
	private static void paintShape(Graphics2D g, AnnContainerMapper mapper, AnnObject annObject, Shape shape, int fixed)
	{
		// A brush that isn't a solid colour gives null and fills nothing.
		Color fill = annObject.getSupportsFill() ? color(annObject.getFill()) : null;
		if (fill != null)
		{
			g.setColor(fill);
			g.fill(shape);
		}
		if (annObject.getSupportsStroke() && annObject.getStroke() != null)
			stroke(g, mapper, annObject.getStroke(), shape, fixed);
	}

	/**
	 * Indexed by the ordinals of the stroke's cap and join enums, so each array must keep that
	 * order and length.
	 */
	private static final int[] CAPS = { BasicStroke.CAP_BUTT, BasicStroke.CAP_SQUARE, BasicStroke.CAP_ROUND, BasicStroke.CAP_ROUND };
	private static final int[] JOINS = { BasicStroke.JOIN_MITER, BasicStroke.JOIN_BEVEL, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_MITER };

	/** Outlines the shape with the stroke: its colour, thickness, caps, join and dashes. */
	private static void stroke(Graphics2D g, AnnContainerMapper mapper, AnnStroke stroke, Shape shape, int fixed)
	{
		Color color = color(stroke.getStroke());
		if (color == null)
			return;
		// Thickness in pixels for the object's fixed state.
		float width = (float)mapper.strokeFromContainerCoordinates(stroke, fixed).getStrokeThickness().getValue();
		float[] dashes = null;
		if (stroke.getStrokeDashArray() != null && stroke.getStrokeDashArray().length > 0)
		{
			dashes = new float[stroke.getStrokeDashArray().length];
			for (int i = 0; i < dashes.length; i++)
				dashes[i] = (float)Math.max(stroke.getStrokeDashArray()[i] * width, 0.1);
		}
		g.setColor(color);
		// Both ends take the start cap. The miter limit is raised to at least 1, which BasicStroke
		// requires, and the dash offset also scales with the width.
		g.setStroke(new BasicStroke(width, CAPS[stroke.getStrokeStartLineCap().ordinal()], JOINS[stroke.getStrokeLineJoin().ordinal()],
			(float)Math.max(stroke.getStrokeMiterLimit(), 1), dashes, (float)(stroke.getStrokeDashOffset() * width)));
		g.draw(shape);
	}

	/** The colour of a solid colour brush; null for no brush or another kind. */
	private static Color color(AnnBrush brush)
	{
		if (!(brush instanceof AnnSolidColorBrush))
			return null;
		// The true argument keeps the colour's alpha.
		return new Color(RasterColor.fromHtml(((AnnSolidColorBrush)brush).getColor()).toArgb(), true);
	}

	/** Multiplies the colour into the pixels inside the shape, as a highlighter marks paper. */
	private static void hilite(BufferedImage bitmap, Shape shape, Color color)
	{
		// Clipped to the bitmap so getRGB and setRGB stay inside it.
		Rectangle area = shape.getBounds().intersection(new Rectangle(bitmap.getWidth(), bitmap.getHeight()));
		for (int y = area.y; y < area.y + area.height; y++)
		{
			for (int x = area.x; x < area.x + area.width; x++)
			{
				// A pixel is marked when its centre lies inside the shape.
				if (shape.contains(x + 0.5, y + 0.5))
				{
					// Alpha is dropped and the result is written opaque. Under yellow (255,255,0),
					// white becomes yellow and grey 128 becomes (128,128,0).
					Color pixel = new Color(bitmap.getRGB(x, y));
					bitmap.setRGB(x, y, new Color(pixel.getRed() * color.getRed() / 255, pixel.getGreen() * color.getGreen() / 255, pixel.getBlue() * color.getBlue() / 255).getRGB());
				}
			}
		}
	}

	/** The polyline (a spline for a curve), closed and filled when it is closed, and its line endings. */
	private static void renderPolyline(Graphics2D g, AnnContainerMapper mapper, AnnPolylineObject polyline)
	{
		int fixed = polyline.getFixedStateOperations();
		LeadPointD[] points = polyline.getPoints().toArray(new LeadPointD[0]);
		// At least two points are needed; the endings read points[1] and points[length - 2].
		if (points.length < 2)
			return;
		LeadPointD[] drawn = mapper.pointsFromContainerCoordinates(points, fixed);
		// Splined in pixels, after mapping; two points stay a straight line.
		if (polyline instanceof AnnCurveObject && drawn.length > 2)
			drawn = polyline.isClosed() ? Utils.splineClosedCurve(drawn, 1) : Utils.splineCurve(drawn, 1);
		Path2D.Double path = path(drawn, polyline.isClosed());
		path.setWindingRule(polyline.getFillRule() == AnnFillRule.EVEN_ODD ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
		paintShape(g, mapper, polyline, path, fixed);
		if (!polyline.getSupportsLineEndings() || polyline.getStroke() == null)
			return;
		// Endings use the control points, not the spline, so they point along the first and last
		// control segments.
		renderLineEnding(g, mapper, polyline, polyline.getStartStyle(), points[0], points[1]);
		renderLineEnding(g, mapper, polyline, polyline.getEndStyle(), points[points.length - 1], points[points.length - 2]);
	}

	/**
	 * A line ending: its outline, closed and filled (with an arrow's own fill, else the stroke's
	 * colour) when it encloses an area; an arrow's own stroke replaces the line's.
	 */
	private static void renderLineEnding(Graphics2D g, AnnContainerMapper mapper, AnnPolylineObject polyline, AnnLineEnding ending, LeadPointD end, LeadPointD other)
	{
		// A null ending or null style points draws nothing.
		LeadPointD[] points = ending == null ? null : ending.getStylePoints(end, other);
		if (points == null)
			return;
		AnnArrowLineEnding arrow = ending instanceof AnnArrowLineEnding ? (AnnArrowLineEnding)ending : null;
		AnnStroke stroke = arrow != null && arrow.getStroke() != null ? arrow.getStroke() : polyline.getStroke();
		boolean closed = ending.isClosedShape();
		Path2D.Double path = path(mapper.pointsFromContainerCoordinates(points, polyline.getFixedStateOperations()), closed);
		// Without an arrow fill, a closed ending is filled with the stroke colour.
		Color fill = color(arrow != null && arrow.getFill() != null ? arrow.getFill() : stroke.getStroke());
		if (closed && fill != null)
		{
			g.setColor(fill);
			g.fill(path);
		}
		// The outline comes after the fill so it lies on top.
		stroke(g, mapper, stroke, path, polyline.getFixedStateOperations());
	}

	private static Path2D.Double path(LeadPointD[] points, boolean closed)
	{
		Path2D.Double path = new Path2D.Double();
		// Needs at least one point.
		path.moveTo(points[0].getX(), points[0].getY());
		for (int i = 1; i < points.length; i++)
			path.lineTo(points[i].getX(), points[i].getY());
		if (closed)
			path.closePath();
		return path;
	}

	/**
	 * The picture (its data, else its source: a file or a URL) stretched over the frame; a frame
	 * of no size takes the picture's size, else the image's, in pixels. A picture that can't be
	 * read draws nothing.
	 */
	private static void drawPicture(Graphics2D g, AffineTransform frame, AnnPicture picture)
	{
		BufferedImage image;
		try
		{
			// Tries data first, then a local file, else the source as a URL. ImageIO.read gives
			// null for an unknown format. A malformed URL throws an IOException, so it draws
			// nothing too.
			if (picture.getPictureData() != null)
				image = ImageIO.read(new ByteArrayInputStream(Utils.fromBase64String(picture.getPictureData())));
			else if (picture.getSource() != null && new File(picture.getSource()).exists())
				image = ImageIO.read(new File(picture.getSource()));
			else
				image = picture.getSource() != null ? ImageIO.read(new java.net.URL(picture.getSource())) : null;
		}
		catch (IOException e)
		{
			image = null;
		}
		if (image == null)
			return;
		AffineTransform transform = (AffineTransform)frame.clone();
		// A frame of zero area can't be inverted, so the picture keeps its own size at the frame's
		// origin. With width 0 and an image 64 wide, it spans 64 pixels.
		if (frame.getDeterminant() == 0)
		{
			transform = AffineTransform.getTranslateInstance(frame.getTranslateX(), frame.getTranslateY());
			transform.scale(picture.getWidth() > 0 ? picture.getWidth() : image.getWidth(), picture.getHeight() > 0 ? picture.getHeight() : image.getHeight());
		}
		// The image is first shrunk to the unit square, so the frame stretches it onto the
		// rectangle.
		transform.scale(1.0 / image.getWidth(), 1.0 / image.getHeight());
		g.drawImage(image, transform, null);
	}

	/**
	 * The text in its rectangle (turned with it): wrapped to its width, in its font and foreground,
	 * aligned, and clipped to the rectangle.
	 */
	private void drawText(Graphics2D g, AnnContainerMapper mapper, AnnTextObject text, AffineTransform frame)
	{
		Color foreground = color(text.getTextForeground());
		// Nothing is drawn without text, a solid foreground and a font.
		if (text.getText() == null || text.getText().isEmpty() || foreground == null || text.getFont() == null)
			return;
		// The lengths of the frame's columns are the rectangle's sides in pixels, even when
		// turned: a column (30,40) gives 50.
		double width = Math.hypot(frame.getScaleX(), frame.getShearY());
		double height = Math.hypot(frame.getShearX(), frame.getScaleY());
		if (width == 0 || height == 0)
			return;
		AnnFont font = mapper.fontFromContainerCoordinates(text.getFont(), text.getFixedStateOperations());
		String[] lines = wrapText(text.getText(), new LeadRectD(0, 0, width, height), font, mapper);
		Font awtFont = toFont(font);
		LineMetrics metrics = awtFont.getLineMetrics("Xg", FONT_CONTEXT);
		double lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
		// Any alignment other than TOP or CENTER takes all the spare height. Text taller than the
		// box then starts above it and is clipped.
		double y = text.getVerticalAlignment() == AnnVerticalAlignment.TOP ? 0
			: (height - lines.length * lineHeight) / (text.getVerticalAlignment() == AnnVerticalAlignment.CENTER ? 2 : 1);
		Graphics2D textGraphics = (Graphics2D)g.create();
		try
		{
			textGraphics.transform(frame);
			// The frame followed by the inverse scale leaves a turned space measured in pixels, so
			// text keeps its size and isn't stretched.
			textGraphics.scale(1 / width, 1 / height);
			textGraphics.clip(new Rectangle2D.Double(0, 0, width, height));
			textGraphics.setFont(awtFont);
			textGraphics.setColor(foreground);
			for (String line : lines)
			{
				double lineWidth = awtFont.getStringBounds(line, FONT_CONTEXT).getWidth();
				double x = text.getHorizontalAlignment() == AnnHorizontalAlignment.LEFT ? 0
					: (width - lineWidth) / (text.getHorizontalAlignment() == AnnHorizontalAlignment.CENTER ? 2 : 1);
				// drawString takes the baseline, hence the ascent.
				textGraphics.drawString(line, (float)x, (float)(y + metrics.getAscent()));
				y += lineHeight;
			}
		}
		finally
		{
			textGraphics.dispose();
		}
	}
}
