/*
 * Reacts to visibility changes. Showing sets the visible state to true and installs a ShownEffect.
 * Hiding swaps in NoEffect but leaves the visible state untouched.
 */
package unnamed;

public final class VisibilityCallback extends VisibilityListener {
    public final ValueState visibleState;
    public final EffectHolder stateHolder;

    public VisibilityCallback(ValueState valueState, EffectHolder stateHolder) {
        this.visibleState = valueState;
        this.stateHolder = stateHolder;
    }

    public final void onHidden() {
        this.stateHolder.current = NoEffect.INSTANCE;
    }

    public final void onShown() {
        this.visibleState.setValue(Boolean.TRUE);
        this.stateHolder.current = new ShownEffect(true);
    }
}
