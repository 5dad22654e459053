/*
 * Seeds each thread's slot with a softly referenced empty HashMap, which the collector may clear
 * under memory pressure.
 */
package com.mivorio.dev195447.app186059;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Gives each thread its own soft reference to a map of date formats, for DateFormatCache.
 */
final class DateFormatMapFactory extends ThreadLocal {
	@Override
	protected Object initialValue() {
		return new SoftReference(new HashMap());
	}
}
