/*
 * Wires the purchase library into one host activity. It takes the billing, subscription and
 * purchase view models from the activity's view model store and attaches the billing client
 * lifecycle to the activity lifecycle. LiveData events from these turn into billing flows,
 * purchase registration, warning dialogs, store links and fragment navigation. Premium state comes
 * from combining the latest subscriptions state and purchase state into a PremiumState. The
 * constructor that takes view models directly skips this wiring, leaves activity, listeners and
 * config null, and never sets the billing client, so methods that use those need an activity-based
 * constructor.
 */
package cz.obrirel.inapppurchase

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import cz.obrirel.inapppurchase.analytics.IPurchaseAnalytics
import cz.obrirel.inapppurchase.billing.BillingClientLifecycle
import cz.obrirel.inapppurchase.billing.BillingViewModel
import cz.obrirel.inapppurchase.billing.SubscriptionViewModel
import cz.obrirel.inapppurchase.billing.model.SubscriptionsState
import cz.obrirel.inapppurchase.offer.IPurchaseFragment
import cz.obrirel.inapppurchase.offer.IPurchaseInfoFragment
import cz.obrirel.inapppurchase.offer.PurchaseFragment
import cz.obrirel.inapppurchase.offer.PurchaseInfoFragment
import cz.obrirel.inapppurchase.offer.PurchaseViewModel
import cz.obrirel.inapppurchase.offer.model.PurchaseState
import cz.obrirel.inapppurchase.utils.LiveDataUtils
import cz.obrirel.inapppurchase.utils.PreferenceConfig

open class PurchaseManagerImpl : PurchaseManager {
    /**
     * Null only in the view-model constructor; the billing-flow, navigation, store and dialog
     * paths dereference it with !!.
     */
    private val activity: AppCompatActivity?
    private val purchaseFragmentListener: IPurchaseFragment?
    private val purchaseInfoFragmentListener: IPurchaseInfoFragment?
    private val config: PreferenceConfig?
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Defaults to the activity when it implements IPurchaseAnalytics; every use goes through a
     * null check, so reporting is optional.
     */
    private var listenerAnalytics: IPurchaseAnalytics? = null
    /**
     * user.user is read at each use, so a change of logged-in user is picked up without rebuilding
     * the manager.
     */
    private val user: IPurchaseUser
    /**
     * Fragment container id handed to the fragment starters; it is 0 in the view-model
     * constructor.
     */
    private val navigationContainer: Int
    /**
     * Public so the host can set it after construction; it is read each time the purchase fragment
     * starts, but not for the info fragments.
     */
    @JvmField
    var customFragmentAnimations: IntArray? = null

    private lateinit var billingViewModel: BillingViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private lateinit var purchaseViewModel: PurchaseViewModel
    /**
     * The element type is nullable because createPremiumState yields null until both inputs are
     * present.
     */
    private lateinit var _premiumStateLiveData: LiveDataUtils.NonNullMediatorLiveData<PremiumState?>

    /**
     * setUpBilling runs last because it reads the activity field and the other fields assigned
     * above it.
     */
    constructor(
        activity: AppCompatActivity,
        purchaseFragmentListener: IPurchaseFragment?,
        purchaseInfoFragmentListener: IPurchaseInfoFragment?,
        user: IPurchaseUser,
        @IdRes navigationContainer: Int
    ) {
        // An activity that implements analytics itself becomes the default listener.
        if (activity is IPurchaseAnalytics) {
            listenerAnalytics = activity
        }
        this.activity = activity
        this.purchaseFragmentListener = purchaseFragmentListener
        this.purchaseInfoFragmentListener = purchaseInfoFragmentListener
        this.user = user
        config = PreferenceConfig(activity)
        this.navigationContainer = navigationContainer
        setUpBilling()
    }

    constructor(
        activity: AppCompatActivity,
        purchaseFragmentListener: IPurchaseFragment?,
        purchaseInfoFragmentListener: IPurchaseInfoFragment?,
        user: IPurchaseUser,
        iPurchaseAnalytics: IPurchaseAnalytics?,
        @IdRes navigationContainer: Int
    ) : this(activity, purchaseFragmentListener, purchaseInfoFragmentListener, user, navigationContainer) {
        // This runs after the primary constructor, so the explicit listener replaces one taken
        // from the activity, even when the explicit value is null.
        listenerAnalytics = iPurchaseAnalytics
    }

