/*
 * Persists the URL-to-icon map behind a DataStore that is exposed as a Context extension property.
 * The store uses a plain text serializer that writes one "key, value" pair per line. On read, the
 * same lines are split back into pairs.
 */
package cz.obrirel.sbrowser.core.ui.appletouchicon

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import unnamed.gpc

object UrlAppleTouchIconDataStore {
    private val TAG = UrlAppleTouchIconDataStore::class.java.simpleName
    private val FILE_NAME = "GlideIconDataStore"

    @JvmStatic
    val Context.urlAppleTouchIconMapping: DataStore<Map<String, String>> by gpc.b(
        UrlIconMappingSerializer()
    )

    // Stores the mapping as lines of "key, value".
    class UrlIconMappingSerializer : Serializer<Map<String, String>> {
        // Used when nothing has been stored yet.
        override val defaultValue: Map<String, String>
            get() = emptyMap()

        override suspend fun readFrom(input: InputStream): Map<String, String> {
            val reader = input.buffered().bufferedReader()
            // Each line is split on every ", " and only the first two pieces are used; toMap keeps
            // the last value for a repeated key.
            return reader.use { bufferedreader ->
                bufferedreader.lineSequence()
                    .map { i -> i.split(", ") }
                    .map { i -> i[0] to i[1] }
                    .toMap()
            }
        }

        override suspend fun writeTo(t: Map<String, String>, output: OutputStream) {
            // Lines are joined with "\n", with no trailing newline, so an empty map writes
            // nothing.
            val string = t.entries.joinToString("\n") { i ->
                "${i.key}, ${i.value}"
            }
            // The text is first encoded into a buffer, then copied to the output, and the output
            // is closed.
            val stream = ByteArrayOutputStream()
            stream.use {
                it.write(string.toByteArray(Charsets.UTF_8))
            }
            output.use { out ->
                stream.writeTo(out)
            }
        }
    }
}
