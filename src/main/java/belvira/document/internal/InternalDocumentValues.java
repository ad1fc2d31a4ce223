package belvira.document.internal;

import java.io.Serializable;

import belvira.LeadSizeD;

/**
 * The values a document keeps about itself: its type, the default page size, resolution and bits
 * per pixel, the pages it was loaded from, and its SVG support. They travel with the document when
 * it is saved to a cache.
 */
public class InternalDocumentValues implements Serializable
{
	/**
	 * These values travel by serialization. Changing this id makes values stored earlier
	 * unreadable, and every field's type must stay Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String _documentType;
	/**
	 * The page size is 0 x 0, and the resolution and depth are 96 per inch at 24 bits per pixel,
	 * until set.
	 */
	private LeadSizeD _defaultPageSize = new LeadSizeD(0, 0);
	private double _defaultResolution = 96;
	private int _defaultBitsPerPixel = 24;
	/**
	 * The original page numbers and page count start at 0 until set.
	 */
	private int _originalFirstPageNumber;
	private int _originalLastPageNumber;
	private int _originalPageCount;
	private boolean _isSvgSupported;
	private boolean _isSvgViewingPreferred;
	private boolean _isResolutionsSupported;

	public InternalDocumentValues()
	{
	}

	public String getDocumentType()
	{
		return _documentType;
	}

	public void setDocumentType(String value)
	{
		_documentType = value;
	}

	public LeadSizeD getDefaultPageSize()
	{
		return _defaultPageSize;
	}

	public void setDefaultPageSize(LeadSizeD value)
	{
		_defaultPageSize = value;
	}

	public double getDefaultResolution()
	{
		return _defaultResolution;
	}

	public void setDefaultResolution(double value)
	{
		_defaultResolution = value;
	}

	public int getDefaultBitsPerPixel()
	{
		return _defaultBitsPerPixel;
	}

	public void setDefaultBitsPerPixel(int value)
	{
		_defaultBitsPerPixel = value;
	}

	public void setOriginalFirstPageNumber(int value)
	{
		_originalFirstPageNumber = value;
	}

	public void setOriginalLastPageNumber(int value)
	{
		_originalLastPageNumber = value;
	}

	public void setOriginalPageCount(int value)
	{
		_originalPageCount = value;
	}

	public boolean isSvgSupported()
	{
		return _isSvgSupported;
	}

	public void setSvgSupported(boolean value)
	{
		_isSvgSupported = value;
	}

	public boolean isSvgViewingPreferred()
	{
		return _isSvgViewingPreferred;
	}

	public void setSvgViewingPreferred(boolean value)
	{
		_isSvgViewingPreferred = value;
	}

	public void setResolutionsSupported(boolean value)
	{
		_isResolutionsSupported = value;
	}
}
