/*
 * Turns links that arrive with the custom sbrowser scheme, or in the audience dynamic link extra,
 * into intents for MainActivity. A link is rewritten to https, parsed, and accepted only when its
 * host is deeplinks.example and it has a path. The first path segment picks the module, later
 * segments pick a game, a settings target or a browser path. Every accepted link is logged to
 * analytics before the intent is built, and any rejected input yields null.
 */
package cz.obrirel.sbrowser.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.CommonUtil.schemed
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.intent.IBrowserIntentHandler
import androidx.appcompat.app.AppCompatActivity as HostActivity

private fun String.customSchemed(): String {
  if (this.startsWith("sbrowser://")) {
    return (this.replace("sbrowser://", "https://")).schemed()
  }
  return this.schemed()
}

class DeepLinkInterpreter : IntentInterpreter {

  /**
   * Checks the audience extra before the sbrowser scheme, so an intent that matches both is read
   * through the first branch.
   */
  private fun convertDeepLinkIntentToAppIntent(activity: HostActivity, intent: Intent): Intent? {
    return when {
      isAudienceDynamicLinkIntent(intent) -> {
        // The intent data wins over the extra, and an empty string is passed when both are absent.
        val dynamicLink = intent.data?.toString() ?: intent.getStringExtra("sbrowser.audienceDynamicLink") ?: ""
        convertDeepLinkToAppIntent(activity, dynamicLink)
      }

      isDeepLinkIntent(intent) -> {
        val dynamicLink = intent.data?.toString() ?: ""
        convertDeepLinkToAppIntent(activity, dynamicLink)
      }

      else -> null
    }
  }

  private fun convertDeepLinkToAppIntent(activity: Context, dynamicLink: String): Intent? {
    val uri = Uri.parse(dynamicLink.customSchemed())
    // A wrong host or an empty path gives null, and IntentHandler then keeps the original intent.
    return if (uri.host == "deeplinks.example" && uri.pathSegments.isNotEmpty()) {
      val type = getSegmentByIndexSafely(uri, 0)
      val path = getPath(uri)

      // Logged before the type is checked, so unknown types are counted too.
      val analyticsEvent = AnalyticsEvent.EVENT_DEEP_LINK_OPEN.addParam("url", uri.toString())
      Analytics.logEvent(analyticsEvent)

      when (type) {
        AppModule.PODCAST.id -> Intent(activity, MainActivity::class.java).apply {
          action = Intent.ACTION_VIEW
          // Carries the remaining path on the podcast site address, which handlePodcastIntent in
          // IntentHandler later matches by host.
          data = Uri.parse("www.podcasts.example/$path")
        }

        AppModule.EMAIL.id -> Intent(activity, MainActivity::class.java).apply {
          action = Intent.ACTION_VIEW
          addCategory(activity.getString(R.string.shortcut_email_category))
        }

        AppModule.HP.id -> Intent(activity, MainActivity::class.java).apply {
          // handleAppIntent opens the native home page when it sees this category.
          addCategory(AppModule.HP.id)
        }

        AppModule.BROWSER.id -> {
          IBrowserIntentHandler.createLoadUrlOrQueryInNewPanelIntent(activity, path, true)
        }

        "games" -> {
          // A missing or unknown second segment falls back to the games menu page.
          val game = getSegmentByIndexSafely(uri, 1)
          val gameUrl = when (game) {
            "solitaire" -> "file:///android_asset/solitaire.html"
            "sudoku" -> "file:///android_asset/sudoku.html"
            else -> "file:///android_asset/menu.html"
          }
          Intent(activity, MainActivity::class.java).apply {
            // handleAppIntent matches RC_OPEN_GAMES and opens games with this data.
            putExtra("key_request_code", PendingIntentFactory.RC_OPEN_GAMES)
            data = Uri.parse(gameUrl)
          }
        }

        "settings" -> {
          // Only the "notifications" segment maps to a preference, and any other value still puts
          // a null target.
          val prefTarget = when (getSegmentByIndexSafely(uri, 1)) {
            "notifications" -> "pref_notification"
            else -> null
          }
          Intent(activity, MainActivity::class.java).apply {
            putExtra("key_request_code", PendingIntentFactory.RC_OPEN_SETTINGS)
            putExtra("key_pref_target", prefTarget)
          }
        }

        else -> Intent(activity, MainActivity::class.java).apply {
          addCategory(AppModule.HP.id)
        }
      }
    } else null
  }

  private fun isDeepLinkIntent(intent: Intent): Boolean {
    return intent.data?.scheme == "sbrowser"
  }

  private fun isAudienceDynamicLinkIntent(intent: Intent): Boolean {
    return intent.hasExtra("sbrowser.audienceDynamicLink")
  }

  private fun isFirebaseDynamicLinkIntent(intent: Intent): Boolean {
    return intent.hasExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
  }

  private fun getPath(uri: Uri): String {
    if (uri.pathSegments.isEmpty()) return ""
    return uri.toString()
      .replace("https://deeplinks.example/", "")
      .replace("http://deeplinks.example/", "")
      .replace(uri.pathSegments[0] + "/", "")
  }

  private fun getSegmentByIndexSafely(uri: Uri, index: Int): String? {
    // Returns null instead of throwing when the path is shorter than the index.
    if (index >= uri.pathSegments.size) return null
    return uri.pathSegments[index]
  }

  override fun convertIntentToAppIntent(activity: HostActivity, intent: Intent): Intent? {
    return convertDeepLinkIntentToAppIntent(activity, intent)
  }

}
