/*
 * Holds one row's subviews, looked up once when the row is inflated and reused when the row is
 * recycled.
 */
package com.mivorio.dev195447.app186059;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView titleView;
	TextView subtitleView;
	ImageView thumbnailView;
	int index;
	
	ViewHolder() {
		titleView = null;
		subtitleView = null;
		thumbnailView = null;
		index = 0;
	}
}
