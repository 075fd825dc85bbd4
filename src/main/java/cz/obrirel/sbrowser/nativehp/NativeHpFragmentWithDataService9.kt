/*
 * Collects scroll-to-top actions and runs each one only while the fragment is resumed; the rest
 * are dropped.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

suspend fun IDataManager.IModelSubscribe.subscribeScrollTop(self: NativeHpFragment) {
    subscribeScrollTopPlease().collect {
        if (self.isResumed)
            it.invoke()
    }
}
