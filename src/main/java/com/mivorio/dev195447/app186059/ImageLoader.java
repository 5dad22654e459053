/*
 * Process-wide singleton that resolves dashboard icon drawables by grid position, serving repeats
 * from a soft cache and queuing misses for a background QueueRunner. Callers get either a drawable
 * at once or null, followed later by a callback on the main looper. The application context and
 * the activity_icons typed array are held through weak and soft references rather than strongly.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Loads the dashboard icons off the main thread. QueueRunner drains the queue into the cache, and
 * the handler delivers each drawable on the main thread.
 */
final class ImageLoader {
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static ImageLoader instance = null;

	final Vector queue = new Vector();
	final DrawableCache cache = new SoftDrawableCache();
	final Handler handler = new Handler(Looper.getMainLooper());
	final WeakReference contextRef;
	final SoftReference iconsRef;
	private final QueueRunner runner = new QueueRunner(this);

	private ImageLoader(Context context) {
		// Keeping the application context stops the singleton from holding the first calling
		// activity alive.
		contextRef = new WeakReference(context.getApplicationContext());
		iconsRef = new SoftReference(context.getResources().obtainTypedArray(R.array.activity_icons));
	}

	static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or queues a load for the callback and returns null.
	 */
	Drawable loadDrawable(int position, DrawableCallback callback) {
		// An entry that is present but returns null counts as a miss and is loaded again.
		if (cache.containsDrawable(position) && (cache.getDrawable(position) != null)) {
			return cache.getDrawable(position);
		}
		final QueueItem item = new QueueItem(this);
		item.position = position;
		item.callback = callback;
		// Vector synchronizes its adds, since the runner threads take items from this same queue.
		queue.add(item);
		// Each miss starts a fresh thread on the one shared runner, so several may drain the queue
		// at once.
		new Thread(runner).start();
		return null;
	}
}
