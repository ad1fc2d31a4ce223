package belvira.annotations.engine;

/**
 * The control that hosts annotations in a viewer: it hands out the image data and takes the
 * rendering engine.
 */
public interface IAnnAutomationControl
{
	AnnAutomationDataProvider getAutomationDataProvider();

	/**
	 * The control is handed the engine rather than making one.
	 */
	void setRenderingEngine(AnnRenderingEngine renderingEngine);
}
