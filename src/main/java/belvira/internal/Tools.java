package belvira.internal;

/**
 * A cast that gives null instead of failing when the object is not of the type.
 */
public class Tools {
	public static <T> T as(Object value, Class<T> type) {
		// Null gives null as well, since isInstance is false for null.
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
