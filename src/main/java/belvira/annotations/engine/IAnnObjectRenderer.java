package belvira.annotations.engine;

/**
 * What a renderer of objects tells about its drawing: its label renderer and thumb styles.
 */
public interface IAnnObjectRenderer
{
	/**
	 * Labels are drawn by a renderer of their own, reached through the object renderer.
	 */
	IAnnLabelRenderer getLabelRenderer();

	AnnThumbStyle getLocationsThumbStyle();

	AnnThumbStyle getRotateCenterThumbStyle();

	AnnThumbStyle getRotateGripperThumbStyle();
}
