/*
 * Marker interface for a binder-backed remote service that adds nothing to IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
