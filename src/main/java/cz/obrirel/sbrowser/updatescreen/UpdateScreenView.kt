/*
 * Wraps a horizontal ViewPager2 that pages through the template data of an
 * UpdateScreenRemoteConfig. Setting screenConfig passes the items to UpdateScreenAdapter and turns
 * the circle page indicator on or off. Action clicks from the adapter go to whatever listener is
 * set at that moment.
 */
package cz.obrirel.sbrowser.updatescreen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.updatescreen.core.Action
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenRemoteConfig
import cz.obrirel.sbrowser.updatescreen.view.CirclePagerIndicatorDecoration
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter

class UpdateScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val view = View.inflate(context, R.layout.view_update_screen, this)

    /**
     * The adapter's callback reads listener at click time, so the host may assign listener after
     * construction.
     */
    private val updateScreenAdapter = UpdateScreenAdapter(
        context,
        object : UpdateScreenAdapter.UpdateScreenItemListener {
            override fun onActionClick(action: Action?) {
                listener?.onActionClick(action)
            }
        }
    )

    private val viewPager: ViewPager2 = view.findViewById<ViewPager2>(R.id.update_screen_pager).apply {
        adapter = updateScreenAdapter

        // The pager starts on the first page; currentPagePosition moves it later.
        currentItem = 0

        // Keeps one page on each side built ahead of swiping.
        offscreenPageLimit = 1

        orientation = ViewPager2.ORIENTATION_HORIZONTAL
        isNestedScrollingEnabled = false
        getRecyclerView().isNestedScrollingEnabled = false
    }

    private val decoration = CirclePagerIndicatorDecoration(context)

    /**
     * Reads come from the pager, so the value reflects pages the user swiped to.
     */
    var currentPagePosition: Int = 0
        set(value) {
            viewPager?.currentItem = value

            field = value
        }
        get() {
            // The pager is still unset while the constructor runs
            if (viewPager != null) {
                return viewPager.currentItem
            }

            return 0
        }

    var listener: UpdateScreenAdapter.UpdateScreenItemListener? = null

    var screenConfig: UpdateScreenRemoteConfig? = null
        get() = field
        set(value) {
            field = value
            // A null config is stored but leaves the pager and its current items untouched.
            field ?: return

            // The page indicator is shown only when there is more than one page
            if (value!!.templateData.size == 1) {
                viewPager.removeItemDecoration(decoration)
            } else {
                // An empty template list also lands here, since only a size of exactly 1 removes
                // the indicator.
                viewPager.addItemDecoration(decoration)
            }

            updateScreenAdapter.setItems(value.templateData)
        }

    fun updateTextPaddings(textPaddings: Int) {
        updateScreenAdapter.updateTextPaddings(textPaddings)
    }
}
