/*
 * Formats a byte count using 1024-based units.
 */
package cz.obrirel.emailclient.utils

import java.util.Locale

object SizeFormatter {

    fun formatSize(size: Long): String {

        return when {
            size >= 1024 * 1024 * 1024 -> {
                String.format(Locale.getDefault(), "%.2f GB", size / (1024.0 * 1024.0 * 1024.0))
            }
            size >= 1024 * 1024 -> {
                String.format(Locale.getDefault(), "%.2f MB", size / (1024.0 * 1024.0))
            }
            size >= 1024 -> {
                // kB truncates instead of rounding: 1536 bytes is 1.5 kB, printed as '1 kB', while
                // GB and MB keep two decimals.
                String.format(Locale.getDefault(), "%d kB", (size / 1024.0).toInt())
            }
            else -> {
                String.format(Locale.getDefault(), "%d B", size.toInt())
            }
        }
    }
}
