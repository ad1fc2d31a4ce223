package belvira.annotations.engine;

/**
 * Options of writing IBM Daeja annotations text: the mapper and the page number written.
 */
public class IBMDaejaWriteOptions
{
	private AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	/**
	 * Starts at 1; the setter checks no range, so zero or negative values are kept as given.
	 */
	private int pageNumber = 1;

	public AnnContainerMapper getMapper()
	{
		return this.mapper;
	}

	public void setMapper(AnnContainerMapper value)
	{
		this.mapper = value;
	}

	public int getPageNumber()
	{
		return this.pageNumber;
	}

	public void setPageNumber(int value)
	{
		this.pageNumber = value;
	}
}
