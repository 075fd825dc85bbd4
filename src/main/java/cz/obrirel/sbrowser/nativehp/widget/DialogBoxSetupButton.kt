/*
 * A horizontal row holding an icon and a label, inflated from a merge layout and filled from XML
 * attributes. Both child views must exist in that layout, or construction throws
 * IllegalStateException.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cz.obrirel.sbrowser.R

class DialogBoxSetupButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    val icon: ImageView
    val text: TextView

    init {
        // Orientation is set before inflating because the merged children are added straight into
        // this LinearLayout.
        orientation = HORIZONTAL

        LayoutInflater.from(context).inflate(
            R.layout.merge_dialog_box_setup_button,
            this, true)

        icon = findViewById<ImageView>(R.id.merge_dialog_box_setup_button_icon) ?: throw IllegalStateException()
        text = findViewById<TextView>(R.id.merge_dialog_box_setup_button_text) ?: throw IllegalStateException()

        context.obtainStyledAttributes(
            attrs,
            R.styleable.DialogBoxSetupButton,
            defStyleAttr,
            defStyleRes,
        ).apply {
            try {
                // Index 0 is the icon drawable; a missing attribute gives null, which leaves the
                // icon empty.
                icon.setImageDrawable(getDrawable(0))

                // The label at index 1 may be a literal string or a string resource reference. Any
                // other type, including an absent attribute, leaves the label as the layout
                // defines it.
                when (getType(1)) {
                    TypedValue.TYPE_STRING -> text.text = getString(1)
                    TypedValue.TYPE_REFERENCE -> text.setText(getResourceId(1, 0))
                }
            } finally {
                recycle()
            }
        }
    }
}
