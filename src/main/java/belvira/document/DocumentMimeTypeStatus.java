/*
 * Whether documents of a MIME type may be loaded, as DocumentMimeTypes reports.
 */
package belvira.document;

public enum DocumentMimeTypeStatus
{
	ALLOWED,
	DENIED
}
