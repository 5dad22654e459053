/*
 * Hands out SimpleDateFormat instances cached per thread, since that class is not thread-safe.
 * Each thread's map is held through a SoftReference, so the garbage collector can reclaim it under
 * memory pressure.
 */
package com.mivorio.dev195447.app186059;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
	private static final ThreadLocal formatCache;

	static {
		formatCache = new DateFormatMapFactory();
	}

	public static SimpleDateFormat getFormat(String pattern,
			boolean localeFormatting) {
		final SoftReference mapRef = (SoftReference) formatCache.get();
		Map map = (Map) mapRef.get();

		// A cleared reference leaves no map, so a fresh one is made and stored for this thread.
		if (map == null) {
			map = new HashMap();
			formatCache.set(new SoftReference(map));
		}

		// Formats are keyed by localeFormatting and pattern, so each pair keeps its own locale.
		final String key = localeFormatting + pattern;
		SimpleDateFormat format = (SimpleDateFormat) map.get(key);

		if (format == null) {
			if (localeFormatting) {
				format = new SimpleDateFormat(pattern, Locale.getDefault());
			} else {
				format = new SimpleDateFormat(pattern, Locale.US);
			}
			// Every format parses and prints in UTC, whichever locale was chosen.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			map.put(key, format);
		}
		return format;
	}
}
