/*
 * Final subclass that hands a binder, string and int to BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle extends BinderProxyBase {
    public BinderHandle(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
