package cz.obrirel.podcast.adapter.viewholders

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.viewmodel.PodcastViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * A holder bound to [PodcastViewModel].
 * @param <T> The type of [PodcastViewModel]
 */
abstract class BaseBlockViewHolder<T : PodcastViewModel<*>>(itemView: View) :
        BaseViewHolder<T>(itemView) {


    abstract val blockRecycler: RecyclerView

    private var attachListener: View.OnAttachStateChangeListener? = null
    private var observedData: LiveData<*>? = null
    private var dataObserver: Observer<Any?>? = null

    /**
     * Binds data to the view. [PodcastViewModel.data] livedata is observed once the view is attached to window.
     */
    override fun bind(item: T) {
        // Observation waits for attach because the lifecycle owner is looked up from the attached
        // view.
        attachListener?.let { itemView.removeOnAttachStateChangeListener(it) }
        dataObserver?.let { observer -> observedData?.removeObserver(observer) }
        observedData = null
        dataObserver = null
        attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                itemView.findViewTreeLifecycleOwner()?.let {
                    val observer = Observer<Any?> { data -> onDataChanged(item, this@BaseBlockViewHolder, data as List<*>?) }
                    item.data.observe(it, observer)
                    observedData = item.data
                    dataObserver = observer
                }
                // Removed after the first attach, so each bind call registers at most one
                // observer, even if no lifecycle owner was found.
                itemView.removeOnAttachStateChangeListener(this)
                attachListener = null
            }

            override fun onViewDetachedFromWindow(v: View) {}
        }.also { itemView.addOnAttachStateChangeListener(it) }
    }

    companion object {
        /**
         * Hides the holder when there is no data and the ViewModel isn't in cleanup, or when it is refreshing
         * empty data. Otherwise the holder is shown with wrapped height.
         */
        private fun onDataChanged(model: PodcastViewModel<*>, holder: BaseBlockViewHolder<*>, data: List<*>?) {
            // Empty data stays visible while the model is in cleanup; refreshing empty data hides
            // the holder even when data is present.
            if (((data == null || data.isEmpty()) && !model.isInCleanup)
                    || model.isRefreshingEmptyData == true) {
                holder.itemView.visibility = View.GONE
                // Zero height as well as GONE, so the holder takes no space in the list.
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply { height = 0 }
            } else {
                // Height is restored before showing, so the holder never appears with zero height.
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                holder.itemView.visibility = View.VISIBLE
            }
        }
    }

}
