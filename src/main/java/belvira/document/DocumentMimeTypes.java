package belvira.document;

import java.net.URI;

/**
 * The policy of which MIME types documents may be loaded with. No policy is set up here, so every
 * MIME type is allowed.
 */
public class DocumentMimeTypes
{
	DocumentMimeTypes()
	{
	}

	public DocumentMimeTypeStatus getStatus(String mimeType)
	{
		return DocumentMimeTypeStatus.ALLOWED;
	}

	public DocumentMimeTypeStatus internalGetDocumentStatus(URI uri, LoadDocumentOptions options, DocumentMimeTypeSource source, String mimeType)
	{
		// The URI, the options and the source play no part: only the MIME type is passed on, and
		// every type is allowed.
		return getStatus(mimeType);
	}
}
