package cz.obrirel.sbrowser.common.livedata;

/**
 * Wrapper class of {@link State} with defined state and of {@link Error} with some specific error data.
 */
public class StateWithErrorData {
    public final State state;
    public final Error error;

    /**
     * Builds a non-error result; error stays null.
     */
    public static StateWithErrorData create(int state, Object... params) {
        return new StateWithErrorData(new State(state, params));
    }

    public StateWithErrorData(State state) {
        this.state = state;
        this.error = null;
    }

    /**
     * A null state marks this result as an error.
     */
    public StateWithErrorData(Error error) {
        this.state = null;
        this.error = error;
    }
}
