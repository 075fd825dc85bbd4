/*
 * Copies a label's remote id, name and ARGB colors into fields set once at construction.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.core.jni.data.NLabel

data class LabelViewModel(val label: NLabel) {
    val id = label.remoteId
    val name: String = label.name
    val color = label.getARGBColor()
    val textColor = label.getTextARGBColor()
}
