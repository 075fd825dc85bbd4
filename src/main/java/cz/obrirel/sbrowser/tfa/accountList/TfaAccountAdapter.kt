/*
 * Shows a list of two-factor accounts in a RecyclerView, framed by a fixed header row and an
 * add-account footer row. Adapter positions are shifted by one, so position 0 is the header and
 * the last position is the footer. setData swaps the list and rebinds everything. Each account row
 * shows its stored name and relogin marker at once; a background coroutine then finds the matching
 * account by userId and, on the main thread, swaps in the display name and a round avatar. Clicks
 * are passed to the callback.
 */
package cz.obrirel.sbrowser.tfa.accountList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.model.TfaAccount
import cz.obrirel.sbrowser.view.SmartOnClickListener

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TfaAccountAdapter(
    private val callback: TfaAccountAdapterCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val DATA_TYPE = 0
        private const val FOOTER_TYPE = 1
        private const val HEADER_TYPE = 2
    }

    /**
     * Replaced as a whole by setData; positions 1 to size map onto it.
     */
    private var accounts: List<TfaAccount> = mutableListOf()

    /**
     * The count is never below 2, so an empty list still shows the header and the footer.
     */
    override fun getItemCount(): Int = accounts.size + 2 // 2 for header and footer

    /**
     * With 3 accounts the count is 5: position 0 is the header, 4 is the footer and 1 to 3 are
     * data. With none, 0 is the header and 1 the footer; the header test comes first.
     */
    override fun getItemViewType(position: Int) =
        when {
            position == 0 -> HEADER_TYPE
            position == itemCount - 1 -> FOOTER_TYPE
            else -> DATA_TYPE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        return when (viewType) {
            DATA_TYPE -> {
                val v = LayoutInflater.from(ctx).inflate(R.layout.item_account, parent, false)
                AccountViewHolder(v)
            }
            FOOTER_TYPE -> {
                val v = LayoutInflater.from(ctx).inflate(R.layout.item_account_new, parent, false)
                // Set once at creation, since the footer's action does not depend on its position.
                v.setOnClickListener(object : SmartOnClickListener() {
                    override fun onSmartClick(v: View) {
                        callback.onAddAccountClicked()
                    }
                })
                // The footer and header holders hold no fields, so a bare anonymous ViewHolder is
                // enough.
                object : RecyclerView.ViewHolder(v) {}
            }
            HEADER_TYPE -> {
                val v =
                    LayoutInflater.from(ctx).inflate(R.layout.item_tfa_account_header, parent, false)
                object : RecyclerView.ViewHolder(v) {}
            }
            else -> throw IllegalStateException("Not supported viewType, viewType=${viewType}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            DATA_TYPE -> {
                // Subtract one for the header row: position 1 reads accounts[0].
                val account = accounts[position - 1]
                with(holder as AccountViewHolder) {
                    bind(account)
                    // Listeners are set again on every bind, so a recycled holder reports the
                    // account it shows now.
                    itemView.setOnClickListener { callback.onAccountClicked(account) }
                    btnRemove.setOnClickListener { callback.onRemoveAccountClicked(account) }
                }
            }
            FOOTER_TYPE -> {
                val addNewAccount = holder.itemView.findViewById<TextView>(R.id.txt_account_new)
                // Since setData calls notifyDataSetChanged, this label is rebound whenever the
                // list turns empty or non-empty.
                if (accounts.isNotEmpty()) {
                    addNewAccount.setText(R.string.two_fa_list_add_next_account)
                } else {
                    addNewAccount.setText(R.string.two_fa_list_add_account)
                }
            }
        }
    }

    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.txt_item_account)
        val user: ImageView = itemView.findViewById(R.id.img_item_account_profile)
        private val error: View =
            itemView.findViewById(R.id.ic_item_account_error)
        val btnRemove: ImageButton = itemView.findViewById(R.id.btn_item_account_remove)
        /**
         * The lookup for the currently bound account, kept so the next bind can cancel it.
         */
        private var job: Job? = null

        init {
            TooltipCompat.setTooltipText(
                btnRemove,
                itemView.context.getString(R.string.two_fa_account_delete_title)
            )
        }

        fun bind(account: TfaAccount) {
            name.text = account.name
            // Set at once, before the slower lookup below.
            error.visibility = if (account.isNeedRelogin) View.VISIBLE else View.GONE
            val ctx = itemView.context ?: return
            val ceh = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
            // Cancels the previous account's lookup so a late result is less likely to overwrite
            // this row after it was recycled.
            job?.cancel()
            // Errors thrown in the manager lookup or getUserInfo go to the handler, which only
            // prints them.
            job = CoroutineScope(Dispatchers.Default + ceh).launch {
                val tfaManager = SbrowserAccountManager.getTfaManager(ctx)
                val szacc = tfaManager.getAccounts().find { it.userId == account.userId }
                // With no account of the same userId, the row keeps the stored name and no new
                // avatar is loaded.
                if (szacc == null) return@launch
                val pp = UserProfileProvider.createInstance(tfaManager.manager)
                val info = pp.getUserInfo(szacc)
                try {
                    // UI updates and avatar loading run on the main thread
                    withContext(Dispatchers.Main + ceh) {
                        name.text = info.accountDisplayName
                        // The avatar is loaded as a circle of avatar_size pixels.
                        val size = ctx.resources.getDimensionPixelSize(R.dimen.avatar_size)
                        Glide.with(ctx)
                            .load(info.avatarUrl)
                            .override(size, size)
                            .circleCrop().into(user)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stores the given list without copying it, then rebinds every row, footer included.
     */
    fun setData(data: List<TfaAccount>) {
        this.accounts = data
        notifyDataSetChanged()
    }

    interface TfaAccountAdapterCallback {
        fun onAddAccountClicked()
        fun onAccountClicked(account: TfaAccount)
        fun onRemoveAccountClicked(account: TfaAccount)
    }
}
