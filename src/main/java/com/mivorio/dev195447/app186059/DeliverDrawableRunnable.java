/*
 * Posted to the loader's handler to pass a freshly loaded drawable to the request's callback; it
 * holds the drawable directly, so clearing the cache cannot lose it.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

final class DeliverDrawableRunnable implements Runnable {
	
	final Drawable drawable;
	final QueueRunner runner;
	final QueueItem item;
	
	DeliverDrawableRunnable(QueueRunner _runner, QueueItem _item, Drawable _drawable) {
		runner = _runner;
		item = _item;
		drawable = _drawable;
	}
	
	public final void run() {
		if (item.callback != null) {
			item.callback.onDrawableLoaded(drawable);
		}
	}
}
