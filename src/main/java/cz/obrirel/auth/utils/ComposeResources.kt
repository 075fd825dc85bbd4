/*
 * Reads Android resources from Compose: a resources accessor tied to the configuration, a
 * remembered list of resource IDs from a typed array, and string resources turned into styled
 * AnnotatedStrings through rememberTaggedString. Reading LocalConfiguration makes a configuration
 * change recompose the caller.
 */
package cz.obrirel.auth.utils

import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

@Composable
internal fun resources(): Resources {
    // Read so that the resources are read again when the configuration changes
    LocalConfiguration.current
    return LocalContext.current.resources
}

@Composable
internal fun typedArrayResource(@ArrayRes id: Int): List<Int> {
    val res = resources()
    // Keyed on id and res, so the typed array is read again only when either changes.
    val array = remember(id, res) {
        val typedArray = res.obtainTypedArray(id)
        // Entries that are not resource references become 0 through the default.
        val array = Array(typedArray.length()) { i ->
            typedArray.getResourceId(i, 0)
        }
        val list = array.toList()
        // The values are copied into a list first, so they stay usable after recycle.
        typedArray.recycle()
        list
    }
    return array
}

@Composable
fun annotatedStringResource(
    @StringRes id: Int,
    tags: Map<String, Tag> = defaultTags()
): AnnotatedString {
    val text = stringResource(id)
    return rememberTaggedString(text, tags)
}

@Composable
fun annotatedStringResource(
    @StringRes id: Int,
    tags: Map<String, Tag> = defaultTags(),
    vararg formatArgs: Any
): AnnotatedString {
    return rememberTaggedString(stringResource(id, *formatArgs), tags)
}
