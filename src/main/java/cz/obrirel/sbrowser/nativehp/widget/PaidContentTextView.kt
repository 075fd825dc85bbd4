/*
 * A TextView that can put a paywall icon in front of its text. The two-argument setText decides
 * which PaidContent state applies and stores it. Every text change then goes through the
 * overridden setText, which prepends an image span for that state. When no state is given, a
 * random one is kept only if the forceShowPaidContentIcon setting is on, so forced icons can be
 * seen on any text.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.PaidContent
import cz.obrirel.sbrowser.persistance.PersistentConfig

class PaidContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : TextView(context, attrs, defStyleAttr) {
    private var paidContent: PaidContent? = null
    /**
     * Both drawables are loaded once per view. Index 0 is used for FULFILLED and index 1 for every
     * other state.
     */
    private val paywallTags: Array<Drawable> = arrayOf(
        resources.getDrawable(R.drawable.ic_tags_paid, null),
        resources.getDrawable(R.drawable.ic_tags_locked, null),
    )

    private val persistentConfig = PersistentConfig.getInstance(context)

    fun setText(text: CharSequence?, paidContent: PaidContent? = null) {
        var tmp = paidContent

        if (tmp == null) {
            // The random pick is dropped unless the setting forces icons, so by default a call
            // without paidContent shows no icon.
            tmp = random()

            if (!persistentConfig.forceShowPaidContentIcon()) {
                tmp = null
            }
        }

        // The state must be stored before super.setText, because TextView routes that call into
        // the overridden setText below, which reads it.
        this.paidContent = tmp
        super.setText(text)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // set result text or original text if there's no result text
        super.setText(createTextWithPaidContentIcon(text) ?: text, type)
    }

    private fun getPaywallTag(): Drawable? {
        return when (paidContent) {
            PaidContent.FULFILLED -> paywallTags[0]
            null -> null
            else -> paywallTags[1]
        }
    }

    private fun createTextWithPaidContentIcon(text: CharSequence?): SpannableString? {
        // Empty text or no state gives null, so the caller shows the text unchanged.
        if (text.isNullOrEmpty() || paidContent == null) {
            return null
        }

        val icon = getPaywallTag() ?: return null

        // The leading "@" is only a placeholder for the image span, and the space separates the
        // icon from the text.
        val concat = SpannableString("@ $text")

        // The icon is a square as tall as one line of this paint. For example, top -20 and bottom
        // 5 give 25 px.
        val baseTextSize = paint.fontMetrics.bottom - paint.fontMetrics.top

        icon.setBounds(0, 0, baseTextSize.toInt(), baseTextSize.toInt())

        // the leading placeholder character is replaced by the paywall icon
        concat.setSpan(
            ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,
        )

        return concat
    }

    companion object {
        @JvmStatic
        private fun random(): PaidContent {
            return PaidContent.entries.toTypedArray().random()
        }
    }
}
