package unnamed

/**
 * A stub implementation of [SharedPermission] used when com.onesignal:Location is not
 * included in the app's gradle dependencies.
 */
class SharedPermissionStub : SharedPermission {
    /**
     * Reading or writing isShared always throws.
     */
    override var isShared: Boolean
        get() {
            throw EXCEPTION
        }
        set(shared) {
            throw EXCEPTION
        }

    override suspend fun requestPermission(): PermissionState {
        throw EXCEPTION
    }

    companion object {
        /**
         * Because this is a getter, each throw builds a fresh Exception with its own stack trace.
         */
        private val EXCEPTION: Exception
            get() = Exception("Must include gradle module com.onesignal:Location in order to use this functionality!")
    }
}
