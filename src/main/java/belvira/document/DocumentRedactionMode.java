package belvira.document;

/**
 * Whether the redaction objects of a document's annotations are applied to its pages.
 */
public enum DocumentRedactionMode
{
	/**
	 * The default of the convert options.
	 */
	NONE,
	APPLY
}
