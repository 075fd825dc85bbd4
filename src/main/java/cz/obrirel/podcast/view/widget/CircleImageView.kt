/*
 * A MaskImageView whose mask is the circle drawable resource, loaded once per instance and
 * returned from getMaskDrawable.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import cz.obrirel.podcast.R

/**
 * There is a simple usage sample:
 * <pre>
 * <cz.obrirel.podcast.view.widget.CircleImageView
 *     android:id="@+id/image_icon_1"
 *     android:layout_width="@dimen/list_item_width"
 *     android:layout_height="@dimen/list_item_height"
 *     app:srcCompat="@drawable/img"
 *     android:scaleType="centerCrop"
 *     android:adjustViewBounds="true" />
 * </pre>
 */
open class CircleImageView : MaskImageView {
	/**
	 * Resolved with the view's context when the instance is created, so the getter returns this
	 * same object on every call instead of reloading the resource.
	 */
	private val maskDrawable: Drawable? = context.getDrawable(R.drawable.ic_circle_mask)

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	override fun getMaskDrawable(): Drawable? {
		return maskDrawable
	}
}
