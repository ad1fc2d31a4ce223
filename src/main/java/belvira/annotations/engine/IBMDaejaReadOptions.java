package belvira.annotations.engine;

import belvira.LeadSizeD;

/**
 * Options of reading IBM Daeja annotations text: the mapper, the page to read and its size in
 * pixels, and how a text object without a size gets one (measured by the rendering engine).
 */
public class IBMDaejaReadOptions
{
	/**
	 * Each options object makes its own default mapper.
	 */
	private AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	/**
	 * Pages count from 1, and the first is read by default.
	 */
	private int pageNumber = 1;
	/**
	 * Empty until set; the size is in pixels.
	 */
	private LeadSizeD pageSize = LeadSizeD.getEmpty();
	/**
	 * Null until set; it is used to measure text objects that come without a size.
	 */
	private AnnRenderingEngine renderingEngine;
	private IBMDaejaTextObjectOptions textObjectOptions;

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

	public LeadSizeD getPageSize()
	{
		return this.pageSize;
	}

	public void setPageSize(LeadSizeD value)
	{
		this.pageSize = value;
	}

	public AnnRenderingEngine getRenderingEngine()
	{
		return this.renderingEngine;
	}

	public void setRenderingEngine(AnnRenderingEngine value)
	{
		this.renderingEngine = value;
	}

	public IBMDaejaTextObjectOptions getTextObjectOptions()
	{
		return this.textObjectOptions;
	}

	public void setTextObjectOptions(IBMDaejaTextObjectOptions value)
	{
		this.textObjectOptions = value;
	}
}
