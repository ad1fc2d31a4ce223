/*
 * Holds the settings for writing P8 annotations as plain fields with getters and setters that
 * store values unchecked. The defaults are a default mapper, page 1, and every flag false.
 */
package belvira.annotations.engine;

/**
 * Options of writing IBM FileNet P8 annotations: the mapper, the page (or the page taken from the
 * object's metadata), multi-page TIFF numbering, the extended object kinds, and indented output.
 */
public class IBMP8WriteOptions
{
	private AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	private int pageNumber = 1;
	private boolean inferPageNumberFromMetadata;
	private boolean forMultiPageTiff;
	/**
	 * The two multi-page TIFF flags are stored independently. Nothing in this class links them or
	 * links them to forMultiPageTiff.
	 */
	private boolean inferForMultiPageTiffFromMetadata;
	private boolean enableExtended;
	private boolean formatted;

	public AnnContainerMapper getMapper()
	{
		return this.mapper;
	}

	/**
	 * Stores the reference as given, so a null replaces the default mapper without complaint.
	 */
	public void setMapper(AnnContainerMapper value)
	{
		this.mapper = value;
	}

	public int getPageNumber()
	{
		return this.pageNumber;
	}

	/**
	 * Any int is accepted, including zero or negatives.
	 */
	public void setPageNumber(int value)
	{
		this.pageNumber = value;
	}

	public boolean getInferPageNumberFromMetadata()
	{
		return this.inferPageNumberFromMetadata;
	}

	public void setInferPageNumberFromMetadata(boolean value)
	{
		this.inferPageNumberFromMetadata = value;
	}

	public boolean getForMultiPageTiff()
	{
		return this.forMultiPageTiff;
	}

	public void setForMultiPageTiff(boolean value)
	{
		this.forMultiPageTiff = value;
	}

	public boolean getInferForMultiPageTiffFromMetadata()
	{
		return this.inferForMultiPageTiffFromMetadata;
	}

	public void setInferForMultiPageTiffFromMetadata(boolean value)
	{
		this.inferForMultiPageTiffFromMetadata = value;
	}

	public boolean getEnableExtended()
	{
		return this.enableExtended;
	}

	public void setEnableExtended(boolean value)
	{
		this.enableExtended = value;
	}

	public boolean getFormatted()
	{
		return this.formatted;
	}

	public void setFormatted(boolean value)
	{
		this.formatted = value;
	}
}
