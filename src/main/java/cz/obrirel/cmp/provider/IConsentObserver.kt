package cz.obrirel.cmp.provider

/**
 * Told about a change of one consent in a consent provider.
 */
interface IConsentObserver {
    fun onChange(selfChange: Boolean, consentId: String)
}
