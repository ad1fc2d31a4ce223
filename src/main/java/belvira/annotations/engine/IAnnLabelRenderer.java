package belvira.annotations.engine;

import belvira.LeadRectD;

/**
 * Draws labels; tells where a label is drawn.
 */
public interface IAnnLabelRenderer
{
	/**
	 * The rectangle depends on the mapper passed in, so it is computed again for another mapper.
	 */
	LeadRectD getBounds(AnnContainerMapper mapper, AnnLabel label, int fixedStateOperations);

	AnnRenderingEngine getRenderingEngine();
}
