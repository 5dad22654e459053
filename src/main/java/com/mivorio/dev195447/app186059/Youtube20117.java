/*
 * Shows a feed's items in a pull-to-refresh list backed by a content provider, and keeps it fresh
 * by starting RssService and listening for its broadcasts. requestFeed registers the channel row
 * and checks whether the stored items are older than five minutes; if so, it starts the service
 * and registers RSSResponseReceiver. When the service reports the feed processed, that receiver
 * requeries the cursor and stamps last_update. RSSStartReceiver is registered in onCreate or
 * onResume until onPause and shows the spinner when a fetch for this feedUrl begins. Taps open the
 * item's video, link or content screen, with list positions shifted by positionOffset to skip
 * header rows.
 */
package com.mivorio.dev195447.app186059;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

public class Youtube20117 extends SherlockListActivity {

	/**
	 * Consulted only when youTubeFeed is false, where it chooses between the browser, the in-app
	 * link view and the content view.
	 */
	ClickAction clickAction = ClickAction.SHOW_RSS_CONTENT;
	/**
	 * -1 means not yet resolved, in which case onCreate asks ThemeHelper for the theme id.
	 */
	int themeId = -1;

	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;
	/**
	 * Set when showRefreshing runs before the menu exists, so that onCreateOptionsMenu can show
	 * the spinner once it finds the refresh item.
	 */
	private boolean refreshPending;
	private MenuItem refreshMenuItem;
	Cursor feedCursor = null;
	/**
	 * Row id of this feed's channel, set by requestFeed from the inserted channel URI and -1 until
	 * then. It is used by the item query, the last_update updates and the content intents.
	 */
	long channelId = -1;
	private boolean showHeader = true;
	private boolean mediaSupport = true;

	private PullToRefreshListView pullRefreshList;

	/**
	 * Static so the receivers can match broadcast URLs against it; onCreate reads it from
	 * resources and may rewrite its v parameter.
	 */
	static String feedUrl;

    private boolean youTubeFeed = true;

    /**
	 * Called when the activity is first created.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_list_youtube20117);

		feedUrl = getString(R.string.Youtube20117_rss_feed_url);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		positionOffset--; // Account for pull-to-refresh header
		pullRefreshList.setOnRefreshListener(new RefreshListener(this));

        // For a video feed the URL is forced to carry v=2. An existing v with any other value is
        // rewritten in place, and a missing one is appended. For example, feed?v=1&max=5 becomes
        // feed?v=2&max=5, and feed?max=5 becomes feed?max=5&v=2.
        if (youTubeFeed) {
            if ((feedUrl != null) && (!feedUrl.equals(""))) {
                final Uri feedUri = Uri.parse(feedUrl);
                if (feedUri != null) {
                    final String version = feedUri.getQueryParameter("v");
                    if (version != null) {
                        if (!version.equals("2"))
                        {
                            // The two patterns cover v as the first parameter and as a later one;
                            // [^&]* stops at the next parameter, so the rest of the query is kept.
                            feedUrl = feedUrl.replaceAll("\\?v=[^\\&]*", "?v=2");
                            feedUrl = feedUrl.replaceAll("&v=[^\\&]*", "&v=2");
                        }
                    } else {
                        final Uri.Builder builder = feedUri.buildUpon();
                        if (builder != null) {
                            builder.appendQueryParameter("v", "2");
                            final Uri modifiedUri = builder.build();
                            if (modifiedUri != null) {
                                final String modifiedUrl = modifiedUri.toString();
                                if ((modifiedUrl != null) && (!modifiedUrl.equals(""))) {
                                    feedUrl = modifiedUrl;
                                }
                            }
                        }
                    }
                }
            }
        }

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		final ActionBar bar = getSupportActionBar();
		if (bar != null) {
			ThemeHelper.setupActionBar(bar, false);
			ThemeHelper.applyTheme(bar, themeId);
		}

		// These run before the item query because requestFeed sets channelId, which the selection
		// filters on. If the channel row cannot be read, channelId stays -1 and the selection
		// becomes channel_id = -1.
		registerStartReceiver();
		requestFeed(false);

		TrackingHelper.trackActivity(this, ThemeHelper.resolveTheme(this, themeId));

		if ((feedUrl != null) && (!feedUrl.equals(""))) {

			final ContentResolver cr = getContentResolver();
			final String[] projection = new String[] { "_id",
					"title", "summary",
					"description", "content",
					"link", "media_link",
					"pubdate", "_data",
					"thumb", };

			final String selection = "channel_id" + " = "
					+ Long.toString(channelId);

			if (feedCursor != null) {
				stopManagingCursor(feedCursor);
				feedCursor.deactivate();
				feedCursor = null;
			}
			// startManagingCursor hands this cursor's lifecycle to the activity, which deactivates
			// it on stop, requeries it on restart and closes it on destroy.
			feedCursor = cr.query(ItemsTable.CONTENT_URI, projection, selection,
					null, null);
			startManagingCursor(feedCursor);

			ListView list = null;
			if (pullRefreshList != null) {
				list = pullRefreshList.getRefreshableView();
			}

			FeedCursorAdapter adapter = null;
			// Both flags start true and are private, so the constructor with the byte argument is
			// the one used here.
			if (mediaSupport || youTubeFeed) {
				adapter = new FeedCursorAdapter(this, feedCursor, list, showHeader, (byte) 0);
			} else {
				adapter = new FeedCursorAdapter(this, feedCursor, list, showHeader);
			}

			if (showHeader) {
				final View header = HeaderViews.createHeaderView(getLayoutInflater());

				// The offset moves only when a header view was actually created, matching the one
				// row that view adds.
				if (header != null) {
					if (list != null) {
						list.addHeaderView(header);
					}
					positionOffset--; // Account for the header
				}
			}

			setListAdapter(adapter);
		}

        if (pullRefreshList != null) {
            ListView refreshableView = pullRefreshList.getRefreshableView();
            // Set outside the feedUrl check, so long presses are wired even when no feed URL is
            // configured.
            refreshableView.setOnItemLongClickListener(new ItemLongClickListener(this));
        }
	}

	/**
	 * Null-checked and then nulled, so repeated calls unregister only once, and requestFeed's null
	 * test allows a new request afterwards.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	/**
	 * Registers at most one start receiver; onPause unregisters it and nulls the field, so
	 * onResume can register a new one.
	 */
	private void registerStartReceiver() {
		if (startReceiver == null) {
	        final IntentFilter startFilter = new IntentFilter(
	                "com.mivorio.dev195447.app186059.intent.action.FEED_STARTING");
	        startFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        startReceiver = new RSSStartReceiver(this);
	        registerReceiver(startReceiver, startFilter);
		}
	}

