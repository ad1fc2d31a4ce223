package belvira.document;

/**
 * What a MIME type was found from: the document's data.
 */
public enum DocumentMimeTypeSource
{
	/**
	 * The only source there is.
	 */
	DATA
}
