/*
 * Content provider over one SQLite file holding the channels and items tables, with the first path
 * segment choosing the table. Queries with a second segment are narrowed to that row id, while
 * update and delete pass the caller's selection straight through. Insert deduplicates channels by
 * link, so adding the same feed twice resolves to the existing row.
 */
package com.mivorio.dev195447.app186059;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores ChannelsTable and ItemsTable in SQLite. A URI names its table, and an id after the table
 * names one row.
 */
public class FeedProvider extends ContentProvider {
	/**
	 * Both CONTENT_URI constants are built from this value, so it must match the authority the
	 * provider is created under.
	 */
	static final String AUTHORITY = "com.mivorio.dev195447.app186059.feeds";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens or creates feeds.db only on the first getReadableDatabase or
		// getWritableDatabase call; at version 1 onUpgrade runs only once the number is raised.
		helper = new SQLiteOpenHelper(getContext(), "feeds.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(ChannelsTable.CREATE);
				db.execSQL(ItemsTable.CREATE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A row URI replaces whatever selection the caller passed; for example items/7 queries the
		// items table with _id=? bound to 7.
		if (uri.getPathSegments().size() > 1) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	/**
	 * A channel whose link is stored already is not inserted again; its row's URI is returned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		long id = -1;
		// Only channels are deduplicated; items are always inserted, which is why RssService
		// deletes a channel's items before inserting the new ones.
		if (uri.getLastPathSegment().equals(ChannelsTable.NAME)) {
			final Cursor cursor = db.query(ChannelsTable.NAME, new String[] { "_id" }, "link=?",
					new String[] { values.getAsString("link") }, null, null, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		// If SQLite rejects the row, db.insert returns -1 and the returned URI ends in -1.
		if (id == -1) {
			id = db.insert(uri.getLastPathSegment(), null, values);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The table comes from the last path segment and only the caller's selection applies; a
		// null selection updates every row, as the tests' setLastUpdate relies on.
		return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
