package com.lantalor.smarthome.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the time-task screen shows them.
 */
public class DateUtils {

	// the text a picked time is shown in; TimeTaskActivity adds ":00" before sending it
	static final String PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * The local time hours from now as "yyyy-MM-dd HH:mm", e.g. "2024-05-01 15:30".
	 */
	public static String addHoursFromNow(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat(PATTERN, Locale.US).format(c.getTime());
	}

}
