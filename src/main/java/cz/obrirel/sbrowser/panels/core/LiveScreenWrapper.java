package cz.obrirel.sbrowser.panels.core;

import android.graphics.Bitmap;
import android.view.View;

import cz.obrirel.sbrowser.helper.Utils;

public class LiveScreenWrapper {

    /**
     * 10,000,000,000 ns is 10 s.
     */
    private static final long LIVE_SCREEN_EXPIRATION_NANO = 10000000000L; //10sec

    // source url of webPanel.
    private final String url;
    // Time when live screen was captured as nano seconds
    private final long capturedNano;
    // Bitmap data
    private Bitmap liveScreen;
    // X coordinate of scroll when live screen was generated.
    private int scrollX;
    // Y coordinate of scroll when live screen was generated.
    private int scrollY;

    public LiveScreenWrapper(final Bitmap liveScreen, final String url, final View webView) {
        this.liveScreen = liveScreen;
        this.url = url;
        // nanoTime is monotonic, so the age of the capture is not affected by wall-clock changes.
        this.capturedNano = System.nanoTime();
        initializeScrollPositions(webView);
    }

    /**
     * A null view always counts as changed.
     */
    private boolean doScrollCoordinatesDiffer(View webView) {
        if (webView != null) {
            return scrollX != webView.getScrollX() |
                    scrollY != webView.getScrollY();
        } else {
            return true;
        }
    }

    /**
     * @param webView (nullable)
     */
    private void initializeScrollPositions(View webView) {
        if (webView != null) {
            scrollX = webView.getScrollX();
            scrollY = webView.getScrollY();
        } else {
            // -1 marks that no view was available when the screen was captured.
            scrollX = -1;
            scrollY = -1;
        }
    }

    public Bitmap getLiveScreen() {
        return liveScreen;
    }

    /**
     * The field is cleared after recycling, so a second call does nothing and getLiveScreen then
     * returns null.
     */
    public void recycleLiveScreen() {
        if (liveScreen != null) {
            Utils.recycleBitmap(liveScreen);
            this.liveScreen = null;
        }
    }

    public boolean shouldGenerateLiveScreen(String newUrl, View webView) {
        // The non-short-circuit | evaluates all three checks. A new capture is needed when the URL
        // changed, when more than 10 s have passed, or when the scroll position moved.
        boolean shouldGenerateWebPanel = !Utils.stringEquals(this.url, newUrl) | Utils.isExpiredNano(capturedNano, LIVE_SCREEN_EXPIRATION_NANO)
                | doScrollCoordinatesDiffer(webView);
        return shouldGenerateWebPanel;
    }
}
