package cz.obrirel.androidnativekit.http.data

import java.io.InputStream

/**
 * Container class of InputStream and data length.
 */
class InputStreamData(val inputStream: InputStream, val dataLength: Long)
