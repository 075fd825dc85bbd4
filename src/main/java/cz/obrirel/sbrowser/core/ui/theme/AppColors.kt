/*
 * Groups the app's named Compose colors into one immutable value, so a whole palette can be
 * passed, compared or copied as a unit.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No field has a default, so every palette must supply all twenty-five colors; the generated
 * copy() can derive a variant that changes only some of them.
 */
data class AppColors(
    val primary: Color,
    val onPrimary: Color,
    val accent: Color,
    val background: Color,
    val surface: Color,
    val onSurface: Color,
    val uiDefault: Color,
    val outline: Color,
    val surfaceVariant: Color,
    val cardColor: Color,
    val floating: Color,
    val gray_1: Color,
    val gray_2: Color,
    val base_1: Color,
    val base_2: Color,
    val title: Color,
    val red_1  : Color,
    val red_2  : Color,
    val primary_1: Color,
    val primary_2: Color,
    val primary_3: Color,
    val primary_4: Color,
    val primary_5: Color,
    val primary_6: Color,
    val green: Color,
)
