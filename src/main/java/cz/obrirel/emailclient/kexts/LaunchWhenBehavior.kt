/*
 * Declares three named behaviours in this order, with no logic.
 */
package cz.obrirel.emailclient.kexts

enum class LaunchWhenBehavior {
    ContinueRunning,
    Restart,
    Cancel
}
