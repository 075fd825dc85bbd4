package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.MergeLikeIndicatorBinding
import cz.obrirel.sbrowser.databinding.MergeReadLaterIndicatorBinding

/**
 * The container of a feed or box article that knows whether the article is liked and saved to
 * read later, and shows the like and read-later indicators it holds accordingly.
 */
class ReadLaterLikeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var liked = false
    private var savedToReadLater = false

    /** The indicators' merge layouts, unless the row's layout gives them. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (findViewById<View>(R.id.merge_like_indicator) == null) MergeLikeIndicatorBinding.inflate(LayoutInflater.from(context), this)
        if (findViewById<View>(R.id.merge_read_later_indicator) == null) MergeReadLaterIndicatorBinding.inflate(LayoutInflater.from(context), this)
    }

    val like: Boolean get() = liked
    val readLater: Boolean get() = savedToReadLater

    fun setLike(state: Boolean) {
        liked = state
        findViewById<View>(R.id.merge_like_indicator)?.visibility = if (state) View.VISIBLE else View.GONE
    }

    fun setReadLater(state: Boolean) {
        savedToReadLater = state
        findViewById<View>(R.id.merge_read_later_indicator)?.visibility = if (state) View.VISIBLE else View.GONE
    }
}
