/*
 * Hosts the email client's main screen: a drawer layout with menu and content areas, a snackbar
 * for notifications, and links to view models and controllers obtained from a dependency scope.
 * Collaborators are looked up in onCreate and onCreateView and released in onDestroy.
 * onViewCreated collects the home view model's inbox flows to show a login request, a sync request
 * or a one-time tutorial, and watches theme changes to recolor the snackbar. Drawer open/close
 * events and removal of content views update isMenuOpened and tell the menu or folder fragment to
 * propagate its scroll state. Intents and activity results go to handlers taken from the same
 * scope.
 */
package cz.obrirel.emailclient.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.AccountActionListenerProperty
import cz.obrirel.emailclient.account.IAccountActionListener
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.inboxIds
import cz.obrirel.emailclient.app.AppScrollListener
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.databinding.FragmentEmailClientBinding
import cz.obrirel.emailclient.emaildetail.view.UrlLongClickHandler
import cz.obrirel.emailclient.emaildetail.view.UrlLongClickHandlerProperty
import cz.obrirel.emailclient.foldermessages.FolderMessagesFragment
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.home.viewmodel.IHomeViewModel
import cz.obrirel.emailclient.intent.IIntentHandler
import cz.obrirel.emailclient.kexts.getThemeColor
import cz.obrirel.emailclient.kexts.startOneTimeUiTimer
import cz.obrirel.emailclient.menu.IMenuItemClickListener
import cz.obrirel.emailclient.menu.MenuFragment
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.viewmodel.IMenuStateViewModel
import cz.obrirel.emailclient.permission.EmailAppPermissions
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.preferences.data.ThemeSettings
import cz.obrirel.emailclient.rating.RatingRequestManager
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.uiflow.web.CompositeWebUrlOpener
import cz.obrirel.emailclient.uiflow.web.IWebUrlOpener
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds

/**
 * Implements UI flow of the Email client.
 */
class EmailClientFragment : Fragment(), INotificationView, IAppWindow, CoroutineScope {

