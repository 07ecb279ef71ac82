package com.lantalor.smarthome.utils;

import com.lantalor.smarthome.constants.Constants;

/**
 * String checks used before sending user input.
 */
public class StringUtils {

	/**
	 * True for null or "". A string of spaces is not empty here; see isNull.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * True for null, "" or only whitespace, so a blank name or password is refused.
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Whole-string match of Constants.Regex.MAIL; null is not an address.
	 */
	public static boolean isEmail(String s) {
		return s != null && s.matches(Constants.Regex.MAIL);
	}

}
