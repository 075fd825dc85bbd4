package cz.obrirel.common.recycler

/** Watches a scrolling list or pager and asks for the next page when its end comes near. */
interface IPagingHandler {
    fun onNextPage()
}
