package cz.obrirel.sbrowser.nativeemail

/**
 * Any code that adds this fragment and later looks it up must use this exact string.
 */
const val EMAIL_FRAGMENT_TAG = "EmailClientFragment.TAG"
