/*
 * Routes one-argument change callbacks from the advert-config, secret-preference and user-report
 * widgets to static handlers, passing along the stored function and state holder. The integer id
 * chosen at construction picks both the handler and the type the argument is cast to.
 */
package unnamed;

import cz.obrirel.emailclient.userreport.view.widgets.UserReportMessageItemKt;
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment;
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigBottomSheetKt;

import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1 {
    public final Function1 $context;
    public final StateHolder $callback$delegate;
    public final int $r8$classId;

    /**
     * The two-argument constructor always sets id 2, the checkbox handler, which takes the state
     * holder before the function.
     */
    public DispatchFunction(StateHolder stateHolder, Function1 function1) {
        this.$r8$classId = 2;
        this.$callback$delegate = stateHolder;
        this.$context = function1;
    }

    public DispatchFunction(Function1 function1, StateHolder stateHolder, int i) {
        this.$r8$classId = i;
        this.$context = function1;
        this.$callback$delegate = stateHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        // Ids 0, 1 and 3 cast the argument to String. Id 2 unboxes a Boolean, so null throws
        // NullPointerException. Any other id expects a ReportFieldValue.
        switch (this.$r8$classId) {
            case 0: {
                String it = (String) obj;
                return AdvertConfigBottomSheetKt.onTextChange(this.$context, this.$callback$delegate, it);
            }
            case 1: {
                String it = (String) obj;
                return AdvertConfigBottomSheetKt.onNumberChange(this.$context, this.$callback$delegate, it);
            }
            case 2: {
                boolean checked = (Boolean) obj;
                return SecretPreferencesFragment.onCheckedChange(this.$callback$delegate, this.$context, checked);
            }
            case 3: {
                String it = (String) obj;
                return SecretPreferencesFragment.onTextChange(this.$context, this.$callback$delegate, it);
            }
            default: {
                ReportFieldValue changedValue = (ReportFieldValue) obj;
                return UserReportMessageItemKt.onValueChange(this.$context, this.$callback$delegate, changedValue);
            }
        }
    }
}
