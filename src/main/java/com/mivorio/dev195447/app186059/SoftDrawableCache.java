package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds soft references that memory pressure can clear. So containsDrawable can be true while
 * getDrawable returns null.
 */
public final class SoftDrawableCache implements DrawableCache {
	private final HashMap cache = new HashMap();
	
	@Override
	public final Drawable getDrawable(int i) {
		final SoftReference ref = (SoftReference) cache.get(i);
		return (Drawable) ref.get();
	}
	
	@Override
	public final boolean containsDrawable(int i) {
		return cache.containsKey(i);
	}
	
	@Override
	public final void putDrawable(int i, Drawable drawable) {
		cache.put(i, new SoftReference(drawable));
	}
}
