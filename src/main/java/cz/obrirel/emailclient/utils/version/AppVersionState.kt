package cz.obrirel.emailclient.utils.version

enum class AppVersionState {
    /**
     * Entries run from largest change to smallest; isAtLeast depends on this ordinal order.
     */
    NewInstall,
    MajorUpdate,
    MinorUpdate,
    RevisionUpdate,
    BuildUpdate,
    NoChange;


    /**
     * Returns true if this version change is at least as big as [version]
     */
    fun isAtLeast(version: AppVersionState): Boolean {
        return ordinal <= version.ordinal
    }
}
