package cz.obrirel.sbrowser.krasty.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen's orientation changes. It registers itself on the given context
 * when made; the owner unregisters it from that same context.
 */
public class ScreenOrientationReceiver extends BroadcastReceiver {

    public interface OrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationChangeListener listener;
    private int orientation;

    public ScreenOrientationReceiver(Context context, OrientationChangeListener listener) {
        this.listener = listener;
        this.orientation = context.getResources().getConfiguration().orientation;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    /**
     * A configuration change that keeps the orientation (locale, font size, ...) is not passed on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int current = context.getResources().getConfiguration().orientation;
        if (current != orientation) {
            orientation = current;
            listener.onOrientationChanged(current);
        }
    }
}
