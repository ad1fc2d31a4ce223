package belvira.annotations.engine;

/**
 * Access of a viewer's image data, which redaction and encryption objects change.
 */
public interface AnnAutomationDataProvider
{
	boolean canRead();

	boolean canWrite();

	/** Throws unless both are given and the provider can read and write the image data. */
	static void checkReadWrite(AnnAutomationDataProvider dataProvider, AnnContainer container)
	{
		if (dataProvider == null)
			ExceptionHelper.argumentNullException("dataProvider");
		if (container == null)
			ExceptionHelper.argumentNullException("container");
		// Both reading and writing are needed; a read-only provider fails here, after the null
		// checks.
		if (!dataProvider.canRead() || !dataProvider.canWrite())
			ExceptionHelper.invalidOperationException("The image data must be readable and writable");
	}
}
