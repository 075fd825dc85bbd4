/*
 * Asks the data service to delete the Firmy box on the server and reacts to the reply: a
 * no-content response hides the box in the adapter and clears its show flag, while other responses
 * are only logged.
 */
package cz.obrirel.sbrowser.nativehp

import android.util.Log
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.firmy.FirmyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeHpFragment.closeFirmyBox(item: UserResponse.Firmy) {
  val dataService = dataService
  val client = dataService?.http
  // A null anywhere in this chain, such as no data service or no client, leaves result null, which
  // falls into the else branch and logs null values.
  val job = client?.delete(RequestFactory.getFirmyBoxReques(item))
  val result = job?.execute()
  when (result?.responseAbstract) {
    HTTP_NO_CONTENT_RESPONSE_ABSTRACT -> {
      // The box was removed on the server, so hide it locally as well.
      withContext(Dispatchers.Main) {
        adapterManager.observeFirmy(null)
        // The flag is stored against the context after the adapter change, on the main dispatcher
        // with it.
        FirmyUtils.setShowFirmyBox(requireContext(),
          false
        )
      }
    }

    SUCCESS_RESPONSE_ABSTRACT -> {
      val text =
        result?.responseStream?.bufferedReader(Charsets.UTF_8)?.use {
          it.readLine()
        }
      Log.d(NativeHpFragment.TAG, "onFirmyBoxCloseClick: ${text}")
    }

    else -> {

      val responseAbstract = result?.responseAbstract
      val responseException = result?.responseException
      Log.d(
        NativeHpFragment.TAG, "onFirmyBoxCloseClick responseAbstract: ${responseAbstract}, " +
          "responseException: ${responseException}"
      )
    }
  }
}
