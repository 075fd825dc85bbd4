/*
 * Keeps all icon metadata as one JSON array in a private SharedPreferences entry, parsed with the
 * app's Gson on every read and rewritten whole on every change. Lookups scan the parsed list
 * linearly, so each call costs a full parse. Inserts go through saveOrUpdate under a class-wide
 * lock, which keeps an existing record unless it has expired, lacks an icon the new one has, or
 * has an empty url.
 */
package cz.obrirel.sbrowser.common.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.IntentFactory;

public class IconatorMetadataCacheImpl implements IconatorMetadataCache {

	private static final String ICONATOR_METADATA_PREFERENCES = "iconator_metadata_pref";
	private static final String ICONATOR_METADATA = "iconator_metadata";

	private final SharedPreferences sharedPreferences;
	private final Gson gson = Application.getGson();

	public IconatorMetadataCacheImpl(Context appContext) {
		this.sharedPreferences = appContext.getSharedPreferences(
				ICONATOR_METADATA_PREFERENCES,
				Context.MODE_PRIVATE
		);
	}

	@Override
	public void clear() {
		sharedPreferences.edit().clear().apply();
	}

	@Override
	public void save(@NonNull String url, @NonNull String faviconUrl) {
		// Fire-and-forget: records a URL with no icon on an io thread; the caller gets no result
		// or error.
		saveUrlInner(url, faviconUrl)
				.subscribeOn(Schedulers.io())
				.subscribe();
	}

	@Override
	public void save(IconatorMetadata iconatorMetadata) {
		saveOrUpdate(iconatorMetadata);
	}

	private void save(List<IconatorMetadata> iconatorMetadataList) {
		final String jsonList = gson.toJson(iconatorMetadataList);
		IntentFactory.putString(sharedPreferences, ICONATOR_METADATA, jsonList);
	}

	@Override
	public List<IconatorMetadata> get() {
		// Returns a new mutable list on each call, empty when nothing is stored, so callers may
		// edit it before passing it to the private save.
		final String json = sharedPreferences.getString(ICONATOR_METADATA, null);

		final List<IconatorMetadata> iconatorMetadataList;

		if (json == null) {
			iconatorMetadataList = new ArrayList<>();
		} else {
			iconatorMetadataList = new ArrayList<>(Arrays.asList(gson.fromJson(json, IconatorMetadata[].class)));
		}
		return iconatorMetadataList;
	}

	@Nullable
	private IconatorMetadata getByKey(String key) {
		for (IconatorMetadata metadata : get()) {
			if (metadata.key != null && metadata.key.equals(key)) {
				return metadata;
			}
		}

		return null;
	}

	@Nullable
	@Override
	public IconatorMetadata getByUrl(String url) {
		return getByKey(IconatorMetadata.getKeyFromUrl(url));
	}

	@Nullable
	@Override
	public IconatorMetadata getByHash(String hash) {
		// Matches a disk-cache file name by hashing each key with the same CRC32 hex that names
		// the files.
		for (IconatorMetadata metadata : get()) {
			if (Utils.textToCRC32InHex(metadata.key).equals(hash)) {
				return metadata;
			}
		}

		return null;
	}

	@Override
	public void remove(IconatorMetadata metadata) {
		// Null is ignored; removal relies on IconatorMetadata equality, and the list is written
		// back even if nothing matched.
		if (metadata == null) {
			return;
		}

		final List<IconatorMetadata> iconatorMetadataList = get();

		iconatorMetadataList.remove(metadata);

		save(iconatorMetadataList);
	}

	@Override
	public void cleanOldMetadata(long threshold) {
		final List<IconatorMetadata> metadata = get();

		Iterator<IconatorMetadata> iterator = metadata.iterator();
		while (iterator.hasNext()) {
			IconatorMetadata current = iterator.next();
			if (Utils.isExpired(current.creationTime, threshold)) {
				iterator.remove();
				Timber.i("Iconator metadata cache cleared");
			}
		}

		save(metadata);
	}

	private void saveOrUpdate(IconatorMetadata iconatorMetadata) {
		// Every instance rewrites the same preference, so the lock is shared by all of them.
		synchronized (IconatorMetadataCacheImpl.class) {
			// Empty keys are never stored. A new key is appended; for an existing key the stored
			// record is replaced only in the three cases tested below, so a record with an icon is
			// not overwritten by a later one without.
			if (TextUtils.isEmpty(iconatorMetadata.key)) {
				return;
			}

			final IconatorMetadata metadata = getByKey(iconatorMetadata.key);

			if (metadata == null) {
				final List<IconatorMetadata> iconatorMetadataList = get();

				iconatorMetadataList.add(iconatorMetadata);

				save(iconatorMetadataList);
			} else {
				if (Utils.isExpired(metadata.creationTime, metadata.getExpirationLimit())
						|| (!metadata.hasIcon && iconatorMetadata.hasIcon)
						|| TextUtils.isEmpty(metadata.url)) {

					update(iconatorMetadata);
				}
			}
		}
	}

	private void update(IconatorMetadata iconatorMetadata) {
		// Drops any element equal to the given record, then appends it, so the replacement moves
		// to the end of the list.
		final List<IconatorMetadata> iconatorMetadataList = get();
		iconatorMetadataList.remove(iconatorMetadata);
		iconatorMetadataList.add(iconatorMetadata);

		save(iconatorMetadataList);
	}

	private Completable saveUrlInner(String url, String faviconUrl) {
		return Completable.create(emitter -> saveUrlOnSubscribe(url, faviconUrl, emitter));
	}

	private void saveUrlOnSubscribe(String url, String faviconUrl, CompletableEmitter emitter) {
		// Exceptions are logged to analytics and swallowed, and the emitter always completes, so
		// the subscribe without an error handler never receives an error.
		try {
			final IconatorMetadata metadata = new IconatorMetadata(url, HttpURLConnection.HTTP_RESET, faviconUrl, false);
			save(metadata);
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}
		emitter.onComplete();
	}
}
