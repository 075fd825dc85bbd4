/*
 * Routes an incoming intent to a screen through CompositeFlowHandler. handleIntent first lets the
 * IntentInterpreter rewrite the intent and keeps the original when it returns null.
 * handleAppIntent then tries the cases in a fixed order: special actions, request codes, the email
 * controller, auth, browser, the home-page category and podcasts. The first match that reports the
 * intent as handled ends the chain. The Boolean result tells the caller whether the intent was
 * consumed.
 */
package cz.obrirel.sbrowser.intent

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.CommonUtil.schemed
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.onboarding.OnboardingActivity
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity as HostActivity
import cz.obrirel.auth.LoginActivityResultContract
import cz.obrirel.auth.obtainLoginActivityExtras

class IntentHandler(
  private val activity: HostActivity,
  private val intentInterpreter: IntentInterpreter,
  private val flowHandler: CompositeFlowHandler
) : IIntentHandler {

  /**
   * Read from flowHandler on every access, not cached.
   */
  private val navigationProvider
    get() = flowHandler.navigationProvider

  private fun handleAppIntent(intent: Intent, isAppLaunching: Boolean): Boolean {
    // With no current user this returns false. Otherwise it opens the preferences and does not
    // return, so the intent goes on through the checks below.
    if ("actionOpenEmailNotificationSettings" == intent.action) {
      val currentUser = UserProvider.getUserProvider(activity).currentUser ?: return false
      navigationProvider.emailUiFlowController.openAccountNotificationPreferences(currentUser)
    }
    // The onboarding's sign-in button: the main screen opens the sign-in.
    if (OnboardingActivity.ACTION_SYNCHRO_ACCOUNT_STARTED == intent.action) {
      flowHandler.openLogin("onboarding")
      return true
    }
    val code = PendingIntentFactory.getRequestCode(intent)
    when (code) {
      // QR reader opened from the widget
      PendingIntentFactory.RC_OPEN_QR -> {
        Analytics.logEvent(AnalyticsEvent.WIDGET_SEARCH_QR_CLICK)
        flowHandler.openQrReader("widget")
        return true
      }
      // login opened from the widget
      PendingIntentFactory.RC_GO_TO_LOGIN -> {
        flowHandler.openLogin("widget_email", null, "widget")
        return false
      }
      // games
      PendingIntentFactory.RC_OPEN_GAMES -> {
        val url = intent.data?.toString() ?: "file:///android_asset/menu.html"
        flowHandler.openGames(url)
        return true
      }
      // settings
      PendingIntentFactory.RC_OPEN_SETTINGS -> {
        val prefTarget = intent.getStringExtra("key_pref_target")
        flowHandler.openSettings(bundleOf("key_pref_target" to prefTarget))
        return false
      }
    }
    // The email controller has three results: true stops the chain as handled, null stops it as
    // not handled, and false lets the later handlers try. Auth is checked before browser, so an
    // auth action is never opened as a page.
    val handledByNavigationProvider = handleEmailIntent(intent)
    return when (handledByNavigationProvider) {
      true -> true
      null -> false
      false ->
        when {
          handleAuthIntent(intent) -> true
          handleBrowserIntent(intent) -> true
          intent.hasCategory(AppModule.HP.id) -> {
            flowHandler.openNativeHp()
            true
          }
          handlePodcastIntent(intent, isAppLaunching) -> true
          else -> false
        }
    }
  }

  private fun handleAuthIntent(intent: Intent): Boolean {
    // Only activities that implement ILoginResultHandler can take this action. Otherwise the
    // intent falls through to the browser check.
    return if (activity is ILoginResultHandler && "action_auth_on_new_panel" == intent.action) {
      // The persistent config chooses between login through the account manager and the in-app
      // auth panel.
      if (PersistentConfig.getInstance(activity).isCustomTabsLogin) {
        val accountManagerName = intent.getStringExtra("account_manager_name") ?: SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME
        // Extras are read from the intent only when it carries scopes. Otherwise the login uses
        // scopes built for two-factor login and placeholder stats.
        val extras: LoginActivityExtras = intent.takeIf { it.hasExtra(LoginActivityResultContract.KEY_SCOPES) }?.obtainLoginActivityExtras() ?: run {
          val scopes = ScopeFactory.createScopesForLoginWithTfa()
          val stats = SznLoginStats("example_app", "unknown")
          LoginActivityExtras(scopes, stats)
        }
        val accountManager = SznAccountManager.getInstance(
          activity.applicationContext as Application,
          accountManagerName,
          CheckedVersions(VersionCompatibilityCheck.V917)
        )
        accountManager.login(activity, extras)
      } else {
        AuthPanelFragment.showAuth(activity, intent, null)
      }
      true
    } else {
      false
    }
  }

  private fun handleBrowserIntent(intent: Intent): Boolean {
    return if (IBrowserIntentHandler.canHandleIntent(activity, intent)) {
      // A preview needs ACTION_VIEW, the preview extra set to true and non-null data. A web search
      // with the home-page extra opens the native home page, and every other accepted intent goes
      // to the browser whole.
      if (Intent.ACTION_VIEW == intent.action && intent.getBooleanExtra(IIntentHandler.EXTRA_PREVIEW, false) && intent.data != null) {
        flowHandler.openBrowserPreview(intent.data.toString())
      } else if (Intent.ACTION_WEB_SEARCH == intent.action && intent.getBooleanExtra(IIntentHandler.EXTRA_TARGET_HP, false)) {
        flowHandler.openNativeHp(true)
      } else {
        flowHandler.openBrowser(intent)
      }
      true
    } else {
      false
    }
  }

  private fun handleEmailIntent(intent: Intent): Boolean? {
    return navigationProvider.emailUiFlowController.handleIntent(intent)
  }

  private fun handlePodcastIntent(intent: Intent, isAppLaunching: Boolean): Boolean {
    return if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
      val uri = intent.data
      val stringUrl = uri.toString()
      if (isPodcastIntent(stringUrl)) {
        // Runs on the calling thread, so its result is known in time for the return value below.
        val podcastUrlAction = navigationProvider.processPodcastUrlBlocking(stringUrl, isAppLaunching)
        // the action is delayed by one second while the app is launching
        val delayV = if (isAppLaunching) 1000L else 0L
        // The lifecycleScope coroutine is cancelled if the activity is destroyed during the delay.
        activity.lifecycleScope.launch {
          delay(delayV)
          when (podcastUrlAction) {
            SznPodcastModule.PodcastUrlAction.SHOW_PODCAST_FRAGMENT -> flowHandler.openPodcast()
            // NONE opens the podcast screen only while the app is launching.
            SznPodcastModule.PodcastUrlAction.NONE -> if (isAppLaunching) flowHandler.openPodcast()
            SznPodcastModule.PodcastUrlAction.UNKNOWN_URL -> flowHandler.openPodcast()
            else -> {}
          }
        }
        // These three actions count as handled even when NONE opens nothing, and any other action
        // returns false.
        podcastUrlAction == SznPodcastModule.PodcastUrlAction.SHOW_PODCAST_FRAGMENT
          || podcastUrlAction == SznPodcastModule.PodcastUrlAction.NONE
          || podcastUrlAction == SznPodcastModule.PodcastUrlAction.UNKNOWN_URL
      } else {
        false
      }
    } else {
      false
    }
  }

  private fun isPodcastIntent(url: String?): Boolean {
    return if (url == null) {
      false
    } else {
      val host = Uri.parse(url.schemed())
        .host?.let { if (it.startsWith("www.")) it.replace("www.", "") else it }
      return host == "podcasts.example"
    }
  }

  override fun handleIntent(intent: Intent?, isAppLaunching: Boolean): Boolean {
    if (intent == null) return false
    // A null intent is reported as not handled.
    return handleAppIntent(intentInterpreter.convertIntentToAppIntent(activity, intent) ?: intent, isAppLaunching)
  }
}
