/*
 * Stores one metadata record per page URL describing an icon lookup; records can be found by URL
 * or by the hash used to name icon files, and expire by age.
 */
package cz.obrirel.sbrowser.common.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface IconatorMetadataCache {
    void clear();

    void save(@NonNull String url, @NonNull String iconUrl);

    void save(IconatorMetadata iconatorMetadata);

    @Nullable
    List<IconatorMetadata> get();

    @Nullable
    IconatorMetadata getByUrl(String url);

    @Nullable
    IconatorMetadata getByHash(String hash);

    void remove(IconatorMetadata metadata);

    void cleanOldMetadata(long threshold);
}