    /**
     * No observers are registered here, so buy, already-premium, already-owned and registration
     * events are not acted on.
     */
    constructor(
        billingViewModel: BillingViewModel,
        subscriptionViewModel: SubscriptionViewModel,
        purchaseViewModel: PurchaseViewModel,
        iPurchaseUser: IPurchaseUser
    ) {
        activity = null
        purchaseFragmentListener = null
        purchaseInfoFragmentListener = null
        config = null
        user = iPurchaseUser
        navigationContainer = 0
        this.billingViewModel = billingViewModel
        this.subscriptionViewModel = subscriptionViewModel
        this.purchaseViewModel = purchaseViewModel
        // Same combination as in setUpBilling, so observePremiumState behaves alike for both kinds
        // of construction.
        _premiumStateLiveData = LiveDataUtils.combineLatest(
            subscriptionViewModel.observeSubscriptionsState(),
            purchaseViewModel.observePurchaseState()
        ) { subscriptionsState: SubscriptionsState?, purchaseState: PurchaseState? ->
            createPremiumState(subscriptionsState, purchaseState)
        }
    }

    /**
     * Worked example: isNotPremium true, premiumActive true, premiumAlreadyUsed false and normal
     * state give (true or false) and (true) = true, so attention is needed. In an abnormal state
     * with isAlreadyPremium and premiumAlreadyUsed both true, the second factor is false, so
     * needsAttention is false.
     */
    private fun createPremiumState(
        subscriptionsState: SubscriptionsState?,
        purchaseState: PurchaseState?
    ): PremiumState? {
        Log.d("PurchaseManager", "generating premium state $subscriptionsState $purchaseState")
        // Null means the state is not known yet; onPremiumButtonClicked treats a null premium
        // value as not ready.
        if (subscriptionsState != null && purchaseState != null) {
            val premiumActive = purchaseState.isPremiumActive
            val premium = subscriptionsState.isPremium
            val needsAttention =
                (subscriptionsState.isNotPremium && premiumActive && !subscriptionsState.premiumAlreadyUsed
                        || !subscriptionsState.isInNormalState)
                        && (!subscriptionsState.isAlreadyPremium || !subscriptionsState.premiumAlreadyUsed)
            Log.d(
                "PurchaseManager",
                "generating premium state $premium $needsAttention ${user.user} ${subscriptionsState.hasPremium}"
            )
            return PremiumState(premium, needsAttention)
        }
        return null
    }

    /**
     * The view models and billing client are created before the observers that call into them.
     * Every observer is bound to the activity as lifecycle owner, so LiveData delivers events only
     * while it is active and removes the observers when it is destroyed.
     */
    private fun setUpBilling() {
        // setup viewmodels
        billingViewModel = ViewModelProvider(
            activity!!.viewModelStore, BillingViewModel.Factory(),
            activity.defaultViewModelCreationExtras
        )[BillingViewModel::class.java]

        subscriptionViewModel = ViewModelProvider(
            activity.viewModelStore, SubscriptionViewModel.Factory(),
            activity.defaultViewModelCreationExtras
        )[SubscriptionViewModel::class.java]

        purchaseViewModel = ViewModelProvider(
            activity.viewModelStore,
            PurchaseViewModel.Factory(activity.application),
            activity.defaultViewModelCreationExtras
        )[PurchaseViewModel::class.java]

        // Added as a lifecycle observer so the billing client receives the activity's lifecycle
        // callbacks.
        billingClientLifecycle = BillingClientLifecycle.getInstance(activity.application)
        activity.lifecycle.addObserver(billingClientLifecycle)
        // setup liveData observers
        // observe purchase update events
        val updateObserver = Observer { purchases: List<Purchase>? ->
            registerPurchases(purchases)
        }
        billingClientLifecycle.observePurchaseUpdateEvent()
            .observe(activity, updateObserver)
        // observe buy event - launch billing flow immediately
        val buyEventObserver = Observer { params: BillingFlowParams? ->
            launchBillingFlow(params)
        }
        billingViewModel.buyEvent.observe(activity, buyEventObserver)
        // observe open play store subscription - opens purchases in play store
        val openPlayStoreSubscriptionsObserver = Observer { sku: String? ->
            showSubscriptionsInPlayStore(sku)
        }
        billingViewModel.openPlayStoreSubscriptionsEvent
            .observe(activity, openPlayStoreSubscriptionsObserver)
        // observe already premium event - warning dialog will be shown on this event
        val alreadyPremiumObserver = Observer { alreadyPremium: Boolean? ->
            if (alreadyPremium!!) showWarningDialog(true)
        }
        subscriptionViewModel.observeAlreadyPremiumEvent()
            .observe(activity, alreadyPremiumObserver)
        // observe already owned event - warning dialog will be shown on this event
        val alreadyOwnedObserver = Observer { alreadyOwned: Boolean? ->
            if (alreadyOwned!!) showWarningDialog(false)
        }
        subscriptionViewModel.observeAlreadyOwnedEvent()
            .observe(activity, alreadyOwnedObserver)
        // observe purchase registered event
        val registeredEventObserver = Observer { success: Boolean? ->
            onPurchaseRegistered(success)
        }
        subscriptionViewModel.observePurchaseRegisteredEvent()
            .observe(activity, registeredEventObserver)

        // observe premium state
        _premiumStateLiveData = LiveDataUtils.combineLatest(
            subscriptionViewModel.observeSubscriptionsState(),
            purchaseViewModel.observePurchaseState()
        ) { subscriptionsState: SubscriptionsState?, purchaseState: PurchaseState? ->
            createPremiumState(subscriptionsState, purchaseState)
        }
        val premiumStateObserver = Observer { premiumState: PremiumState ->
            onPremiumStateObtained(premiumState)
        }
        // The activity observes the nonNull() view, so onPremiumStateObtained is typed for a
        // non-null PremiumState.
        with(LiveDataUtils) { _premiumStateLiveData.nonNull() }
            .observe(activity, premiumStateObserver)
    }

