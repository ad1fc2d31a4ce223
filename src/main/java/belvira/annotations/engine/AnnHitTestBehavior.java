package belvira.annotations.engine;

/**
 * Whether a rectangle hit test takes the objects it holds whole or those it touches.
 */
public enum AnnHitTestBehavior
{
	CONTAINS,
	INTERSECTS
}
