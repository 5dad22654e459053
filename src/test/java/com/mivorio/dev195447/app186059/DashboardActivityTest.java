/*
 * Robolectric test that builds the dashboard and checks the single cell's title, subtitle
 * visibility, icon and tap target. The icon check waits for ImageLoader's background thread, then
 * idles the main looper so the posted callback runs before the drawables are compared.
 */
package com.mivorio.dev195447.app186059;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
	@Test
	public void gridShowsTheScreenAndOpensIt() throws Exception {
		final DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.dashboard_grid);
		final View cell = grid.getChildAt(0);
		assertEquals(1, grid.getCount());
		assertEquals("Videos", ((TextView) cell.findViewById(R.id.dashboard_title)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.dashboard_subtitle).getVisibility());

		// The icon comes through ImageLoader's cache once its thread has run.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame checks identity: the cell holds the very drawable cached for position 0.
		assertSame(ImageLoader.getInstance(activity).cache.getDrawable(0),
				((ImageView) cell.findViewById(R.id.dashboard_thumbnail)).getDrawable());

		// Any position would do, since onItemClick ignores it.
		shadowOf(grid).performItemClick(0);
		assertEquals(Youtube20117.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
