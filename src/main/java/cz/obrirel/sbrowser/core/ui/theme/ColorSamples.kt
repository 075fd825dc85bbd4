/*
 * Draws one full-width header row that splits its width evenly between a "Light" and a "Dark"
 * label over a faint gray band. As an extension on LazyItemScope, it can only be called from
 * inside a lazy list item's content.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.colorSamples() {
    // Padding is applied before background, so the 8dp margin stays outside the gray fill. The 0.3
    // alpha lets whatever lies behind the row show through.
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(8.dp)
            .background(Color.Gray.copy(alpha = 0.3f))
    ) {
        // Equal weights give each label half the inner width. For example, a 376dp row minus 16dp
        // of padding leaves 180dp for each label.
        Text(
            text = "Light",
            modifier = Modifier.weight(1f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = "Dark",
            modifier = Modifier.weight(1f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
