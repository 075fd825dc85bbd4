package cz.obrirel.auth.app.accountdialog

import android.os.Parcelable

/**
 * A custom action of the [SznAccountDialog] bottom sheet.
 */
interface IAccountDialogAction : Parcelable {
    val label: String
    val iconRes: Int
}
