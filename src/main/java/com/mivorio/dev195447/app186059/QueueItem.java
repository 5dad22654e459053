/*
 * One pending load request: the position to load and the callback to notify.
 */
package com.mivorio.dev195447.app186059;

final class QueueItem {
	public int position;
	public DrawableCallback callback;
	
	final ImageLoader owner;
	
	QueueItem(ImageLoader _owner) {
		owner = _owner;
	}
}
