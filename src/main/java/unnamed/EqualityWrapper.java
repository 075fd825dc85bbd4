/*
 * Wraps an Impl built from the constructor arguments. Equality defers to Impl.equals, while the
 * hash uses only impl.value.
 */
package unnamed;

import java.util.ArrayList;

public final class EqualityWrapper {
	public final Impl impl;

	public EqualityWrapper(
		int width,
		ArrayList items,
		Listener valueA,
		Scheduler scheduler
	) {
		impl = new Impl(width, items, valueA, scheduler);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof EqualityWrapper)) {
			return false;
		}
		Impl implOther = ((EqualityWrapper) other).impl;
		return impl.equals(implOther);
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException if impl.value is null.
		return impl.value.hashCode();
	}
}
