package belvira.document;

/**
 * Where a document's data lives: in the file or stream it was loaded from, in a cache, or nowhere
 * (a virtual document made of other documents' pages).
 */
public enum DocumentDataType
{
	TRANSIENT,
	CACHED,
	/**
	 * A virtual document's pages come from other documents, so it has no data of its own.
	 */
	VIRTUAL
}
