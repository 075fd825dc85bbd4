/*
 * Keeps the app's module navigation: a stack of StackEntry records tracks which module fragments
 * were opened, and observable values publish the stack, the current module and bottom-bar
 * visibility. open pushes an entry and adds or re-shows the fragment through a fragment
 * transaction. back asks the visible fragment to handle the press and otherwise calls close, which
 * defers closeAndReplace until the activity is resumed. closeAndReplace either pops the fragment
 * back stack, reopens the module below the top, opens the native home page or moves the task to
 * the background. Each reassignment of the stack value updates the current module from the top
 * tag, which is saved to PersistentConfig, and init restores the starting module from there.
 */
package cz.obrirel.sbrowser.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.nativeemail.EmailLoginRequestFragment
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.persistance.PersistentConfig
import androidx.lifecycle.MutableLiveData as MutableObservableFlag
import androidx.lifecycle.LiveData as ObservableFlag
import java.util.Stack

class NavigationManager(private val activity: NavigationActivity) : INavigationManager {

    // Při změně se aktuální modul uloží do konfigurace
    private val _currentAppModule = object : MutableObservableFlag<AppModule>() {
        override fun setValue(value: AppModule?) {
            super.setValue(value)
            config.setCurrentAppComponent(value)
        }
    }

    // Při změně stacku se aktuální modul nastaví podle tagu záznamu na vrcholu stacku
    private val _appComponentStack = object : MutableObservableFlag<Stack<StackEntry>>() {
        // As a LiveData setValue override, this must be called on the main thread, and only a
        // reassignment of the value reaches this code.
        override fun setValue(value: Stack<StackEntry>?) {
            super.setValue(value)

            // An empty stack leaves the current module unchanged. The initial empty stack set in
            // also below depends on this, because setting the module calls config, which is
            // initialised further down the class.
            if (value != null && value.isEmpty()) {
                return
            }

            val tag = value?.peek()?.tag
            // A top entry whose tag matches no AppModule also leaves the current module unchanged
            // and skips the log.
            val appModule = AppModule.entries.firstOrNull {
                it.tag == tag
            } ?: return

            _currentAppModule.value = appModule
            Timber.d("NavigationManager, onStackChanged $value")
        }
    }.also {
        it.value = Stack<StackEntry>()
    }
    override val currentAppComponent: ObservableFlag<AppModule>
        get() = _currentAppModule

    override val appComponentStack: ObservableFlag<out Stack<StackEntry>>
        get() = _appComponentStack

    private val _showBottomBar = MutableObservableFlag<Boolean>()

    override val showBottomBar: ObservableFlag<Boolean>
        get() = _showBottomBar

    // Nastaví se při otevření fragmentu, pokud už byl zpracován spouštěcí intent; resetStack ho vynuluje
    private var ignoreLaunchIntent: Boolean = false

    private val config: PersistentConfig = PersistentConfig.getInstance(Application.appContext)

    private fun getCurrentFragment(): Fragment? = FragmentUtils.getCurrentVisibleFragment(activity.supportFragmentManager)

