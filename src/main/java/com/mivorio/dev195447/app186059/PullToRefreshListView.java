/*
 * Wraps a ListView in a FrameLayout and drives a pull-to-refresh header through its top padding: a
 * negative offset hides the header, and the drag distance shrinks that offset. The touch listener
 * records where a drag starts when the list is at its top, switches the header text once the drag
 * passes the header's height, and on release either calls the listener or snaps the header closed.
 * While refreshing, touches pass to the list unhandled until the owner calls onRefreshComplete.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView (id android.R.id.list) whose first header row is the pull header. Dragging the list
 * down from its top past the header's height and letting go starts a refresh.
 */
public class PullToRefreshListView extends FrameLayout implements View.OnTouchListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final ListView list;
	private final TextView header;
	private final int headerHeight;
	private final int headerPaddingTop;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * -1 means no drag in progress; any y of 0 or more is a valid start.
	 */
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		list.setId(android.R.id.list);
		header = (TextView) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, list, false);
		// Measured with unspecified specs before any layout, so headerHeight is the header's
		// natural height, padding included.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Kept so offsets are added to the layout's own top padding rather than replacing it.
		headerPaddingTop = header.getPaddingTop();
		list.addHeaderView(header);
		list.setOnTouchListener(this);
		addView(list);
		// Starts hidden, showing the pull text.
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public ListView getRefreshableView() {
		return list;
	}

	/**
	 * Shows the header as refreshing.
	 */
	public void setRefreshing() {
		refreshing = true;
		setHeader(0, R.string.pull_to_refresh_refreshing);
	}

	/**
	 * Ends refreshing and hides the header.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		setHeader(-headerHeight, R.string.pull_to_refresh_pull);
	}

	/**
	 * Shifts the header's top by offset: -headerHeight hides it, 0 shows it whole.
	 */
	private void setHeader(int offset, int textId) {
		header.setPadding(0, headerPaddingTop + offset, 0, header.getPaddingBottom());
		header.setText(textId);
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// Computed before the switch, but used only when startY is 0 or more.
		final float pulled = event.getY() - startY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it begins while the pull header, position 0, is the first
			// visible row.
			startY = (list.getFirstVisiblePosition() == 0) ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0) {
				// For example, with headerHeight 60 a 20px pull gives offset -40, so 20px of the
				// header show; past 60px the text switches to the release prompt.
				setHeader((int) Math.max(0, pulled) - headerHeight, (pulled > headerHeight) ? R.string.pull_to_refresh_release
						: R.string.pull_to_refresh_pull);
			}
			break;
		case MotionEvent.ACTION_UP:
			if ((startY >= 0) && (pulled > headerHeight) && (refreshListener != null)) {
				setRefreshing();
				refreshListener.onRefresh();
			} else {
				onRefreshComplete();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			startY = -1;
			break;
		}
		// Always false, so the ListView still scrolls and handles clicks itself.
		return false;
	}
}
