/*
 * Requests the next page from a paging view model when a list nears its end. The trigger is either
 * a scroll event of the RecyclerView this listens on, or a scroll of a NestedScrollView wrapping
 * nestedRecycler. Both paths check for forward movement, require a LinearLayoutManager, and call
 * onNextPage, which forwards to onLoadNext.
 */
package cz.obrirel.common.recycler

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.viewmodel.IPagingViewModel
import java.lang.ref.WeakReference
import androidx.lifecycle.LifecycleOwner

/**
 * This class is generally meant to be used in case when you need to bind [IPagingViewModel] with a [RecyclerView]
 */
open class RecyclerViewPagingHandler(
        own: LifecycleOwner,
        pvm: IPagingViewModel,
        val nestedRecycler: RecyclerView? = null): RecyclerView.OnScrollListener(), IPagingHandler, NestedScrollView.OnScrollChangeListener {

    val lifecycleOwner: WeakReference<LifecycleOwner> = WeakReference(own)
    val pagingViewModel: IPagingViewModel = pvm

    override fun onNextPage() {
        pagingViewModel.onLoadNext()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only forward scrolls can trigger paging; scrolling back or a zero delta does nothing.
        if (dy > 0 || dx > 0) {
            val manager = recyclerView.layoutManager
            if (manager !is LinearLayoutManager) {
                throw IllegalArgumentException("Please add new manager!!!")
            }

            val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
            val allItemCount = manager.itemCount

            // For example, first fully visible item 15 plus 6 attached children against 20 items
            // gives 21 ≥ 20, so a page is requested, and this happens on every qualifying scroll
            // event.
            if (firstVisibleItemPosition + (recyclerView.childCount) >= allItemCount) {
                onNextPage()
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY - oldScrollY > 0 || scrollX - oldScrollX > 0) {
            val manager = nestedRecycler?.layoutManager

            // A null nestedRecycler also gives a null manager, so it throws here.
            if (manager !is LinearLayoutManager) {
                throw IllegalArgumentException("Please add new manager!!!")
            }

            val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
            val allItemCount = manager.itemCount

            if (firstVisibleItemPosition + (nestedRecycler?.childCount ?: 0) >= allItemCount) {
                onNextPage()
            }
        }
    }
}
