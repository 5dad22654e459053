/*
 * Drains the loader's request queue. Each position is served from the cache when possible;
 * otherwise it is loaded from the icon TypedArray, cached, and its delivery is posted to the
 * loader's handler. The whole drain holds this runner's lock, so two runs on the same runner never
 * interleave.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class QueueRunner implements Runnable {
	final ImageLoader loader;
	
	QueueRunner(ImageLoader _loader) {
		loader = _loader;
	}
	
	public final void run() {
		synchronized (this) {
			QueueItem item;
			while (loader.queue.size() > 0) {
				item = (QueueItem) loader.queue.remove(0);
				if (item != null) {
					// containsDrawable alone is not enough, because a key stays in the map after
					// its soft reference is cleared, so the value is checked too.
					if (loader.cache.containsDrawable(item.position) && (loader.cache.getDrawable(item.position) != null)) {
						loader.handler.post(new DeliverCachedDrawableRunnable(this, item));
					}
					else
					{
						Context context = null;
						if (loader.contextRef != null) {
							context = (Context) loader.contextRef.get();
						}
						
						TypedArray icons = null;
						if (loader.iconsRef != null) {
							icons = (TypedArray) loader.iconsRef.get();
						}
						
						Drawable drawable = null;
						
						// A request whose context or icons are gone, or whose position is out of
						// range, is dropped with no callback.
						if ((context != null) && (icons != null) &&
								(item.position >= 0) && (item.position < icons.length())) {
							drawable = icons.getDrawable(item.position);
							if (drawable != null) {
								loader.cache.putDrawable(item.position, drawable);
								loader.handler.post(new DeliverDrawableRunnable(this, item, drawable));
							}
						}
					}
				}
			}
		}
	}
}
