/*
 * Holds the channels table's name, content URI and schema; the UNIQUE link column backs the check
 * that FeedProvider.insert makes before adding a channel row.
 */
package com.mivorio.dev195447.app186059;

import android.net.Uri;

/**
 * The feed channels, one row per link.
 */
public final class ChannelsTable {
	static final String NAME = "channels";
	public static final Uri CONTENT_URI = Uri.parse("content://" + FeedProvider.AUTHORITY + "/" + NAME);
	static final String CREATE = "CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT, link TEXT UNIQUE, last_update TEXT)";
}
