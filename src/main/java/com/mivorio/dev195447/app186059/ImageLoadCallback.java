/*
 * Callback given to ImageLoader for one grid cell; it compares the view's tag with the position
 * captured when the load was requested.
 */
package com.mivorio.dev195447.app186059;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets a loaded dashboard icon, unless the view has been rebound to another position meanwhile.
 */
final class ImageLoadCallback implements DrawableCallback {
	final ImageView view;
	final int position;

	ImageLoadCallback(ImageView _view, int _position) {
		view = _view;
		position = _position;
	}

	public final void onDrawableLoaded(Drawable drawable) {
		// Integer.valueOf boxes the position so equals compares values; a null or different tag
		// drops the drawable.
		if (Integer.valueOf(position).equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
