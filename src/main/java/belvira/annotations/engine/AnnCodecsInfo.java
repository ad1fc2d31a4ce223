package belvira.annotations.engine;

/**
 * What AnnCodecs.getInfo found in annotations data: its format, version and the page numbers of
 * its containers.
 */
public class AnnCodecsInfo
{
	private AnnFormat format = AnnFormat.UNKNOWN;
	private double version;
	/**
	 * Until set, the format is UNKNOWN, the version 0 and the page list empty, not null.
	 */
	private int[] pages = new int[0];

	public AnnFormat getFormat()
	{
		return this.format;
	}

	public void setFormat(AnnFormat value)
	{
		this.format = value;
	}

	public double getVersion()
	{
		return this.version;
	}

	public void setVersion(double value)
	{
		this.version = value;
	}

	public int[] getPages()
	{
		return this.pages;
	}

	public void setPages(int[] value)
	{
		// Stored as given, not copied.
		this.pages = value;
	}
}
