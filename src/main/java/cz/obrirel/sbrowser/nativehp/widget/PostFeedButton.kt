/*
 * A horizontal feed action made of an icon, a label and a count, inflated from a merge layout.
 * Init reads the initial icon, label and count from XML through the same public setters that code
 * calls later. If any of the three child views is missing, construction throws InflateException.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import cz.obrirel.sbrowser.R

class PostFeedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    internal val icon: ImageView
    private val text: TextView
    private val count: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.merge_post_feed_button,
            this, true)

        icon = findViewById<ImageView>(R.id.merge_post_feed_button_icon) ?: throw InflateException()
        text = findViewById<TextView>(R.id.merge_post_feed_button_text) ?: throw InflateException()
        count = findViewById<TextView>(R.id.merge_post_feed_button_count) ?: throw InflateException()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        context.obtainStyledAttributes(attrs, R.styleable.PostFeedButton, defStyleAttr, defStyleRes).apply {
            try {
                // A resource id of 0 means the attribute is absent, so the layout's own icon or
                // label is kept.
                getResourceId(1, 0).let { if (it != 0) setIcon(it) }
                getResourceId(2, 0).let { if (it != 0) setText(it) }

                // -1 marks an absent count and becomes null, so a count of exactly -1 cannot be
                // set from XML. For example, count="3" shows "3", while leaving it out shows
                // nothing.
                val value = getInt(0, -1)
                val nullValue: Int? = if (value != -1) value else null

                setCount(nullValue)
            } finally {
                recycle()
            }
        }
    }

    fun setIcon(@DrawableRes drawableResId: Int) {
        setIcon(context.getDrawable(drawableResId))
    }

    fun setIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    fun setIconTint(@ColorInt color: Int) {
        // Tints through a color filter on the ImageView and leaves the drawable itself unchanged.
        icon.setColorFilter(color)
    }

    fun setText(@StringRes stringResId: Int) {
        text.setText(stringResId)
    }

    fun setText(text: CharSequence) {
        this.text.text = text
    }

    fun setCount(count: Int?) {
        // Null clears the count text instead of showing "null".
        this.count.text = count?.toString() ?: ""
    }

    companion object {
        @Keep
        private const val TAG = "PostFeedButton"
    }
}
