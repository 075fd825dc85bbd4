/*
 * Static forwarder that sets a VolumeProvider's current volume to the given level.
 */
package unnamed;

import android.media.VolumeProvider;

public abstract class VolumeProviderHelper {  
     
    public static void setCurrentVolume(VolumeProvider provider, int i) {
        provider.setCurrentVolume(i);
    }
}
