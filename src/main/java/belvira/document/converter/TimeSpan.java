/*
 * Immutable holder of a whole number of seconds; getEmpty returns a new zero span.
 */
package belvira.document.converter;

class TimeSpan {
	private final long _seconds;

	public TimeSpan(long seconds) {
		_seconds = seconds;
	}

	public static TimeSpan getEmpty() {
		return new TimeSpan(0);
	}

	public long getTotalSeconds() {
		return _seconds;
	}
}
