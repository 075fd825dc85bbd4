package cz.obrirel.sbrowser.core.ui

import androidx.compose.ui.tooling.preview.Preview

/**
 *  Annotation which indicates that preview should be generated for both the normal and for the large font scale settings.
 */
@Preview(showBackground = true, fontScale = 1f, name = "FONT_SCALE", backgroundColor = 0xFFFFFFFF)
@Preview(showBackground = true, fontScale = 1.57f, name = "FONT_SCALE")
annotation class FontScalePreview
