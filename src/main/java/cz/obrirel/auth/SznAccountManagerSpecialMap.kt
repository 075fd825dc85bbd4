/*
 * Adapts any flow into a stream of account-manager states. Each upstream value is cast, without a
 * check, to a list of user states and emitted wrapped in Ready. A value of another type fails only
 * when that list is used, not at emission.
 */
package cz.obrirel.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SznAccountManagerSpecialMap<T>(
	private val unsafeTransform: Flow<T>
) : Flow<SznAccountManagerState> {

	override suspend fun collect(collector: FlowCollector<SznAccountManagerState>) {
		unsafeTransform.collect(Collector(collector))
	}

	private class Collector<T>(
		private val unsafeFlow: FlowCollector<SznAccountManagerState>
	) : FlowCollector<T> {
		override suspend fun emit(value: T) {
			@Suppress("UNCHECKED_CAST")
			unsafeFlow.emit(SznAccountManagerState.Ready(value as List<SznUserState>))
		}
	}
}

/**
 * Collection is lazy: the source flow is collected only when the returned flow is collected.
 */
internal fun <T> Flow<T>.mapToAccountState(): Flow<SznAccountManagerState> = SznAccountManagerSpecialMap(this)
