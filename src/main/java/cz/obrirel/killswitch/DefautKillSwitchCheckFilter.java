package cz.obrirel.killswitch;

import android.app.Activity;

/**
 * The filter Killswitch starts with: every resumed activity may be checked.
 */
class DefautKillSwitchCheckFilter implements Killswitch.KillSwitchStateCheckFilter {
    @Override
    public boolean canCheckAppState(Activity activity) {
        return true;
    }
}
