package belvira.annotations.engine;

/**
 * Options of reading IBM FileNet P8 annotations: the mapper, and the rendering engine that
 * measures text.
 */
public class IBMP8ReadOptions
{
	private AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	/**
	 * No default: null until a caller sets one.
	 */
	private AnnRenderingEngine renderingEngine;

	public AnnContainerMapper getMapper()
	{
		return this.mapper;
	}

	public void setMapper(AnnContainerMapper value)
	{
		this.mapper = value;
	}

	public AnnRenderingEngine getRenderingEngine()
	{
		return this.renderingEngine;
	}

	public void setRenderingEngine(AnnRenderingEngine value)
	{
		this.renderingEngine = value;
	}
}
