/*
 * Pairs the tile state with the article state to describe one phase of speed navigation
 * initialization.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states;

/**
 * Model that represent the phase of initialization Speed Navigation
 **/
public class SpeedNavigationFinalState {

    public enum State {
        /**
         * Phase values shared by ArticleState and WeatherState.
         */
        LOAD, FINISH, ERROR, EMPTY
    }

    public final SpeedNavigationState speedNavigationState;
    public final ArticleState articleState;

    public SpeedNavigationFinalState(SpeedNavigationState speedNavigationState, ArticleState articleState) {
        this.speedNavigationState = speedNavigationState;
        this.articleState = articleState;
    }
}
