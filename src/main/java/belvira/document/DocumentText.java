package belvira.document;

import java.util.HashMap;

import belvira.document.writer.DocumentFormat;
import belvira.ocr.OcrEngine;

/**
 * The text settings of a document: whether links are parsed from its text, and the OCR engine that
 * recognizes its raster pages.
 */
public class DocumentText
{
	private boolean _autoParseLinks;

	/**
	 * Only code in this package creates one, one per document.
	 */
	DocumentText()
	{
	}

	public boolean getAutoParseLinks()
	{
		return _autoParseLinks;
	}

	public void setAutoParseLinks(boolean value)
	{
		_autoParseLinks = value;
	}

	/**
	 * The documents here bring no OCR engine of their own: a converter uses its own.
	 */
	public OcrEngine getOcrEngine()
	{
		// Always null, so a caller that recognizes text must supply an engine.
		return null;
	}

	/**
	 * Sets the engine's options for recognizing the images of a document written in format, and
	 * returns the values they had, for internalRestoreRecognizeOptions. The engine has no
	 * recognition setting that can be changed, so nothing is set and nothing needs restoring.
	 */
	public static HashMap<String, Object> internalSetRecognizeOptions(LEADDocument document, OcrEngine ocrEngine, DocumentFormat format, boolean embeddedImages)
	{
		// A new empty map on every call, so restoring it changes nothing.
		return new HashMap<String, Object>();
	}

	public static void internalRestoreRecognizeOptions(OcrEngine ocrEngine, HashMap<String, Object> settings)
	{
	}
}
