/*
 * Binds image sources to ImageViews through the Coil loader. A single source becomes one request
 * that targets the view, and its scale type and tint are set first. A composite source starts two
 * requests, one for the image and one for the placeholder. Their custom targets share an error
 * counter and a priority cell, and that cell is also stored for the view so a later call can
 * silence them. setupRequest adds size and crop or corner effects, and it turns off hardware
 * bitmaps when callbacks want the drawable.
 */
package cz.obrirel.emailclient.viewbinding

import android.content.Context
import android.view.View
import android.widget.ImageView

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.imgloading.IImageCallbacks
import cz.obrirel.emailclient.imgloading.model.CompositeImageSource
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.ISingleImageSource
import cz.obrirel.emailclient.imgloading.model.ITintedSingleImageSource
import cz.obrirel.emailclient.kexts.setTintColorRes
import cz.obrirel.kommons.kexts.getThemeColor

import coil3.Image
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.Disposable
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.request.target
import coil3.request.transformations
import coil3.size.Dimension
import coil3.size.Size
import coil3.size.SizeResolver
import coil3.size.ViewSizeResolver
import coil3.target.Target
import coil3.transform.CircleCropTransformation
import coil3.transform.RoundedCornersTransformation
import coil3.util.CoilUtils
import kotlin.jvm.internal.Ref
import java.util.WeakHashMap

/**
 * Combined with the CENTER_CROP scale type, this effect value applies a circle crop.
 */
const val IMAGE_EFFECT_ROUND_WHEN_CROP = "roundWhenCrop"

// The most recent composite load of each view; older composite loads do not apply their images.
private val compositeLoads = WeakHashMap<ImageView, Ref.IntRef>()

// Effect format is "round:<radiusDp>"; an unparsable radius yields 0.
private fun getImageEffectCornerRadiusDp(imageEffect: String?): Int {
	// Skips the six characters of "round:", so "round:8" gives "8", which parses to 8.
	val radius = imageEffect?.substring(6)
	return try {
		radius?.toInt()
	} catch (e: Throwable) {
		e.message
		0
	} ?: 0
}

/**
 * Cancels the view's current Coil request and detaches any composite load first, so an older load
 * cannot overwrite this one. A null or unknown source stops after this step and leaves the current
 * drawable in place.
 */
fun ImageView.setImageSource(imageSource: IImageSource?, imageEffect: String? = null, imageCallbacks: IImageCallbacks? = null) {
	CoilUtils.dispose(this)
	compositeLoads.remove(this)
	when (imageSource) {
		is ISingleImageSource -> {
			// Scale type and tint are applied before loading so they already match when the image
			// arrives.
			setImageSourceParams(this, imageSource)

			val source = imageSource.source
			EmailClientApplication.imageLoader.enqueue(
				ImageRequest.Builder(context)
					.data(source)
					.target(this@setImageSource)
					.setupRequest(this, imageSource, imageEffect, imageCallbacks)
					.apply {
						// The listener passes results to the callbacks, and a cancelled load
						// reports nothing.
						if (imageCallbacks != null) listener(object : ImageRequest.Listener {
							override fun onCancel(request: ImageRequest) {}

							override fun onError(request: ImageRequest, result: ErrorResult) {
								imageCallbacks.onLoadFailed(result.throwable)
							}

							override fun onStart(request: ImageRequest) {}

							override fun onSuccess(request: ImageRequest, result: SuccessResult) {
								imageCallbacks.onResourceReady(
									result.image.asDrawable(this@setImageSource.resources)
								)
							}
						})
					}
					.build()
			)
		}

		is CompositeImageSource -> {
			loadMultiple(imageSource, imageEffect, imageCallbacks)
		}

		else -> {}
	}
}

// Loads the image and its placeholder in parallel; a lower priority wins, so a late placeholder never replaces the image.
fun ImageView.loadMultiple(
	source: CompositeImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks? = null,
	imageLoader: ImageLoader = EmailClientApplication.imageLoader,
): Disposable {
	// Both requests share these cells: errorCounter counts failures from either request, and
	// successPriority holds the best priority shown so far.
	val errorCounter = Ref.IntRef()
	val successPriority = Ref.IntRef().apply { element = Int.MAX_VALUE }
	// Replaces any earlier composite entry for this view, so the targets of that earlier load fail
	// the identity check and stop drawing.
	compositeLoads[this] = successPriority

	val main = ImageRequest.Builder(context)
		.data(source.imageSource.source)
		.size(this, source.imageSource)
		.loadMultipleTarget(this, source.imageSource, imageEffect, imageCallbacks, errorCounter, successPriority, 0)
		.build()

	// The placeholder's scale type and tint stay in effect while both loads run, and whichever
	// source wins re-applies its own.
	setImageSourceParams(this, source.placeholderSource)
	val placeholder = ImageRequest.Builder(context)
		.data(source.placeholderSource.source)
		.size(this, source.placeholderSource)
		.loadMultipleTarget(this, source.placeholderSource, imageEffect, imageCallbacks, errorCounter, successPriority, 1)
		.build()

	return MultiDisposable(
		listOf(
			imageLoader.enqueue(main),
			imageLoader.enqueue(placeholder)
		)
	)
}

