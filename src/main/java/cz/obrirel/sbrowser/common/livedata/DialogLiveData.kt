package cz.obrirel.sbrowser.common.livedata

import android.os.Parcelable

import unnamed.cp6

/**
 * Parcelable, so instances can be written into a Bundle or Intent.
 */
interface DialogLiveData : Parcelable {

    fun buildDialog(dialogBuilder: cp6): cp6

    val tag: String
}