    // PURCHASING
    private fun launchBillingFlow(flowParams: BillingFlowParams?) {
        // A null params event is ignored.
        if (flowParams != null) billingClientLifecycle.launchBillingFlow(activity!!, flowParams)
    }

    private fun registerPurchases(purchases: List<Purchase>?) {
        // Every purchase update is forwarded for registration, including null or empty lists.
        subscriptionViewModel.registerPurchases(purchases, user.user)
        // Fires only for a non-empty list, because null?.isEmpty() is null and not false; the flag
        // reports whether a user object is present.
        if (purchases?.isEmpty() == false) listenerAnalytics?.onPremiumPurchaseSuccess("premium-purchase-success", user.user != null)
    }

    // PREMIUM
    private fun onPremiumStateObtained(premiumState: PremiumState) {}
    /**
     * An event is reported only for a true result with a listener set; false and null are only
     * dropped.
     */
    private fun onPurchaseRegistered(success: Boolean?) {
        if (success != null && listenerAnalytics != null) {
            Log.d("PurchaseManager", "onPurchaseRegistered $success")
            if (success) {
                listenerAnalytics?.onPremiumPaymentPairedSuccess("premium-paymentPaired-success")
            }
        }
    }

    override fun onPremiumButtonClicked(source: String?) {
        // Does nothing until a premium state has been computed and a subscriptions state exists.
        if (_premiumStateLiveData.value == null) return
        val subscriptionsState = subscriptionViewModel.observeSubscriptionsState().value
            ?: return
        // Compared with == false, so any hasPremium value other than false goes to the internal
        // path. With no premium and premium not yet used, the user is sent to login.
        if (subscriptionsState.hasPremium == false && !subscriptionsState.premiumAlreadyUsed) {
            purchaseFragmentListener!!.goToLogin("premium")
            listenerAnalytics?.onLoginStart("login-start", "premium")
        } else {
            onPremiumButtonClickedInternal(source)
        }
    }

    /**
     * Decision: not already premium and not used starts the purchase fragment; already premium
     * opens ALREADY_PREMIUM info; otherwise, for example not premium but already used, it opens
     * ALREADY_OWNED info.
     */
    private fun onPremiumButtonClickedInternal(source: String?) {
        val subscriptionsState = subscriptionViewModel.observeSubscriptionsState().value
            ?: return
        val isPremium = subscriptionsState.isAlreadyPremium
        val premiumAlreadyUsed = subscriptionsState.premiumAlreadyUsed
        if (!isPremium && !premiumAlreadyUsed) {
            val fragment = PurchaseFragment.startPurchaseFragment(
                    activity!!.supportFragmentManager,
                    false,
                    user.user == null,
                    source,
                    navigationContainer,
                    customFragmentAnimations
            )
            // Listeners are attached after the fragment is started, using the manager's current
            // listeners.
            fragment.setListener(purchaseFragmentListener)
            fragment.setAnalyticsListener(listenerAnalytics)
        } else {
            val type = if (isPremium) PurchaseInfoFragment.InfoType.ALREADY_PREMIUM
            else PurchaseInfoFragment.InfoType.ALREADY_OWNED
            val fragment = PurchaseInfoFragment.startPurchaseInfoFragment(
                    activity!!.supportFragmentManager,
                    type, navigationContainer
            )
            fragment.setListener(purchaseInfoFragmentListener)
            fragment.setAnalyticsListener(listenerAnalytics)
        }
    }

