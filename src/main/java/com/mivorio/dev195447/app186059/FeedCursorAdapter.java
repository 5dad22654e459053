/*
 * Binds rows of the items table to rss_list_item: the title as stored, pubdate reformatted for
 * display when it parses, and a thumbnail decoded from the file path in _data. Both constructors
 * use the same layout and differ only in the showThumbnails flag, chosen by which overload is
 * called.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Shows each item's title and date. The media variant (the byte constructor) also shows the
 * thumbnail that RssService saved in _data.
 */
public class FeedCursorAdapter extends ResourceCursorAdapter {
	/**
	 * Fixed per adapter: true only when created through the byte overload; the byte's value itself
	 * is never read.
	 */
	private final boolean showThumbnails;

	public FeedCursorAdapter(Context context, Cursor cursor, ListView list, boolean showHeader) {
		super(context, R.layout.rss_list_item, cursor);
		showThumbnails = false;
	}

	public FeedCursorAdapter(Context context, Cursor cursor, ListView list, boolean showHeader, byte media) {
		super(context, R.layout.rss_list_item, cursor);
		showThumbnails = true;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.item_title)).setText(cursor.getString(cursor
				.getColumnIndexOrThrow("title")));

		String pubdate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
		// A null or unparseable pubdate is shown as the raw stored string; a parsed one is
		// rewritten into a display form such as 20 Jun 2013, 09:30.
		final Date date = (pubdate == null) ? null : FeedDateUtils.parseDate(pubdate);
		if (date != null) {
			pubdate = DateFormatCache.getFormat("d MMM yyyy, HH:mm", true).format(date);
		}
		((TextView) view.findViewById(R.id.item_date)).setText(pubdate);

		final ImageView thumbnail = (ImageView) view.findViewById(R.id.item_thumb);
		final String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		// The bitmap is decoded from disk on the UI thread at every bind; a null path clears any
		// image left on a recycled row.
		thumbnail.setImageBitmap((data == null) ? null : BitmapFactory.decodeFile(data));
		thumbnail.setVisibility(showThumbnails ? View.VISIBLE : View.GONE);
	}
}
