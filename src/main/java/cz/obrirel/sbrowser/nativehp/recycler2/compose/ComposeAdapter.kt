/*
 * Base list adapter that draws every row with Jetpack Compose. Each row inflates one shared host
 * layout, and binding sets the ComposeView content. Subclasses only supply OnContent, which gets
 * the item and the holder's position values. List updates go through ListAdapter's async diffing.
 * By default, items match by equals and contents by deepEquals.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.compose

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import java.lang.ref.WeakReference
import java.util.Objects

abstract class ComposeAdapter<T : Any>(
    adapterCallback: AdapterCallback?,
    diffCallback: AsyncDifferConfig<T> = AsyncDifferConfig.Builder(DiffCallback<T>()).build()
) : androidx.recyclerview.widget.ListAdapter<T, ComposeViewHolder>(diffCallback) {
    /**
     * Held weakly, so the adapter does not keep the callback alive. get() returns null once it is
     * collected or when null was passed.
     */
    val adapterCallback = WeakReference(adapterCallback)

    @Composable
    abstract fun OnContent(
        oldPosition: Int,
        layoutPosition: Int,
        position: Int,
        absoluteAdapterPosition: Int,
        itemPosition: Int,
        item: T,
        modifier: Modifier = Modifier
    )

    private val modifier: Modifier = Modifier

    /**
     * Every position reports the same layout id. onCreateViewHolder inflates the view type
     * directly as a layout resource, so the two must stay in step.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.view_holder_compose
    }

    override fun onBindViewHolder(viewHolder: ComposeViewHolder, position: Int) {
        val item = getItem(position)
        viewHolder.composeView.setContent {
            // holder positions are read when the content is composed
            OnContent(
                viewHolder.oldPosition,
                viewHolder.layoutPosition,
                position,
                viewHolder.absoluteAdapterPosition,
                position,
                item,
                modifier
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ComposeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ComposeViewHolder(view)
    }

    class DiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(a: T, b: T): Boolean {
            return Objects.equals(a, b)
        }

        override fun areContentsTheSame(a: T, b: T): Boolean {
            return Objects.deepEquals(a, b)
        }
    }
}
