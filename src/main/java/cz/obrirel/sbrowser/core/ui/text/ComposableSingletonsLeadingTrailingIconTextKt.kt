/*
 * Provides two icon composables and two sample layouts for LeadingTrailingIconText. warningIcon
 * builds a vector warning sign once and keeps it in a file-level variable, and the samples place
 * these icons in the leading or trailing slot with padding and line limits.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import unnamed.ContentTheme
import unnamed.ContentTypography
import unnamed.Icon

@Composable
internal fun infoIcon() {
    Icon(
        // Android framework drawable resource id
        painter = painterResource(17301516),
        contentDescription = "info"
    )
}

/**
 * Null until warningIcon first composes; afterwards it holds the built vector, so later calls skip
 * building the paths.
 */
private var _warning: ImageVector? = null

@Composable
internal fun warningIcon() {
    // The builder runs only when _warning is null, and also stores the result, so the vector is
    // built once and then reused.
    val warning = _warning ?: ImageVector.Builder(
        name = "Filled.Warning",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        path(fill = SolidColor(Color.Black)) {
            // Triangle in the 24-unit viewport: from (1,21) right 22 units to (23,21), up to the
            // apex (12,2), and back to the start.
            moveTo(x = 1f, y = 21f)
            horizontalLineToRelative(dx = 22f)
            lineTo(x = 12f, y = 2f)
            lineTo(x = 1f, y = 21f)
            close()
            // Dot: a 2 by 2 square spanning x 11 to 13 and y 16 to 18.
            moveTo(x = 13f, y = 18f)
            horizontalLineToRelative(dx = -2f)
            verticalLineToRelative(dy = -2f)
            horizontalLineToRelative(dx = 2f)
            verticalLineToRelative(dy = 2f)
            close()
            // Bar: a 2 by 4 rectangle spanning x 11 to 13 and y 10 to 14, above the dot.
            moveTo(x = 13f, y = 14f)
            horizontalLineToRelative(dx = -2f)
            verticalLineToRelative(dy = -4f)
            horizontalLineToRelative(dx = 2f)
            verticalLineToRelative(dy = 4f)
            close()
        }
    }
        .build()
        .also { _warning = it }
    Icon(
        imageVector = warning,
        contentDescription = "Warning",
        modifier = Modifier.size(32.dp),
        tint = ContentTheme.current.w
    )
}

@Composable
internal fun textWithTrailingIcon() {
    LeadingTrailingIconText(
        text = "Lorem ipsum dolor sit amet, consectetur",
        modifier = Modifier.padding(8.dp),
        trailingIcon = { infoIcon() },
        maxLines = 1,
        centerVertically = true
    )
}

@Composable
internal fun textWithLeadingIcon() {
    LeadingTrailingIconText(
        text = "Lorem ipsum dolor sit amet, consectetur" +
            " adipiscing elit, sed do eiusmod tempor " +
            "incididunt ut labore et dolore magna aliqua.",
        modifier = Modifier.padding(16.dp),
        leadingIcon = { warningIcon() },
        maxLines = 2,
        textStyle = ContentTypography.current.g,
        textColor = ContentTheme.current.j,
        iconSize = 16.dp
    )
}
