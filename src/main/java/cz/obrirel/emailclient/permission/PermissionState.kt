package cz.obrirel.emailclient.permission

/**
 * An immutable snapshot. Each refresh emits a new instance, and flows hold null until the first
 * refresh.
 */
data class PermissionState(

    val permission: Permission,

    val isGranted: Boolean,

    /**
     * Whether the standard permission prompt can be shown
     * when user clicks on an action requiring permission.
     */
    val canShowPrompt: Boolean,

    /**
     * Shows information if permission was denied in current process run. If it was denied in earlier run
     * this parameter is set to false.
     */
    val wasDeniedThisRun: Boolean,

)
