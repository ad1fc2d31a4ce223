/*
 * Holds the form fields of one page; DocumentFormFields finds a page's container by comparing this
 * page number.
 */
package belvira.document;

import java.util.ArrayList;
import java.util.List;

/**
 * The form fields of one page.
 */
public class DocumentFormFieldsContainer
{
	private final List<DocumentFormField> _children = new ArrayList<DocumentFormField>();
	private int _pageNumber;

	public DocumentFormFieldsContainer()
	{
	}

	public List<DocumentFormField> getChildren()
	{
		// The list itself, not a copy, so changes made through it change the container.
		return _children;
	}

	public int getPageNumber()
	{
		return _pageNumber;
	}

	public void setPageNumber(int value)
	{
		_pageNumber = value;
	}
}
