/*
 * Writes each screen view to logcat at info level, with the activity's simple class name and the
 * theme name.
 */
package com.mivorio.dev195447.app186059;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service that screen views are reported to: it only logs them.
 */
final class TrackingHelper {
	static void trackActivity(Activity activity, String themeName) {
		Log.i("TrackingHelper", "Screen view: " + activity.getClass().getSimpleName() + " (" + themeName + ")");
	}
}
