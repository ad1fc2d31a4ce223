package belvira.document;

/**
 * The form fields of a document, a container for each page that has any, and the resources
 * (signatures) they draw on.
 */
public class DocumentFormFields
{
	private final LEADDocument _document;
	/**
	 * Never null, because the setter turns null into an empty array. Entries may still be null.
	 */
	private DocumentFormFieldsContainer[] _formFields = new DocumentFormFieldsContainer[0];
	private DocumentFormFieldResources _resources = new DocumentFormFieldResources();

	DocumentFormFields(LEADDocument document)
	{
		_document = document;
	}

	public DocumentFormFieldsContainer[] getFormFields()
	{
		return _formFields;
	}

	public void setFormFields(DocumentFormFieldsContainer[] value)
	{
		_document.checkReadOnly();
		_formFields = value != null ? value : new DocumentFormFieldsContainer[0];
	}

	public DocumentFormFieldResources getResources()
	{
		return _resources;
	}

	public void setResources(DocumentFormFieldResources value)
	{
		_document.checkReadOnly();
		_resources = value != null ? value : new DocumentFormFieldResources();
	}

	public boolean hasFormFields()
	{
		for (DocumentFormFieldsContainer container : _formFields)
		{
			// A container with no children does not count.
			if (container != null && !container.getChildren().isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Whether the fields are those of a PDF's form, which a PDF output can fill in.
	 */
	public boolean internalHasPDFFormFields()
	{
		// Both are needed: fields in a non-PDF document, or a PDF without fields, give false.
		return hasFormFields() && "application/pdf".equals(_document.getMimeType());
	}

	public boolean internalHasSignatureFormFields()
	{
		for (DocumentFormFieldsContainer container : _formFields)
		{
			if (container == null)
				continue;
			for (DocumentFormField field : container.getChildren())
			{
				if (field instanceof DocumentSignatureFormField)
					return true;
			}
		}
		return false;
	}

	/**
	 * The container of the page numbered pageNumber, or null.
	 */
	DocumentFormFieldsContainer get(int pageNumber)
	{
		// Searched by page number, not by index, since the array may be sparse or out of order.
		// The first match wins when page numbers repeat.
		for (DocumentFormFieldsContainer container : _formFields)
		{
			if (container != null && container.getPageNumber() == pageNumber)
				return container;
		}
		return null;
	}
}
