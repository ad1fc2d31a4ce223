package belvira.annotations.engine;

/**
 * Modifier keys.
 */
public enum AnnKeys
{
	/**
	 * The sole value, so any AnnKeys reference is NONE or null.
	 */
	NONE
}
