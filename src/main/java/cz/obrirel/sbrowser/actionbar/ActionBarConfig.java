/*
 * Chooses a preset of action bar settings from the screen's smallest width and orientation, and
 * converts its dp heights to pixels for a given context. Phone presets use a bottom bar and a
 * clear-focus button, while tablet presets show back and forward buttons instead. Whether a preset
 * uses the bottom bar is also the phone-or-tablet test.
 */
package cz.obrirel.sbrowser.actionbar;

import android.content.Context;
import android.content.res.Configuration;

import cz.obrirel.sbrowser.view.ViewUtils;

public class ActionBarConfig {
    public final boolean abBackwardBtn;
    public final boolean abForwardBtn;
    public final boolean abClearFocusBtn;
    public final boolean abUseBottomBar;
    public final int heightDp;
    public final int bottomBarHeightDp;

    /**
     * PHONE and PHONE_LAND carry identical values, as do TABLET_PORT and TABLET, so only the
     * returned instance tells them apart.
     */
    public static final ActionBarConfig PHONE = new ActionBarConfig(false, false, true, true, 72, 56);
    public static final ActionBarConfig PHONE_LAND = new ActionBarConfig(false, false, true, true, 72, 56);
    public static final ActionBarConfig TABLET_PORT = new ActionBarConfig(true, true, false, false, 72, 56);
    public static final ActionBarConfig TABLET = new ActionBarConfig(true, true, false, false, 72, 56);

    private ActionBarConfig(boolean abBackwardBtn, boolean abForwardBtn, boolean abClearFocusBtn,
                            boolean abUseBottomBar, int heightDp, int bottomBarHeightDp){
        this.abBackwardBtn = abBackwardBtn;
        this.abForwardBtn = abForwardBtn;
        this.abClearFocusBtn = abClearFocusBtn;
        this.abUseBottomBar = abUseBottomBar;
        this.heightDp = heightDp;
        this.bottomBarHeightDp = bottomBarHeightDp;
    }

    public static ActionBarConfig getConfig(Configuration configuration) {
        // For example, smallest width 800 gives TABLET; 650 gives TABLET_PORT in portrait and
        // TABLET otherwise; 400 gives PHONE_LAND in landscape and PHONE otherwise.
        if(configuration.smallestScreenWidthDp >= 720){
            return TABLET;
        } else if(configuration.smallestScreenWidthDp >= 600){
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                return TABLET_PORT;
            } else {
                return TABLET;
            }
        } else {
            if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                return PHONE_LAND;
            } else {
                return PHONE;
            }
        }
    }

    public int getAddressBarHeight(Context context){
        return ViewUtils.convetrDpToPx(context, heightDp);
    }

    // 0 if bottom bar is not used in this configuration
    public int getBottomBarHeight(Context context){
        if(abUseBottomBar){
            return ViewUtils.convetrDpToPx(context, bottomBarHeightDp);
        } else {
            return 0;
        }
    }

    public boolean isTablet(){
        // A smallest width below 600 dp always lands on a phone preset, so this returns true only
        // from 600 dp up.
        return !abUseBottomBar;
    }

    /**
     * Determines whether the app is running on tablet (true) or phone (false).
     */
    public static boolean isTablet(Context context){
        return !getConfig(context.getResources().getConfiguration()).abUseBottomBar;
    }

}
