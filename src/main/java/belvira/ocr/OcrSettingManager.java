package belvira.ocr;

/**
 * The settings of an {@link OcrEngine}. The one setting is
 * "Recognition.MaximumPageConventionalMemorySize": the most memory, in kilobytes, that a page
 * image should take when it is loaded for recognition.
 */
public class OcrSettingManager
{
	private static final String MAXIMUM_PAGE_MEMORY_SIZE = "Recognition.MaximumPageConventionalMemorySize";
	/**
	 * 64 * 1024 kilobytes is 64 megabytes.
	 */
	private static final int MAXIMUM_PAGE_MEMORY_SIZE_KB = 64 * 1024;

	OcrSettingManager()
	{
	}

	public boolean isSettingNameSupported(String settingName)
	{
		// Names are matched exactly and case-sensitively; null is not supported.
		return MAXIMUM_PAGE_MEMORY_SIZE.equals(settingName);
	}

	public int getIntegerValue(String settingName)
	{
		if (!isSettingNameSupported(settingName))
			throw new IllegalArgumentException("Setting " + settingName + " is not supported");
		// The value is fixed; there is no setter.
		return MAXIMUM_PAGE_MEMORY_SIZE_KB;
	}
}
