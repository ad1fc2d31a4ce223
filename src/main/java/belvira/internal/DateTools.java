package belvira.internal;

import java.util.Date;
import java.util.TimeZone;

/**
 * Converts dates between this machine's time zone and UTC, as a wall-clock shift.
 */
public class DateTools {
	public static Date toUniversalTime(Date date) {
		// Subtracts the default zone's offset at that instant, for example two hours at UTC+2.
		// toLocalTime adds it back.
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static Date toLocalTime(Date date) {
		return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
	}
}
