/*
 * Keeps icon bitmaps as PNG files under the app's external cache and leaves the bookkeeping to an
 * IconatorMetadataCache, which maps a page URL to a metadata record. Each lookup first resolves
 * the URL through the metadata, then derives the file name from the record's key with a CRC32 hex
 * hash, so a file without matching metadata is never found by URL. Saving writes the metadata
 * before the file, and cleanup expires metadata and files separately.
 */
package cz.obrirel.sbrowser.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IconatorDiskCache implements IconatorCache {

	private final IconatorMetadataCache iconatorMetadataCache;
	private final Context appContext;
	final String ICONATOR_CASH_PATH = "iconator";

	public IconatorDiskCache(Context appContext, IconatorMetadataCache iconatorMetadataCache) {
		this.appContext = appContext;
		this.iconatorMetadataCache = iconatorMetadataCache;
	}

	/**
	 * Returns null when the external cache folder is unavailable; callers treat that like a
	 * missing file.
	 */
	@Nullable
	private File getFile(@NonNull String fileName) {
		final File iconatorDir = getIconatorFolder();
		if (iconatorDir == null) {
			return null;
		}

		fileName = Utils.textToCRC32InHex(fileName);
		return new File(iconatorDir, fileName);
	}

	/**
	 * Creates the subfolder on first use; null means there is no external cache dir or mkdir
	 * failed.
	 */
	private File getIconatorFolder() {
		final File cacheDir = appContext.getExternalCacheDir();
		if (cacheDir == null) {
			return null;
		}

		final File iconatorDir = new File(cacheDir, ICONATOR_CASH_PATH);
		if (!iconatorDir.exists() &&
				!iconatorDir.mkdir()) {
			return null;
		}

		return iconatorDir;
	}

	/**
	 * Metadata is pruned by its own creation time first, then files by last-modified time, so the
	 * two can expire at different moments. For each expired file the record is looked up by
	 * matching the file name against each key's CRC32; if it is already gone, remove receives null
	 * and does nothing.
	 */
	@Override
	public void cleanOldFiles(long validityMs) {
		iconatorMetadataCache.cleanOldMetadata(validityMs);
		final File iconatorDir = getIconatorFolder();
		if (iconatorDir == null) {
			return;
		}

		final File[] files = iconatorDir.listFiles();
		if (files == null) {
			return;
		}

		// Stays true only if every delete succeeds, so a single warning covers all failures.
		boolean isAllOldFilesDeleted = true;
		for (File file : files) {
			boolean expired = Utils.isExpired(file.lastModified(), validityMs);
			if (expired) {
				IconatorMetadata metadata = iconatorMetadataCache.getByHash(file.getName());
				iconatorMetadataCache.remove(metadata);
				isAllOldFilesDeleted &= file.delete();
			}
		}

		if (!isAllOldFilesDeleted) {
			Timber.w("Nepodarilo se vymazat IconatorDiskCache.");
		}
	}

	@Override
	public boolean hasCache(@NonNull String key) {
		final IconatorMetadata metadata = iconatorMetadataCache.getByUrl(key);
		if (metadata == null) {
			return false;
		}

		final File file = getFile(metadata.key);
		return file != null && file.exists();
	}

	@Override
	public boolean hasMetadata(@NonNull String key) {
		return iconatorMetadataCache.getByUrl(key) != null;
	}

	@Override
	@NonNull
	public Pair<Bitmap, IconatorMetadata> loadImage(@NonNull String key) {
		final IconatorMetadata metadata = iconatorMetadataCache.getByUrl(key);
		if (metadata == null) {
			return new Pair<>(null, null);
		}

		final File file = getFile(metadata.key);
		if (file == null || !file.exists()) {
			return new Pair<>(null, metadata);
		}

		return new Pair<>(BitmapFactory.decodeFile(file.getPath()), metadata);
	}

	@Override
	public void removeImage(@NonNull String key) {
		final IconatorMetadata metadata = iconatorMetadataCache.getByUrl(key);
		if (metadata == null) {
			return;
		}

		iconatorMetadataCache.remove(metadata);

		final File file = getFile(metadata.key);
		if (file == null || !file.exists()) {
			return;
		}

		if (!file.delete()) {
			Timber.w("Nepodarilo se vymazat cache pro " + metadata.key);
		}
	}

	@Override
	public void saveImage(@Nullable Bitmap bitmap, @NonNull String url, String favicon, int errorCode) {
		// Metadata is stored even without a bitmap, with hasIcon false, so a failed lookup is
		// remembered along with its status code.
		final IconatorMetadata metadata = new IconatorMetadata(url, errorCode, favicon, bitmap != null);

		iconatorMetadataCache.save(metadata);

		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		final File file = getFile(metadata.key);
		if (file == null) {
			Timber.w("Nepodarilo se vytvoril file");
			return;
		}

		try (OutputStream outputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
		} catch (IOException e) {
			Timber.w(e);
		}
	}
}
