/*
 * ConnectionBase subclass built from an IBinder, a name and flags, adding no behavior.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends ConnectionBase {
    public BinderConnection(IBinder binder, String name, int flags) {
        super(binder, name, flags);
    }
}
