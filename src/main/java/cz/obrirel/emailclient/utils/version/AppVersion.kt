package cz.obrirel.emailclient.utils.version

@Suppress("MagicNumber")
data class AppVersion(val major: Int, val minor: Int, val revision: Int, val build: Int) {

    companion object {

        /**
         * Format of [version] should follow pattern Mmmrrbb: one digit of major version,
         * then two digits each of minor version, revision and build.
         */
        @Suppress("MagicNumber")
        fun fromVersionString(version: String): AppVersion {
            // Shorter input, such as the saved fallback "0", gives the all-zero version that
            // isEmpty reports.
            if (version.length < 7) {
                return AppVersion(0, 0, 0, 0)
            }

            // For example, "1020304" gives 1, 2, 3, 4; characters past the seventh are ignored,
            // and a non-digit throws NumberFormatException.
            val major = version.substring(0, 1).toInt()
            val minor = version.substring(1, 3).toInt()
            val revision = version.substring(3, 5).toInt()
            val build = version.substring(5, 7).toInt()

            return AppVersion(major, minor, revision, build)
        }
    }

    val isEmpty get() = major == 0 && minor == 0 && revision == 0 && build == 0
}
