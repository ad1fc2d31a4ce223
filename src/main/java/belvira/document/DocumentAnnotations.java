package belvira.document;

import belvira.annotations.engine.AnnContainer;
import belvira.document.internal.ApplyRedactionType;

/**
 * The annotations of a document's pages, one container for each page (none for a page without
 * annotations), and how their redactions are applied.
 */
public class DocumentAnnotations
{
	private final LEADDocument _document;
	/**
	 * There is no setter: callers change the returned options in place.
	 */
	private final DocumentRedactionOptions _redactionOptions = new DocumentRedactionOptions();

	DocumentAnnotations(LEADDocument document)
	{
		_document = document;
	}

	public DocumentRedactionOptions getRedactionOptions()
	{
		return _redactionOptions;
	}

	/**
	 * The container of each page, in page order: null for a page without annotations unless
	 * createEmpty is set.
	 */
	public AnnContainer[] getAnnotations(boolean createEmpty)
	{
		DocumentPages pages = _document.getPages();
		// Index i holds the container of page i + 1, so the array is as long as the page count.
		AnnContainer[] containers = new AnnContainer[pages.size()];
		for (int i = 0; i < containers.length; i++)
			containers[i] = pages.get(i).getAnnotations(createEmpty);
		return containers;
	}

	/**
	 * As getAnnotations, with the redactions that are applied for type standing as
	 * AnnTransientObjects.
	 */
	public AnnContainer[] internalGetAnnotations(boolean createEmpty, ApplyRedactionType type)
	{
		DocumentPages pages = _document.getPages();
		AnnContainer[] containers = new AnnContainer[pages.size()];
		for (int i = 0; i < containers.length; i++)
			containers[i] = pages.get(i).internalGetAnnotations(createEmpty, type);
		return containers;
	}

	/**
	 * Gives each container to the page of its page number; the other pages keep theirs.
	 */
	public void setAnnotations(AnnContainer[] containers)
	{
		// Checked before any page changes, so a read-only document is left untouched.
		_document.checkReadOnly();
		for (AnnContainer container : containers)
		{
			// Null entries are skipped. A container goes to its own 1-based page number, wherever
			// it sits in the array.
			if (container != null)
				_document.getPages().get(container.getPageNumber() - 1).setAnnotations(container);
		}
	}
}
