package belvira.document;

import belvira.RasterImageFormat;

/**
 * The format a document is saved in (UNKNOWN: its own), and the bits per pixel of its pages (0:
 * their own).
 */
public class SaveDocumentOptions
{
	private RasterImageFormat _format = RasterImageFormat.UNKNOWN;
	/**
	 * Starts at 0, so each page keeps its own bits per pixel unless this is changed.
	 */
	private int _bitsPerPixel;

	public SaveDocumentOptions()
	{
	}

	public RasterImageFormat getFormat()
	{
		return _format;
	}

	public void setFormat(RasterImageFormat value)
	{
		_format = value;
	}

	public int getBitsPerPixel()
	{
		return _bitsPerPixel;
	}
}
