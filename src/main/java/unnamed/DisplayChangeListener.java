/*
 * Passes display changes to a DisplayTracker only for display id 0, and ignores displays being
 * added or removed.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {

    public final DisplayTracker listener;
    public final DisplayManager displayManager;

    public DisplayChangeListener(DisplayTracker listener, DisplayManager displayManager) {
        this.listener = listener;
        this.displayManager = displayManager;
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        if (displayId == 0) {
            // The display is fetched again from the manager on each change instead of being
            // cached, so the tracker gets the manager's current object.
            Display display = this.displayManager.getDisplay(0);
            DisplayTracker.updateDisplay(this.listener, display);
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {}

    @Override
    public final void onDisplayAdded(int displayId) {}
}
