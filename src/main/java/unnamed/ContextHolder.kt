/*
 * Holds a single Android Context and exposes it as a read-only property.
 */
package unnamed

import android.content.Context

class ContextHolder(val context: Context)
