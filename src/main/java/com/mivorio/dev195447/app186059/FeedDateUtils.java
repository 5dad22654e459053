/*
 * Parses and formats the ISO 8601 timestamps found in feeds, using per-thread formats from
 * DateFormatCache. getCurrentDate writes the string kept as last_update, and parseDate reads both
 * that and feed dates, so the two must keep agreeing on PATTERNS[0].
 */
package com.mivorio.dev195447.app186059;

import java.text.ParseException;
import java.util.Date;

/**
 * Dates as Atom feeds give them (with or without milliseconds). last_update is stored in the
 * first pattern.
 */
final class FeedDateUtils {
	private static final String[] PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX" };

	static String getCurrentDate() {
		return DateFormatCache.getFormat(PATTERNS[0], false).format(new Date());
	}

	/**
	 * Returns null when no pattern parses the date.
	 */
	static Date parseDate(String date) {
		for (int i = 0; i < PATTERNS.length; i++) {
			try {
				// The first pattern that parses wins; for example 2013-06-20T09:30:00Z fails the
				// .SSS pattern and matches the second.
				return DateFormatCache.getFormat(PATTERNS[i], false).parse(date);
			} catch (ParseException e) {
				// Tries the next pattern.
			}
		}
		return null;
	}
}
