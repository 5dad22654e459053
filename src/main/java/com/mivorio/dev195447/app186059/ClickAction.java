/*
 * Lists the three tap behaviours for items outside the video site's feed.
 */
package com.mivorio.dev195447.app186059;

/**
 * What a tap on an item of a feed other than the video site's does.
 */
enum ClickAction {
	OPEN_LINK_IN_BROWSER, OPEN_LINK_IN_APP, SHOW_RSS_CONTENT
}
