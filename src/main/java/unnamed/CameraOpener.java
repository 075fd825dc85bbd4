/*
 * Single-method callback that opens a camera for a CompleterState and may throw a camera-access or
 * closed-surface exception.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.impl.DeferrableSurface$SurfaceClosedException;

public interface CameraOpener {
    Object openCamera(CompleterState completerState) throws CameraAccessExceptionCompat, DeferrableSurface$SurfaceClosedException;
}
