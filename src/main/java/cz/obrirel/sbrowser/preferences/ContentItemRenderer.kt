/*
 * Renders one grouped entry of a lazy list by index. It shows an optional header for the entry's
 * key, then one NameValue row for each model in the entry's list. The index must be within items.
 * The activity, snackbar state, scope and vm go unchanged to every row.
 */
package cz.obrirel.sbrowser.preferences

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope
import unnamed.i64
import unnamed.ul1
import unnamed.x9a

class ContentItemRenderer(
    val items: List<Map.Entry<String?, ArrayList<AboutCookiesActivity.NameValueModel>>>,
    val activity: AboutCookiesActivity,
    val snackbarHostState: SnackbarHostState,
    val scope: CoroutineScope,
    val vm: AboutCookiesActivity.VM
) :
    @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Group header, shown only for entries that have a key
        if (item.key != null) {
            Text(
                text = item.key ?: "",
                modifier = x9a.c(Modifier, 1.0f),
                color = ul1.g,
                fontWeight = i64.Y,
                textAlign = TextAlign.Center
            )
        }
        // An empty list draws only the header, or nothing at all when the key is null.
        for (itemInner in item.value) {
            activity.NameValue(
                item = itemInner,
                snackbarHostState = snackbarHostState,
                scope = scope,
                vm = vm,
            )
        }
    }
}
