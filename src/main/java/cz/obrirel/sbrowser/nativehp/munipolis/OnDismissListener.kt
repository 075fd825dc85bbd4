/*
 * A single-method callback for dismissal, which a Kotlin lambda can implement directly.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

fun interface OnDismissListener { fun onDismiss() }
