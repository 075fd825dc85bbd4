/*
 * Merges the per-attachment URL flows into one flow of lists, keeping array order.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageUrlModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class InlineAttachmentsUrlsCombined(private val flows: Array<Flow<InlineImageUrlModel>>) :
  Flow<List<InlineImageUrlModel>> {

  override suspend fun collect(collector: FlowCollector<List<InlineImageUrlModel>>) {
    // The combined flow emits only after every flow has emitted, then again on each new value.
    combine(*flows) { it.toList() }.collect(collector)
  }
}
