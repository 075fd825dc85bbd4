package cz.obrirel.killswitch;

import cz.obrirel.killswitch.model.Action;

/**
 * Hears each action the user clicks in the killswitch dialog and the final result of a check.
 */
public interface KillswitchListener {
    void onActionClicked(Action action);

    void onKillswitchResolved(Killswitch.Result result);
}
