/*
 * Contract for a parcelable dialog: fills an AlertDialog builder and names it.
 */
package cz.obrirel.sbrowser.common.livedata

import android.os.Parcelable

import androidx.appcompat.app.AlertDialog

interface DialogLiveData : Parcelable {

    fun buildDialog(dialogBuilder: AlertDialog.Builder): AlertDialog.Builder

    val tag: String
}
