/*
 * Pairs a byte array with an integer size, both stored as given.
 */
package cz.obrirel.androidnativekit.http

internal class BodyChunk(
    val data: ByteArray,
    val size: Int
)
