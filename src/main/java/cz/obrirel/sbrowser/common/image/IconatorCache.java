/*
 * Contract for storing site icons by page URL together with metadata about how each icon was
 * found; loadImage is declared non-null but either half of its pair may be null.
 */
package cz.obrirel.sbrowser.common.image;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IconatorCache {
    boolean hasCache(@NonNull String url);
    boolean hasMetadata(@NonNull String url);
    @NonNull
    Pair<Bitmap, IconatorMetadata> loadImage(@NonNull String url);
    void saveImage(@Nullable Bitmap bitmap, @NonNull String url, String iconUrl, int statusCode);
    void cleanOldFiles(long validityMs);
    void removeImage(@NonNull String path);
}
