/*
 * Formats dates as day strings.
 */
package com.garletor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
	private DateUtils() {
	}

	/** The day of the date, e.g. "2015-06-01". */
	public static String formatDate(Date date) {
		// SimpleDateFormat holds mutable state, so each call builds its own formatter instead of
		// sharing one across threads. The fixed locale keeps the output the same on every device.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
