/*
 * Measures wall-clock time since restart in whole seconds, truncating so that 2,999 ms gives 2.
 * Before restart or after stop, getElapsed returns a zero TimeSpan.
 */
package belvira.document.converter;

import java.util.Date;

// Minimally supported class.
class Stopwatch {
	private Date _startTime;

	public Stopwatch() {
		_startTime = null;
	}

	public void restart() {
		_startTime = new Date();
	}

	public TimeSpan getElapsed() {
		if (_startTime == null)
			return TimeSpan.getEmpty();

		Date stopTime = new Date();
		long timediff = (stopTime.getTime() - _startTime.getTime()) / 1000;
		return new TimeSpan(timediff);
	}

	public void stop() {
		_startTime = null;
	}

}
