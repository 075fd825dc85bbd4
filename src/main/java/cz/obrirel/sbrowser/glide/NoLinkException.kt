/*
 * Thrown by an icon probe when the candidate is not an image.
 */
package cz.obrirel.sbrowser.glide

internal class NoLinkException : Exception()
