/*
 * Shows a warning panel whose content is inflated from its binding into this frame and which stays
 * hidden until a caller shows it. setTopLevelUrl stores the URL and applies the not-secure title,
 * and the cancel button notifies any registered listener before hiding the panel again.
 */
package cz.obrirel.sbrowser.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ViewWarningBinding
import cz.obrirel.sbrowser.ssl.SslErrorActionListener

class WarningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding: ViewWarningBinding

    /**
     * Nullable, so a tap before setWarningListener only hides the view.
     */
    private var listener: SslErrorActionListener? = null
    private var url: String? = null

    init {
        binding = ViewWarningBinding.inflate(LayoutInflater.from(context), this, true)
        binding.cancel.setOnClickListener {
            listener?.onProceed()
            visibility = View.GONE
        }
        visibility = View.GONE
    }

    fun setTitle(@StringRes title: Int) {
        binding.title.setText(title)
    }

    fun setTopLevelUrl(url: String) {
        this.url = url
        setTitle(R.string.panel_error_not_secure)
    }

    fun setWarningListener(listener: SslErrorActionListener) {
        this.listener = listener
    }
}
