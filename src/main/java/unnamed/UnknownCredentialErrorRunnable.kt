/*
 * Reports a CreateCredentialUnknownException through owner.f's onError. Kind 0 gives the
 * no-provider-data message, and any other kind gives the selector-launch message.
 */
package unnamed

import androidx.credentials.exceptions.CreateCredentialUnknownException

class UnknownCredentialErrorRunnable(@JvmField val owner: s72, @JvmField val kind: Int) : Runnable {
  override fun run() {
    val callback = this.owner.f
    when (this.kind) {
      0 -> {
        callback.onError(CreateCredentialUnknownException("No provider data returned."))
        return
      }
      else -> {
        callback.onError(CreateCredentialUnknownException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
        return
      }
    }
  }
}
