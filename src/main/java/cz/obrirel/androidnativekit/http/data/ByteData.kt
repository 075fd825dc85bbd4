/*
 * Payload backed by an in-memory byte array.
 */
package cz.obrirel.androidnativekit.http.data

import java.io.ByteArrayInputStream

/**
 * Request payload held in memory.
 */
class ByteData(val data: ByteArray) : IRequestData {

    override fun isEmpty(): Boolean = data.isEmpty()

    /**
     * Each call opens a new stream over the same bytes, with the length known in advance.
     */
    override fun open(): InputStreamData = InputStreamData(ByteArrayInputStream(data), data.size.toLong())
}
