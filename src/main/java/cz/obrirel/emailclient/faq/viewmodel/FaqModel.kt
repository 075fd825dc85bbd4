/*
 * Parcelable state naming which FAQ screen to show.
 */
package cz.obrirel.emailclient.faq.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FaqModel(val screen: FaqScreen) : Parcelable
