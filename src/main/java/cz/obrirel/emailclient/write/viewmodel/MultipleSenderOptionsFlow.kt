/*
 * Emits true for each sender options model that offers more than one option, and false for zero or
 * one.
 */
package cz.obrirel.emailclient.write.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal class MultipleSenderOptionsFlow(
  private val source: Flow<SenderOptionsModel>
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    source.map { senderOption -> senderOption.options.size > 1 }.collect(collector)
  }

}
