/*
 * Serves search results from a SearchQueryViewModel to a RecyclerView, reading the data list of
 * searchResponse afresh on every count, type and bind call instead of keeping a copy. Each element
 * is cast to WrapContent: its layout becomes the view type that SearchViewHolderFactory turns into
 * a holder, and its content is what that holder binds.
 */
package cz.obrirel.podcast.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.adapter.viewholders.search.SearchViewHolderFactory
import cz.obrirel.podcast.viewmodel.search.SearchQueryViewModel

import java.lang.ref.WeakReference

/**
 * Adapter for search query results.
 */
class SearchQueryAdapter(vm: SearchQueryViewModel) : RecyclerView.Adapter<BaseViewHolder<Any>>() {

    /**
     * Held weakly, so once the view model is gone the adapter reports zero items and binds
     * nothing.
     */
    private val vmRef = WeakReference(vm)

    private val factory = SearchViewHolderFactory()

    override fun getItemCount(): Int {
        return vmRef.get()?.searchResponse?.value?.data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A missing view model, response, data or layout yields view type 0.
        return (vmRef.get()?.searchResponse?.value?.data?.get(position) as WrapContent?)?.layout ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        (vmRef.get()?.searchResponse?.value?.data?.getOrNull(position) as WrapContent?)?.content?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        @Suppress("UNCHECKED_CAST")
        return factory.createViewHolderByType(parent, viewType) as BaseViewHolder<Any>
    }

}
