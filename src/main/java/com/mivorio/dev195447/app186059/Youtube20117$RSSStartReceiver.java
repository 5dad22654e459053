package com.mivorio.dev195447.app186059;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows progress when the service announces it is starting this activity's feed URL. Announcements
 * for other URLs are ignored.
 */
public class Youtube20117$RSSStartReceiver extends BroadcastReceiver {
	
	final Youtube20117 activity;
	
	public Youtube20117$RSSStartReceiver(Youtube20117 _activity) {
		activity = _activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("URL");
		if ((url != null) && url.equals(Youtube20117.feedUrl)) {
			activity.showRefreshing();
		}
	}
}
