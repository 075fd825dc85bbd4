/*
 * Records the current epoch-millisecond time under the weather-opened tag.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.onesignal.OneSignalManager

private suspend fun weatherOpenedTag() {
    OneSignalManager.setTag(OneSignalManager.EventTag.WEATHER_OPENED, System.currentTimeMillis())
}
