/*
 * Immutable snapshot of a top margin and a WebView's horizontal and vertical scroll offsets,
 * stored in ScrollStateCache.
 */
package cz.obrirel.sbrowser.homepage;

class ScrollState {

	final int topMargin;

	final int webViewScrollX;

	final int webViewScrollY;

	ScrollState(int topMargin, int webViewScrollX, int webViewScrollY) {
		this.topMargin = topMargin;
		this.webViewScrollX = webViewScrollX;
		this.webViewScrollY = webViewScrollY;
	}

}
