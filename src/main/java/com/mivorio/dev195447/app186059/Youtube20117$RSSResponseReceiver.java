package com.mivorio.dev195447.app186059;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Registered only while a fetch is outstanding. Results for any URL other than feedUrl are
 * ignored.
 */
public class Youtube20117$RSSResponseReceiver extends BroadcastReceiver {
	
	final Youtube20117 activity;
	
	public Youtube20117$RSSResponseReceiver(Youtube20117 _activity) {
		activity = _activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("URL");
		boolean starting = intent.getBooleanExtra("STARTING", false);
		
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev195447.app186059.intent.action.FEED_STARTING")) {
			activity.showRefreshing();
		} else {
			if ((url != null) && url.equals(Youtube20117.feedUrl)) {
				if (starting) {
					activity.showRefreshing();
				} else {
					// On completion the list is refreshed and the receiver dropped, so requestFeed
					// can start again. Stamping last_update with now starts the 5-minute throttle.
					activity.hideRefreshing();
					activity.feedCursor.requery();
					activity.unregisterResponseReceiver();
					
					final String now = com.mivorio.dev195447.app186059.FeedDateUtils.getCurrentDate();
					
					final ContentResolver resolver = activity.getContentResolver();
					ContentValues channelValues = new ContentValues();
					channelValues.put("last_update", now);
					
					resolver.update(ChannelsTable.CONTENT_URI, channelValues,
							"_id" + "=?", new String[] { activity.channelId + "" });
				}
			}
		}
	}
}
