/*
 * Schema and content URI for feed items; channel_id refers to a channels _id but declares no
 * foreign key, so deleting a channel leaves its items.
 */
package com.mivorio.dev195447.app186059;

import android.net.Uri;

/**
 * The items of the channels' feeds. _data is the saved thumbnail file, thumb its URL.
 */
public final class ItemsTable {
	public static final Uri CONTENT_URI = Uri.parse("content://" + FeedProvider.AUTHORITY + "/items");
	static final String CREATE = "CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "channel_id INTEGER, title TEXT, summary TEXT, description TEXT, content TEXT, "
			+ "link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT)";
}
