package belvira.annotations.engine;

/**
 * How the user works with a container.
 */
public enum AnnUserMode
{
	/**
	 * The only mode.
	 */
	DESIGN
}
