package cz.obrirel.sbrowser.preferences

import unnamed.FunctionReferenceBase

/**
 * Function reference that calls showDesignation, which takes a boolean and returns nothing, on the
 * view model passed as receiver.
 */
internal class ShowDesignationReference(receiver: Any) :
    FunctionReferenceBase(1, 0, SecretPreferencesViewModel::class.java, receiver, "showDesignation", "showDesignation(Z)V"),
    Function1<Boolean, Unit> {
    /**
     * Fails with a cast exception if the receiver is not a SecretPreferencesViewModel.
     */
    override fun invoke(p1: Boolean) {
        (this.receiver as SecretPreferencesViewModel).showDesignation(p1)
    }
}
