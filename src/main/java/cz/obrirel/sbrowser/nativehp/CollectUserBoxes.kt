/*
 * Forwards every emitted box value to the fragment's observer, suspending until the subscription's
 * flow completes.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun NativeHpFragment.collectUserBoxes(
    modelSubscribe: IDataManager.IModelSubscribe,
    fragment: NativeHpFragment
) = modelSubscribe.subscribeBoxes().collect { fragment.observerUserBoxes(it) }
