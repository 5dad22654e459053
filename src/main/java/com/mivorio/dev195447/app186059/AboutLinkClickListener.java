/*
 * Click handler that sends a tap to BrowserLauncher with the maker's URL, read from string
 * resources through the context captured at construction.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.view.View;

/**
 * Opens the maker's site when the About dialog's logo or banner is tapped.
 */
final class AboutLinkClickListener implements View.OnClickListener {
	final Context context;

	AboutLinkClickListener(Context _context) {
		context = _context;
	}

	public final void onClick(View view) {
		// The URL is looked up at tap time, so a changed string resource takes effect without
		// rebuilding the listener.
		BrowserLauncher.openUrl(context, context.getString(R.string.mivorio_url));
	}
}
