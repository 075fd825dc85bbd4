/*
 * Shows a mail button with a count badge on top of it, inflating its own layout once and keeping
 * references to both. Each updateView call clears and hides the badge, then picks the tablet or
 * phone icon. Only when mail is enabled and the count is positive does it size and show the badge,
 * so the result depends only on the latest arguments.
 */
package cz.obrirel.sbrowser.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cz.obrirel.sbrowser.R

class MailWithIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var btnMail: ImageView? = null
    private var txtIndicator: TextView? = null

    init {
        // Attaching the layout to this view is what lets the findViewById calls below resolve the
        // badge and the button.
        inflate(context, R.layout.mail_with_indicator_view, this)
        txtIndicator = findViewById(R.id.indicator)
        btnMail = findViewById(R.id.btn_mail)
    }

    /**
     * Update appearance of email button - incl. indicator visibility or mail icon.
     */
    fun updateView(mailEnabled: Boolean, mailCount: Int) {
        // First reset view.
        txtIndicator?.text = ""
        // The badge is hidden by default, so a disabled mailbox or a count of zero or less leaves
        // no badge from an earlier call.
        txtIndicator?.visibility = GONE

        // Then update icon of the email button.
        if (!ActionBarConfig.isTablet(context)) {
            btnMail?.setImageResource(R.drawable.selector_bottom_bar_item_mail)
        } else {
            btnMail?.setImageResource(R.drawable.ic_3_address_bar_mail)
        }

        // Then update state (visibility, value) of the indicator.
        if (mailEnabled) {
            if (mailCount > 0) {
                val mailCountText: String
                val indicatorWidth: Int
                val indicatorRMargin: Int
                // Counts above 99 are capped: 150 shows "99+" at the wide dp25 width with a dp4
                // end margin.
                if (mailCount > MAX_VISIBLE_EMAIL_COUNT) {
                    mailCountText = MAX_VISIBLE_EMAIL_COUNT_DESCR
                    indicatorWidth = context.resources.getDimensionPixelSize(R.dimen.dp25)
                    indicatorRMargin = context.resources.getDimensionPixelSize(R.dimen.dp4)
                } else {
                    mailCountText = mailCount.toString()
                    // Two-digit counts get the wide badge and single digits the narrow one: 42
                    // gives dp25 and dp4, while 5 gives dp16 and dp8.
                    indicatorWidth = context.resources.getDimensionPixelSize(if (mailCount > 9) R.dimen.dp25 else R.dimen.dp16)
                    indicatorRMargin = context.resources.getDimensionPixelSize(if (mailCount > 9) R.dimen.dp4 else R.dimen.dp8)
                }
                txtIndicator?.let {
                    val lp: ViewGroup.MarginLayoutParams? = it.layoutParams as? ViewGroup.MarginLayoutParams
                    lp?.let {
                        it.width = indicatorWidth
                        it.marginEnd = indicatorRMargin
                    }
                    // Reassigning the params makes the changed width and margin take effect.
                    it.layoutParams = lp
                }
                txtIndicator?.text = mailCountText
                txtIndicator?.visibility = VISIBLE
            }
        }

        invalidate() // Redraw the view.
    }

    companion object {
        const val MAX_VISIBLE_EMAIL_COUNT = 99
        const val MAX_VISIBLE_EMAIL_COUNT_DESCR = "99+"
    }
}
