/*
 * Stores the URL-to-icon map as an Android DataStore file, one "key, value" line per entry. The
 * serializer's reader splits each line at ", " to rebuild the map.
 */
package cz.obrirel.sbrowser.glide

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import androidx.datastore.dataStore

object GlideIconDataStore {
    @JvmStatic
    val Context.glideIconMapping: DataStore<Map<String, String>> by dataStore("glide_icon_mapping", GlideIconMappingSerializer())

    class GlideIconMappingSerializer : Serializer<Map<String, String>> {
        override val defaultValue = emptyMap<String, String>()

        override suspend fun readFrom(input: InputStream) =
            with(input.bufferedReader()) {
                // Each line is split at ", ", with the first part as key and the second as value.
                readLines()
                    .map { it.split(", ") }
                    .map { it[0] to it[1] }
                    .toMap()
            }

        override suspend fun writeTo(t: Map<String, String>, output: OutputStream) {
            val content = t.map { "${it.key}, ${it.value}" }
                .joinToString("\n")
            val stream = ByteArrayOutputStream()
            stream.use { it.write(content.toByteArray()) }
            output.use { stream.writeTo(it) }
        }
    }

    private const val TAG = "GlideIconDataStore"
}
