/*
 * Lists the runtime permissions the app uses, each with the lowest API level at which it applies.
 * None of them sets the one-time option, which defaults to false.
 */
package cz.obrirel.emailclient.permission

object EmailAppPermissions {
    val ReadContacts = Permission(
        id = "android.permission.READ_CONTACTS",
        minApiVersion = 1,
    )

    val WriteExternalStorage = Permission(
        id = "android.permission.WRITE_EXTERNAL_STORAGE",
        minApiVersion = 4,
    )

    val PostNotifications = Permission(
        id = "android.permission.POST_NOTIFICATIONS",
        minApiVersion = 33,
    )

}
