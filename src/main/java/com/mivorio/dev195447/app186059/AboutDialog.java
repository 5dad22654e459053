/*
 * Builds the app's About dialog from an inflated layout. It fills in the installed version name,
 * the developer line and a blurb as HTML with tappable links, hides the separator, and gives the
 * logo and banner one shared click listener. Every view lookup is null-checked, so a layout that
 * lacks one of those views still produces a working dialog.
 */
package com.mivorio.dev195447.app186059;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialog {	
	/**
	 * Reads versionName for this app's own package, and returns "" when the package manager
	 * reports the name as not found, so the version line still renders with an empty version.
	 */
	private static String getVersionName(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		return versionName;
	}
	
	static AlertDialog createAboutDialog(Context context) {
		final String title = String.format("About %s",
				context.getString(R.string.app_name));
		
		// Wrapping the context applies the AboutDialog style to both the inflated view and the
		// dialog builder below, which is why both use dialogContext rather than context.
		final Context dialogContext = new ContextThemeWrapper(context, R.style.AboutDialog);
		final View view = View.inflate(dialogContext, R.layout.about_dialog, null);
		
		TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version);
		if (appVersionTextView != null) {
			final String version = getVersionName(context);
			appVersionTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, version)));
		}
		
		TextView developedByTextView = (TextView) view.findViewById(R.id.app_developer);
		if (developedByTextView != null) {
			// LinkMovementMethod is what makes anchors from Html.fromHtml respond to taps; without
			// it the links render but do nothing.
			developedByTextView.setMovementMethod(LinkMovementMethod.getInstance());
			developedByTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
			developedByTextView.setVisibility(View.VISIBLE);
		}
		
		AboutLinkClickListener clickListener = new AboutLinkClickListener(context);
		
		View separatorView = view.findViewById(R.id.about_separator);
		if (separatorView != null) {
			separatorView.setVisibility(View.GONE);
		}
		
		TextView mivorioTextView = (TextView) view.findViewById(R.id.about_mivorio);
		if (mivorioTextView != null) {
			mivorioTextView.setMovementMethod(LinkMovementMethod.getInstance());
			mivorioTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
		}
		
		View mivorioLogoView = view.findViewById(R.id.mivorio_logo);
		if (mivorioLogoView != null) {
			mivorioLogoView.setOnClickListener(clickListener);
		}
		
		View mivorioBannerView = view.findViewById(R.id.mivorio_banner);
		if (mivorioBannerView != null) {
			mivorioBannerView.setOnClickListener(clickListener);
		}
		
		// A null positive-button listener still closes the dialog when OK is tapped.
		return new AlertDialog.Builder(dialogContext)
				.setTitle(title).setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.setIcon(R.drawable.ic_launcher_icon).create();
	}
}
