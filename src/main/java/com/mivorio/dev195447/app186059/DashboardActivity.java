/*
 * Shows the launcher grid through DashboardAdapter and sends every cell tap to Youtube20117,
 * whatever position was tapped.
 */
package com.mivorio.dev195447.app186059;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The launcher grid, one cell per activity_titles entry. Youtube20117 is the one screen there is,
 * so every cell opens it.
 */
public class DashboardActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		final GridView grid = (GridView) findViewById(R.id.dashboard_grid);
		grid.setAdapter(new DashboardAdapter(this));
		// The activity is its own item listener, so onItemClick below receives every cell tap.
		grid.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		startActivity(new Intent(this, Youtube20117.class));
	}
}
