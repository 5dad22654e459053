/*
 * Boots the app under Robolectric and renders its first screen to a PNG. It resolves the activity,
 * runs it through the full lifecycle, then drains the services it started, running each
 * synchronously and idling the main looper so their broadcasts reach the activity. Drawing waits
 * for the icon thread, so the screenshot shows the loaded state.
 */
package com.mivorio.dev195447.app186059;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as a device would and saves target/screenshot.png. It launches the
 * manifest's launcher activity (or -Dactivity=CLASS), then runs each service that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final String name = System.getProperty("activity");
		final Intent intent = (name == null)
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
		final Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

		Intent service;
		// Loops because a handled service may start another; getNextStartedService removes each
		// intent it returns.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
					.asSubclass(IntentService.class), service).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(500); // the dashboard's icon loader thread
		shadowOf(Looper.getMainLooper()).idle();

		final View decor = activity.getWindow().getDecorView();
		// Size comes from the decor view as laid out by setup(); an unlaid view would give zero,
		// and createBitmap throws for that.
		final Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screenshot));
		// The target folder must already exist; each run overwrites the file.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
