/*
 * Horizontal row that inflates its own icon and text children into itself and fills them from XML
 * attributes, with setters for later changes by resource id. If either child id is missing from
 * the layout, construction fails with IllegalStateException.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cz.obrirel.exo2.R

class Exo2SettingsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttrs, defStyleRes) {

    companion object {
        private const val TAG = "Exo2SettingsHeaderView"
    }

    private val icon: View
    private val text: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.exo2_settings_header_layout, this, true)
        orientation = HORIZONTAL
        icon = findViewById<View?>(R.id.exo2_settings_header_icon)
            ?: throw IllegalStateException("Not found view.")
        text = findViewById<TextView?>(R.id.exo2_settings_header_text)
            ?: throw IllegalStateException("Not found view.")
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.Exo2SettingsHeaderView,
            defStyleAttrs,
            defStyleRes
        )
        // The icon drawable becomes the child's background, and an absent attribute leaves it
        // null. The try/finally recycles the attributes even when reading throws.
        try {
            icon.background = array.getDrawable(
                R.styleable.Exo2SettingsHeaderView_settingsHeaderViewIcon
            )
            text.text = array.getText(R.styleable.Exo2SettingsHeaderView_settingsHeaderViewText)
        } finally {
            array.recycle()
        }
    }

    /**
     * Takes a drawable resource id and applies it as the background, the same way the XML icon is
     * applied.
     */
    fun setIcon(icon: Int) {
        this.icon.setBackgroundResource(icon)
    }

    fun setText(text: Int) {
        this.text.setText(text)
    }
}
