/*
 * A compound button made of a tinted icon background, an icon and a label, inflated from a merge
 * layout into this frame. Its Checkable state is stored in the view's activated flag, so drawables
 * and colors keyed to the activated state show whether it is checked. All visuals are set once,
 * from XML attributes, in init.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import cz.obrirel.sbrowser.R

class BoxVisualButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {
    val iconBackground: View
    val icon: ImageView
    val text: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.merge_box_visual_button_widget,
            this, true)

        iconBackground = findViewById(R.id.merge_box_visual_button_widget_icon_background)
        icon = findViewById(R.id.merge_box_visual_button_widget_icon)
        text = findViewById(R.id.merge_box_visual_button_widget_text)

        // Styleable indices as used here: 0 is the icon image, 1 the icon background, 2 the label
        // text and 3 the text color. A missing resource id gives 0, which clears that image or
        // background. Without a text color the label uses primary_1.
        context.obtainStyledAttributes(attrs, R.styleable.BoxVisualButtonWidget, defStyleAttr, defStyleRes).apply {
            try {
                iconBackground.setBackgroundResource(getResourceId(1, 0))
                icon.setImageResource(getResourceId(0, 0))
                text.text = getText(2)
                text.setTextColor(getColor(3,
                    context.getColor(R.color.primary_1)))
            } finally {
                // Recycling in finally returns the TypedArray even when a setter throws.
                recycle()
            }
        }
    }

    /**
     * Checked state and activated state are the same flag, so setActivated calls also change
     * isChecked.
     */
    override fun isChecked(): Boolean {
        return isActivated
    }

    override fun toggle() {
        setChecked(!isChecked)
    }

    override fun setChecked(value: Boolean) {
        isActivated = value
    }

    companion object {
        @Keep
        private const val TAG = "BoxVisualButtonWidget"
    }
}
