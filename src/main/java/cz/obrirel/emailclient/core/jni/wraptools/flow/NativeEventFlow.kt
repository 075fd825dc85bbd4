/*
 * Adapts a native event to coroutine flows. Each firing reads the event's current value and sends
 * it, and the delegate stays registered only while the flow is being collected.
 */
package cz.obrirel.emailclient.core.jni.wraptools.flow

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent
import cz.obrirel.emailclient.core.jni.wraptools.events.NEventDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

fun <T> INativeEvent<T>.asFlow(): Flow<T> = callbackFlow {
    val delegate = NEventDelegate { trySend(this@asFlow.value) }
    this@asFlow.addEventDelegate(delegate)
    awaitClose { this@asFlow.removeEventDelegate(delegate) }
}

/**
 * Lets all collectors share one registration. WhileSubscribed drops it after the last subscriber
 * leaves and registers again for the next one.
 */
fun <T> INativeEvent<T>.asSharedFlow(coroutineScope: CoroutineScope): SharedFlow<T> =
    asFlow().shareIn(coroutineScope, SharingStarted.WhileSubscribed())
