package cz.obrirel.sbrowser.actionbar.addressbar;

import android.view.View;

/**
 * This handler responds to hide/unhide ratio changes and updates visibility and alpha of
 * Unpacked and Wrapped address bar views accordingly.
 */
class HidingHandler {

    private final View addressBarUnpacked;
    private final View addressBarWrapped;

    /**
     * Current hiding ratio. At 0 only the wrapped view is shown, at 1 only the unpacked view.
     */
    private float currentRatio = 1;

    HidingHandler(View addressBarUnpacked, View addressBarWrapped) {
        this.addressBarUnpacked = addressBarUnpacked;
        this.addressBarWrapped = addressBarWrapped;
    }

    /**
     * -1 lies outside the 0..1 range, so the equality guard in setHiding cannot skip, and
     * visibility and alpha are all reapplied.
     */
    void refreshHiding() {
        //Reset the stored ratio so that the same ratio is applied again
        float ratio = currentRatio;
        currentRatio = -1;
        setHiding(ratio);
    }

    void setHiding(float ratio) {
        // A null unpacked view makes this a no-op. The wrapped view is not checked.
        if (addressBarUnpacked == null) {
            return;
        }

        if (currentRatio == ratio) {
            return;
        }

        currentRatio = ratio;

        // A ratio strictly between 0 and 1 shows both views. For example, 0.25 gives the unpacked
        // view alpha 0.25 and the wrapped view alpha 0.75.
        if (currentRatio == 0) {
            //Hide unpacked view
            addressBarUnpacked.setVisibility(View.GONE);
        } else if (addressBarUnpacked.getVisibility() != View.VISIBLE) {
            addressBarUnpacked.setVisibility(View.VISIBLE);
        }

        if (currentRatio == 1) {
            //Hide wrapped view
            addressBarWrapped.setVisibility(View.GONE);
        } else if (addressBarWrapped.getVisibility() != View.VISIBLE) {
            addressBarWrapped.setVisibility(View.VISIBLE);
        }

        //Update alpha by ratio value
        addressBarUnpacked.setAlpha(ratio);
        addressBarWrapped.setAlpha(1 - ratio);
    }
}
