/*
 * Shows a premium subscription offer screen, wires its buttons and links, and turns state from two
 * activity-scoped view models into purchase, login or thank-you navigation. A caller adds it
 * through startPurchaseFragment, which packs the options into arguments, and then passes listeners
 * that are held only weakly. Views are found in onCreateView, arguments and click handlers are set
 * up in onViewCreated, and observers are registered in onActivityCreated, so each step relies on
 * the one before it. A purchase tap calls BillingViewModel, and the fragment then reacts to
 * PurchaseViewModel's live data, with the action flag tying those results to a purchase this
 * screen started.
 */
package cz.obrirel.inapppurchase.offer

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.inapppurchase.PurchaseDialogs
import cz.obrirel.inapppurchase.PurchaseUtils
import cz.obrirel.inapppurchase.R
import cz.obrirel.inapppurchase.analytics.IPurchaseAnalytics
import cz.obrirel.inapppurchase.billing.BillingViewModel
import cz.obrirel.inapppurchase.billing.model.BillingClientResponseCode
import cz.obrirel.inapppurchase.databinding.FragmentPurchaseBinding
import cz.obrirel.inapppurchase.offer.model.PurchaseState

import java.lang.ref.WeakReference

class PurchaseFragment : Fragment() {

    private var navigationContainerResId: Int = 0

    /**
     * Read from the arguments. When it is set, the first state that neither logs in nor finishes
     * starts buying that state's sku at once.
     */
    private var goDirectlyToPurchase = false

    /**
     * True from buy() until a result comes back. showState only navigates to login or the
     * thank-you screen while it is set, so states that arrive before any tap leave the screen in
     * place.
     */
    private var action = false

    /**
     * All three listeners are weak references, so they turn null once the caller drops its own
     * reference. Every use checks get() first.
     */
    private var listenerWeakRef: WeakReference<IPurchaseFragment>? = null

    private var infoListenerWeakRef: WeakReference<IPurchaseInfoFragment>? = null

    private var listenerAnalytics: WeakReference<IPurchaseAnalytics>? = null

    private lateinit var purchaseViewModel: PurchaseViewModel


    /**
     * Set in onViewCreated. isPortrait, the toasts and the link styling all read it, so none of
     * them may run earlier.
     */
    private lateinit var context: Context

    private lateinit var billingViewModel: BillingViewModel

    private lateinit var close: View
    private lateinit var rootView: View
    private lateinit var mainContainer: View
    private lateinit var mainCenteredContainer: View
    private lateinit var mainBottomContainer: View

    private lateinit var progressBar: View

    private lateinit var purchaseButton: Button
    private lateinit var loginText: TextView
    private lateinit var policyText: TextView
    private lateinit var privacyText: TextView
    private lateinit var binding: FragmentPurchaseBinding

    /**
     * Null both when no listener was set and when its referent has been collected.
     */
    private val listener: IPurchaseFragment?
        get() {
            return if (listenerWeakRef != null) {
                listenerWeakRef!!.get()
            } else null
        }

