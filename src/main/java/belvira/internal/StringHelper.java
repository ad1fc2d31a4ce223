package belvira.internal;

public class StringHelper {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * Whether two strings, either of which may be null, are equal.
	 */
	public static boolean compareStrings(String a, String b) {
		// Two nulls are equal, but a null and an empty string are not.
		return a == null ? b == null : a.equals(b);
	}
}
