/*
 * An abstract base activity that passes launch and new intents to an intent handler. If the
 * handler does not take the launch intent, it opens the navigation manager's initial component
 * instead. Back presses go to a flow handler before the default behaviour. Lifecycle callbacks are
 * relayed to the registered controllers, and orientation stays portrait unless the current
 * component supports landscape. While resumed, it reports each back stack change, as the new and
 * previous tags, to itself and to both fragments involved.
 */
package cz.obrirel.sbrowser.navigation

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.BackEventCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.extentions.launchWhenStarted
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.intent.DeepLinkInterpreter
import cz.obrirel.sbrowser.intent.IntentHandler
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.runtimepermissions.PermissionsActivity
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.mainactivity.controller.BaseActivityController
import android.content.res.Configuration

abstract class NavigationActivity : PermissionsActivity(), NavigationProvider{

  /**
   * Registered only between onResume and onPause, so back stack changes made while paused are not
   * reported.
   */
  private val backStackChangeListener: FragmentChangeListener = FragmentChangeListener()
  private var launchIntent: Intent? = null
  /**
   * True when the intent handler took the most recent launch or new intent; readable outside,
   * written only here.
   */
  var launchIntentHandled = false
    private set

  val config: PersistentConfig = PersistentConfig.getInstance(Application.getAppContext())

  /**
   * The same flow handler serves intent handling, initial component opening and back presses.
   */
  val flowHandler by lazy { CompositeFlowHandler(this, this) }
  val intentHandler by lazy {
    IntentHandler(
      this,
      DeepLinkInterpreter(),
      flowHandler
    )
  }
  override val navigationManager: INavigationManager by lazy { NavigationManager(this) }


  override fun onBackPressed() {
    // A false return means the flow handler did not consume the press, so the default back
    // behaviour runs.
    if(!flowHandler.back()) {
      super.onBackPressed()
    }
  }

  /**
   * Hook for subclasses; does nothing by default.
   */
  open fun onBackStackChanged(newTag: String?, previousTag: String?, isLive: Boolean){}

  /** The main screen's lifecycle helpers; each is told of this activity's lifecycle. */
  val activityControllers = ArrayList<BaseActivityController>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityControllers.forEach { it.onCreate(this) }
    launchIntentHandled = false
    // Kept until the activity is started, then handled once and cleared so it is not processed
    // again.
    launchIntent = intent
    launchWhenStarted {
      launchIntentHandled = intentHandler.handleIntent(launchIntent, true)
      launchIntent = null
      // When no intent applied, init() chooses the starting component and the flow handler opens
      // it.
      if (!launchIntentHandled){
        val module = navigationManager.init()
        flowHandler.openAppComponent(module)
      }
    }
    navigationManager.currentAppComponent.observe(this) {
      requestedOrientation = if (it.isLandscapeSupported) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }

  override fun onCustomNewIntent(intent: Intent?, isAppLaunching: Boolean) {
    super.onCustomNewIntent(intent, isAppLaunching)
    launchIntentHandled = false
    launchIntentHandled = intentHandler.handleIntent(intent, isAppLaunching)
    // A null intent or a missing extra counts as an external launch.
    val isInternalLaunch = intent?.getBooleanExtra(KEY_IS_INTERNAL_LAUNCH, false) ?: false
    // Only an external intent that was handled clears the navigation stack.
    if (launchIntentHandled && !isInternalLaunch) {
      navigationManager.resetStack()
    }
  }

  override fun onPause() {
    super.onPause()
    supportFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
  }

  override fun onResume() {
    super.onResume()
    supportFragmentManager.addOnBackStackChangedListener(backStackChangeListener)
    activityControllers.forEach { it.onResume() }
  }

  override fun onStart() {
    super.onStart()
    activityControllers.forEach { it.onStart() }
  }

  override fun onStop() {
    super.onStop()
    activityControllers.forEach { it.onStop() }
  }

  override fun onDestroy() {
    super.onDestroy()
    activityControllers.forEach { it.onDestroy() }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    activityControllers.forEach { it.onConfigurationChanged(newConfig) }
  }

  inner class FragmentChangeListener : FragmentManager.OnBackStackChangedListener {

    private var lastPopped: String? = null
    private var newResumed: String? = null

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
      // Pops record the popped tag and the tag visible at the start of the change; any other
      // change clears both.
      lastPopped = if (pop) fragment.tag else null
      newResumed = if (pop) FragmentUtils.getCurrentVisibleFragmentTag(supportFragmentManager) else null
    }

    override fun onBackStackChangeProgressed(backEvent: BackEventCompat) {
    }

    override fun onBackStackChangeCancelled() {
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
    }

    override fun onBackStackChanged() {
      val newFragmentTag = FragmentUtils.getCurrentFragmentTag(supportFragmentManager)
      // Without a recorded pop, the first hidden fragment is taken as the one being replaced.
      val oldFragmentTag = lastPopped ?: FragmentUtils.getFirstHiddenFragmentTag(supportFragmentManager)
      // Matching tags are not a change, so no callbacks are made.
      if (newFragmentTag == oldFragmentTag) return
      val newFragment = supportFragmentManager.findFragmentByTag(newFragmentTag)
      val oldFragment = supportFragmentManager.findFragmentByTag(oldFragmentTag)
      // Live only when the new current tag is non-null and equals the tag recorded as visible when
      // a pop started.
      val isLive = newFragmentTag == newResumed && newFragmentTag != null
      this@NavigationActivity.onBackStackChanged(newFragmentTag, oldFragmentTag, isLive)
      (newFragment as? INavigationFragment)?.onBackStackChanged(newFragmentTag, oldFragmentTag, isLive)
      (oldFragment as? INavigationFragment)?.onBackStackChanged(newFragmentTag, oldFragmentTag, isLive)
      // Cleared so a later non-pop change falls back to the hidden fragment lookup.
      lastPopped = null
      Timber.d("OnBackStackChanged ${"new:$newFragmentTag isLive: $isLive previous:$oldFragmentTag"}")
    }
  }

  companion object{
    /**
     * An intent extra; true keeps the navigation stack when such an intent is handled.
     */
    const val KEY_IS_INTERNAL_LAUNCH = "key_is_internal_launch"
  }

}