    override fun onConnectionRestored() {
        billingClientLifecycle.onConnectionRestored()
    }

    override fun onUserChanged(canShowWarningDialogs: Boolean) {
        // Both warning-shown flags are reset before the view model is told of the new user, so
        // each warning can appear once more for that user.
        config!!.setAlreadyOwnedWarningShown(false)
        config.setAlreadyPremiumWarningShown(false)
        subscriptionViewModel.onUserChanged(user.user, canShowWarningDialogs)
    }

    override fun hasPurchases(): Boolean {
        // Returns false when the billing client gives null or an empty list.
        val purchases = billingClientLifecycle.getPurchases()
        return purchases != null && !purchases.isEmpty()
    }

    override fun obtainBillingViewModel(): BillingViewModel {
        return billingViewModel
    }

    override fun obtainSubscriptionViewModel(): SubscriptionViewModel {
        return subscriptionViewModel
    }

    override fun observePremiumState(): LiveData<PremiumState> {
        // The unchecked cast only changes the declared type; a null value produced by
        // createPremiumState still reaches observers.
        @Suppress("UNCHECKED_CAST")
        return _premiumStateLiveData as LiveData<PremiumState>
    }

    override fun obtainPurchaseViewModel(): PurchaseViewModel {
        return purchaseViewModel
    }

    override fun refreshPremiumStatus() {
        // Refreshes for whichever user is current at call time.
        subscriptionViewModel.manualRefresh(user.user)
    }

    // GOOGLE BILLING INTENTS
    private fun showSubscriptionsInPlayStore(sku: String?) {
        // Without a sku it opens the general subscriptions page. With a sku it adds the sku and
        // this app's package name as query parameters.
        val url =
            if (sku == null) "https://play.google.com/store/account/subscriptions" else "https://play.google.com/store/account/subscriptions?sku=$sku&package=${activity!!.applicationContext.packageName}"
        // An ACTION_VIEW intent lets the system choose the app that handles the address.
        val subscriptionIntent = Intent(Intent.ACTION_VIEW)
        subscriptionIntent.data = Uri.parse(url)
        activity!!.startActivity(subscriptionIntent)
    }

    // DIALOGS
    private fun showWarningDialog(showAlreadyPremiumWarning: Boolean) {
        // Each warning appears at most once until onUserChanged clears the flags, and a flag is
        // set before its dialog is shown. For example, when an already-premium event arrives after
        // that warning was shown, the condition fails and the already-owned branch runs instead,
        // if its flag is still clear.
        Log.d("PurchaseManager", "show warning dialogs $showAlreadyPremiumWarning")
        if (showAlreadyPremiumWarning && !config!!.isAlreadyPremiumWarningShown()) {
            config.setAlreadyPremiumWarningShown(true)
            // The sku is read when the dialog is built, not when its button is clicked.
            val sku = purchaseViewModel.state?.sku
            listenerAnalytics?.onPremiumCollisionDialogShow("premiumCollision-dialog-show")
            PurchaseDialogs.showAlreadyPremiumWarningDialog(
                activity!!,
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    // The warning button opens the ALREADY_PREMIUM info screen in the navigation
                    // container.
                    val fragment = PurchaseInfoFragment.startPurchaseInfoFragment(
                        activity.supportFragmentManager,
                        PurchaseInfoFragment.InfoType.ALREADY_PREMIUM, navigationContainer
                    )
                    fragment.setListener(purchaseInfoFragmentListener)
                    fragment.setAnalyticsListener(listenerAnalytics)
                },
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    // The cancel-subscription action is requested through the billing view model;
                    // nothing opens without a sku.
                    if (sku != null) {
                        billingViewModel.openPlayStoreSubscriptions(sku)
                    }
                }
            )
        } else if (!config!!.isAlreadyOwnedWarningShown()) {
            config.setAlreadyOwnedWarningShown(true)
            listenerAnalytics?.onPremiumCollisionDialogShow("premiumCollision-dialog-show")
            // The cancel button of this dialog only dismisses it; this listener opens the
            // ALREADY_OWNED info screen.
            PurchaseDialogs.showAlreadyOwnedWarningDialog(
                activity!!,
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    val fragment = PurchaseInfoFragment.startPurchaseInfoFragment(
                        activity.supportFragmentManager,
                        PurchaseInfoFragment.InfoType.ALREADY_OWNED, navigationContainer
                    )
                    fragment.setListener(purchaseInfoFragmentListener)
                    fragment.setAnalyticsListener(listenerAnalytics)
                }
            )
        }
    }
}