	/**
	 * The list is built once, at construction; below API 33 (TIRAMISU) it is empty.
	 */
	private val permissionManager = PermissionManager(this, buildList {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			add(EmailAppPermissions.PostNotifications)
		}
	})

	/**
	 * job is lateinit and set in onCreate, so reading this context earlier throws; onDestroy
	 * cancels job, which cancels every coroutine launched on this scope.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job

	private lateinit var job: Job

	private var viewBinding: FragmentEmailClientBinding? = null
	var uiFlowController: IUiFlowController? = null
	private var pinController: IPinController? = null
	private var ratingRequestManager: RatingRequestManager? = null

	private var menuFragment: MenuFragment? = null
	private var folderFragment: FolderMessagesFragment? = null
	private var urlOpener: CompositeWebUrlOpener? = null

	/**
	 * Looked up again on each access rather than cached.
	 */
	private val appStateViewModel: IMenuStateViewModel
		get() = EmailClientApplication.appScope.obtain(IMenuStateViewModel::class.java, "")

	/**
	 * Null when getScope returns null, in which case no insets are registered on the view.
	 */
	private val insets: SystemBarsWindowInsets?
		get() = getScope(this)?.obtain(SystemBarsWindowInsets::class.java, "")

	private var viewModel: IHomeViewModel? = null

	private val themeManager: IThemeManager
		get() = EmailClientApplication.appScope.obtain(IThemeManager::class.java, "")

	/**
	 * Seeded from the drawer's real state in onViewCreated, then kept current by drawerListener.
	 */
	override val isMenuOpened: MutableLiveData<Boolean> = MutableLiveData()

	/**
	 * Holds the pending auto-hide of the snackbar; each new notification cancels it, so only the
	 * latest notification's timer hides the snackbar.
	 */
	private var notificationTimer: Job? = null
	val bottomOffset = BottomOffset()
	/**
	 * Starts at the default theme, so the first emitted settings that differ from it trigger a
	 * snackbar recolor.
	 */
	private var currentThemeSettings = ThemeSettings(AppTheme.Default, false)

	/**
	 * Uses requireContext, so it throws if the fragment is not attached.
	 */
	private val themeRes: Int
		get() = themeManager.getTheme(requireContext()).themeRes

	/**
	 * Kept in a field so that onDestroyView removes the same observer instance it registered.
	 */
	private val themeObserver = Observer<ThemeSettings> {
		onThemeSettingsChanged(it)
	}

	/**
	 * The value is stored even before urlOpener exists; onCreate passes it on once the composite
	 * opener is obtained, and later assignments forward it directly.
	 */
	var defaultUrlOpener: IWebUrlOpener? = null
		set(value) {
			field = value
			urlOpener?.setDefaultUrlOpener(value)
		}

	private var _menuItemClickListener: MenuItemClickListenerProperty? = null
	private var _appScrollListener: AppScrollListenerProperty? = null
	private var _accountActionsListener: AccountActionListenerProperty? = null
	private var _urlLongClickHandler: UrlLongClickHandlerProperty? = null

	var accountActionsListener: IAccountActionListener?
		get() = _accountActionsListener?.get()
		set(value) {
			// Before onCreate fills the property holders, assignments to these four listeners are
			// silently dropped and the getters return null.
			// a property holder has no reset, so null leaves the current listener
			if (value != null) _accountActionsListener?.set(value)
		}

	var appScrollListener: AppScrollListener?
		get() = _appScrollListener?.get()
		set(value) {
			// a property holder has no reset, so null leaves the current listener
			if (value != null) _appScrollListener?.set(value)
		}

	var menuItemClickListener: IMenuItemClickListener?
		get() = _menuItemClickListener?.get()
		set(value) {
			// a property holder has no reset, so null leaves the current listener
			if (value != null) _menuItemClickListener?.set(value)
		}

	var urlLongClickHandler: UrlLongClickHandler?
		get() = _urlLongClickHandler?.get()
		set(value) {
			// a property holder has no reset, so null leaves the current listener
			if (value != null) _urlLongClickHandler?.set(value)
		}

	/**
	 * job is created first so coroutineContext is valid, and the property holders are filled
	 * before super.onCreate runs.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		job = Job()

		EmailClientApplication.initialize(requireActivity().application)

		urlOpener = getScope(this)?.obtain(CompositeWebUrlOpener::class.java, "")
			?.apply {
				setDefaultUrlOpener(this@EmailClientFragment.defaultUrlOpener)
			}

		_menuItemClickListener = getScope(this)?.obtain(MenuItemClickListenerProperty::class.java, "")
		_appScrollListener = getScope(this)?.obtain(AppScrollListenerProperty::class.java, "")
		_accountActionsListener =
			getScope(this)?.obtain(AccountActionListenerProperty::class.java, "")
		_urlLongClickHandler = getScope(this)?.obtain(UrlLongClickHandlerProperty::class.java, "")

		super.onCreate(savedInstanceState)
	}

	/**
	 * Registered in onAttach, before onCreate, so child fragments attached during state
	 * restoration are also recorded.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)

		childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
			onChildFragmentAttached(childFragment)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Each lookup may yield null; every later use goes through a safe call.
		viewModel = getScope(this)?.obtain(IHomeViewModel::class.java, "")

		uiFlowController = getScope(this)?.obtain(IUiFlowController::class.java, "")
		// Added as a lifecycle observer here and removed in onDestroy.
		pinController = getScope(this)?.obtain(IPinController::class.java, "")?.also {
			lifecycle.addObserver(it)
		}

		ratingRequestManager = getScope(this)?.obtain(RatingRequestManager::class.java, "")

		// Inflating through a themed context makes the layout use the theme current at view
		// creation; later theme changes only recolor the snackbar.
		val contextThemeWrapper = ContextThemeWrapper(context, themeRes)
		val inflaterWithTheme = inflater.cloneInContext(contextThemeWrapper)

		viewBinding = FragmentEmailClientBinding.inflate(inflaterWithTheme)
			.apply {
				lifecycleOwner = viewLifecycleOwner
				mainContent.setOnHierarchyChangeListener(InternalHierarchyChangeListener())
	
				// The binding gets the insets object even when it is null; registration on the
				// root only happens when it is present.
				systemBarInsets = insets
				insets?.registerWindowInsets(root)
			}
		// The new view always starts with the drawer closed.
		viewBinding?.drawer?.closeDrawers()
		return viewBinding?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		viewModel?.let { viewModel ->
			viewModel.activeInbox
				.filter {
					// Initializing states are skipped, so the checks below only run on settled
					// states.
					it !is InboxState.Initializing
				}.onEach { inboxState ->
					logD("active inbox state changed: $inboxState")

					val inboxIds = inboxState.inboxIds
					// Example: a LoadingError with ids shows the login request but no sync; a Data
					// state with unsynchronized ids shows the login request and also requests a
					// sync; a synchronized Data state only requests a sync.
					if (
						inboxIds == null ||
						!viewModel.isInboxSynchronized(inboxIds) ||
						inboxState is InboxState.LoadingError
					) {
						logD("$inboxIds: No active inbox, not synchronized or inbox loading error - showing login screen")
						uiFlowController?.showLoginRequest()
					}

					if (inboxIds != null && inboxState is InboxState.Data) {
						logD("Requesting active inbox sync: $inboxIds")

						viewModel.requestInboxSync(inboxIds)
					}
				}.launchIn(viewLifecycleOwner.lifecycleScope)

			viewModel.hasDuplicateInboxes.filter { it }.onEach {
				// The flag is set before the tutorial is shown, so the tutorial appears once for
				// as long as the stored flag holds.
				if (! viewModel.sharedInboxTutorialShown) {
					viewModel.sharedInboxTutorialShown = true

					uiFlowController?.showShareboxTutorial()
				}
			}.launchIn(viewLifecycleOwner.lifecycleScope)
		}

		viewBinding?.let { viewBinding ->
			isMenuOpened.value = viewBinding.drawer.isDrawerOpen(Gravity.START)
			viewBinding.drawer.addDrawerListener(drawerListener)
		}
		// A null offset resets the snackbar to no translation.
		bottomOffset.inverseOffset.observe(viewLifecycleOwner) { verticalOffset ->
			applySnackbarTranslation(verticalOffset)
		}
		themeManager.themeSettingsChanged.observe(viewLifecycleOwner, themeObserver)
		// Every emission of the app-level active inbox closes the drawer.
		appStateViewModel.activeInbox.onEach {
			onActiveInboxChanged()
		}.launchIn(viewLifecycleOwner.lifecycleScope)
		// Applies the theme colors to the snackbar once for the new view; afterwards only changed
		// theme settings recolor it.
		recreateSnackbar()
		// Making this the primary navigation fragment routes back-stack pops to its child fragment
		// manager.
		parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commit()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		logD("onActivityResult: requestCode=$requestCode, data: $data")
		// The handler is looked up per result; if the scope or handler is missing, the result is
		// dropped.
		getScope(this)?.obtain(ActivityResultHandler::class.java, "")?.handleActivityResult(requestCode, resultCode, data)
	}

	fun canHandleIntent(intent: Intent) : Boolean {
		return IIntentHandler.canHandleIntent(intent)
	}

	fun handleIntent(intent: Intent, onIntentHandled: () -> Unit) {
		logD("handleIntent($intent)")
		// The lookup and handling wait until the fragment is at least STARTED; onIntentHandled is
		// passed on to the handler, which decides when to call it.
		lifecycleScope.launchWhenStarted {
			getScope(this@EmailClientFragment)
				?.obtain(IIntentHandler::class.java, "")
				?.handleIntent(intent, onIntentHandled)
		}
	}

	override fun onDestroyView() {
		// The binding itself stays alive until onDestroy; here only its lifecycle owner and drawer
		// listener are detached.
		super.onDestroyView()

		viewBinding?.apply {
			this.lifecycleOwner = null
			drawer.removeDrawerListener(drawerListener)
		}
		themeManager.themeSettingsChanged.removeObserver(themeObserver)
	}

	override fun onDestroy() {
		super.onDestroy()

		// Cancelling the job stops all coroutines launched through this fragment's CoroutineScope.
		job.cancel()

		pinController?.let {
			lifecycle.removeObserver(it)
		}

		viewBinding?.let {
			it.unbind()
		}

		viewBinding = null

		menuFragment = null
		folderFragment = null
		pinController = null
		urlOpener = null
		ratingRequestManager = null
	}

	override fun onResume() {
		super.onResume()

		// Checked on every resume, so a permission change made while the app was paused is picked
		// up.
		requestNotificationPermissionIfNeeded()
	}

	override fun openDrawerMenu() {
		// The rating manager is notified even when there is no view to toggle.
		ratingRequestManager?.onUserInteraction("openDrawerMenu")
		viewBinding?.let { binding ->
			binding.drawer.apply {
				if (isDrawerOpen(Gravity.START)) {
					closeDrawers()
				} else {
					openDrawer(Gravity.START)
				}
			}
		}
	}

	@Suppress("IntroduceWhenSubject")
	fun setupFullscreen() {
		when {
			resources.getIdentifier("status_bar_height", "dimen", "android") > 0 -> {
				requireActivity().window.apply {
					attributes = attributes.apply {
						flags = flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
					}
					decorView.systemUiVisibility =
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				}
			}
		}
	}

	override fun closeDrawerMenu() {
		viewBinding?.drawer?.closeDrawers()
	}

	override fun showNotification(notification: EmailNotification) {
		// The previous timer is cancelled before anything else, so an earlier notification cannot
		// hide this one early.
		notificationTimer?.cancel()
		val binding = viewBinding ?: return
		binding.snackbar.snackbarMessage.text = notification.message
		// The action button is shown only when a positive label resource id and an action are both
		// present; otherwise it is hidden.
		if (notification.actionLabel > 0 && notification.action != null) {
			binding.snackbar.snackbarAction.apply {
				setText(notification.actionLabel)
				// Running the action hides the snackbar at once and cancels the auto-hide timer.
				setOnClickListener {
					notification.action.invoke()
					binding.snackbar.root.setVisible(false)
					notificationTimer?.cancel()
				}
				setVisible(true)
			}
		} else {
			binding.snackbar.snackbarAction.setVisible(false)
		}
		binding.snackbar.root.setVisible(true)
		// After 5 seconds the snackbar is hidden and the timer reference is cleared.
		notificationTimer = startOneTimeUiTimer(lifecycleScope, 5.seconds) {
			binding.snackbar.root.setVisible(false)
			notificationTimer = null
		}
	}

	private fun onActiveInboxChanged() {
		viewBinding?.drawer?.closeDrawers()
	}

	/**
	 * These references feed drawerListener and InternalHierarchyChangeListener; other child
	 * fragments are ignored.
	 */
	private fun onChildFragmentAttached(childFragment: Fragment) {
		when (childFragment) {
			is MenuFragment ->
				menuFragment = childFragment
			is FolderMessagesFragment ->
				folderFragment = childFragment
		}
	}

	private fun applySnackbarTranslation(offset: Int?) {
		viewBinding?.snackbar?.root?.translationY = offset?.toFloat() ?: 0f
	}

	private fun onThemeSettingsChanged(settings: ThemeSettings) {
		// Equal settings are ignored, so re-delivered values do not recolor the snackbar.
		if (settings != currentThemeSettings) {
			currentThemeSettings = settings
			recreateSnackbar()
		}
	}

	private fun recreateSnackbar() {
		// Returns early when detached, before themeRes would call requireContext and throw.
		val context = context ?: return
		val contextThemeWrapper = ContextThemeWrapper(context, themeRes)
		val binding = viewBinding?.snackbar ?: return
		binding.snackbarMessage.setTextColor(contextThemeWrapper.getThemeColor(R.attr.snackbarTextColor))
		(binding.root as? CardView)?.setCardBackgroundColor(contextThemeWrapper.getThemeColor(R.attr.snackbarBackgroundColor))
	}

	/**
	 * Opening the drawer logs a stat and hands scroll state to the menu; closing hands it to the
	 * folder messages.
	 */
	private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
		override fun onDrawerOpened(drawerView: View) {
			EmailStats.logMenuOpened()
			isMenuOpened.value = true
			menuFragment?.propagateViewScrollState()
		}

		override fun onDrawerClosed(drawerView: View) {
			isMenuOpened.value = false
			folderFragment?.propagateViewScrollState()
		}
	}

	private fun requestNotificationPermissionIfNeeded() {
		// init runs on every call, before the version check.
		permissionManager.init(requireActivity())

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			val permissionState = PermissionManager.getCompletePermissionState(
				requireActivity(),
				EmailAppPermissions.PostNotifications
			)

			// Returning when access was denied during this run keeps the user from being asked
			// again on every resume.
			if (permissionState.isGranted || permissionState.wasDeniedThisRun) {
				return
			}

			lifecycleScope.launch {
				permissionManager.requestPermissionIfNeeded(
					requireActivity(),
					EmailAppPermissions.PostNotifications
				)
			}
		}
	}

	/**
	 * Only removals matter: when mainContent is left with one child, the visible side
	 * re-propagates its scroll state.
	 */
	@Suppress("EmptyFunctionBlock")
	inner class InternalHierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
		override fun onChildViewAdded(parent: View?, child: View?) {}

		override fun onChildViewRemoved(parent: View?, child: View?) {
			viewBinding?.apply {
				// Example: with two children in mainContent, removing one leaves a count of 1, and
				// the menu or folder fragment propagates its scroll state depending on whether the
				// drawer is open.
				if (mainContent.childCount == 1) {
					val menuOpen = drawer.isDrawerOpen(Gravity.START)

					menuOpen.let {
						if (it) {
							menuFragment?.propagateViewScrollState()
						} else {
							folderFragment?.propagateViewScrollState()
						}
					}
				}
			}
		}
	}
}
