/*
 * Shows the user's two-factor accounts in a list, or an empty-state screen with help actions when
 * there are none. A view model supplies the accounts, progress state and dialog requests as
 * LiveData, which onCreate observes. List item clicks either start a relogin check or open the
 * account profile in the main activity. Removing an account first stores it in the view model,
 * then asks for confirmation; dialog buttons come back through onPositive and are matched by tag.
 * Some actions return a view intent as the activity result and finish, so the calling activity
 * opens the page.
 */
package cz.obrirel.sbrowser.tfa.accountList

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar

import cz.obrirel.sbrowser.ActivityUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.mainactivity.viewmodel.MainActivityViewModel
import cz.obrirel.sbrowser.model.TfaAccount
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.synchro.account.ReloginTfaDialog
import cz.obrirel.sbrowser.tfa.core.TfaUtils
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.ViewUtils
import cz.obrirel.sbrowser.view.dialog.DialogLiveDataDialogFragment
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener
import cz.obrirel.sbrowser.view.tfa.TfaAnimationView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.distinctUntilChanged

class TfaAccountsActivity : AppCompatActivity(),
        TfaAccountAdapter.TfaAccountAdapterCallback,
        IDialogActionCallbackListener {

    /**
     * Empty-state layout, assigned in initEmptyView; updateData and obtainTfaAnimationView read
     * it, so they must not run before onCreate has called initEmptyView.
     */
    private lateinit var viewEmpty: View
    private var recycler: RecyclerView? = null
    private var adapter: TfaAccountAdapter? = null
    private lateinit var viewModel: TfaAccountsViewModel
    /**
     * Becomes true once a non-empty list has been shown, and is saved across recreation, so a
     * later empty list clears the adapter instead of bringing the empty screen back.
     */
    private var accountsShown = false

    private fun initEmptyView() {
        viewEmpty = findViewById(R.id.account_list_empty)

        val txtLearnMore: TextView = viewEmpty.findViewById(R.id.txt_tfa_accounts_empty_learn_more)
        val btnAddItem: Button = viewEmpty.findViewById(R.id.btn_tfa_accounts_empty_add_item)

        txtLearnMore.setOnClickListener { loadUrl("https://account.portal.example/tfa-promo") }
        btnAddItem.setOnClickListener { onAddAccountClicked() }
    }

    /**
     * Sets up only the layout and dividers; the adapter is attached lazily in updateData on the
     * first non-empty list.
     */
    private fun initRecyclerView() {
        recycler = findViewById(R.id.recycler_account_list)
        recycler?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler?.addItemDecoration(VerticalDividerAccountItemDecoration(getDrawable(R.drawable.background_divider_account_list)))
    }

    private fun initToolbar() {
        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.two_fa_list_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back)
        // The navigation arrow behaves the same as the system back action.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Passes the url back as the activity result, finish afterwards
     */
    private fun loadUrl(url: String) {
        setResult(RESULT_OK, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        finish()
    }

    /**
     * The animation lives in the empty view when that is visible, otherwise in the list header at
     * position 0; returns null if that row is not currently laid out, so callers skip it.
     */
    private fun obtainTfaAnimationView(): TfaAnimationView? =
            if (viewEmpty.visibility == View.VISIBLE)
                viewEmpty.findViewById(R.id.animation_empty)
            else
                recycler?.layoutManager?.findViewByPosition(0)?.findViewById(R.id.animation_header)

    /**
     * Shown when the view model posts a dialog with this tag; its positive button reaches
     * onPositive, which opens the profile for the account that was to be removed.
     */
    private fun showCannotUnpairDeviceDialog() =
            UniversalDialogFragment.Builder()
                    .setCancelable(true)
                    .setTitle(getString(R.string.two_fa_account_cant_remove_last_title))
                    .setContent(getString(R.string.two_fa_account_cant_remove_last_message))
                    .setPositiveText(getString(R.string.two_fa_account_cant_remove_last_account))
                    .setNeutralText(getString(R.string.understand))
                    .show(supportFragmentManager, APP_TAG_CANNOT_UNPAIR_DEVICE)

    /**
     * Confirmation for removal; its positive button reaches onPositive, which asks the view model
     * to remove the stored account.
     */
    private fun showUnpairDeviceCheckDialog() =
            UniversalDialogFragment.Builder()
                    .setCancelable(true)
                    .setTitle(getString(R.string.two_fa_account_delete_title))
                    .setContent(getString(R.string.two_fa_account_delete_message))
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveText(getString(R.string.two_fa_account_delete_yes))
                    .show(supportFragmentManager, APP_TAG_CHECK_UNPAIR_DEVICE)

    private fun updateData(data: List<TfaAccount>) {
        // An empty list before anything was shown keeps the empty screen and does not create the
        // adapter, for example on the first load of a user with no accounts.
        if (!accountsShown && data.isEmpty()) {
            viewEmpty.visibility = View.VISIBLE
            return
        }

        accountsShown = true

        viewEmpty.visibility = View.GONE
        // Adapter is created once; the non-null assertion on recycler relies on initRecyclerView
        // having run in onCreate.
        if ((adapter == null)) {
            adapter = TfaAccountAdapter(this@TfaAccountsActivity)
            recycler!!.adapter = adapter
        }

        adapter!!.setData(data)
    }

    fun goToProfile() {
        MainActivityViewModel.startMainActivity(this,
                "https://login.portal.example/?serviceId=ucet&return_url=https%3A%2F%2Faccount.portal.example%2F")
        finish()
    }

    /**
     * Opens the main activity to show a page generated for the given account id, then closes this
     * screen.
     */
    fun goToProfile(accountId: Int) {
        MainActivityViewModel.startMainActivityToShowGeneratedUrl(this, "https://account.portal.example/", accountId)
        finish()
    }

    override fun onAccountClicked(account: TfaAccount) {
        // Accounts not needing relogin go straight to the profile page.
        if (account.isNeedRelogin) {

            val accountForTfaAccount = TfaUtils.obtainAccountForTfaAccount(this, account)
            val currentUser = UserProvider.getUserProvider(this).currentUser
            // The relogin check blocks, so it runs off the main thread, and only for an account
            // that belongs to the current user; any other account skips the check and counts as
            // false.
            Thread {
                val ifReloginIsNeeded = if (accountForTfaAccount != null && currentUser != null && currentUser.userId == accountForTfaAccount.userId)
                    SbrowserAccountManager.getManager(this@TfaAccountsActivity).checkIfNeedsReloginBlocking(currentUser)
                else false

                runOnUiThread {
                    // The activity may have closed while the check ran, so no dialog is shown
                    // then.
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    // The app relogin dialog appears only when the account is the current user's
                    // and the blocking check reported a need; every other case gets the dialog for
                    // the account itself, even when that account is null.
                    if (currentUser != null && currentUser.userId == accountForTfaAccount?.userId && ifReloginIsNeeded)
                        SynchroUtils.showReloginDialog(this@TfaAccountsActivity)
                    else
                        ReloginTfaDialog.show(this@TfaAccountsActivity, accountForTfaAccount)
                }
            }.start()
        } else
            goToProfile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 0 reloads the list.
        if (resultCode == RESULT_OK && requestCode == 0)
            viewModel.loadAccounts()
    }

    /**
     * Add device to account - open the help page about verification devices
     */
    override fun onAddAccountClicked() {

        loadUrl("https://help.portal.example/napoveda/ucet/dvoufazove-overeni/overovaci-zarizeni/dochazi-ke-zmene-v-moznostech-dvoufazoveho-overovani/")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserProvider.getUserProvider(Application.getAppContext())
        setContentView(R.layout.activity_tfa_accounts)
        initEmptyView()
        initToolbar()
        initRecyclerView()

        savedInstanceState?.let {
            accountsShown = it.getBoolean(KEY_WERE_ACCOUNTS_SHOWS)
        }

        if (ViewUtils.isDeviceTablet(this))
            ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(findViewById(CONTENT_PLACEHOLDER), 0.75f)

        viewModel = ViewModelProvider(this)[TfaAccountsViewModel::class.java]

        // The observed value is cast to a list of accounts before updateData receives it.
        viewModel.observeAccounts().observe(this) { updateData(it as List<TfaAccount>) }
        // distinctUntilChanged stops repeated identical progress values from showing or hiding the
        // progress dialog twice.
        viewModel.observeProgress().distinctUntilChanged().observe(this) {
            if (it) ProgressDialogFragment.show(supportFragmentManager) else ProgressDialogFragment.hide(supportFragmentManager)
        }

        viewModel.observeDialog().observe(this) {
            // This tag gets the local dialog so its buttons use the texts defined here; all other
            // requests go through the generic LiveData dialog fragment.
            if (it.tag == APP_TAG_CANNOT_UNPAIR_DEVICE)
                showCannotUnpairDeviceDialog()
            else
                DialogLiveDataDialogFragment.showDialog(supportFragmentManager, it)
        }

        ActivityUtils.setUpInsets(this)
    }

    override fun onNegative(tag: String) {}

    override fun onNeutral(tag: String) {

    }

    /**
     * Pauses and resumes the animation together with the activity, whichever view currently holds
     * it.
     */
    override fun onPause() {
        super.onPause()
        obtainTfaAnimationView()?.onPause()
    }

    override fun onPositive(tag: String) {
        when (tag) {
            // Both branches read state kept in the view model, which onRemoveAccountClicked set
            // before the confirmation dialog was shown.
            APP_TAG_CANNOT_UNPAIR_DEVICE -> goToProfile(viewModel.getTfaAccountToBeRemoved().userId)
            APP_TAG_CHECK_UNPAIR_DEVICE -> viewModel.removeAccount()
        }
    }

    override fun onRemoveAccountClicked(account: TfaAccount) {
        // The account is kept in the view model rather than in a field, so it is still there when
        // the dialog answer arrives.
        viewModel.setTfaAccountToBeRemoved(account)
        showUnpairDeviceCheckDialog()
    }

    override fun onResume() {
        super.onResume()
        obtainTfaAnimationView()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Restored in onCreate so the empty screen does not reappear after recreation once
        // accounts were shown.
        outState.putBoolean(KEY_WERE_ACCOUNTS_SHOWS, accountsShown)
    }

    companion object {
        /**
         * Dialog tags are shared between the show calls, the dialog observer and onPositive;
         * changing one without the others breaks the button handling.
         */
        private const val APP_TAG_CANNOT_UNPAIR_DEVICE = "cannot_unpair_device"
        private const val APP_TAG_CHECK_UNPAIR_DEVICE = "check_unpair_device"

        private val CONTENT_PLACEHOLDER =
                R.id.lay_content

        private const val KEY_WERE_ACCOUNTS_SHOWS = "key_accounts_shown"
    }
}
