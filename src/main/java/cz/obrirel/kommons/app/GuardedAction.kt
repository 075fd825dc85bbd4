package cz.obrirel.kommons.app

/**
 * A plain function that runs only while [isInvokable] says so; otherwise the call is dropped.
 */
abstract class GuardedAction<in P>(private val action: (P) -> Unit) {

  abstract fun isInvokable(): Boolean

  operator fun invoke(param: P) {
    if (isInvokable()) {
      action(param)
    }
  }
}
