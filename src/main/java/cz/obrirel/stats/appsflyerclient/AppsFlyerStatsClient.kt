/*
 * Forwards stats events to the AppsFlyer SDK. Construction sets up and starts the shared
 * AppsFlyerLib instance, using a dev key read from a string resource. When a user ID provider is
 * given, the SDK is told to wait for a customer ID, and a coroutine on the supplied scope fetches
 * that ID and sets it. Each logged event first passes through eventMapper, then becomes an event
 * name plus params that are sent with the application context and the shared request listener.
 */
package cz.obrirel.stats.appsflyerclient

import android.content.Context
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.utils.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AppsFlyerStatsClient(
  context: Context,
  appsFlyerId: Int,
  conversionListener: AppsFlyerConversionListener? = null,
  customUserIdProvider: (suspend () -> Any?)? = null,
  private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
  private val appsFlyerRequestListener: AppsFlyerRequestListener = LoggingAppsFlyerRequestListener(),
  var eventMapper: (SznBaseEvent) -> SznBaseEvent? = { it }
) : SznStatsClient {
  // Holds the application context rather than the caller's context, so that an Activity passed in
  // is not kept alive by this long-lived client.
  private val context = context.applicationContext
  internal val appsFlyer: AppsFlyerLib

  init {
    appsFlyer = AppsFlyerLib.getInstance()
      .apply {
        // appsFlyerId is a string resource ID, not the key itself; the resolved string is passed
        // to both init and start.
        val appsFlyerDevKey = context.getString(appsFlyerId)
        init(appsFlyerDevKey, conversionListener, context)
        if (customUserIdProvider != null) {
          // The SDK holds back session reporting until setCustomerIdAndLogSession supplies the ID,
          // which the launched coroutine does once the provider returns.
          waitForCustomerUserId(true)
          scope.launch {
            setCustomerIdAndLogSession(customUserIdProvider() as String, context)
          }
        }
        else {
          waitForCustomerUserId(false)
        }
        start(context, appsFlyerDevKey, appsFlyerRequestListener)
      }
  }

  class LoggingAppsFlyerRequestListener() : AppsFlyerRequestListener {
    override fun onSuccess() {}

    override fun onError(errorCode: Int, errorDesc: String) {}
  }

  // The mapper may rewrite an event or return null to drop it; event types not matched below are
  // ignored.
  override fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
    when (val mappedEvt = eventMapper(event)) {
      is ActionImpress -> logEvent("impress_${mappedEvt.view}", mappedEvt.params)
      is ActionEvent -> logEvent(mappedEvt.action, mappedEvt.params)
      is ActionError -> {
        // TextUtils.isEmpty covers both null and "", so a stack_trace param is added only when
        // there is real text.
        if (!TextUtils.isEmpty(mappedEvt.stackTrace)) {
          mappedEvt.addParam("stack_trace", mappedEvt.stackTrace)
        }
        logEvent("error", mappedEvt.params)
      }
      null -> {}
    }
  }

  // Start and end markers are not told apart, so each is sent the same way as a plain logEvent
  // call.
  override fun logEventEnd(event: SznBaseEvent) {
    logEvent(event, false);
  }

  override fun logEventStart(event: SznBaseEvent) {
    logEvent(event, false);
  }

  private fun logEvent(event: String, params: Data) {
    appsFlyer.logEvent(context, event, params, appsFlyerRequestListener)
  }
}
