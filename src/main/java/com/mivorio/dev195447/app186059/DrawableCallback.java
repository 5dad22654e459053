/*
 * Receives a drawable once the loader delivers it for a request.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	void onDrawableLoaded(Drawable drawable);
}
