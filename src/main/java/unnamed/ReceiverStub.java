/*
 * Converts an IBinder into an IReceiverService: a local object registered under the fixed
 * descriptor that implements the interface is returned directly, and any other binder is wrapped
 * in a ReceiverProxy that keeps it as remote.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ReceiverStub extends Binder implements IReceiverService {
  static {
     DESCRIPTOR_VERSION = 0;
  }
  public static final int DESCRIPTOR_VERSION;
  public static IReceiverService asInterface(IBinder iBinder) {
    IInterface interf = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
    if (interf != null && interf instanceof IReceiverService) {
        return (IReceiverService)interf;
      }

    ReceiverProxy proxy = new ReceiverProxy();
        proxy.remote = iBinder;
      return (IReceiverService)proxy;
  }
}
