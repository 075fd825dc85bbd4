/*
 * Formats a byte count as a readable size in 1024 steps, using the device locale for number
 * formatting.
 */
package cz.obrirel.emailclient.storage

import java.util.Locale

object ApplicationStorage {

    fun sizeToString(size: Long) : String {
        return when {
            size >= 1024*1024*1024 -> String.format(Locale.getDefault(), "%.2f GB", size/(1024.0*1024.0*1024.0))
            size >= 1024*1024 -> String.format(Locale.getDefault(), "%.2f MB", size/(1024.0*1024.0))
            // Kilobytes are truncated rather than rounded, so 1536 bytes prints as "1 kB".
            size >= 1024 -> String.format(Locale.getDefault(), "%d kB", (size/1024.0).toInt())
            else -> String.format(Locale.getDefault(), "%d B", size.toInt())
        }
    }
}
