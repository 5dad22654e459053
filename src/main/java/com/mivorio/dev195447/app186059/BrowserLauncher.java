/*
 * Hands a URL to whichever activity handles ACTION_VIEW for it, with the Uri parsed straight from
 * the string.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the browser. An ActivityNotFoundException reaches the caller.
 */
final class BrowserLauncher {
	static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
