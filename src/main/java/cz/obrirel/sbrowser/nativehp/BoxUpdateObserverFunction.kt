/*
 * Wraps the fragment's box-update handler as a function object that forwards each changed box.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.model.UserResponse

internal class BoxUpdateObserverFunction(
  private val receiver: NativeHpFragment,
) : Function1<UserResponse.Box, Unit> {

  override fun invoke(p1: UserResponse.Box) = receiver.boxUpdateObserver(p1)
}
