/*
 * Routes one back-invoked event to a single handler chosen by kind at construction, casting target
 * to the type that kind expects.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

public final class BackInvokeCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackInvokeCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (kind) {
            // Only kind 0 tolerates a null target; every other kind casts and calls directly, so a
            // null or wrongly typed target throws.
            case 0:
                Function0 function0 = (Function0)target;
                if (function0 != null) {
                    function0.invoke();
                }
                break;
            case 1:
                ((BackPressedHost) target).onBackPressed();
                break;
            case 2:
                ((BackGestureHandler) target).handleBack();
                break;
            case 3:
                ((BackNavigationHandler) target).handleBack();
                break;
            // Any kind outside 0 to 3, negatives included, treats target as a Runnable.
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
