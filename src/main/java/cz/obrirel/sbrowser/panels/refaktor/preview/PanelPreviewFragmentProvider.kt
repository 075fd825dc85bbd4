/*
 * Returns the fragment it was built with each time it is invoked, so it can act as a producer of
 * the store owner.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PanelPreviewFragmentProvider(private val thisViewModels: Fragment) :
    Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
