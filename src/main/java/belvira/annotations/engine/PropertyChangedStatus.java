package belvira.annotations.engine;

/**
 * Whether a property-changed event comes before or after the change.
 */
public enum PropertyChangedStatus
{
	/**
	 * Declared in the order the events fire: BEFORE is ordinal 0, AFTER is 1.
	 */
	BEFORE,
	AFTER
}
