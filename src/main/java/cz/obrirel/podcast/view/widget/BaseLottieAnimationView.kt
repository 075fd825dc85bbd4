/*
 * Base for Lottie views that need named markers: once init registers its listener, each loaded
 * composition sets hasComposition to true only if every name from getMarkersName exists as a
 * marker, then passes that result to onCompositionLoaded.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

abstract class BaseLottieAnimationView: LottieAnimationView {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	abstract fun getMarkersName(): List<String>

	var hasComposition = false

	open fun init() {
		addLottieOnCompositionLoadedListener { _ ->
			hasComposition = true
			getMarkersName().forEach {
				if (composition?.getMarker(it) == null) {
					hasComposition = false
				}
			}

			onCompositionLoaded(hasComposition)

		}
	}

	open fun onCompositionLoaded(hasComposition: Boolean) {}
}
