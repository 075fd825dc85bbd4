/*
 * Callbacks a host provides to the native home page code: a Context, a handler for avatar clicks
 * and a FragmentTransaction.
 */
package cz.obrirel.sbrowser.nativehp

import android.content.Context

import androidx.fragment.app.FragmentTransaction

internal interface IHpNativeInitializer {

    fun obtainContext(): Context

    fun onAvatarClick()

    fun obtainFragmentTransaction(): FragmentTransaction

}
