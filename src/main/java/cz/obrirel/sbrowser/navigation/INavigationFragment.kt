package cz.obrirel.sbrowser.navigation

interface INavigationFragment {

    /**
     * No-op default, so only fragments that care about stack changes override it. Either tag may
     * be null.
     */
    fun onBackStackChanged(newTag: String?, previousTag:String?, isLive: Boolean) {
        //noop
    }

        /**
         * Check if fragment still have some onBackPressed stuffs
         * @return true if back was handled, else false so next fragment in stack can handle it
         */
        fun onBackPressed(): Boolean

        /**
         * No default is given, so every implementation must decide for itself.
         */
        fun getCanShowAppBottomBar(): Boolean
}
