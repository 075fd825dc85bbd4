/*
 * Shows either a single artwork or a four-image layout, chosen from the url list set on
 * currentUrlList directly or through setArtworkFromMediaList. The setter trims the list to four,
 * ignores a list equal to the stored one, and routes to setAll, setFirst or showPlaceholder. Each
 * route switches which layout is visible and calls onImageChange, which fades the view in except
 * on the first change after construction.
 */
package cz.obrirel.podcast.view.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.ViewArtworkImageViewBinding

/**
 * Displays either one artwork or a set of four artworks, depending on how many image urls are set.
 */
class ArtworkImageView : FrameLayout {
	@Volatile
	var currentUrlList: List<String>? = null
		@Synchronized
		set(value) {
			// at most four artworks are shown
			val imageList = value?.take(4)
			// An update is needed when the lengths differ or a stored url differs at the same
			// index: [a, b] then [a, c] updates, the same list again does nothing, and null then
			// an empty list shows the placeholder.
			var needsUpdate = field?.size != imageList?.size
			field?.forEachIndexed { index, string ->
				if (imageList?.getOrNull(index)?.let { string != it } == true) {
					needsUpdate = true
				}
			}
			if (needsUpdate) {
				val isFirstChange = field.isNullOrEmpty()
				field = imageList
				val firstImageUrl = field?.firstOrNull()
				val urls = field

				when {
					// Four urls fill all four slots, one to three urls show only the first, and a
					// null or empty list shows the placeholder.
					urls != null && urls.size >= 4 -> setAll(urls)
					firstImageUrl != null -> setFirst(firstImageUrl, isFirstChange)
					else -> showPlaceholder()
				}
			}
		}
	private lateinit var binding: ViewArtworkImageViewBinding
	private var isFirstChange = false

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		binding = ViewArtworkImageViewBinding.inflate(LayoutInflater.from(context))
		addView(binding.root)
		isFirstChange = true
	}

	private fun onImageChange(isFirstArtwork: Boolean = false) {
		// No fade runs while the constructor's flag is still set or the caller marks a first
		// artwork, and the flag clears after the first call.
		if (!isFirstChange && !isFirstArtwork) {
			ObjectAnimator.ofFloat(binding.root, "alpha", 0.25f, 1.0f).apply {
				duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
				start()
			}
		}
		isFirstChange = false
	}

	private fun setAll(urls: List<String>) {
		try {
			binding.mainArtwork.isVisible = false
			binding.layoutArtwork.isVisible = true
			onImageChange()
			arrayOf(
				binding.firstArtwork to urls[0],
				binding.secondArtwork to urls[1],
				binding.thirdArtwork to urls[2],
				binding.fourthArtwork to urls[3],
			).forEach { (view, newUrl) ->
				Glide.with(view)
					.load(newUrl)
					.placeholder(R.drawable.ic_image_placeholder)
					.into(view)
			}
		} catch (e: Exception) {
			showPlaceholder()
		}
	}

	private fun setFirst(url: String, isFirstArtwork: Boolean) {
		try {
			binding.layoutArtwork.isVisible = false
			binding.mainArtwork.apply {
				isVisible = true
				onImageChange(isFirstArtwork)
				Glide.with(this)
					.load(url)
					.placeholder(R.drawable.ic_image_placeholder)
					.into(this)
			}
		} catch (e: Exception) {
			showPlaceholder()
		}
	}

	private fun showPlaceholder() {
		binding.layoutArtwork.isVisible = false
		binding.mainArtwork.apply {
			isVisible = true
			onImageChange()
			setImageDrawable(null)
			setBackgroundResource(R.drawable.ic_image_placeholder)
		}
	}

	fun setArtworkFromMediaList(mediaModels: List<IBaseMediaModel>) {
		// Prefers originImageUrl, falls back to mediaImageUrl, and drops media that have neither.
		currentUrlList = mediaModels.map { it.originImageUrl ?: it.mediaImageUrl }.mapNotNull { it }
	}
}
