/*
 * Function1 whose behavior is picked by kind; it carries a target object and an enabled flag. Kind
 * 0 applies the flag to an ItemBinding's view and indicator and returns a ClickHandler for the
 * event. Kind 1 forwards to PanelView.onHistoryActionClicked. Any other kind, which the
 * two-argument constructor sets to 2, fills a SemanticsScope for a ProgressModel.
 */
package unnamed;

import cz.obrirel.sbrowser.panels.refaktor.view.PanelView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EnabledStateLambda implements Function1 {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    /**
     * Takes kind explicitly; target must be of the type that this kind casts it to in invoke.
     */
    public EnabledStateLambda(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    public EnabledStateLambda(boolean enabled, ProgressModel target) {
        kind = 2;
        this.enabled = enabled;
        this.target = target;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        Object target = this.target;
        boolean enabled = this.enabled;
        switch (kind) {
            case 0:
                ItemBinding binding = (ItemBinding) target;
                Event event = (Event) o;
                binding.view.setEnabled(enabled);
                binding.indicator.setActive(enabled);
                return new ClickHandler(event, binding);
            case 1:
                return PanelView.onHistoryActionClicked((PanelView)target, enabled, (Integer)o);
            default:
                ProgressModel model = (ProgressModel) target;
                SemanticsScope formatter = (SemanticsScope) o;
                // A disabled model gets the DISABLED marker; an enabled one simply leaves it out.
                if (!enabled) {
                    PropertyKey[] keys = SemanticsUtils.PROPERTY_KEYS;
                    formatter.set(ScoreKeys.DISABLED, Unit.INSTANCE);
                }
                // Value rounded to two decimal places.
                String s = String.valueOf(MathUtils.round(model.progress.getValue() * 100) / 100.0f);
                PropertyKey[] keys = SemanticsUtils.PROPERTY_KEYS;
                ScoreKey valueKey = ScoreKeys.VALUE_TEXT;
                PropertyKey key = SemanticsUtils.PROPERTY_KEYS[0];
                // For example, a progress of 0.1234 scales to 12.34; if MathUtils.round yields 12,
                // the stored text is "0.12".
                formatter.set(valueKey, s);
                ProgressCallback progressCallback = new ProgressCallback(model, 1);
                // The set-progress action wraps a ProgressCallback built from the model with kind
                // 1, passing null as the first MergeEntry argument.
                formatter.set(ActionKeys.SET_PROGRESS, new MergeEntry(null, progressCallback));
                return Unit.INSTANCE;
        }
    }
}
