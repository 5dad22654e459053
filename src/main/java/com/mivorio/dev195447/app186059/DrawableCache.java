/*
 * Stores and looks up drawables by an int position, as the image loader uses them.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
	public Drawable getDrawable(int position);

	void putDrawable(int position, Drawable drawable);

	boolean containsDrawable(int position);
}
