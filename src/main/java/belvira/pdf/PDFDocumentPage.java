package belvira.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a PDFDocument: its number, its form fields, and its objects, the text runs drawn on it.
 */
public class PDFDocumentPage
{
	/**
	 * 1-based.
	 */
	int _pageNumber;
	final List<PDFFormField> _formFields = new ArrayList<PDFFormField>();
	final List<String> _objects = new ArrayList<String>();

	public int getPageNumber()
	{
		return _pageNumber;
	}

	public List<PDFFormField> getFormFields()
	{
		return _formFields;
	}

	/**
	 * Each object is a String, one text run.
	 */
	public List<?> getObjects()
	{
		return _objects;
	}
}
