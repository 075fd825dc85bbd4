/*
 * Feeds a fixed list of LogItem entries to a RecyclerView. Each holder gets its own inflated row
 * binding, and every bind call receives the same sid and context.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.databinding.ItemSecretLoggingBinding

class SecretLoggingAdapter(private val list: List<LogItem>,
                           private val sid: String,
                           private val context: Context) : RecyclerView.Adapter<SecretLoggingViewHolder>() {

    /**
     * Positions run from 0 to list.size - 1 as reported by getItemCount, and each one binds the
     * item at that index.
     */
    override fun onBindViewHolder(holder: SecretLoggingViewHolder, position: Int) =
            holder.bind(list[position], sid, context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecretLoggingViewHolder {
        val binding = ItemSecretLoggingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SecretLoggingViewHolder(binding)
    }

    override fun getItemCount() = list.size
}
