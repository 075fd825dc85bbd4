/*
 * Creates a Fragment from its class name through Fragment.instantiate, using a context reached
 * through the stored host and passing no arguments.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class ContextFragmentFactory extends androidx.fragment.app.t {
	public final androidx.fragment.app.z host;

	public ContextFragmentFactory(androidx.fragment.app.z host) {
		this.host = host;
	}

	@Override
	public final Fragment a(String className) {
		return Fragment.instantiate(this.host.x.e, className, null);
	}
}
