/*
 * Runs once per intent on IntentService's worker thread: it announces the start, downloads the
 * feed bytes, parses each Atom entry into ContentValues, optionally downloads thumbnails, then
 * swaps the channel's rows in ItemsTable through the content resolver. Every download and the
 * parse finish before any row is deleted, so a failed fetch or parse leaves the old items in
 * place.
 */
package com.mivorio.dev195447.app186059;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the feed at URL (Atom, as the video site serves it) and replaces the items of CHANNEL_ID
 * with its entries. With MEDIA_SUPPORT each thumbnail is saved in the cache folder and its path
 * stored in _data. FEED_STARTING and FEED_PROCESSED carry the URL; FEED_PROCESSED is sent also when
 * the fetch fails, and then the stored items stay.
 */
public class RssService extends IntentService {

	public RssService() {
		super("RssService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing CHANNEL_ID defaults to -1, and the items are then tagged with and deleted
		// under channel -1.
		final String url = intent.getStringExtra("URL");
		final long channelId = intent.getLongExtra("CHANNEL_ID", -1);
		final boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);

		broadcast("FEED_STARTING", url);
		try {
			final ArrayList items = parse(download(url), channelId);
			for (int i = 0; i < items.size(); i++) {
				final ContentValues item = (ContentValues) items.get(i);
				// Thumbnails are fetched one after another on this thread; a failed one stores a
				// null _data, which FeedCursorAdapter shows as no image.
				if (mediaSupport && item.containsKey("thumb")) {
					item.put("_data", saveThumbnail(item.getAsString("thumb")));
				}
			}
			final ContentResolver cr = getContentResolver();
			// Delete then insert, with no transaction around them; each insert is a separate
			// provider call.
			cr.delete(ItemsTable.CONTENT_URI, "channel_id=?", new String[] { Long.toString(channelId) });
			for (int i = 0; i < items.size(); i++) {
				cr.insert(ItemsTable.CONTENT_URI, (ContentValues) items.get(i));
			}
		} catch (IOException e) {
			Log.w("RssService", "Could not fetch " + url, e);
		} catch (XmlPullParserException e) {
			Log.w("RssService", "Could not parse " + url, e);
		}
		// Outside the try, so FEED_PROCESSED follows FEED_STARTING after I/O and parse failures
		// too.
		broadcast("FEED_PROCESSED", url);
	}

	private void broadcast(String action, String url) {
		// The action is the package prefix plus the given suffix, so FEED_PROCESSED becomes the
		// prefix followed by FEED_PROCESSED.
		final Intent intent = new Intent("com.mivorio.dev195447.app186059.intent.action." + action);
		intent.putExtra("URL", url);
		sendBroadcast(intent);
	}

	private static byte[] download(String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// An error status of 400 or above makes getInputStream throw IOException, which
			// callers treat as a failed fetch.
			final InputStream in = connection.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at end of stream; the loop also stops on a zero-byte read.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Returns the saved file's path, or null when the thumbnail can't be fetched.
	 */
	private String saveThumbnail(String url) {
		try {
			final byte[] image = download(url);
			// The name comes from the URL's hash in hex, so fetching the same URL again overwrites
			// its earlier file, and two URLs with equal hashes share one file.
			final File file = new File(getCacheDir(), "thumb_" + Integer.toHexString(url.hashCode()));
			final FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(image);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	private static ArrayList parse(byte[] feed, long channelId) throws XmlPullParserException, IOException {
		final XmlPullParser parser = Xml.newPullParser();
		// Namespace processing lets getNamespace tell Media RSS elements from Atom ones with the
		// same local name, such as content.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser detect the encoding from the XML declaration.
		parser.setInput(new ByteArrayInputStream(feed), null);

		final ArrayList items = new ArrayList();
		ContentValues item = null;
		// One pass over the events; item is non-null only between an entry's start and end tags,
		// so feed-level titles and links are skipped.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			final String name = parser.getName();
			// Checked before the START_TAG filter; the && keeps name.equals from running on text
			// events, whose name is null.
			if ((event == XmlPullParser.END_TAG) && name.equals("entry")) {
				item = null;
			} else if (event != XmlPullParser.START_TAG) {
				continue;
			} else if (name.equals("entry")) {
				item = new ContentValues();
				item.put("channel_id", channelId);
				items.add(item);
			} else if (item == null) {
				continue;
			} else if ("http://search.yahoo.com/mrss/".equals(parser.getNamespace())) {
				if (name.equals("description")) {
					// nextText moves past the element's end tag, so the loop resumes after it.
					item.put("description", parser.nextText());
				} else if (name.equals("player") || (name.equals("content") && !item.containsKey("media_link"))) {
					// The player page is preferred over the content URL.
					item.put("media_link", parser.getAttributeValue(null, "url"));
				} else if (name.equals("thumbnail") && !item.containsKey("thumb")) {
					// Only the first thumbnail in document order is kept.
					item.put("thumb", parser.getAttributeValue(null, "url"));
				}
			} else if (name.equals("title") || name.equals("summary") || name.equals("content")) {
				// Local names double as column names; an Atom content element fills content, while
				// a Media RSS one was taken by the branch above.
				item.put(name, parser.nextText());
			} else if (name.equals("published")) {
				item.put("pubdate", parser.nextText());
			} else if (name.equals("link")) {
				final String rel = parser.getAttributeValue(null, "rel");
				// A link without rel counts as alternate, as Atom defines; a later match
				// overwrites an earlier one.
				if ((rel == null) || rel.equals("alternate")) {
					item.put("link", parser.getAttributeValue(null, "href"));
				}
			}
		}
		return items;
	}
}
