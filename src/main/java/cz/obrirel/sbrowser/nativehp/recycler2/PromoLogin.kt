/*
 * Shows an optional single-row login promo whose click opens the login screen through
 * AdapterCallback; the promo variant alone decides whether the row exists.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import java.lang.ref.WeakReference

object PromoLogin {
    private const val PROMO_LOGIN_NONE = "none"

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    class Adapter(
        adapterCallback: AdapterCallback,
        private val promoVariant: String?,
    ) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Held weakly, so the adapter does not keep the callback alive, and clicks are ignored
         * once it has been collected.
         */
        private val adapterCallback = WeakReference(adapterCallback)

        override fun getItemViewType(position: Int): Int =
            R.layout.view_holder_promo_login

        /**
         * Both a null variant and "none" hide the row; any other value shows exactly one.
         */
        override fun getItemCount() = when (promoVariant) {
            null -> 0
            PROMO_LOGIN_NONE -> 0
            else -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return ViewHolder(view)
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Tags the row with its layout so code that reads the view_holder_item_view_type tag
            // can identify it.
            holder.itemView.setTag(R.id.view_holder_item_view_type, R.layout.view_holder_promo_login)
            holder.itemView.setOnClickListener {
                adapterCallback.get()?.onShowLoginScreen("nativehp_promo_login")
            }
        }
    }
}
