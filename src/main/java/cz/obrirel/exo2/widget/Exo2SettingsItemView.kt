/*
 * Horizontal, checkable settings row with an optional icon, label and value, filled from XML
 * attributes. The checked flag lives in the view, and each change to checked, enabled or pressed
 * reruns handleState, which rebuilds the drawable states and recolors the label and icon. Children
 * are looked up without a check, so a layout lacking one leaves that field null and every use of
 * it is skipped.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import cz.obrirel.exo2.R

class Exo2SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttrs, defStyleRes),
    Checkable {

    companion object {
        private const val TAG = "Exo2SettingsItemView"
    }

    /**
     * iconColor is the tint for an enabled, unchecked icon and defaults to exo2_color_5.
     */
    private val icon: View?
    private val text: TextView?
    private val value: TextView?
    private val iconColor: Int

    private var checked = false

    init {
        LayoutInflater.from(context).inflate(R.layout.exo2_settings_dialog_item_layout, this, true)
        orientation = HORIZONTAL
        icon = findViewById(R.id.exo2_settings_item_icon)
        text = findViewById(R.id.exo2_settings_item_text)
        value = findViewById(R.id.exo2_settings_item_value)

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.Exo2SettingsItemView,
            defStyleAttrs,
            defStyleRes
        )
        try {
            iconColor = array.getColor(
                R.styleable.Exo2SettingsItemView_settingsItemViewIconTint,
                context.getColor(R.color.exo2_color_5)
            )
            // mutate gives this view its own drawable state, so the tints set here and in
            // handleState do not reach other users of the same resource.
            val icon = array.getDrawable(R.styleable.Exo2SettingsItemView_settingsItemViewIcon)?.mutate()
            this.icon?.background = icon
            icon?.setTint(iconColor)
            text?.text = array.getText(R.styleable.Exo2SettingsItemView_settingsItemViewText)
            value?.text = array.getText(R.styleable.Exo2SettingsItemView_settingsItemViewValue)
        } finally {
            array.recycle()
        }
    }

    private fun handleState() {
        // Enabled and checked gives [state_enabled, state_checked], while disabled and unchecked
        // gives an empty array. Pressed is not included; setPressed only triggers the refresh.
        val states = listOfNotNull(
            if (isEnabled) {
                android.R.attr.state_enabled
            } else {
                null
            },
            if (isChecked) {
                android.R.attr.state_checked
            } else {
                null
            },
        ).toIntArray()
        icon?.background?.setState(states)
        background?.setState(states)
        // Disabled wins over checked: a disabled row uses exo2_color_7 whatever its checked flag.
        if (isEnabled) {
            if (isChecked) {
                val color = context.getColor(R.color.exo2_color_1)
                text?.setTextColor(color)
                icon?.background?.setTint(color)
            } else {
                text?.setTextColor(context.getColor(R.color.exo2_color_5))
                icon?.background?.setTint(iconColor)
            }
        } else {
            val color = context.getColor(R.color.exo2_color_7)
            text?.setTextColor(color)
            icon?.background?.setTint(color)
        }
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        handleState()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        handleState()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        handleState()
    }

    /**
     * Returns null when the label view is absent.
     */
    fun setText(text: CharSequence?): Unit? = this.text?.setText(text)

    override fun toggle() {
        setChecked(!checked)
    }

    fun updateValueText(text: CharSequence?) {
        this.value?.text = text
    }
}
