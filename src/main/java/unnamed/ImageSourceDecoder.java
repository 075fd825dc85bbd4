/*
 * Builds a platform ImageDecoder source for a fetched image and wraps it in a decode request that
 * shares the permits pool. The kind of source depends on where the data lives: a system file, an
 * asset, a content descriptor, a resource of this app, or an in-memory buffer. Any other storage,
 * or a bitmap config this path does not take, yields null instead of a task.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

public final class ImageSourceDecoder implements DecoderFactory {
    public final DecodePermits pool;

    public ImageSourceDecoder(DecodePermits pool) {
        this.pool = pool;
    }

    @Override
    public final DecodeTask decode(FetchResult resource, DecodeOptions options) {
        ImageDecoder.Source source;
        Bitmap.Config bitmapConfig = Bitmaps.configOf(options);
        // Only the ARGB_8888 and HARDWARE configs go through this path, and any other config, such
        // as RGB_565, returns null right away.
        if (bitmapConfig != Bitmap.Config.ARGB_8888 && bitmapConfig != Bitmap.Config.HARDWARE) {
            return null;
        }
        Context context = options.context;
        FileSystemAccess access = resource.source;
        PackageLocation metadata;
        if (access.getFileSystem() == LocalFileSystems.SYSTEM && (metadata = access.getMetadata()) != null) {
            source = ImageDecoder.createSource(metadata.toFile());
        } else {
            StorageInfo storage = access.getStorage();
            if (storage instanceof AssetStorage) {
                source = ImageDecoder.createSource(context.getAssets(), ((AssetStorage) storage).fileName);
            } else if (storage instanceof ContentStorage) {
                ContentStorage contentStorage = (ContentStorage) storage;
                try {
                    AssetFileDescriptor assetFileDescriptor = contentStorage.descriptor;
                    // The descriptor may start partway into a file, so it is moved to its start
                    // offset before the decoder reads it. A failed seek gives no source.
                    Os.lseek(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), OsConstants.SEEK_SET);
                    source = ImageDecoder.createSource(new SwitchCallable(assetFileDescriptor, 10));
                } catch (ErrnoException unused) {
                    source = null;
                }
            } else {
                ResourceStorage resourceStorage = storage instanceof ResourceStorage ? (ResourceStorage) storage : null;
                // Resource ids are resolved only against this app's resources. A resource from
                // another package falls through to the buffer check and then to null.
                if (resourceStorage != null && resourceStorage.packageName.equals(context.getPackageName())) {
                    source = ImageDecoder.createSource(context.getResources(), resourceStorage.resId);
                } else if (storage instanceof BufferStorage) {
                    source = ImageDecoder.createSource(((BufferStorage) storage).data);
                } else {
                    source = null;
                }
            }
        }
        if (source != null) {
            return new ImageDecodeRequest(source, resource.source, options, this.pool);
        }
        return null;
    }
}
