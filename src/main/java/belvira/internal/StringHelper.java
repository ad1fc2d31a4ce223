package belvira.internal;

public class StringHelper {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
