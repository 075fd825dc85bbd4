/*
 * Lifecycle callbacks that all default to doing nothing; onPrepare returns Unit.
 */
package unnamed;

import kotlin.Unit;

public interface StartableLifecycle {
	public default Object onPrepare(Lifecycle lifecycle) {
		return Unit.INSTANCE;
	}

	public default void start() {
	}

	public default void onStop() {
	}

	public default void onDestroy() {
	}
}
