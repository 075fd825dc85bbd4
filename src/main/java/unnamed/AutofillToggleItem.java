/*
 * Fills semantics for a toggle item that also feeds autofill. It publishes the toggle state, marks
 * the value type as a toggle, stores an AutofillValue built from whether the state is On, and
 * installs a click action. The constructor passes every argument straight to DragHandler.
 */
package unnamed;

import android.view.autofill.AutofillValue;

import kotlin.jvm.functions.Function0;

public final class AutofillToggleItem extends DragHandler {
    public ToggleState toggleState;

    @Override
    public final void fillSemantics(SemanticsScope semantics) {
        SemanticsUtils.setToggleState(semantics, toggleState);
        ActionValue actionValue = ActionValues.TOGGLE;
        ScoreKey actionKey = ScoreKeys.VALUE_TYPE;
        PropertyKey[] keys = SemanticsUtils.PROPERTY_KEYS;
        PropertyKey key = keys[9];
        semantics.set(actionKey, actionValue);
        // Only ToggleState.On counts as checked; every other state produces an unchecked autofill
        // value.
        boolean checked = this.toggleState == ToggleState.On;
        ValueWrapper valueWrapper = new ValueWrapper(AutofillValue.forToggle(checked));
        ScoreKey toggleKey = ScoreKeys.AUTOFILL_VALUE;
        PropertyKey key2 = keys[10];
        semantics.set(toggleKey, valueWrapper);
        SemanticsUtils.setClickAction(semantics, new ActionHandler(semantics, 2));
    }

    public AutofillToggleItem(ItemContext context, ItemIndication indication, boolean enabled, boolean visible, String text, ItemDefinition definition, Function0 callback) {
        super(context, indication, enabled, visible, text, definition, callback);
    }
}
