/*
 * Produces a site icon bitmap for a page URL, from the disk cache when a valid copy exists,
 * otherwise by trying candidate icon URLs in turn. The cache-only Maybe fails on a miss, while
 * obtainIcon may download and store the result. A candidate is accepted only when it decodes to a
 * bitmap at least 100 pixels wide; shouldIterate means keep trying.
 */
package cz.obrirel.sbrowser.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.network.IconatorApiInteractor;
import cz.obrirel.sbrowser.common.network.response.IconatorResponse;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;

public class IconatorRepository {
	private final IconatorApiInteractor apiInteractor;
	private final IconatorCache cache;
	private final List<String> defaultSpeedNav;

	public IconatorRepository(@NonNull IconatorApiInteractor apiInteractor, @NonNull IconatorCache cache) {
		this.apiInteractor = apiInteractor;
		this.cache = cache;
		// Domain fragments read from persistent config once per instance; a match sends a URL
		// straight to the icon API.
		defaultSpeedNav = PersistentConfig.getInstance(Application.getAppContext()).getDefaultRVItems();
	}

	/**
	 * Loads the icon for the url from the cache or downloads it. If everything goes fine, it returns an image.
	 * Otherwise it returns an error.
	 *
	 * @param url URL for which an icon is needed.
	 * @return Maybe that will handle the process described above.
	 */
	@WorkerThread
	public Maybe<Bitmap> obtainIcon(@NonNull String url) {
		return Maybe.create(emitter -> obtainIconOnSubscribe(url, emitter));
	}

	public Maybe<Bitmap> createMaybeForLoadingIconFromCache(String url) {
		return Maybe.create(emitter -> createMaybeFromCacheOnSubscribe(url, emitter));
	}

	private void createMaybeFromCacheOnSubscribe(String url, MaybeEmitter emitter) {
		try {
			final Pair<Bitmap, IconatorMetadata> iconCache = cache.loadImage(url);
			Bitmap icon = iconCache.first;

			// A missing bitmap is reported as a NullPointerException so the caller can tell a miss
			// from a hit; errors are only logged when the subscriber has already disposed.
			if (icon == null) {
				if (!emitter.isDisposed()) {
					emitter.onError(new NullPointerException());
				} else {
					Timber.d("createMaybeForLoadingIconFromCache, isDisposed");
				}
			} else {
				emitter.onSuccess(icon);
			}
		} catch (Exception e) {
			if (!emitter.isDisposed()) {
				emitter.onError(e);
			} else {
				Timber.d("createMaybeForLoadingIconFromCache, isDisposed");
			}
		}
	}

	private void obtainIconOnSubscribe(String url, MaybeEmitter emitter) {
		try {
			url = correctUrl(url);
			Bitmap icon = loadFromCacheOrDownload(url);
			emitter.onSuccess(icon);
		} catch (Exception e) {
			if (!emitter.isDisposed()) {
				emitter.onError(e);
			}
		}
	}

	@WorkerThread
	private Bitmap loadFromCacheOrDownload(String url) throws IOException {
		Bitmap bitmap = null;
		String iconUrl = "";
		int statusCode = HttpURLConnection.HTTP_RESET;
		if (!TextUtils.isEmpty(url)) {
			final Pair<Bitmap, IconatorMetadata> iconCache = cache.loadImage(url);
			bitmap = iconCache.first;
			IconatorMetadata metadata = iconCache.second;

			Bitmap cachedBitmap = bitmap;
			// Refreshes when no bitmap is cached or the metadata's validity has passed; a non-null
			// bitmap implies loadImage found metadata, so getValidTo is safe here.
			if (bitmap == null || metadata.getValidTo() < Calendar.getInstance().getTimeInMillis()) {
				Pair<Boolean, Bitmap> iconator;
				boolean shouldIterate = false;
				boolean isDefaultSpeedNavItem = false;
				String[] splitUrl = url.split("/");
				String domain = splitUrl[2]; //domain is always third item

				for (String urlParts : defaultSpeedNav) {
					if (domain.contains(urlParts)) {
						iconUrl = "";
						statusCode = HttpURLConnection.HTTP_RESET;
						shouldIterate = true;
						isDefaultSpeedNavItem = true;
						break;
					}
				}

				// default speed navigation items skip the touch icon and go straight to the iconator api
				if (!isDefaultSpeedNavItem) {
					// Other sites try the apple-touch-icon, then the icon URL remembered in
					// metadata, then the API, each only while shouldIterate is still true.
					iconUrl = "https://" + domain + "/apple-touch-icon.png";
					statusCode = 205;

					iconator = checkImage(iconUrl);
					shouldIterate = iconator.first;
					bitmap = iconator.second;

					if (shouldIterate && metadata != null) {
						iconUrl = metadata.url;
						statusCode = metadata.statusCode;

						iconator = checkImage(iconUrl);
						shouldIterate = iconator.first;
						bitmap = iconator.second;
					}
				}

				// Example: a 64-pixel-wide touch icon leaves shouldIterate true, so the API
				// supplies a URL whose image is checked the same way.
				if (shouldIterate) {
					try {
						IconatorResponse response = apiInteractor.obtainImageUrl(url);
						iconUrl = response.icon;
						statusCode = response.status;

						iconator = checkImage(iconUrl);
						shouldIterate = iconator.first;
						bitmap = iconator.second;
					} catch (IOException e) {
						// Offline, a cached icon is still returned below.
						if (cachedBitmap == null) throw e;
					}
				}

				// Only an accepted icon is saved, with the URL and status that produced it; when
				// every candidate fails, the older cached bitmap is returned and nothing is
				// written.
				if (!shouldIterate) {
					cache.saveImage(bitmap, url, iconUrl, statusCode);
				} else if (cachedBitmap != null) {
					bitmap = cachedBitmap;
				}
			}
		}

		if (bitmap == null) {
			throw new IOException("Icon not found.");
		}

		return bitmap;
	}

	@NonNull
	private String correctUrl(String url) {
		if (!url.startsWith("https://") && !url.startsWith("http://")) {
			url = "http://" + url;
		}
		return url;
	}

	/**
	 * Download or decode failures yield a null bitmap rather than an exception; the stream is
	 * closed in finally whenever it was opened.
	 */
	private Pair<Boolean, Bitmap> checkImage(String iconatorUrl) {
		Bitmap bitmap = null;
		boolean shouldIterate;
		InputStream ins = null;

		try {
			ins = apiInteractor.downloadImage(iconatorUrl);
			bitmap = BitmapFactory.decodeStream(ins);
			ins.close();
		} catch (IOException ex) {
			if (bitmap != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		}

		shouldIterate = bitmap == null || bitmap.getWidth() < 100;
		return new Pair<>(shouldIterate, bitmap);
	}

	public static IconatorRepository create() {
		final IconatorApiInteractor iconatorApiInteractor = new IconatorApiInteractor();
		final IconatorDiskCache iconatorDiskCache = new IconatorDiskCache(Application.getAppContext(), new IconatorMetadataCacheImpl(Application.getAppContext()));
		return new IconatorRepository(iconatorApiInteractor, iconatorDiskCache);
	}
}
