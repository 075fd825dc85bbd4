/*
 * Supplies cast options and any additional session providers, both derived from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface CastOptionsProvider {
    List getAdditionalSessionProviders(Context context);

    z91 getCastOptions(Context context);
}
