package belvira.document.internal;

/**
 * What redactions are applied for: a conversion applies the redaction convert options.
 */
public enum ApplyRedactionType
{
	/**
	 * Handed to DocumentPage.internalGetAnnotations by DocumentRedactionHelper.
	 */
	CONVERSION
}
