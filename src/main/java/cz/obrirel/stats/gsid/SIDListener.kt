package cz.obrirel.stats.gsid

/** Hears the outcome of each shared session id load. */
interface SIDListener {
    fun onSidLoaded(sid: SID)

    fun onSidNotAvailable()

    fun onSidError(e: Exception)
}
