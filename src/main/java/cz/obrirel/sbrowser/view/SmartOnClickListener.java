/*
 * A click listener that forwards a click to onSmartClick only when Utils.isExpiredNano accepts the
 * time since the last forwarded click, checked against a 1 s window.
 */
package cz.obrirel.sbrowser.view;

import android.view.View;

import cz.obrirel.sbrowser.helper.Utils;

public abstract class SmartOnClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL_NS = 1_000_000_000;
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        if (Utils.isExpiredNano(lastClickTime, CLICK_INTERVAL_NS)) {
            // The timestamp is updated only for clicks that pass, so rejected taps do not extend
            // the window.
            lastClickTime = System.nanoTime();
            onSmartClick(v);
        }
    }

    public abstract void onSmartClick(View v);
}
