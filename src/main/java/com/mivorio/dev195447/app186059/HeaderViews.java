/*
 * Inflates rss_list_header without a parent, ready for a list's addHeaderView.
 */
package com.mivorio.dev195447.app186059;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The feed header row above the items.
 */
final class HeaderViews {
	static View createHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.rss_list_header, null);
	}
}
