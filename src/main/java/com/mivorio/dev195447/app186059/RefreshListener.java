/*
 * Bridges the pull gesture to Youtube20117.requestFeed, passing true every time.
 */
package com.mivorio.dev195447.app186059;

/**
 * Fetches the feed again when the list is pulled down.
 */
final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
	final Youtube20117 activity;

	RefreshListener(Youtube20117 _activity) {
		activity = _activity;
	}

	public final void onRefresh() {
		activity.requestFeed(true);
	}
}
