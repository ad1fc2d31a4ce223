/*
 * Groups the redaction settings for conversion; the getter always returns the same object, made
 * with these options.
 */
package belvira.document;

public class DocumentRedactionOptions
{
	private final DocumentRedactionConvertOptions _convertOptions = new DocumentRedactionConvertOptions();

	public DocumentRedactionConvertOptions getConvertOptions()
	{
		return _convertOptions;
	}
}
