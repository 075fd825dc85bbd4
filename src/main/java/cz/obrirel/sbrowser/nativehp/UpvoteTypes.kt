/*
 * Marker annotation kept only in source, so compiled classes do not carry it.
 */
package cz.obrirel.sbrowser.nativehp

@Retention(AnnotationRetention.SOURCE)
annotation class UpvoteTypes
