/*
 * Turns RecyclerView scroll callbacks into IPodcastScrollListener calls and forwards each one to
 * an outer listener that it holds only weakly. onScrolled goes through onScroll, so both entry
 * points reach the same forwarding.
 */
package cz.obrirel.podcast.util.scroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class RecyclerScrollPropagator(externalPropagator: IPodcastScrollListener) :
    RecyclerView.OnScrollListener(), IPodcastScrollListener {
    /**
     * This is weak so the propagator does not keep the receiver alive. Once the receiver is
     * collected, scrolls are dropped without error.
     */
    private var externalScrollPropagator: WeakReference<IPodcastScrollListener>? = null

    init {
        setExternalPropagator(externalPropagator)
    }

    private fun setExternalPropagator(propagator: IPodcastScrollListener) {
        externalScrollPropagator = WeakReference(propagator)
    }

    override fun onScroll(sourceScrollableView: View?, dx: Int, dy: Int) {
        externalScrollPropagator?.get()?.onScroll(sourceScrollableView, dx, dy)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        onScroll(recyclerView, dx, dy)
    }
}
