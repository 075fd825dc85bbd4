package cz.obrirel.common.recycler

import androidx.viewpager2.widget.ViewPager2
import cz.obrirel.common.viewmodel.IPagingViewModel

/**
 * This class is generally meant to be used in case when you need to bind [IPagingViewModel] with a [ViewPager2]
 */
open class ViewpagerPagingHandler(
        pvm: IPagingViewModel,
        pgr: ViewPager2): ViewPager2.OnPageChangeCallback(), IPagingHandler {

    private val pagingViewModel: IPagingViewModel = pvm
    private val pager: ViewPager2 = pgr

    override fun onNextPage() {
        pagingViewModel.onLoadNext()
    }

    override fun onPageSelected(position: Int) {
        val adapter = pager.adapter

        if (adapter != null) {
            val allDataCount = adapter.itemCount
            // Pages left after the selected one. With 20 items, selecting position 13 or later
            // loads more, again on each later selection.
            val pagOffset = allDataCount - position

            if (pagOffset < 8) {
                onNextPage()
            }
        }
    }
}
