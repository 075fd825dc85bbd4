/*
 * Holds one process-wide SpeedNavigation that wraps a single SpeedNavigationView and remembers the
 * layout it is attached to, so the view can be moved to another layout or detached when the
 * instance is dropped. The view's visibility is the shown state; showing reloads its data and
 * hiding keeps its layout space.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView;

public class SpeedNavigation
{
    private static SpeedNavigation instance = null;

    public static final int DEFAULT_COLOR = 0xFF7F7F7F;

    private final SpeedNavigationView speedNavigationView;
    private ViewGroup rootLayout = null;

    /**
     * Created on the first call with that call's context; later contexts are ignored until
     * removeInstance resets it.
     */
    public static SpeedNavigation getInstance(Context context)
    {
        if (instance == null) {
            instance = new SpeedNavigation(context);
        }
        return instance;
    }

    public static void removeInstance()
    {
        if (instance == null)
            return;

        if (instance.rootLayout != null)
            instance.rootLayout.removeView(instance.speedNavigationView);

        instance = null;
    }

    private SpeedNavigation(Context context)
    {
        speedNavigationView = new SpeedNavigationView(context);
    }

    public void addToLayout(ViewGroup rootLayout,
                            SpeedNavigationListener listener,
                            SpeedNavigationActionListener actionoListener)
    {
        // A view can have only one parent, and addView throws if it still has one, so the view
        // leaves its earlier layout first.
        if (this.rootLayout != null)
            this.rootLayout.removeView(speedNavigationView);

        this.rootLayout = rootLayout;
        rootLayout.addView(speedNavigationView);
        speedNavigationView.setListener(listener);
        speedNavigationView.setActionListener(actionoListener);
    }

    public void updateGUI() {
        speedNavigationView.updateGUI();
    }

    public void show(boolean focusQueryInput)
    {
        boolean alreadyShown = speedNavigationView.getVisibility() == View.VISIBLE;
        speedNavigationView.setVisibility(View.VISIBLE);
        if(alreadyShown && focusQueryInput){
            //do not reload data if the speed navigatin is already shown and we are about to focus query editText
            return;
        }

        reload();
    }

    public void hide()
    {
        // INVISIBLE rather than GONE keeps the view's layout space, while isShown then reports
        // false because only VISIBLE counts.
        speedNavigationView.setVisibility(View.INVISIBLE);
    }

    public boolean isShown()
    {
        return speedNavigationView.getVisibility() == View.VISIBLE;
    }

    public void reload() {
        speedNavigationView.reload();
    }

    public void reload(boolean animate) {
        speedNavigationView.reload(animate);
    }

    public boolean onBackedPressed()
    {
        return speedNavigationView.backedPressed();
    }

    public boolean isSpeedNavigationInActionMode() {
        // Any action mode value other than -1 counts as active.
        return speedNavigationView.getActionMode() != -1;
    }

    public void cancelActionMode() {
        speedNavigationView.cancelActionMode();
    }
}
