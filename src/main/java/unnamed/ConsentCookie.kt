package unnamed

/**
 * The consent string (TCF v2) of the user, sent as the euconsent-v2 cookie.
 */
class ConsentCookie(tcString: String) : Cookie("euconsent-v2", tcString)
