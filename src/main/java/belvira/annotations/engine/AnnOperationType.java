package belvira.annotations.engine;

/**
 * An operation that the groups and roles may allow.
 */
public enum AnnOperationType
{
	/**
	 * This is the only operation type so far.
	 */
	HIT_TEST_OBJECTS
}