	/**
	 * Starts a fetch only when none is in flight, which is signalled by responseReceiver being
	 * set. A forced refresh always fetches; otherwise it fetches when last_update is null, empty,
	 * unparseable or more than five minutes old. Before fetching it clears last_update, so a fetch
	 * cut off before the receiver stamps the time (onPause stops the service and unregisters the
	 * receiver) is retried on the next call.
	 */
	public final void requestFeed(boolean refresh) {
		if (responseReceiver == null) {
			if ((feedUrl != null) && (!feedUrl.equals(""))) {

				final ContentResolver cr = getContentResolver();

				ContentValues channels = new ContentValues();
				channels.put("title", feedUrl);
				channels.put("link", feedUrl);
				// The returned channel URI is read back for its last_update column, and its
				// trailing id becomes channelId; if the row cannot be read, no fetch starts.
				final Uri channelInsert = cr.insert(ChannelsTable.CONTENT_URI, channels);

				final String now = FeedDateUtils.getCurrentDate();

				boolean shouldRefresh = false;

				Cursor channelCursor = cr.query(channelInsert, null, null, null, null);
				if ((channelCursor != null) && channelCursor.moveToFirst()) {
					channelId = ContentUris.parseId(channelInsert);

					if (refresh) {
						shouldRefresh = true;
					} else {
						final String lastUpdateDate = channelCursor.getString(channelCursor
								.getColumnIndexOrThrow("last_update"));

						if ((lastUpdateDate == null) || (lastUpdateDate.equals(""))) {
							shouldRefresh = true;
						} else {
							final Date lastUpdate = FeedDateUtils.parseDate(lastUpdateDate);
							if (lastUpdate == null) {
								shouldRefresh = true;
							} else {
								// A fetch starts when the last update plus five minutes is before
								// now. For a last update at 10:00 the threshold is 10:05: at 10:04
								// compareTo is positive and nothing happens, while at 10:06 it is
								// negative and a fetch starts.
								final Calendar cal = Calendar.getInstance();
								cal.setTime(lastUpdate);
								cal.add(Calendar.MINUTE, 5);
								final Date updateThreshold = cal.getTime();
								final Date currentDate = FeedDateUtils.parseDate(now);

								// Starts at -1 so that a refresh still happens when either date
								// fails to parse.
								int datesCompared = -1;
								if ((updateThreshold != null) && (currentDate != null)) {
									datesCompared = updateThreshold.compareTo(currentDate);
								}

								if (datesCompared < 0) {
									shouldRefresh = true;
								}
							}
						}
					}
				}
				if (channelCursor != null) {
					channelCursor.close();
				}

				if (shouldRefresh) {
					// Only automatic fetches put the pull-to-refresh list into its refreshing
					// state here; forced ones skip this step.
					if (!refresh) {
						if (pullRefreshList != null) {
							pullRefreshList.setRefreshing();
						}
					}

					final IntentFilter filter = new IntentFilter(
							"com.mivorio.dev195447.app186059.intent.action.FEED_PROCESSED");
					filter.addCategory(Intent.CATEGORY_DEFAULT);
					// Registered before the service is started, so the FEED_PROCESSED broadcast
					// has a listener, and while it is set, further requestFeed calls return at
					// once.
					responseReceiver = new RSSResponseReceiver(this);
					registerReceiver(responseReceiver, filter);

					ContentValues channel = new ContentValues();
					channel.put("last_update", "");
					cr.update(ChannelsTable.CONTENT_URI, channel,
							"_id" + "=?", new String[] { channelId + "" });

					// The service receives the URL, the channel id and both flags as extras;
					// RSSResponseReceiver later matches the service's broadcast by that same URL.
					Intent rssIntent = new Intent(this, RssService.class);
					rssIntent.putExtra("URL", feedUrl);
					rssIntent.putExtra("CHANNEL_ID", channelId);
					rssIntent.putExtra("MEDIA_SUPPORT", mediaSupport);
                    rssIntent.putExtra("YOU_TUBE_FEED", youTubeFeed);
					startService(rssIntent);
				} else {
					unregisterResponseReceiver();
				}
			}
		}
	}

