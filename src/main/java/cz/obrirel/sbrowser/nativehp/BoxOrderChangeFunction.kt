/*
 * Adapts the fragment's reorder handler to a function type, passing the reordered box list through
 * unchanged.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.model.UserResponse

internal class BoxOrderChangeFunction(
  private val receiver: NativeHpFragment,
) : Function1<List<UserResponse.Box>, Unit> {

  override fun invoke(p1: List<UserResponse.Box>) = receiver.boxOrderChange(p1)
}
