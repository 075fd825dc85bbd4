/*
 * Renders one LogItem into a row. A cookie gets a prefixed, upper-cased title and a body listing
 * name, value and domain, while other entries show their own name and value. Colors then mark
 * whether a sid cookie holds the expected sid.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ItemSecretLoggingBinding

class SecretLoggingViewHolder(private val binding: ItemSecretLoggingBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: LogItem, sid: String, context: Context) {
        if (item.isCookie) {
            binding.name.text = buildString {
                append("HTTP COOKIE - ")
                append(item.name.uppercase())
            }
        } else {
            binding.name.text = item.name.uppercase()
        }
        if (item.isCookie) {
            binding.value.text =
                    "name : " + item.name + "\n" +
                    "value : " + item.value + "\n" +
                    "domain : " + item.domain
        } else {
            binding.value.text = item.value
        }
        // Only cookies whose name contains "sid" in any case are checked. For example, "PHPSESSID"
        // whose value contains sid gets the confirm color, and any other value gets red_1.
        if (item.isCookie && item.name.contains("sid", true)) {
            if (item.value.contains(sid, true)) {
                binding.name.setTextColor(ContextCompat.getColor(context, R.color.confirm))
                binding.value.setBackgroundResource(R.color.confirm)
            } else {
                binding.name.setTextColor(ContextCompat.getColor(context, R.color.red_1))
                binding.value.setBackgroundResource(R.color.red_1)
            }
        } else {
            // Colors are set on every path because holders are reused, so a row that last showed a
            // sid cookie would otherwise keep its old colors.
            binding.name.setTextColor(ContextCompat.getColor(context, R.color.grey_2))
            binding.value.setBackgroundResource(R.color.grey_3)
        }
    }

}
