package belvira.annotations.engine;

/**
 * Access of a viewer's image data, which redaction and encryption objects change.
 */
public interface AnnAutomationDataProvider
{
	boolean canRead();

	boolean canWrite();
}
