/*
 * Pairs an integer state code with varargs params; with no params given, the array is empty rather
 * than null.
 */
package cz.obrirel.sbrowser.common.livedata;

public class State {

    public final int state;
    public final Object[] params;

    public State(int state, Object... params) {
        this.state = state;
        this.params = params;
    }
}
