package cz.obrirel.kommons.app

/**
 * A plain function without parameters that runs only while [isInvokable] says so.
 */
abstract class GuardedVoidAction(private val action: () -> Unit) {

  abstract fun isInvokable(): Boolean

  operator fun invoke() {
    if (isInvokable()) {
      action()
    }
  }
}
