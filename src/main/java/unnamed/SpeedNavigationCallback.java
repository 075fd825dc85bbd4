/*
 * Function1 that routes an incoming value to one of three static SpeedNavigationView handlers by
 * kind. Kind 0 takes a SpeedNavigationState, kind 1 a SpeedNavigationFinalState, and any other
 * kind a Long scroll-map value. The handler's return value is passed back unchanged.
 */
package unnamed;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationFinalState;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationState;
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView;

import kotlin.jvm.functions.Function1;

public final class SpeedNavigationCallback implements Function1 {
    public final int kind;
    public final SpeedNavigationView view;

    public SpeedNavigationCallback(SpeedNavigationView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        SpeedNavigationView view = this.view;
        // The argument's type must match the kind chosen at construction, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return SpeedNavigationView.onSpeedNavigationStateChanged(view, (SpeedNavigationState) o);
            case 1:
                return SpeedNavigationView.onFinalStateChanged(view, (SpeedNavigationFinalState) o);
            default:
                return SpeedNavigationView.onScrollMapChanged(view, (Long) o);
        }
    }
}
