package belvira.document;

import java.util.HashMap;

/**
 * The metadata of a document: values by name (a raster document's comments by their type).
 */
public class DocumentMetadata extends HashMap<String, String>
{
	/**
	 * A plain HashMap: no order is kept, and null keys and values are allowed.
	 */
	private static final long serialVersionUID = 1L;
}
