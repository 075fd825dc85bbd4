/*
 * Declares a top-level tag constant for the two-factor device-enable step.
 */
package cz.obrirel.sbrowser.tfa.core.accounts

const val TAG_ENABLE_DEVICE_AS_2FA = "enable_device_as_2fa" // tfa device