    /**
     * Returns true when the press was handled or a close was scheduled, and false when nothing
     * took it. The visible fragment is preferred, and the top stack entry's fragment is used only
     * when no fragment is visible.
     */
    override fun back(): Boolean {
        val currentFragment = getCurrentFragment() ?: _appComponentStack.value?.peek()?.fragment ?: return false
        // najdu fragment, kterému řeknu, aby provedl příslušný manévr
        if (currentFragment is INavigationFragment) {
            val onBackPressed = currentFragment.onBackPressed()
            // If the fragment did not consume the press, the fragment itself is closed, so its tag
            // decides in close whether a module or a plain back-stack entry goes.
            return if (!onBackPressed) close(currentFragment, true) else onBackPressed
        } else if (currentFragment is SPodcastFragment) {
            val onBackPressed = currentFragment.onBackPressed()
            return if (!onBackPressed) close(currentFragment, true) else onBackPressed
        } else if (currentFragment is EmailClientFragment) {
            return when {
                // Screens pushed inside the email client are popped one at a time before the email
                // module itself is closed.
                currentFragment.childFragmentManager.backStackEntryCount > 0 -> {
                    currentFragment.childFragmentManager.popBackStack()
                    true
                }

                else -> close(currentFragment, true)
                        .also {
                            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_HW_CLOSE)
                        }
            }
        } else if (currentFragment is NativeHpFragment) {
            return close(currentFragment, true)
        }
        activity.supportFragmentManager.backStackEntryCount
        return false
    }

    /**
     * The name comes from the fragment's tag, or else from the current module's tag, and with
     * neither nothing happens. The work runs later through launchWhenResumed, so true only means
     * it was scheduled on a live activity.
     */
    override fun <T : Fragment> close(fragment: T?, inclusive: Boolean): Boolean {
        val name = fragment?.tag ?: currentAppComponent.value?.tag
        ?: return false

        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.launchWhenResumed {
                closeAndReplace(AppModule.isAppModule(name))
            }
            return true
        }
        return false
    }

    /**
     * StackEntry equality uses only the tag, so remove drops any earlier entry with the same tag
     * and each tag appears at most once, now on top. Reassigning the same Stack instance runs the
     * setter, which updates and saves the current module.
     */
    private fun addToStack(tag: String, fragment: Fragment) {
        _appComponentStack.value?.let {
            it.remove(StackEntry(tag))
            it.push(StackEntry(tag, fragment))
            _appComponentStack.value = it
        }
    }

    /**
     * Removes a pending email login request from the email client's child fragments, then calls
     * EmailLoginRequestFragment.close, before other content is shown.
     */
    private fun clearEmailModuleIfNecessary() {
        val emailClientFragment = activity.supportFragmentManager.findFragmentByTag("EmailClientFragment.TAG")
        if (emailClientFragment != null) {
            emailClientFragment.childFragmentManager?.let { childFragmentManager ->
                val loginRequest = childFragmentManager.findFragmentByTag("loginRequest")
                if (loginRequest != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.remove(loginRequest)
                    transaction.commitAllowingStateLoss()
                }
            }
        }
        EmailLoginRequestFragment.close(activity)
    }

    /**
     * isAppModule tells whether the closed tag belongs to an AppModule. Non-module fragments only
     * pop the fragment back stack, while modules pop the module stack. The three early checks
     * apply only when at most one entry is left.
     */
    internal fun closeAndReplace(isAppModule: Boolean) {
        val stack = _appComponentStack.value ?: return
        val stackPeek: StackEntry? = if (stack.size == 0) null else stack.peek()

        // chování po stisku back na NHP > ukončit
        if (stack.size <= 1 && isAppModule && (stackPeek?.isNativeHp == true)) {
            Timber.d("NavigationManager, moveTaskToBack ${activity.moveTaskToBack(false)}")
            return
        }
        // chování při externím spuštění aplikace > po stisku back opustí aplikaci
        if (stack.size <= 1 && isExternalLaunch()) {
            Timber.d("NavigationManager, moveTaskToBack ${activity.moveTaskToBack(false)}")
            return
        }
        // chování po stisku back na posledním modulu ve stacku
        if (stack.size <= 1 && isAppModule) {
            // na tabletu > ukončit
            if (ActionBarConfig.isTablet(activity)) {
                Timber.d("NavigationManager, moveTaskToBack ${activity.moveTaskToBack(false)}")
                return
            }

            // jinak přejdu na nativní hp
            stack.pop()
            activity.flowHandler.openNativeHp()
            return
        }

        if (!isAppModule) {
            activity.supportFragmentManager.popBackStack()
        } else {
            // Example: closing Email on the stack [NativeHp, Email] pops it to [NativeHp], and the
            // earlier checks guarantee that an entry remains for peek. open then pushes NativeHp
            // again and, since its fragment is already added, pops the back stack down to its tag.
            stack.pop()
            val entity = stack.peek()
            // Entries created by init carry no fragment, so the fragment manager is searched by
            // tag. If nothing is found, the stack stays popped and nothing is opened.
            val fragment = entity.fragment ?: activity.supportFragmentManager.findFragmentByTag(entity.tag) ?: return

            Timber.d("NavigationManager, close backStackEntryCount, ${activity.supportFragmentManager.backStackEntryCount}")
            // panel se označí, že se na něj vrací zpět
            if (fragment is PanelFragment) fragment.setBack(true)
            open(entity.tag, fragment, null)
        }

    }

    /**
     * AppModule.valueOf throws IllegalArgumentException if the saved name matches no entry. The
     * entry holds only the tag, and closeAndReplace finds the fragment by that tag when it returns
     * to this module.
     */
    override fun init(): AppModule {
        val persistedAppModule = config.currentAppComponent()
        val entryModule = AppModule.valueOf(persistedAppModule)

        val stack = Stack<StackEntry>()
        stack.push(StackEntry(entryModule.tag))
        // Setting the stack also sets the current module and writes it back to config.
        _appComponentStack.value = stack

        return entryModule
    }

    /**
     * True from the moment the launch intent is handled until the next open, and again after
     * resetStack. While it is true, back on the last entry sends the task to the background.
     */
    override fun isExternalLaunch(): Boolean {
        return activity.launchIntentHandled && !ignoreLaunchIntent
    }

    override fun <T : Fragment> open(tag: String, fragment: T, fragmentTransaction: FragmentTransaction?): T {
        // The stack changes even when the activity is finishing and the transaction below is never
        // committed.
        addToStack(tag, fragment)
        if (activity.launchIntentHandled) {
            ignoreLaunchIntent = true
        }

        val transaction = fragmentTransaction ?: activity.supportFragmentManager.beginTransaction()
        if (AppModule.isAppModule(tag)) {
            val currentMainFragment = activity.supportFragmentManager.findFragmentByTag(tag)

            // fragment modulu už je přidán, back stack se stáhne k jeho tagu
            if (currentMainFragment != null && currentMainFragment.isAdded) {
                // popBackStack with flags 0 keeps the entry named tag and pops only the entries
                // above it, which returns to the existing module instance.
                activity.supportFragmentManager.popBackStack(tag, 0)
            }
        }

        // A fragment that is already added is not added again, because the pop above brings it
        // back.
        if (!fragment.isAdded) {
            transaction.add(R.id.native_content_placeholder, fragment, tag)
            transaction.addToBackStack(tag)
        }
        // Runs through launchWhenStarted, and panel fragments do not request the bar.
        fragment.launchWhenStarted {
            if (fragment !is PanelFragment) showBottomBar(true)
        }

        if (!activity.isFinishing && !activity.isDestroyed) {
            clearEmailModuleIfNecessary()
            for (it in activity.supportFragmentManager.fragments) {
                if (it is IPreviewFragment) it.fragment.dismissAllowingStateLoss()
            }

            // commitAllowingStateLoss allows the commit after state is saved, but the change can
            // then be lost if the activity is recreated.
            transaction.commitAllowingStateLoss()
        }
        Timber.d("NavigationManager, open backStackEntryCount, ${activity.supportFragmentManager.backStackEntryCount}")
        return fragment
    }

    /**
     * Collapses the stack to its top entry, for example [Hp, Email, Podcast] becomes [Podcast],
     * and clears ignoreLaunchIntent so isExternalLaunch can report true again. Only keepActive
     * true is accepted, and false throws IllegalStateException.
     */
    override fun resetStack(keepActive: Boolean) {
        if (!keepActive) {
            throw IllegalStateException()
        }

        val curStack = _appComponentStack.value ?: return

        if (curStack.isNotEmpty()) {
            val newStack = curStack.peek()
            curStack.clear()
            curStack.push(newStack)
        }

        ignoreLaunchIntent = false
    }

    override fun showBottomBar(show: Boolean) {
        val fragment = getCurrentFragment() as? INavigationFragment
        // The bar shows only when show is true, the visible fragment does not refuse it (a missing
        // fragment or one that is not an INavigationFragment counts as allowing it) and the device
        // is not a tablet. Example: on a phone with show true and getCanShowAppBottomBar returning
        // false, the value is false.
        _showBottomBar.value = if (show && (fragment?.getCanShowAppBottomBar() != false)) !ActionBarConfig.isTablet(activity) else false
    }
}
