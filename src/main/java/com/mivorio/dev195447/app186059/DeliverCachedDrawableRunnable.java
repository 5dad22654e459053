/*
 * Posted when a request's drawable is already cached. It rereads the cache when run and calls back
 * only if the soft entry has not been cleared in the meantime.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

final class DeliverCachedDrawableRunnable implements Runnable {
	
	final QueueRunner runner;
	final QueueItem item;
	
	DeliverCachedDrawableRunnable(QueueRunner _runner, QueueItem _item) {
		runner = _runner;
		item = _item;
	}
	
	public final void run() {
		if (item.callback != null) {
			Drawable drawable = runner.loader.cache.getDrawable(item.position);
			if (drawable != null) {
				item.callback.onDrawableLoaded(drawable);
			}
		}
	}
}