    /**
     * Marks a purchase as in flight and shows the progress bar until a response code, a server
     * error or a later state clears it.
     */
    private fun buy(sku: String) {
        action = true
        showHideProgress(true)
        billingViewModel.buySubscription(sku)
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Reports analytics and asks the listener for login with the source "premium", then pops this
     * screen. The login text span follows the same pattern with "premium-promo".
     */
    private fun goToLogin() {
        if (listenerAnalytics?.get() != null) {
            listenerAnalytics?.get()?.onLoginStart("login-start", "premium")
        }
        if (listener != null) {
            listener!!.goToLogin("premium")
        }
        close()
    }

    private val isPortrait: Boolean
        get() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun onBuyButtonTapped(v: View) {
        onPurchaserButtonClick()
    }

    /**
     * Hands the URL to the listener and leaves the screen even when no listener is set.
     */
    private fun onPrivacyLinkTapped(v: View) {
        if (listener != null) {
            listener!!.goToWebsiteUrl("https://privacy.example/data-protection/")
        }
        parentFragmentManager.popBackStack()
    }

    private fun onTermsLinkTapped(v: View) {
        if (listener != null) {
            listener!!.goToWebsiteUrl("https://help.example/terms/premium/")
        }
        parentFragmentManager.popBackStack()
    }

    private fun onCloseTapped(v: View) {
        if (listenerAnalytics?.get() != null) {
            listenerAnalytics?.get()?.onPremiumLandingPageClose("premium-landingPage-close")
        }
        parentFragmentManager.popBackStack()
    }

    private fun onPurchaseResponseCodeResult(result: BillingClientResponseCode) {
        // 0 = OK, the purchase flow continues
        if (result.responseCode == 0) {
            return
        }
        // Reached for any non-zero code. The purchase attempt is over, so the flag and the
        // progress bar are cleared before a message is chosen.
        action = false
        showHideProgress(false)
        val responseCode = result.responseCode
        // 1 = user canceled
        if (responseCode == 1) {
            return
        }
        // 6 = error / declined
        if (responseCode == 6) {
            Toast.makeText(
                context,
                R.string.purchase_billing_declined,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Any other code, for example 3, ends here with the not-available message.
        Toast.makeText(
            context,
            R.string.purchase_billing_not_available_disconnected,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onPurchaserButtonClick() {
        // Analytics and the listener are told about every tap, even when the button is not
        // activated and nothing is bought.
        if (listenerAnalytics?.get() != null) {
            listenerAnalytics?.get()?.onPremiumBuyButtonClick("premium-buyButton-click")
        }
        if (listenerWeakRef != null && listenerWeakRef!!.get() != null) {
            listenerWeakRef!!.get()!!.onPurchaseButtonClicked()
        }
        // isActivated mirrors state.isActionEnabled as set in showState. Until a state with that
        // flag true arrives, a tap only shows the not-available message.
        if (!purchaseButton.isActivated) {
            Toast.makeText(
                context,
                R.string.purchase_billing_not_available_disconnected,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val purchaseState = purchaseViewModel.state
        // The current state decides the route: a state flagged goToLogin sends the user to login
        // instead of buying its sku.
        if (purchaseState.goToLogin) {
            goToLogin()
        } else {
            buy(purchaseState.sku)
        }
    }

    private fun onServerError(msg: String) {
        action = false
        showHideProgress(false)
        // Only the last three characters of the message go into the dialog text, so "abcXYZ" gives
        // "XYZ".
        showServerErrorDialog(msg.substring(msg.length - 3))
    }

    private fun onSkusResponseCodeResult(result: BillingClientResponseCode) {
        val responseCode = result.responseCode
    }

    private fun setUpLoginText() {
        val origText = context!!.getString(R.string.purchase_already_done)
        val spannableString = SpannableString(origText)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                if (listener != null) {
                    listener!!.goToLogin("premium-promo")
                }
                if (listenerAnalytics?.get() != null) {
                    listenerAnalytics?.get()
                        ?.onLoginStart("login-start", "premium-promo")
                }
                close()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = context.getColor(R.color.purchase_link)
            }
        }
        // Only the last 12 characters of the text are clickable. For a 40-character string the
        // span covers indices 28 to 40. The resource text must be at least 12 characters long or
        // the start index goes negative.
        spannableString.setSpan(
            clickableSpan,
            origText.length - 12,
            origText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        loginText.text = spannableString
        // LinkMovementMethod routes touches to the ClickableSpan. The transparent highlight hides
        // the selection colour on a tap.
        loginText.movementMethod = LinkMovementMethod.getInstance()
        loginText.highlightColor = Color.TRANSPARENT
    }

    private fun setUpPrivacyAndPolicyText() {
        val spannableStringPrivacy = SpannableString(context.resources.getString(R.string.purchase_privacy))
        // The whole string is underlined. The tap itself is handled by the click listener on the
        // entire TextView, set in onViewCreated.
        spannableStringPrivacy.setSpan(UnderlineSpan(), 0, spannableStringPrivacy.length, 0)
        privacyText.text = spannableStringPrivacy

        // policy
        val spannableStringPolicy = SpannableString(context.resources.getString(R.string.purchase_policy))
        spannableStringPolicy.setSpan(UnderlineSpan(), 0, spannableStringPolicy.length, 0)
        policyText.text = spannableStringPolicy
    }

    private fun setUpViewModel(owner: FragmentActivity) {
        // Both view models come from the activity's ViewModelProvider, so they outlive this
        // fragment and are shared with anything else scoped to the same activity.
        purchaseViewModel = ViewModelProvider(owner)[PurchaseViewModel::class.java]
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. This
        // requires onCreateView to have already created the view and set binding.
        purchaseViewModel!!.observePurchaseState().observe(
            viewLifecycleOwner,
            Observer { state -> showState(state) })
        purchaseViewModel!!.observePurchaseResponseCode().observe(
            viewLifecycleOwner,
            Observer { responseCode ->
                onPurchaseResponseCodeResult(responseCode)
            })
        purchaseViewModel!!.observeSkusResponseCode().observe(
            viewLifecycleOwner,
            Observer { responseCode ->
                onSkusResponseCodeResult(responseCode)
            })
        purchaseViewModel!!.observeServerError().observe(
            viewLifecycleOwner,
            Observer { msg -> onServerError(msg) })
        binding.viewModel = purchaseViewModel
        billingViewModel = ViewModelProvider(activity!!).get(
            BillingViewModel::class.java
        )
    }

    private fun showHideProgress(show: Boolean) {
        if (show) {
            progressBar!!.visibility = View.VISIBLE
        } else {
            progressBar!!.visibility = View.GONE
        }
    }

    private fun showServerErrorDialog(error: String) {
        PurchaseDialogs.showServerErrorDialog(
            context.getString(R.string.purchase_subscription_server_error, error),
            requireActivity()
        )
    }

    private fun showState(state: PurchaseState?) {
        // The state is asserted non-null before its flags are read.
        purchaseButton.isActivated = state!!.isActionEnabled
        // Login is posted to the root view to run 300 ms later rather than inline.
        if (state.goToLogin && action) {
            rootView.postDelayed({ goToLogin() }, 300)
        } else if (state.goToFinish && action) {
            // Pops this screen first, then opens PurchaseInfoFragment with THANKS in the container
            // id from the arguments, passing on the info and analytics listeners.
            parentFragmentManager.popBackStack()
            val fragment = PurchaseInfoFragment.startPurchaseInfoFragment(
                parentFragmentManager, PurchaseInfoFragment.InfoType.THANKS, navigationContainerResId
            )
            if (infoListenerWeakRef != null && infoListenerWeakRef!!.get() != null) {
                fragment.setListener(infoListenerWeakRef!!.get())
            }
            fragment.setAnalyticsListener(listenerAnalytics?.get())
        } else if (goDirectlyToPurchase) {
            // Returns early so the progress bar and action flag set by buy() stay in place instead
            // of being cleared below.
            buy(state.sku)
            return
        }
        // Every other path ends the in-flight state, including a login or finish state that
        // arrives with no pending action.
        action = false
        showHideProgress(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here, after onCreateView and onViewCreated, because it needs binding, the views,
        // context and viewLifecycleOwner.
        setUpViewModel(activity!!)

        // zamezi otoceni obrazovky
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_purchase, container, false)
        rootView = binding.root
        mainContainer = rootView!!.findViewById(R.id.purchase_main_container)
        mainCenteredContainer = rootView!!.findViewById(R.id.purchase_main_centered_container)
        mainBottomContainer = rootView!!.findViewById(R.id.purchase_bottom_container)
        purchaseButton = rootView!!.findViewById(R.id.purchase_button)
        progressBar = rootView!!.findViewById<View>(R.id.purchase_progress_bar)
        loginText = rootView!!.findViewById(R.id.purchase_login_text)
        privacyText = rootView!!.findViewById(R.id.purchase_privacy)
        policyText = rootView!!.findViewById(R.id.purchase_policy)
        close = rootView!!.findViewById<View>(R.id.purchase_close)
        // Lets the layout's binding expressions observe the live data in viewModel.
        binding.lifecycleOwner = this
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands rotation back to the sensor, undoing the portrait lock from onActivityCreated. The
        // activity may already be null at this point.
        if (activity != null) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        if (listenerWeakRef != null) {
            listenerWeakRef!!.clear()
        }
        listenerWeakRef = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = requireContext()
        navigationContainerResId = requireArguments().getInt(KEY_NAVIGATION_CONTAINER)
        goDirectlyToPurchase = requireArguments().getBoolean(KEY_GO_DIRECTLY_TO_PURCHASE, false)
        // Missing arguments fall back to an anonymous user and the source "unknown". A null source
        // stored by newInstance also reads back as "unknown".
        val userIsAnonymous = requireArguments().getBoolean(KEY_IS_ANONYMOUS_USER, true)
        val source = requireArguments().getString(KEY_PREMIUM_SCREEN_SOURCE, "unknown")
        if (listenerAnalytics?.get() != null) {
            listenerAnalytics?.get()?.onPremiumLandingPageShow("premium-landingPage-show", source)
        }
        // The listener stays registered through every layout pass until one happens in portrait,
        // then removes itself after a single resize.
        rootView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isPortrait) {
                    rootView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layoutParams = mainContainer!!.layoutParams as FrameLayout.LayoutParams
                    val top = PurchaseUtils.convetrDpToPx(context, 48.0f)
                    val height = mainCenteredContainer!!.height
                    // The height is the larger of the stacked content and the root height minus 16
                    // dp. With 48 dp at 144 px, centered 900, bottom 300, root 1800 and 16 dp at
                    // 48 px, the result is max(1344, 1752) = 1752.
                    layoutParams.height =
                        Math.max(top + height + mainBottomContainer.height, rootView!!.height - PurchaseUtils.convetrDpToPx(context, 16f))
                    mainContainer!!.layoutParams = layoutParams
                }
            }
        })
        // Non-anonymous users keep the space of the login text without seeing it, because
        // INVISIBLE views still take part in layout.
        if (userIsAnonymous) {
            setUpLoginText()
            loginText.visibility = View.VISIBLE
        } else {
            loginText.visibility = View.INVISIBLE
        }
        setUpPrivacyAndPolicyText()
        purchaseButton.setOnClickListener { v -> onBuyButtonTapped(v) }
        privacyText.setOnClickListener { v -> onPrivacyLinkTapped(v) }
        policyText.setOnClickListener { v -> onTermsLinkTapped(v) }
        close!!.setOnClickListener { v -> onCloseTapped(v) }
    }

    /**
     * Wraps even a null listener, in which case get() returns null and the calls are skipped. The
     * caller must keep its own strong reference, or the listener can be collected.
     */
    fun setAnalyticsListener(listener: IPurchaseAnalytics?) {
        listenerAnalytics = WeakReference(listener)
    }

    fun setInfoListener(listener: IPurchaseInfoFragment?) {
        infoListenerWeakRef = WeakReference(listener)
    }

    fun setListener(listener: IPurchaseFragment?) {
        listenerWeakRef = WeakReference(listener)
    }

    companion object {
        private const val KEY_NAVIGATION_CONTAINER = "key_navigation_container"
        private const val KEY_GO_DIRECTLY_TO_PURCHASE = "key_go_directly_to_purchase"
        private const val KEY_IS_ANONYMOUS_USER = "key_is_anonymous_user"
        private const val KEY_PREMIUM_SCREEN_SOURCE = "key_premium_source"

        /**
         * Used both as the fragment tag and as the back-stack entry name.
         */
        @JvmField
        val TAG = "cz.obrirel.inapppurchase.offer.PurchaseFragment"

        private fun newInstance(navigationContainerResId: Int, goDirectlyToPurchase: Boolean, isAnonymousUser: Boolean, source: String?): PurchaseFragment {
            val args = Bundle()
            args.putInt(KEY_NAVIGATION_CONTAINER, navigationContainerResId)
            args.putBoolean(KEY_GO_DIRECTLY_TO_PURCHASE, goDirectlyToPurchase)
            args.putBoolean(KEY_IS_ANONYMOUS_USER, isAnonymousUser)
            args.putString(KEY_PREMIUM_SCREEN_SOURCE, source)
            val fragment = PurchaseFragment()
            fragment.setArguments(args)
            return fragment
        }

        @JvmStatic
        fun startPurchaseFragment(
            fragmentManager: FragmentManager,
            goDirectlyToPurchase: Boolean,
            isAnonymousUser: Boolean,
            source: String?,
            navigationContainerResId: Int,
            customAnimations: IntArray?
        ): PurchaseFragment {
            var customAnimations = customAnimations
            // A null array selects the default slide animations. An array of any length other than
            // 4 is ignored, and no custom animations are set.
            if (customAnimations == null) {
                customAnimations = intArrayOf(
                    R.anim.purchase_slide_in_right,
                    R.anim.purchase_slide_out_right,
                    R.anim.purchase_slide_out_right,
                    R.anim.purchase_slide_in_left
                )
            }
            val transaction = fragmentManager.beginTransaction()
            val fragment = newInstance(navigationContainerResId, goDirectlyToPurchase, isAnonymousUser, source)
            if (customAnimations.size == 4) {
                transaction.setCustomAnimations(
                    customAnimations[0],
                    customAnimations[1],
                    customAnimations[2],
                    customAnimations[3]
                )
            }
            // add keeps any fragment already in the container underneath. The back-stack entry is
            // what lets popBackStack remove this screen.
            transaction.add(navigationContainerResId, fragment, TAG)
            transaction.addToBackStack(TAG)
            // Commits even after the activity has saved its state, at the risk of the transaction
            // being lost if the activity is restored.
            transaction.commitAllowingStateLoss()
            return fragment
        }
    }
}
