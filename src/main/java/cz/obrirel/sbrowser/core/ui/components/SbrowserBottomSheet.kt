package cz.obrirel.sbrowser.core.ui.components

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import kotlinx.coroutines.launch

/**
 * Wrapper nad ModalBottomSheet z M3.
 *
 * Použití:
 * SbrowserBottomSheet(onDismissRequest = {},) { dismiss ->
 * }
 *
 * @param onDismissRequest, default prázdná akce
 * @param skipPartiallyExpanded, default true
 * @param containerColor, default LocalAppColors.current.background
 * @param content Composable, který přijme callback pro skrytí sheetu
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SbrowserBottomSheet(
    onDismissRequest: () -> Unit = {},
    skipPartiallyExpanded: Boolean = true,
    containerColor: Color = LocalAppColors.current.background,
    content: @Composable (() -> Unit) -> Unit,
) {
    // This scope lives as long as the composition, so a hide started from a click keeps running
    // across recompositions and is cancelled when the sheet leaves the composition.
    val scope = rememberCoroutineScope()

    val sheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)

    val screenHeightDp = LocalConfiguration.current.screenHeightDp.toFloat()

    val density = LocalDensity.current
    // The inset comes in pixels and is turned into dp, so it can be subtracted from the screen
    // height, which is also in dp.
    val navBarBottomPadding =
        with(density) { WindowInsets.navigationBars.getBottom(this).toDp().value }

    // odsazení v dp odečtené od výšky obrazovky
    val offsetTopPadding = 16

    // maximální výška sheetu: 90 % výšky obrazovky bez navigation baru a odsazení
    val sheetMaxHeightPercentage = 0.9f
    // For example, (800 dp screen - 48 dp navigation bar - 16) * 0.9 = 662.4 dp. The value is
    // recomputed only when the screen height or the inset changes.
    val sheetMaxHeight =
        remember(screenHeightDp, navBarBottomPadding) {
            ((screenHeightDp - navBarBottomPadding - offsetTopPadding) * sheetMaxHeightPercentage).dp
        }

    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = containerColor,
    ) {

        // skryje sheet a po dokončení zavolá onDismissRequest, pokud už sheet není viditelný
        val hideSheet: () -> Unit = {
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // invokeOnCompletion also runs when the hide is cancelled, for example by a drag
                // back up. In that case the sheet stays visible and onDismissRequest is not
                // called.
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        }

        // Shorter content sets the sheet height. Taller content is capped at sheetMaxHeight, so it
        // has to scroll by itself.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Top)
                .heightIn(max = sheetMaxHeight),
        ) {
            content(hideSheet)
        }
    }
}
