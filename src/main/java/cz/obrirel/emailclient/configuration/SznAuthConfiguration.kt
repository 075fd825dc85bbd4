package cz.obrirel.emailclient.configuration

import cz.obrirel.auth.CheckedVersions

/**
 * Account setup: the versions to check and the database name.
 */
data class SznAuthConfiguration(
        /**
         * Versions used for the compatibility check.
         */
        val compatibilityCheck: CheckedVersions,

        /**
         * Name of the account database. Default is "accountDatabase".
         */
        val name: String = "accountDatabase"
)
