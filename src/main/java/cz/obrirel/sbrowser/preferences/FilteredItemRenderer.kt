/*
 * Renders one lazy-list row per index by passing items[index] to the activity's DomainNameValue,
 * along with the shared snackbar state, scope and vm. The index must be within items. Each item
 * gives exactly one row, with no header.
 */
package cz.obrirel.sbrowser.preferences

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

class FilteredItemRenderer(
    val items: List<AboutCookiesActivity.DomainNameValueModel>,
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
        activity.DomainNameValue(
            item = item,
            snackbarHostState = snackbarHostState,
            scope = scope,
            vm = vm
        )
    }
}
