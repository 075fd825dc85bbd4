/*
 * Wraps the fragment's box-dismiss setup as a function object that takes Unit.
 */
package cz.obrirel.sbrowser.nativehp

internal class SetUpBoxDismissFunction(
  private val receiver: NativeHpFragment,
) : Function1<Unit, Unit> {
  override fun invoke(p1: Unit) = receiver.setUpBoxDismiss(p1)
}
