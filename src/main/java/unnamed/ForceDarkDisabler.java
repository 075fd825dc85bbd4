/*
 * Singleton helper that opts a given view out of the system's automatic force-dark rendering.
 */
package unnamed;

import android.view.View;

public final class ForceDarkDisabler {
	public static final ForceDarkDisabler INSTANCE = new ForceDarkDisabler();

	public final void disableForceDark(View view) {
		view.setForceDarkAllowed(false);
	}
}
