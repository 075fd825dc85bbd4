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

import unnamed.apa
import unnamed.e45
import unnamed.ff3
import unnamed.fv2
import unnamed.g75
import unnamed.gh9
import unnamed.ka2
import unnamed.kea
import unnamed.l19
import unnamed.m49
import unnamed.m65
import unnamed.mx2
import unnamed.n9a
import unnamed.pf1
import unnamed.q55
import unnamed.q65
import unnamed.r65
import unnamed.s19
import unnamed.t65
import unnamed.v65
import unnamed.ywa

const val IMAGE_EFFECT_ROUND_WHEN_CROP = "roundWhenCrop"

// Effect format is "round:<radiusDp>"; an unparsable radius yields 0.
private fun getImageEffectCornerRadiusDp(imageEffect: String?): Int {
	// Only called after shouldRoundCorners, so the six-character "round:" prefix is present;
	// "round:8" leaves "8".
	val radius = imageEffect?.substring(6)
	return try {
		radius?.toInt()
	} catch (e: Throwable) {
		e.message
		0
	} ?: 0
}

/**
 * A null source matches no branch and loads nothing.
 */
fun ImageView.setImageSource(imageSource: IImageSource?, imageEffect: String? = null, imageCallbacks: IImageCallbacks? = null) {
	ka2.d(this).a()
	when (imageSource) {
		is ISingleImageSource -> {
			setImageSourceParams(this, imageSource)

			val source = imageSource.source
			EmailClientApplication.imageLoader.a(
				m65(context)
					.apply {
						c = source
						d = g75(this@setImageSource)
					}
					.setupRequest(this, imageSource, imageEffect, imageCallbacks)
					.apply {
						if (imageCallbacks != null) e = object : q65 {
							override fun onCancel(request: r65) {}

							override fun onError(request: r65, result: ff3) {
								imageCallbacks.onLoadFailed(result.c)
							}

							override fun onStart(request: r65) {}

							override fun onSuccess(request: r65, result: apa) {
								imageCallbacks.onResourceReady(
									kea.b(result.a, this@setImageSource.resources)
								)
							}
						}
					}
					.a()
			)
		}

		is CompositeImageSource -> {
			loadMultiple(imageSource, imageEffect, imageCallbacks)
		}
	}
}

// Loads the image and its placeholder in parallel; a lower priority wins, so a late placeholder never replaces the image.
fun ImageView.loadMultiple(
	source: CompositeImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks? = null,
	imageLoader: q55 = EmailClientApplication.imageLoader,
): mx2 {
	val errorCounter = m49(0)
	// Starts at Int.MAX_VALUE so that whichever request succeeds first always applies.
	val successPriority = m49(0).apply { d = Int.MAX_VALUE }

	val main = m65(context)
		.apply { c = source.imageSource.source }
		.size(this, source.imageSource)
		.loadMultipleTarget(this, source.imageSource, imageEffect, imageCallbacks, errorCounter, successPriority, 0)
		.a()

	// The placeholder's scale type and tint are applied before both requests start; the winning
	// source re-applies its own on success.
	setImageSourceParams(this, source.placeholderSource)
	val placeholder = m65(context)
		.apply { c = source.placeholderSource.source }
		.size(this, source.placeholderSource)
		.loadMultipleTarget(this, source.placeholderSource, imageEffect, imageCallbacks, errorCounter, successPriority, 1)
		.a()

	return MultiDisposable(
		listOf(
			imageLoader.a(main),
			imageLoader.a(placeholder)
		)
	)
}

private fun m65.loadMultipleTarget(
	view: ImageView,
	imageSource: ISingleImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks?,
	errorCounter: m49,
	successPriority: m49,
	priority: Int,
) = this
	.setupRequest(view, imageSource, imageEffect, imageCallbacks)
	.apply {
		d = object : ywa {
			override fun onError(error: e45?) {
				// The counter is shared by the main and placeholder requests, so failure is
				// reported only when the second one fails.
				if (++errorCounter.d == 2) {
					imageCallbacks?.onLoadFailed(IllegalStateException("All sources failed"))
				}
			}

			override fun onStart(placeholder: e45?) {}

			override fun onSuccess(result: e45) {
				// The main request has priority 0 and the placeholder 1, so the main image can
				// replace a shown placeholder but not the reverse.
				if (successPriority.d > priority) {
					successPriority.d = priority
					setImageSourceParams(view, imageSource)
					val drawable = kea.b(result, view.resources)
					view.setImageDrawable(drawable)
					imageCallbacks?.onResourceReady(drawable)
				}
			}
		}
	}

private fun resolveTintColorRes(context: Context, tintedImageSource: ITintedSingleImageSource) = when {
	// A positive colour resource wins over a theme attribute; 0 means no tint.
	tintedImageSource.tintColorRes > 0 -> tintedImageSource.tintColorRes
	tintedImageSource.tintColorThemeAttribute > 0 -> context.getThemeColor(tintedImageSource.tintColorThemeAttribute, false)
	else -> 0
}

private fun setImageSourceParams(view: ImageView, imageSource: ISingleImageSource) {
	view.scaleType = imageSource.scaleType
	if (imageSource is ITintedSingleImageSource) {
		view.setTintColorRes(resolveTintColorRes(view.context, imageSource), imageSource.tintMode)
	} else {
		// Resets the tint so one left by an earlier tinted source does not persist.
		view.setTintColorRes(0)
	}
}

private fun m65.setupRequest(
	view: ImageView,
	imageSource: ISingleImageSource,
	imageEffect: String?,
	imageCallbacks: IImageCallbacks?,
): m65 {
	val density = view.context.resources.displayMetrics.density

	imageSource.imageSize?.let {
		// The size is in dp and truncated to px: 48 x 48 at density 2.5 gives 120 x 120.
		val width = (it.x * density).toInt()
		val height = (it.y * density).toInt()
		// This overrides any size set earlier by size().
		n = l19(n9a(fv2(width), fv2(height)))
	}

	// Cropping happens only for CENTER_CROP together with the roundWhenCrop effect.
	if (shouldCenterCrop(imageSource.scaleType, imageEffect)) {
		t65.a(this, pf1())
	}
	if (shouldRoundCorners(imageEffect)) {
		t65.a(this, gh9(
			getImageEffectCornerRadiusDp(imageEffect) * density
		))
	}

	if(imageCallbacks != null) {
		b().a.put(v65.f, false)
	}
	return this
}

private fun shouldCenterCrop(scaleType: ImageView.ScaleType, imageEffect: String?): Boolean {
	return scaleType == ImageView.ScaleType.CENTER_CROP && imageEffect == IMAGE_EFFECT_ROUND_WHEN_CROP
}

private fun shouldRoundCorners(imageEffect: String?): Boolean {
	return (imageEffect?.startsWith("round:")) ?: false
}

private fun m65.size(view: View, imageSource: ISingleImageSource): m65 {
	val scaleType = imageSource.scaleType
	n = when (scaleType) {
		// CENTER, MATRIX and CENTER_INSIDE get a size that does not use the view; all other scale
		// types pass the view.
		ImageView.ScaleType.CENTER, ImageView.ScaleType.MATRIX, ImageView.ScaleType.CENTER_INSIDE -> l19(n9a.c)
		else -> s19(view)
	}
	return this
}
