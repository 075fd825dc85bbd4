/*
 * Loads a site icon for an ImageView or a listener in two stages: a cache read on an io thread,
 * then, if that yields nothing, a full obtainIcon download. Each new request disposes the previous
 * subscription, and results arrive on the main thread, going to the listener or, without one,
 * straight to the view.
 */
package cz.obrirel.sbrowser.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.helper.Utils;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.ChannelQueryBuilder;

public class ImageViewAware {
	private final IconatorRepository iconatorRepository;
	private final ImageView imageView;
	private Disposable disposable;

	public ImageViewAware(@NonNull ImageView imageView) {
		this.imageView = imageView;
		iconatorRepository = IconatorRepository.create();
	}

	public interface ImageViewAwareListener {
		void onLoadingStarted(@NonNull String callerTag, @Nullable Bitmap bitmap);
		void onError(@NonNull Throwable e);
		void onSuccess(@NonNull Bitmap bitmap);
	}

	private ImageViewAwareListener listener;

	/**
	 * After dispose no further callbacks or view updates are delivered for the pending request.
	 */
	public void destroy() {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	/**
	 * On a cache hit the listener gets onLoadingStarted with the cached bitmap and then onSuccess
	 * with the same one. On a miss it gets onError for the cache stage, that error becomes empty,
	 * and the download result or its error follows.
	 */
	public void loadIconForUrl(@NonNull String url, @Nullable ImageViewAwareListener listener) {
		if (disposable != null) {
			disposable.dispose();
		}

		this.listener = listener;

		if (!Utils.hasProtocol(url)) {
			url = ChannelQueryBuilder.concat("https://", url);
		}

		final String finalUrl = url;

		disposable = (Maybe.just(finalUrl)
				.observeOn(Schedulers.io())
				.flatMap(iconatorRepository::createMaybeForLoadingIconFromCache)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(this::onError)
				.doOnSuccess(bitmap -> loadIconForUrlInner(finalUrl, bitmap))
				.onErrorResumeNext(Maybe.empty())
				.observeOn(Schedulers.io())
				.switchIfEmpty(iconatorRepository.obtainIcon(finalUrl)))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::setBitmap, this::onError);
	}

	private void loadIconForUrlInner(String finalUrl, Bitmap bitmap) {
		setLoadingResource(finalUrl, bitmap);
	}

	private void onError(@NonNull Throwable e) {
		if (listener != null) {
			listener.onError(e);
		}
	}

	private void setBitmap(@NonNull Bitmap bitmap) {
		if (listener != null) {
			listener.onSuccess(bitmap);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void setLoadingResource(@NonNull String url, @Nullable Bitmap bitmap) {
		if (listener != null) {
			listener.onLoadingStarted(url, bitmap);
		}
	}
}
