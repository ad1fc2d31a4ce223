package belvira.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import belvira.RasterImage;
import belvira.document.writer.DocumentWriterSvgPage;
import belvira.svg.SvgDocument;

/**
 * A page of an {@link OcrDocument}: its image, its zones and, once recognized, its characters. It
 * is written as an SVG page that holds the words as text at their places over the page image (or
 * over the overlay image when one is set).
 */
public class OcrPage
{
	private final OcrEngine _engine;
	private final RasterImage _image;
	private RasterImage _overlayImage;
	private OcrPageCharacters _recognizedCharacters;
	private final List<OcrZone> _zones = new ArrayList<OcrZone>();

	OcrPage(OcrEngine engine, RasterImage image)
	{
		_engine = engine;
		BufferedImage bitmap = image.internalGetBitmap();
		// The pixels are copied, so the caller may dispose its image and preprocessing changes
		// only the copy.
		_image = new RasterImage(new BufferedImage(bitmap.getColorModel(), bitmap.copyData(null), bitmap.isAlphaPremultiplied(), null));
		// Kept because tesseract gets the X resolution as --dpi and the writer page takes its size
		// in inches from both.
		_image.setXResolution(image.getXResolution());
		_image.setYResolution(image.getYResolution());
	}

	/**
	 * The type is not read; there is one image per page.
	 */
	public RasterImage getRasterImage(OcrPageType pageType)
	{
		return _image;
	}

	public List<OcrZone> getZones()
	{
		return _zones;
	}

	/**
	 * Recognizes the page image with tesseract. No progress is reported, so the callback is not
	 * used.
	 */
	public void recognize(Object callback)
	{
		// Replaces any characters set before, including replaced ones.
		_recognizedCharacters = OcrPageCharacters.fromTsv(_engine.runTesseract(_image, "tsv"));
	}

	/**
	 * The characters found by {@link #recognize}; null before.
	 */
	public OcrPageCharacters getRecognizedCharacters()
	{
		return _recognizedCharacters;
	}

	public void setRecognizedCharacters(OcrPageCharacters value)
	{
		// Null leaves the page with no text.
		_recognizedCharacters = value;
	}

	/**
	 * An image written instead of the page image (for example the page with its redactions); the
	 * caller keeps it.
	 */
	public void setOverlayImage(RasterImage value)
	{
		_overlayImage = value;
	}

	/**
	 * The page for the document writer: an SVG of the page's size in pixels, a text element for
	 * each word on its line (at the line's baseline, the line's height as font size), and the
	 * image. A character whose middle lies in a GRAPHIC zone, and a character replaced by 0, is
	 * left out of the text.
	 */
	DocumentWriterSvgPage toWriterPage()
	{
		int width = _image.getImageWidth();
		int height = _image.getImageHeight();
		// Size in inches, for example 2550 pixels at 300 dpi gives 8.5in; the viewBox in pixels
		// lets word boxes be used as they are.
		StringBuilder svg = new StringBuilder(String.format(Locale.ROOT,
			"<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%sin\" height=\"%sin\" viewBox=\"0 0 %d %d\">",
			(double)width / _image.getXResolution(), (double)height / _image.getYResolution(), width, height));
		// Without recognized characters only the image is written.
		for (OcrPageCharacters.Word word : _recognizedCharacters != null ? _recognizedCharacters._words : new ArrayList<OcrPageCharacters.Word>())
		{
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < word.characters.length; i++)
			{
				if (word.characters[i] != 0 && !isInGraphicZone(word.characterBounds(i)))
					text.append(word.characters[i]);
			}
			// A word with every character dropped gets no text element.
			if (text.length() > 0)
				svg.append(String.format(Locale.ROOT, "<text x=\"%d\" y=\"%.1f\" font-size=\"%d\">%s</text>", word.bounds.getLeft(),
					word.lineTop + word.lineHeight * 0.8, word.lineHeight, text.toString().replace("&", "&amp;").replace("<", "&lt;")));
		}
		byte[] data = svg.append("</svg>").toString().getBytes(StandardCharsets.UTF_8);
		DocumentWriterSvgPage page = new DocumentWriterSvgPage();
		page.setSvgDocument(SvgDocument.loadFromMemory(data, 0, data.length, null));
		// The text still comes from recognition when an overlay replaces the image.
		page.setImage(_overlayImage != null ? _overlayImage : _image);
		return page;
	}

	private boolean isInGraphicZone(Rectangle box)
	{
		for (OcrZone zone : _zones)
		{
			// Zones without bounds are ignored; only a character's middle is tested, so one half
			// inside a zone is kept or dropped by its middle alone.
			if (zone._zoneType == OcrZoneType.GRAPHIC && zone._bounds != null
				&& new Rectangle(zone._bounds.getX(), zone._bounds.getY(), zone._bounds.getWidth(), zone._bounds.getHeight()).contains(box.getCenterX(), box.getCenterY()))
				return true;
		}
		return false;
	}

	void dispose()
	{
		// The overlay image is not disposed.
		_image.dispose();
	}
}
