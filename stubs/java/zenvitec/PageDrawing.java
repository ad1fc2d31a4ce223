/*
 * Part of the document-writer engine's stand-in (see zenvitecJNIStub); not part of the library.
 * The writer's drawing calls (L_IDocWriter_pWriter*: line, polyline, polygon, rectangle, ellipse,
 * arc, text, bitmap) on the page last added or inserted. Shapes and bitmaps are drawn with Java 2D
 * on the page's image (its own copy; a white one at 96 dpi when it has none), so they reach the
 * formats that show the image (PDF, SVG, HTML, LTD); text becomes a text item of the page, so it
 * reaches every format. Coordinates are pixels at 96 per inch and a font's height is in points.
 * Pen and brush colours are ARGB, as the library hands them; a brush's style is not read (the
 * library hands every brush as BS_NULL with its colour): a transparent colour fills nothing. A
 * PS_NULL or missing pen draws no outline; a pen of width 0 draws one pixel wide.
 */
package zenvitec;

import static ltkrn.ltkrnJNIStub.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import belvira.RasterImage;

final class PageDrawing {

	/** Fills the shape with the brush and outlines it with the pen (struct handles, 0 for none). */
	static int draw(long handle, Shape shape, long pen, long brush) {
		DocWriterEngine.Page page = DocWriterEngine.currentPage(handle);
		if (page == null)
			return DocWriterEngine.INV_PARAMETER;
		Graphics2D g = graphics(page);
		try {
			Color fill = brush == 0 ? null : new Color(i(brush, "lbColor"), true);
			if (fill != null && fill.getAlpha() > 0) {
				g.setColor(fill);
				g.fill(shape);
			}
			if (pen != 0 && i(pen, "lopnStyle") != zenvitecJNIStub.c("PS_NULL")) {
				int style = i(pen, "lopnStyle");
				float width = Math.max(i(embedded(pen, "lopnWidth", "L_POINT"), "x"), 1);
				float[] dashes = style == zenvitecJNIStub.c("PS_DASH") ? new float[] { 6 * width, 2 * width }
					: style == zenvitecJNIStub.c("PS_DOT") ? new float[] { width, width }
					: style == zenvitecJNIStub.c("PS_DASHDOTDOT") ? new float[] { 6 * width, 2 * width, width, width, width, width } : null;
				g.setColor(new Color(i(pen, "lopnColor"), true));
				g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashes, 0));
				g.draw(shape);
			}
		} finally {
			g.dispose();
		}
		return DocWriterEngine.SUCCESS;
	}

	/** Draws the bitmap behind the handle over the rectangle, turned by the angle (degrees) about its center. */
	static int bitmap(long handle, int left, int top, int right, int bottom, long bitmap, double angle) {
		DocWriterEngine.Page page = DocWriterEngine.currentPage(handle);
		BufferedImage image = RasterImage.internalGetBitmap(bitmap);
		if (page == null || image == null || right <= left || bottom <= top)
			return DocWriterEngine.INV_PARAMETER;
		Graphics2D g = graphics(page);
		g.rotate(Math.toRadians(angle), (left + right) / 2.0, (top + bottom) / 2.0);
		g.drawImage(image, left, top, right - left, bottom - top, null);
		g.dispose();
		return DocWriterEngine.SUCCESS;
	}

	/** Adds the text at its top left corner (pixels) as a text item of the page, in the font's height. */
	static int text(long handle, String text, double x, double y, long font) {
		DocWriterEngine.Page page = DocWriterEngine.currentPage(handle);
		if (page == null || text == null || font == 0)
			return DocWriterEngine.INV_PARAMETER;
		DocWriterEngine.Text t = new DocWriterEngine.Text();
		t.text = text;
		// GDI reads a negative lfHeight as the character height and a positive one as the cell
		// height with its internal leading; here both give their magnitude.
		t.size = Math.abs(i(font, "lfHeight"));
		t.height = t.size / 72;
		t.x = x / 96;
		t.y = y / 96;
		t.width = text.length() * t.height * 0.5;
		page.texts.add(t);
		return DocWriterEngine.SUCCESS;
	}

	/** Graphics on the page's own image, in pixels at 96 per inch. */
	private static Graphics2D graphics(DocWriterEngine.Page page) {
		if (!page.drawnOn) {
			BufferedImage image = new BufferedImage(page.image != null ? page.image.getWidth() : (int)Math.ceil(page.width * 96),
				page.image != null ? page.image.getHeight() : (int)Math.ceil(page.height * 96), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(page.image, 0, 0, null);
			g.dispose();
			page.image = image;
			page.drawnOn = true;
		}
		Graphics2D g = page.image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.transform(AffineTransform.getScaleInstance(page.image.getWidth() / (page.width * 96), page.image.getHeight() / (page.height * 96)));
		return g;
	}
}
