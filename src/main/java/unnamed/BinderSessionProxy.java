/*
 * Hands a binder, an interface descriptor and a code to the shared proxy base and adds no behavior
 * of its own.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSessionProxy extends BinderProxyBase {
    public BinderSessionProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
