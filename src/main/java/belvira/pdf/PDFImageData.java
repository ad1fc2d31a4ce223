/*
 * Holds one image and the list of positions to draw it at; getImagePosition returns that list
 * itself, so adding to it changes this object, and setImagePosition swaps a list in without
 * copying it.
 */
package belvira.pdf;

import java.util.ArrayList;
import java.util.List;

import belvira.RasterImage;

/**
 * An image and the places where PDFFile.internalAddImages draws it.
 */
public class PDFImageData
{
	RasterImage _image;
	private List<PDFImagePosition> _imagePosition = new ArrayList<PDFImagePosition>();

	public PDFImageData()
	{
	}

	public void setImage(RasterImage value)
	{
		_image = value;
	}

	public List<PDFImagePosition> getImagePosition()
	{
		return _imagePosition;
	}

	public void setImagePosition(ArrayList<PDFImagePosition> value)
	{
		_imagePosition = value;
	}
}
