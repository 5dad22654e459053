/*
 * Static helpers for theme and action bar setup: reading the theme resource declared for an
 * activity, naming it, enabling up navigation, copying the theme's action bar background, and
 * handling the shared About and home menu items. The id from getThemeId is what resolveTheme and
 * applyTheme take.
 */
package com.mivorio.dev195447.app186059;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The theme is the one the manifest gives each screen; the action bar follows it.
 */
final class ThemeHelper {
	static int getThemeId(Activity activity) {
		try {
			// getThemeResource returns the activity's own theme, or the application theme when the
			// activity declares none.
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package manager cannot find the component.
			return activity.getApplicationInfo().theme;
		}
	}

	static String resolveTheme(Context context, int themeId) {
		// Gives the bare entry name, without package or type prefix; an unknown id throws
		// Resources.NotFoundException.
		return context.getResources().getResourceEntryName(themeId);
	}

	/**
	 * Shows the up arrow on every screen but the home one.
	 */
	static void setupActionBar(ActionBar bar, boolean isHome) {
		bar.setDisplayHomeAsUpEnabled(!isHome);
	}

	/**
	 * Gives the bar the background of the theme's action bar style.
	 */
	static void applyTheme(ActionBar bar, int themeId) {
		final Context context = bar.getThemedContext();
		// Two lookups: first the theme's actionBarStyle reference, then that style's background.
		TypedArray a = context.obtainStyledAttributes(themeId, new int[] { android.R.attr.actionBarStyle });
		final int style = a.getResourceId(0, 0);
		// Each TypedArray is recycled before the variable is reused.
		a.recycle();
		a = context.obtainStyledAttributes(style, new int[] { android.R.attr.background });
		bar.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
	}

	static void updateActionBar(ActionBar bar, int themeId) {
		applyTheme(bar, themeId);
	}

	/**
	 * About shows dialog 0; home goes back to the launcher grid. Returns false for other items.
	 */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			// Uses the managed dialog API, so the activity must build dialog 0 in onCreateDialog
			// for anything to show.
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			final Intent intent = new Intent(activity, DashboardActivity.class);
			// CLEAR_TOP closes the screens above an existing DashboardActivity instead of stacking
			// a new one on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return true;
		default:
			return false;
		}
	}
}
