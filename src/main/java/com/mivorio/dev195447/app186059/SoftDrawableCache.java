/*
 * Maps positions to soft references to drawables, which lets the collector drop them under memory
 * pressure. A key outlives its cleared referent, so containsDrawable can be true while getDrawable
 * yields null.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftDrawableCache implements DrawableCache {
	private final HashMap cache = new HashMap();
	
	@Override
	public final Drawable getDrawable(int position) {
		final SoftReference ref = (SoftReference) cache.get(position);
		return (Drawable) ref.get();
	}
	
	@Override
	public final boolean containsDrawable(int position) {
		return cache.containsKey(position);
	}
	
	@Override
	public final void putDrawable(int position, Drawable drawable) {
		cache.put(position, new SoftReference(drawable));
	}
}
