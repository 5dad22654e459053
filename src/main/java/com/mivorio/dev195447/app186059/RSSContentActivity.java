/*
 * Displays one item: the intent's title extra becomes the window title, and the description extra,
 * parsed as HTML, fills a bare TextView.
 */
package com.mivorio.dev195447.app186059;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the title and the description of one item.
 */
public class RSSContentActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));

		final TextView description = new TextView(this);
		description.setText(Html.fromHtml(getIntent().getStringExtra("description")));
		setContentView(description);
	}
}
