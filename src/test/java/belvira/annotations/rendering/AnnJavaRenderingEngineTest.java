/*
 * Draws annotation objects onto bitmaps with the Java rendering engine and checks single pixels.
 * One test places a redaction, a highlight, a PNG picture, an arrowed blue polyline and unstroked
 * text on a white 200 by 200 image. It expects each object's colour inside its area. The other
 * reads an IBM Daeja text annotation that has no size. It checks that the auto-sized box matches
 * the engine's own wrapping and line measurement. Annotation support is unlocked once for the
 * class and locked after all tests.
 */
package belvira.annotations.rendering;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.ltkrn_2Stub;
import belvira.annotations.engine.*;

class AnnJavaRenderingEngineTest
{
	@BeforeAll
	static void unlock()
	{
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
	}

	@AfterAll
	static void lock()
	{
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
	}

	/** The object over the rectangle given in pixels at 96 dpi (container units are 1/720 inch). */
	private static <T extends AnnRectangleObject> T at(T annObject, double x, double y, double width, double height)
	{
		// 720 / 96 = 7.5 container units per pixel, so a rectangle at 10 pixels starts at 75
		// units.
		annObject.setRect(new LeadRectD(x * 7.5, y * 7.5, width * 7.5, height * 7.5));
		return annObject;
	}

	@Test
	void rendersAContainersObjectsOnTheImage() throws IOException
	{
		BufferedImage bitmap = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bitmap.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		BufferedImage green = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// A 4 by 4 opaque green image, written as PNG and later given to the picture as Base64
		// text.
		green.setRGB(0, 0, 4, 4, new int[] { 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00,
			0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00 }, 0, 4);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(green, "png", png);

		AnnContainer container = new AnnContainer();
		// Covers pixels 10..50, so (30, 30) is expected opaque black.
		container.getChildren().add(at(new AnnRedactionObject(), 10, 10, 40, 40));
		// Over white, the highlight is expected to leave (80, 30) yellow.
		container.getChildren().add(at(new AnnHiliteObject(), 60, 10, 40, 40));
		AnnImageObject picture = at(new AnnImageObject(), 120, 10, 40, 40);
		picture.setPicture(new AnnPicture(null));
		picture.getPicture().setPictureData(Base64.getEncoder().encodeToString(png.toByteArray()));
		container.getChildren().add(picture);
		AnnPolylineObject line = new AnnPolylineObject();
		// At 7.5 units per pixel, the line runs from (10, 100) to (100, 100) in pixels.
		line.getPoints().add(new LeadPointD(75, 750));
		line.getPoints().add(new LeadPointD(750, 750));
		line.setStroke(new AnnStroke(new AnnSolidColorBrush("blue"), new LeadLengthD(3)));
		AnnArrowLineEnding arrow = new AnnArrowLineEnding();
		arrow.setClosed(true);
		line.setEndStyle(arrow);
		container.getChildren().add(line);
		AnnTextObject text = at(new AnnTextObject(), 10, 140, 180, 50);
		text.setText("Hello");
		text.setFont(new AnnFont("Serif", 24));
		// With no stroke, only the glyphs can darken the text area counted below.
		text.setStroke(null);
		container.getChildren().add(text);

		RasterImage image = new RasterImage(bitmap);
		// renderOnImage hands back the image it was given and draws into the bitmap that image
		// wraps.
		assertSame(image, new AnnJavaRenderingEngine().renderOnImage(container, image));
		assertEquals(0xFF000000, bitmap.getRGB(30, 30));
		assertEquals(0xFFFFFF00, bitmap.getRGB(80, 30));
		assertEquals(0xFF00FF00, bitmap.getRGB(140, 30));
		// (50, 100) sits on the line, while (50, 104) further down lies past its stroke and stays
		// white.
		assertEquals(0xFF0000FF, bitmap.getRGB(50, 100));
		// Inside the closed arrow head at the line's end, off the line's own stroke.
		assertEquals(0xFF0000FF, bitmap.getRGB(93, 103));
		assertEquals(0xFFFFFFFF, bitmap.getRGB(50, 104));
		// Counts pixels in the text box whose blue channel is below 100; the white background has
		// 255 there.
		int dark = 0;
		for (int y = 140; y < 190; y++)
			for (int x = 10; x < 190; x++)
				if ((bitmap.getRGB(x, y) & 0xFF) < 100)
					dark++;
		assertTrue(dark > 30, "text pixels: " + dark);
	}

	@Test
	void measuresAndWrapsTheTextOfADaejaTextObjectWithoutASize()
	{
		String words = "one two three four five six seven eight nine ten eleven twelve";
		AnnJavaRenderingEngine engine = new AnnJavaRenderingEngine();
		IBMDaejaReadOptions options = new IBMDaejaReadOptions();
		options.setRenderingEngine(engine);
		// 1500 units is 200 pixels at 7.5 units each, so the page's right edge is at pixel 200.
		options.setPageSize(new LeadSizeD(1500, 1500));
		IBMDaejaTextObjectOptions textOptions = new IBMDaejaTextObjectOptions();
		// With this setting, the box's width is expected to run to the page's right edge.
		textOptions.setTextAutoSize(IBMDaejaTextAutoSize.ExpandToImageWidth);
		options.setTextObjectOptions(textOptions);
		AnnContainer container = AnnCodecs.convertFromIBMDaeja("[TEXT]\nX = 10\nY = 140\nFONTHEIGHT = 12\nTEXT = " + words + "\nPAGE = 1\nEDIT = 1\n", options);

		AnnTextObject text = (AnnTextObject)container.getChildren().get(0);
		// The mapper turns the container bounds back into pixels, so the width is 200 - 10 = 190.
		LeadRectD bounds = container.getMapper().rectFromContainerCoordinates(text.getBounds(), 0);
		// The box runs to the page's right edge (200 pixels), a measured line high for each line.
		assertEquals(190, bounds.getWidth(), 0.01);
		// Wraps in the same 190-pixel width, to compare with the box the reader produced.
		String[] lines = engine.wrapText(words, new LeadRectD(10, 140, 190, 20), text.getFont(), container.getMapper());
		assertTrue(lines.length > 1);
		// Joining with single spaces gives back the input, so lines break only at spaces and no
		// word is lost.
		assertEquals(words, String.join(" ", lines));
		for (String line : lines)
			assertTrue(engine.measureString(line, text.getFont()).getWidth() <= 190, line);
		// The box height equals the number of lines times one measured line height.
		assertEquals(lines.length * engine.measureString(words, text.getFont()).getHeight(), bounds.getHeight(), 0.01);
	}
}
