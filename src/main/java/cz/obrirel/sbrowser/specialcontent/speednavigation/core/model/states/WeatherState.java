/*
 * Result of loading weather: either a bare state with no item, or an item that implies FINISH.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationWeatherItem;

public class WeatherState {

    public final SpeedNavigationFinalState.State state;
    public final SpeedNavigationWeatherItem item;

    public WeatherState(SpeedNavigationFinalState.State state) {
        this.state = state;
        this.item = null;
    }

    /**
     * Supplying the item fixes the state to FINISH; the other constructor leaves item null.
     */
    public WeatherState(SpeedNavigationWeatherItem item) {
        this.item = item;
        state = SpeedNavigationFinalState.State.FINISH;
    }
}
