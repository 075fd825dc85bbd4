package cz.obrirel.cmp

import cz.obrirel.cmp.model.Consent

/**
 * Result of a consent check.
 */
interface ICmpConsentCallback {
    fun onConsentSuccess(consent: Consent)

    fun onConsentError(message: String)
}