private fun ImageRequest.Builder.loadMultipleTarget(
	view: ImageView,
	imageSource: ISingleImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks?,
	errorCounter: Ref.IntRef,
	successPriority: Ref.IntRef,
	priority: Int,
) = this
	.setupRequest(view, imageSource, imageEffect, imageCallbacks)
	.target(object : Target {
			override fun onError(error: Image?) {
				// Fires only on the second failure, which means both the image and the placeholder
				// failed.
				if (++errorCounter.element == 2) {
					imageCallbacks?.onLoadFailed(IllegalStateException("All sources failed"))
				}
			}

			override fun onStart(placeholder: Image?) {}

			override fun onSuccess(result: Image) {
				// Suppose the placeholder (priority 1) arrives first: MAX > 1, so it is shown. The
				// image (priority 0) then beats 1 and replaces it. If the image arrives first, the
				// placeholder finds 0 > 1 false and is dropped.
				if (compositeLoads[view] === successPriority && successPriority.element > priority) {
					successPriority.element = priority
					setImageSourceParams(view, imageSource)
					val drawable = result.asDrawable(view.resources)
					view.setImageDrawable(drawable)
					imageCallbacks?.onResourceReady(drawable)
				}
			}
	})

private fun resolveTintColorRes(context: Context, tintedImageSource: ITintedSingleImageSource) = when {
	// A color resource wins over a theme attribute, and if neither is set the result is 0.
	tintedImageSource.tintColorRes > 0 -> tintedImageSource.tintColorRes
	tintedImageSource.tintColorThemeAttribute > 0 -> context.getThemeColor(tintedImageSource.tintColorThemeAttribute, false)
	else -> 0
}

private fun setImageSourceParams(view: ImageView, imageSource: ISingleImageSource) {
	view.scaleType = imageSource.scaleType
	if (imageSource is ITintedSingleImageSource) {
		view.setTintColorRes(resolveTintColorRes(view.context, imageSource), imageSource.tintMode)
	} else {
		// Passes 0, the same value a tinted source gets when no color is set.
		view.setTintColorRes(0)
	}
}

private fun ImageRequest.Builder.setupRequest(
	view: ImageView,
	imageSource: ISingleImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks?,
): ImageRequest.Builder {
	val density = view.context.resources.displayMetrics.density

	// imageSize is scaled by density and truncated, so 48×48 at density 2.75 gives 132×132 px. In
	// composite loads this runs after the scale-type size and replaces it.
	imageSource.imageSize?.let {
		val width = (it.x * density).toInt()
		val height = (it.y * density).toInt()
		size(Size(Dimension(width), Dimension(height)))
	}

	// Circle crop and rounded corners never both apply, because "roundWhenCrop" does not start
	// with "round:".
	if (shouldCenterCrop(imageSource.scaleType, imageEffect)) {
		transformations(CircleCropTransformation())
	}
	if (shouldRoundCorners(imageEffect)) {
		transformations(RoundedCornersTransformation(
			getImageEffectCornerRadiusDp(imageEffect) * density
		))
	}

	// Callbacks receive the drawable, so the request asks Coil for software bitmaps instead of
	// hardware ones.
	if(imageCallbacks != null) {
		allowHardware(false)
	}
	return this
}

private fun shouldCenterCrop(scaleType: ImageView.ScaleType, imageEffect: String?): Boolean {
	return scaleType == ImageView.ScaleType.CENTER_CROP && imageEffect == IMAGE_EFFECT_ROUND_WHEN_CROP
}

private fun shouldRoundCorners(imageEffect: String?): Boolean {
	return (imageEffect?.startsWith("round:")) ?: false
}

private fun ImageRequest.Builder.size(view: View, imageSource: ISingleImageSource): ImageRequest.Builder {
	val scaleType = imageSource.scaleType
	// CENTER, MATRIX and CENTER_INSIDE decode at the original size, and every other scale type
	// sizes the bitmap to the measured view.
	size(when (scaleType) {
		ImageView.ScaleType.CENTER, ImageView.ScaleType.MATRIX, ImageView.ScaleType.CENTER_INSIDE -> SizeResolver(Size.ORIGINAL)
		else -> ViewSizeResolver(view)
	})
	return this
}
