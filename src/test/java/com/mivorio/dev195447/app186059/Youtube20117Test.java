/*
 * Robolectric tests for the feed screen against a local copy of stubs/site. Before each test the
 * stub files are copied to a temporary folder, served by StubSite, and set as the HTTP proxy, so
 * the app's absolute feed and thumbnail URLs are answered from disk. Services never run on their
 * own: runService takes the next started intent and runs RssService by hand, so each test controls
 * when a fetch happens and can assert whether one was requested at all.
 */
package com.mivorio.dev195447.app186059;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import stubs.StubSite;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Youtube20117Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer site;
	private Path feed;

	@Before
	public void startSite() throws Exception {
		final Path root = folder.getRoot().toPath();
		// Files.walk keeps directory handles open until its stream is closed, hence
		// try-with-resources.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/site"))) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Relative paths are kept, so a file under stubs/site/HOST/path lands at
				// root/HOST/path.
				final Path copy = root.resolve(Paths.get("stubs/site").relativize(file));
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		}
		feed = root.resolve("gdata.youtube.com/feeds/api/users/mivorio/uploads");
		// Port 0 asks for any free port; the bound one is read back for the proxy settings.
		site = StubSite.start(0, root);
		// HttpURLConnection honours these properties, sending every plain-http request to the stub
		// site as its proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(site.getAddress().getPort()));
	}

	@After
	public void stopSite() {
		site.stop(0);
		// Cleared so later tests in the same JVM reach the network directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static Youtube20117 open() {
		return Robolectric.buildActivity(Youtube20117.class).setup().get();
	}

	/** Runs the service that the app started last, as the device would; returns its intent. */
	private static Intent runService() {
		// getNextStartedService removes the intent it returns, so the next call sees a later start
		// or null.
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent != null) {
			// Runs onHandleIntent on the test thread, then idles the main looper so the service's
			// broadcasts arrive before the assertions.
			Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return intent;
	}

	private static ListView list(Youtube20117 activity) {
		return activity.getListView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void setLastUpdate(String value) {
		final ContentValues values = new ContentValues();
		values.put("last_update", value);
		// No selection, so every channel row gets the value.
		RuntimeEnvironment.getApplication().getContentResolver().update(ChannelsTable.CONTENT_URI, values, null, null);
	}

	private static String pullHeader(ListView list) {
		// Child 0 is the pull header while the list is scrolled to its top.
		return ((TextView) list.getChildAt(0)).getText().toString();
	}

	/** Drags the list from its top well past the pull header's height and lets go. */
	private static void pull(ListView list) {
		final long time = SystemClock.uptimeMillis();
		// Down at y=10 with the list at its top, then a move to 300, pulls 290px, past the
		// header's height, so the up starts a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 50, 300, 0));
		assertEquals("Refreshing…", pullHeader(list));
	}

	/** Keeps each cursor that a query of one row hands out. */
	public static class RowCursorsKept extends FeedProvider {
		final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			final Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			if (uri.getPathSegments().size() > 1) {
				// Only single-row queries are kept, so the test can check later that each was
				// closed.
				cursors.add(cursor);
			}
			return cursor;
		}
	}

	@Test
	public void fetchesAndShowsTheVideosOncePerFiveMinutes() {
		final RowCursorsKept provider = Robolectric.buildContentProvider(RowCursorsKept.class)
				.create(FeedProvider.AUTHORITY).get();
		final Youtube20117 activity = open();
		assertEquals("http://gdata.youtube.com/feeds/api/users/mivorio/uploads?v=2", runService().getStringExtra("URL"));

		final ListView list = list(activity);
		// Two header rows precede the three stub items, so the first item is child 2.
		assertEquals(2 + 3, list.getCount());
		final View row = list.getChildAt(2);
		assertEquals("Behind the scenes", text(row, R.id.item_title));
		assertEquals("20 Jun 2013, 09:30", text(row, R.id.item_date));
		assertNotNull(((ImageView) row.findViewById(R.id.item_thumb)).getDrawable());

		open();
		// A second open within five minutes of the stored last_update starts no service.
		assertNull(runService());
		assertFalse(provider.cursors.isEmpty());
		for (Cursor cursor : provider.cursors) {
			// Every row cursor handed out must be closed by now.
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void fetchesAgainWhenLastUpdateIsOldOrUnreadable() {
		open();
		runService();
		final Calendar sixMinutesAgo = Calendar.getInstance();
		sixMinutesAgo.add(Calendar.MINUTE, -6);
		// Written in FeedDateUtils' first pattern six minutes back, just past the five-minute
		// limit.
		setLastUpdate(DateFormatCache.getFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", false).format(sixMinutesAgo.getTime()));
		open();
		assertNotNull(runService());

		// A value that no pattern parses also counts as stale.
		setLastUpdate("yesterday");
		open();
		assertNotNull(runService());
	}

	@Test
	public void parsesFeedDatesWithOrWithoutMilliseconds() {
		// Two spellings of one instant give equal Dates; a day-month-year text gives null.
		assertEquals(FeedDateUtils.parseDate("2013-06-20T09:30:00.000Z"), FeedDateUtils.parseDate("2013-06-20T09:30:00Z"));
		assertNull(FeedDateUtils.parseDate("20 Jun 2013"));
		// Round trip through getCurrentDate; the one-second window allows for the time between the
		// two clock reads.
		final long now = FeedDateUtils.parseDate(FeedDateUtils.getCurrentDate()).getTime();
		assertTrue(Math.abs(now - new Date().getTime()) < 1000);
	}

	@Test
	public void refreshItemAndPullFetchAgain() throws Exception {
		final Youtube20117 activity = open();
		runService();
		final String entry = "<entry><title>New upload</title><link href='https://www.youtube.com/watch?v=new'/></entry>";
		// Prepends an entry to the stub feed, so the next fetch returns four items with the new
		// one first.
		Files.writeString(feed, Files.readString(feed).replaceFirst("<entry>", entry + "<entry>"));

		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertNotNull(runService());
		final ListView list = list(activity);
		assertEquals(2 + 4, list.getCount());
		assertEquals("New upload", text(list.getChildAt(2), R.id.item_title));

		pull(list);
		assertNotNull(runService());
		// After the pull's fetch the header goes back to its pull text.
		assertEquals("Pull to refresh", pullHeader(list));
	}

	@Test
	public void failedFetchEndsProgressAndKeepsTheList() throws Exception {
		final Youtube20117 activity = open();
		runService();
		// With the feed file gone the next fetch fails.
		Files.delete(feed);

		pull(list(activity));
		runService();
		// The three old items remain and the pull header is reset, so FEED_PROCESSED is handled
		// after a failure too.
		assertEquals(2 + 3, list(activity).getCount());
		assertEquals("Pull to refresh", pullHeader(list(activity)));
	}

	@Test
	public void tapOpensTheVideoAppOrTheLink() {
		final Youtube20117 activity = open();
		runService();
		final ListView list = list(activity);

		// Taps on the two header rows start nothing.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With no app registered for the video URI, the item's link opens.
		shadowOf(list).performItemClick(2);
		assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJ1&feature=youtube_gdata",
				shadowOf(activity).getNextStartedActivity().getDataString());

		final Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:aBcDeFgHiJ1"));
		// Registering a resolver for the video URI makes that app appear installed, so the same
		// tap now opens it with the video id.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(video, new ResolveInfo());
		shadowOf(list).performItemClick(2);
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.youtube:aBcDeFgHiJ1", started.getDataString());
		assertEquals("aBcDeFgHiJ1", started.getStringExtra("VIDEO_ID"));

		// The third video's link has no v, so its media link opens.
		shadowOf(list).performItemClick(4);
		assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJ3&feature=youtube_gdata_player",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void longPressSharesTheLink() {
		final Youtube20117 activity = open();
		runService();
		final ListView list = list(activity);
		// Position 3 is the second item, after the two header rows; the listener is called
		// directly.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 0);

		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJ2&feature=youtube_gdata: ",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheMakersSite() {
		final Youtube20117 activity = open();
		shadowOf(activity).clickMenuItem(R.id.about);

		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About Mivorio Videos", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
		dialog.findViewById(R.id.mivorio_logo).performClick();
		assertEquals("http://www.mivorio.com", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void upGoesBackToTheLauncherGrid() {
		final Youtube20117 activity = open();
		// The feed screen is not home, so the up arrow is shown.
		assertTrue((activity.getSupportActionBar().getDisplayOptions()
				& com.actionbarsherlock.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);

		final Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
