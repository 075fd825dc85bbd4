package unnamed;

import android.os.IBinder;

/**
 * Binder proxy that passes its binder, descriptor and code unchanged to BinderProxyBase.
 */
public final class RemoteBinderProxy extends BinderProxyBase {
   public RemoteBinderProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