	/**
	 * Returns the first non-empty value among content, description and summary; a null summary
	 * yields "", so the result is never null.
	 */
	private static String getItemDescription(Cursor cursor) {
		String description = cursor.getString(cursor
				.getColumnIndexOrThrow("content"));

		if ((description == null) || (description.equals(""))) {
			description = cursor.getString(cursor
					.getColumnIndexOrThrow("description"));
		}
		if ((description == null) || (description.equals(""))) {
			description = cursor.getString(cursor
					.getColumnIndexOrThrow("summary"));

			if (description == null) {
				description = "";
			}
		}
		return description;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = null;

		// Header rows give a negative itemPosition, and those taps only reach the superclass call.
		final int itemPosition = position + positionOffset;

		if (itemPosition >= 0) {
			feedCursor.moveToPosition(itemPosition);

			final String link = feedCursor.getString(feedCursor
					.getColumnIndexOrThrow("link"));

            if (youTubeFeed) {
                String mediaLink = feedCursor.getString(feedCursor.getColumnIndexOrThrow("media_link"));
                if ((mediaLink == null) || mediaLink.equals("")) {
                    mediaLink = link;
                }

                // The video id comes from the link's v parameter. With an id, a vnd.youtube intent
                // is tried and replaced by viewing the link if no activity resolves it. Without
                // one, the media link is viewed, or the link itself when the media link is empty.
                final Uri uri = Uri.parse(link);
                final String feedVideoId = uri.getQueryParameter("v");
                if (feedVideoId != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + feedVideoId));
                    intent.putExtra("VIDEO_ID", feedVideoId);
                    final int matchedApps = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
                    if (matchedApps == 0) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    }
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaLink));
                }
            } else {
    			switch (clickAction) {
    			case OPEN_LINK_IN_BROWSER:
    				// The browser path launches on its own, so intent stays null and nothing more
    				// is started; a missing browser shows a short toast instead.
    				try {
    					BrowserLauncher.openUrl(this, link);
    				} catch (ActivityNotFoundException e) {
    					Toast.makeText(this, "Error loading URL", Toast.LENGTH_SHORT)
    							.show();
    				}
    				intent = null;
    				break;
    			case OPEN_LINK_IN_APP:
    				// The two in-app cases build the same intent and differ only in the
    				// OPEN_LINK_IN_APP flag. CLEAR_TOP reuses a running RSSContentActivity in the
    				// task by closing the activities above it.
    				intent = new Intent(this, RSSContentActivity.class);
    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.putExtra(
    						"title",
    						feedCursor.getString(feedCursor
    								.getColumnIndexOrThrow("title")));
    				intent.putExtra("link", link);
    				intent.putExtra("description", getItemDescription(feedCursor));
    				intent.putExtra("OPEN_LINK_IN_APP", true);
    				intent.putExtra("POSITION", itemPosition);
    				intent.putExtra("CHANNELID", channelId);
    				break;
    			case SHOW_RSS_CONTENT:
    				intent = new Intent(this, RSSContentActivity.class);
    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.putExtra(
    						"title",
    						feedCursor.getString(feedCursor
    								.getColumnIndexOrThrow("title")));
    				intent.putExtra("link", link);
    				intent.putExtra("description", getItemDescription(feedCursor));
    				intent.putExtra("OPEN_LINK_IN_APP", false);
    				intent.putExtra("POSITION", itemPosition);
    				intent.putExtra("CHANNELID", channelId);
    				break;
    			}
            }

			if (intent != null) {
				try {
					startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					if (youTubeFeed) {
                        final Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(link));
                        try {
                            startActivity(linkIntent);
                        } catch (Exception e2) {}
                    }
				}
			}
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Id 0 is the About dialog; every other id goes to the superclass.
		case 0: // About dialog
			dialog = AboutDialog.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.rss_list_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);

		// A refresh that began before the menu existed left refreshPending set, so the spinner is
		// shown now.
		refreshMenuItem = menu.findItem(R.id.refresh);

		if (refreshPending) {
			showRefreshing();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;

		switch (menuItem.getItemId()) {
		// The menu refresh forces a fetch past the five-minute check, but it still does nothing
		// while a fetch is already in flight.
		case R.id.refresh:
			requestFeed(true);
			handled = true;
			break;
		default:
			if (ThemeHelper.handleOptionsItem(this, menuItem)) {
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(menuItem);
			}
			break;
		}

		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThemeHelper.updateActionBar(getSupportActionBar(), themeId);
	}

	private Parcelable listState = null;
	/**
	 * Added to a list position to get a cursor row. onCreate lowers it once for the
	 * pull-to-refresh header and once more when the extra header view is added, so with both it is
	 * -2 and list position 2 reads cursor row 0.
	 */
	private int positionOffset = 0;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ListView list = null;
		if (pullRefreshList != null) {
			list = pullRefreshList.getRefreshableView();
			listState = list.onSaveInstanceState();
		}

		outState.putParcelable("listState", listState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Kept until onResume, which applies it to the list once and then clears it.
		listState = savedInstanceState.getParcelable("listState");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-registers the start receiver dropped in onPause and re-checks the feed. Right after
		// onCreate has started a fetch, this call finds responseReceiver set and does nothing.
		registerStartReceiver();

		if (listState != null) {
			ListView list = null;
			if (pullRefreshList != null) {
				list = pullRefreshList.getRefreshableView();
				list.onRestoreInstanceState(listState);
			}
			listState = null;
		}

		requestFeed(false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both receivers are unregistered here so that neither stays registered while paused, and
		// the service is stopped. A fetch in progress is abandoned with last_update left empty, so
		// the next requestFeed starts it again.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}

		unregisterResponseReceiver();

		hideRefreshing();

		final Intent srv = new Intent(this, RssService.class);
		stopService(srv);
	}

	/**
	 * When the menu is not inflated yet, the request is remembered in refreshPending instead.
	 */
	protected final void showRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	/**
	 * Clears both spinners, the action view and the pull-to-refresh header, as well as any pending
	 * request.
	 */
	protected final void hideRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		if (pullRefreshList != null) {
			pullRefreshList.onRefreshComplete();
		}

		refreshPending = false;
	}

	/**
	 * Shares the item's link followed by ": " as plain text, or empty text when the link is empty;
	 * header positions are skipped just as in onListItemClick.
	 */
	protected final void shareItem(int position) {
		position += positionOffset;

		if (position >= 0) {
			feedCursor.moveToPosition(position);

			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			String link = feedCursor.getString(feedCursor
					.getColumnIndexOrThrow("link"));

			if (!link.equals("")) {
				link = link + ": ";
			}

			intent.putExtra(Intent.EXTRA_TEXT, link);

			startActivity(Intent.createChooser(intent,
					getString(R.string.share_using)));
		}
	}

	/**
	 * Registered only while a fetch started by requestFeed is running. A FEED_STARTING action
	 * shows the spinner without any URL check. A broadcast for this feedUrl with STARTING true
	 * also shows the spinner; any other broadcast for this feedUrl ends the fetch. Ending it hides
	 * the spinners, requeries the cursor, unregisters this receiver and sets last_update to now,
	 * which the five-minute check then reads.
	 */
	public static class RSSResponseReceiver extends BroadcastReceiver {

		final Youtube20117 activity;

		public RSSResponseReceiver(Youtube20117 _activity) {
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
						activity.hideRefreshing();
						activity.feedCursor.requery();
						activity.unregisterResponseReceiver();

						final String now = FeedDateUtils.getCurrentDate();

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

	/**
	 * Shows the spinner whenever a fetch for this feedUrl announces its start, whether or not this
	 * activity requested it.
	 */
	public static class RSSStartReceiver extends BroadcastReceiver {

		final Youtube20117 activity;

		public RSSStartReceiver(Youtube20117 _activity) {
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
}
