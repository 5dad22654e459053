/*
 * Long-press handler that forwards the pressed list position, header rows included, to
 * Youtube20117.shareItem.
 */
package com.mivorio.dev195447.app186059;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shares the long-pressed item.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Youtube20117 activity;

	ItemLongClickListener(Youtube20117 _activity) {
		activity = _activity;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		activity.shareItem(position);
		// Returning true consumes the press, so no click follows it.
		return true;
	}
}
