/*
 * Contract for suspending the handling of an Intent together with its Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface ContextIntentProcessor {
    Object processFromContext(Context context, Intent intent, SuspendContinuation continuation);
}
