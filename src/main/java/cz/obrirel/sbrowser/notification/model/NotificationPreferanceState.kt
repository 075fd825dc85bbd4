/*
 * Holds the user's notification switches as flags, lists the enabled ones by name, and builds a
 * default set.
 */
package cz.obrirel.sbrowser.notification.model

data class NotificationPreferanceState(
 var breakingNews: Boolean,
 var email: Boolean,
 var selfPromo: Boolean,
 var emailDisabledDialogShown: Boolean = false,
 val emailBadge: Boolean = true,
 var social: Boolean,
 var other: Boolean,
 var audience: Boolean
) {
    /**
     * Adds a fixed label per enabled flag in declaration order; the two email dialog and badge
     * flags are never listed, and all off gives an empty list.
     */
    fun getEnabledNotification(): List<String> {
        val list = ArrayList<String>()
        if (breakingNews) list.add("breakingNews")
        if (email) list.add("email")
        if (selfPromo) list.add("selfPromo")
        if (social) list.add("social")
        if (other) list.add("other")
        if (audience) list.add("audience")
        return list
    }

    companion object {
        @JvmStatic
        fun createDefault(email: Boolean): NotificationPreferanceState {
            // Every channel except email starts on; email is the inverse of the argument, so
            // createDefault(true) gives email = false.
            return NotificationPreferanceState(
                breakingNews = true,
                email = !email,
                selfPromo = true,
                social = true,
                other = true,
                audience = true
            )
        }
    }
}
