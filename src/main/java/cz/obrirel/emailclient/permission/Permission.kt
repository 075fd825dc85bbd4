package cz.obrirel.emailclient.permission

/**
 * minApiVersion is the lowest API level at which the permission applies.
 */
data class Permission(
    val id: String, // The Android permission name
    val minApiVersion: Int,
    val hasOneTimePermissionOption: Boolean = false,
)
