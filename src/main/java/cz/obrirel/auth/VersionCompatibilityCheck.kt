package cz.obrirel.auth

/**
 * Compatibility check carrying an informative message for developers integrating a newer SDK version.
 */
sealed interface VersionCompatibilityCheck {
    /**
     * In this implementation we always use the latest defined check
     */
    companion object {
        /**
         * Always points at the latest defined check, so a newer check object takes effect only
         * once it replaces V917 here.
         */
        internal val currentCheck: CheckedVersions = CheckedVersions(V917)
    }

    /**
     * Message for developer integrating new implementation
     */
    fun getMessage(): String

    object V917 : VersionCompatibilityCheck {
        private val message =
            "\n      Zkontrolovat, zda je ve strings.xml konkretni aplikace spravne nastaven sznauth_redirect_protocol \n      a zda funguje spravne prihlaseni na sluzbe. Viz. CHANGELOG pro verzi 9.17.0.\n    "

        override fun getMessage(): String = message
    }
}
